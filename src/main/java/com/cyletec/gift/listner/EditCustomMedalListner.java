package com.cyletec.gift.listner;

import com.cyletec.gift.bean.MedalInfo;

/**
 * Callback receiving the gallery position and the MedalInfo whose custom name is to be edited.
 */
public interface EditCustomMedalListner {
    void editCustomMedalListner(int position, MedalInfo medalInfo);
}
