package com.cyletec.gift.listener;

import com.cyletec.gift.bean.ModelUser;

/**
 * Callback receiving an int id and the ModelUser for an add-friend action.
 */
public interface AddFriendsListner {
    void addFriendListner(int id, ModelUser user);
}
