package com.cyletec.gift.listener;

import com.cyletec.gift.bean.NotifyData;

/**
 * Callback receiving the row position and the NotifyData it concerns.
 */
public interface ConfirmFinishTaskListner {
    void confirmTaskListner(int position, NotifyData notifyData);
}
