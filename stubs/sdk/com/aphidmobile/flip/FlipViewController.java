/*
 * Stand-in for the FlipView library's controller (not served by any registry): a plain view that
 * shows one item of its adapter at a time; a tap flips to the next item (the last wraps to the
 * first) and tells the listener. No page-curl animation is drawn. See README, "Stand-ins".
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

	public interface ViewFlipListener {
		void onViewFlipped(View view, int position);
	}

	private Adapter adapter;
	private ViewFlipListener listener;
	private int position;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			show();
		}
	};

	public FlipViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** the bitmap format of the flip animation, which this stand-in does not draw */
	public void setAnimationBitmapFormat(Bitmap.Config format) {
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		position = 0;
		show();
	}

	public void setOnViewFlipListener(ViewFlipListener listener) {
		this.listener = listener;
	}

	public void setSelection(int position) {
		this.position = position;
		show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && adapter != null && adapter.getCount() > 1) {
			position = (position + 1) % adapter.getCount();
			show();
			if (listener != null) {
				listener.onViewFlipped(getChildAt(0), position);
			}
		}
		return true;
	}

	private void show() {
		removeAllViews();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		position = Math.min(position, adapter.getCount() - 1);
		addView(adapter.getView(position, null, this));
	}
}
