/*
 * Scrollable masonry view: one horizontal row of equal-weight vertical columns inside the
 * ScrollView. fill rebuilds it from scratch whenever the adapter is set or reports a change. Each
 * adapter view is measured at the column width and added to the column with the smallest running
 * height. Views are never recycled, and every fill asks the adapter for new views with a null
 * convertView.
 */
package com.cyletec.gift.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.cyletec.gift.R;

/**
 * 瀑布流：numColumns 列，每一项放进当前最矮的一列，可上下滚动
 */
public class StaggeredGridView extends ScrollView {

	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}

	private final LinearLayout columnsView;
	private final int numColumns;
	private ListAdapter adapter;
	private OnItemClickListener itemClickListener;
	private Drawable selector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
		// The numColumns attribute defaults to 2; values below 1 are raised to 1 so the column
		// loops and the division stay valid.
		numColumns = Math.max(1, a.getInteger(R.styleable.StaggeredGridView_numColumns, 2));
		a.recycle();
		columnsView = new LinearLayout(context);
		columnsView.setOrientation(LinearLayout.HORIZONTAL);
		// ScrollView takes a single child, so all the columns live inside this one LinearLayout.
		addView(columnsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// adapter must be non-null here; the old adapter is unregistered first so it can no longer
		// trigger fill.
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/** 点击项的背景 */
	public void setSelector(Drawable selector) {
		this.selector = selector;
	}

	private void fill() {
		columnsView.removeAllViews();
		int[] heights = new int[numColumns];
		for (int c = 0; c < numColumns; c++) {
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(LinearLayout.VERTICAL);
			columnsView.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Before the first layout getWidth() is 0, so items are then measured with an unspecified
		// width and the column choice uses those heights.
		int columnWidth = getWidth() / numColumns;
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View item = adapter.getView(i, null, this);
			if (selector != null) {
				// Each item gets its own drawable from the constant state, so different items do
				// not share one pressed-state instance.
				item.setBackground(selector.getConstantState().newDrawable());
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(StaggeredGridView.this, item, position,
								adapter.getItemId(position));
					}
				}
			});
			item.measure(MeasureSpec.makeMeasureSpec(columnWidth, columnWidth > 0 ? MeasureSpec.EXACTLY
					: MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Ties go to the lowest column index. Example with two columns and item heights 100,
			// 50 and 30: heights become [101,0], then [101,51], then [101,82], so the second and
			// third items both land in column 1.
			int shortest = 0;
			for (int c = 1; c < numColumns; c++) {
				if (heights[c] < heights[shortest]) {
					shortest = c;
				}
			}
			// The extra 1 per item counts only in this bookkeeping; the layout itself adds no
			// spacing.
			heights[shortest] += item.getMeasuredHeight() + 1;
			((LinearLayout) columnsView.getChildAt(shortest)).addView(item);
		}
	}
}
