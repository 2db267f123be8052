package com.cyletec.gift.listener;

import com.cyletec.gift.bean.ModelUser;

/**
 * Callback receiving an int id and the ModelUser for a friend application.
 */
public interface ApplyFriendsListner {
    void applyFriendListner(int id, ModelUser user);
}
