package com.cyletec.gift.listner;

import com.cyletec.gift.bean.ModelUser;

/**
 * Callback receiving the grid position and the ModelUser a medal is sent to.
 */
public interface SendMedalListner {
    void sendMedalListner(int position, ModelUser modelUser);
}
