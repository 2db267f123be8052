package com.cyletec.gift.listener;

import com.cyletec.gift.bean.ModelUser;

/**
 * Callback receiving the row position and the ModelUser that was chosen.
 */
public interface SelectFriendsListner {
    void selectFriendListner(int position,ModelUser user);
}
