package com.cyletec.gift.listener;

import com.cyletec.gift.bean.NotifyData;

/**
 * Callback receiving an int id and the NotifyData it concerns.
 */
public interface ConfirmFinishTaskListner {
    void confirmTaskListner(int id, NotifyData notifyData);
}
