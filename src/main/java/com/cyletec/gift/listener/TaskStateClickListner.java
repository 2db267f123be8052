package com.cyletec.gift.listener;

import com.cyletec.gift.bean.Task;

/**
 * Callback receiving the row position, the Task and its state.
 */
public interface TaskStateClickListner {
	void taskStateClickListner(int position,Task task,int state);
}
