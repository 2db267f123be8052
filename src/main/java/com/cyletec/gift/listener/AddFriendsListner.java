package com.cyletec.gift.listener;

import com.cyletec.gift.bean.ModelUser;

/**
 * Callback receiving the row position and the ModelUser for an add-friend action.
 */
public interface AddFriendsListner {
    void addFriendListner(int position, ModelUser user);
}
