package com.cyletec.gift.listener;

import com.cyletec.gift.bean.Task;

/**
 * Callback receiving an int id, the Task and an int action code.
 */
public interface TaskStateClickListner {
	void taskStateClickListner(int id,Task task,int action);
}
