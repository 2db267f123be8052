/*
 * Adapter for task cards, each showing the poster's name, the content, a round avatar and the
 * reward cover through ImageLoader. Tasks are only ever added, at the front or at the end. Neither
 * add method notifies, so callers must call notifyDataSetChanged for the view to refresh.
 */
package com.cyletec.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletec.gift.R;
import com.cyletec.gift.bean.Task;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流里的任务卡片：发布者头像和名字、任务内容、奖励封面
 */
public class StaggeredAdapter extends BaseAdapter {

	private final ArrayList<Task> tasks = new ArrayList<Task>();
	private final LayoutInflater inflater;
	private final DisplayImageOptions roudOptions;
	private final DisplayImageOptions options;

	public StaggeredAdapter(Context context, DisplayImageOptions roudOptions, DisplayImageOptions options) {
		inflater = LayoutInflater.from(context);
		this.roudOptions = roudOptions;
		this.options = options;
	}

	/** 新任务放在最前面 */
	public void addItemTop(List<Task> datas) {
		// The batch keeps its own order and goes before the existing tasks; e.g. [c] with [a, b]
		// added at the top gives [a, b, c].
		tasks.addAll(0, datas);
	}

	public void addItemLast(List<Task> datas) {
		tasks.addAll(datas);
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so adding at the top shifts the id of every existing task.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.adapter_task_list, parent, false);
		Task task = tasks.get(position);
		((TextView) view.findViewById(R.id.news_title)).setText(task.getUsername());
		((TextView) view.findViewById(R.id.news_content)).setText(task.getContent());
		// The avatar uses roudOptions and the cover uses options; on a recycled view both images
		// are requested again for the new task.
		ImageLoader.getInstance().displayImage(task.getAvatar_url(), (ImageView) view.findViewById(R.id.news_avator),
				roudOptions);
		ImageLoader.getInstance().displayImage(task.getReward_cover(), (ImageView) view.findViewById(R.id.news_pic),
				options);
		return view;
	}
}
