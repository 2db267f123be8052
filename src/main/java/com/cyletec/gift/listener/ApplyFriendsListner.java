package com.cyletec.gift.listener;

import com.cyletec.gift.bean.ModelUser;

/**
 * Callback receiving the row position and the ModelUser for a friend application.
 */
public interface ApplyFriendsListner {
    void applyFriendListner(int position, ModelUser user);
}
