package com.cyletec.gift.listener;

import com.cyletec.gift.bean.ModelUser;

/**
 * Callback receiving an int id and the ModelUser that was chosen.
 */
public interface SelectFriendsListner {
    void selectFriendListner(int id,ModelUser user);
}
