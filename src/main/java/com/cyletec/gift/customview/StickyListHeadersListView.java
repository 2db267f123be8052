/*
 * ListView whose adapter rows are wrapped by SectionAdapter. The first row of each section carries
 * its header inside the same list item, so list positions equal adapter positions. When stickiness
 * is on, dispatchDraw paints the header of the first visible position over the children after they
 * are drawn. It reuses one header view and shifts it up as the next section's first row
 * approaches. Optional listeners hear of header and offset changes only when the value differs
 * from the last draw.
 */
package com.cyletec.gift.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 带分组标题的列表：每组第一项上方显示该组的标题（StickyListHeadersAdapter.getHeaderView）；
 * 标题吸顶时，最上面一组的标题固定在列表顶部，下一组的标题到来时把它推上去。
 * 点击位置与适配器中的位置一致。
 */
public class StickyListHeadersListView extends ListView {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
	}

	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	private StickyListHeadersAdapter headersAdapter;
	private boolean headersSticky;
	private View stickyHeader;
	/**
	 * Long.MIN_VALUE means no header has been reported yet, so the first sticky draw fires the
	 * change listener unless an adapter uses that id.
	 */
	private long stickyHeaderId = Long.MIN_VALUE;
	private int stickyOffset;
	private OnStickyHeaderChangedListener headerChangedListener;
	private OnStickyHeaderOffsetChangedListener headerOffsetListener;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAreHeadersSticky(boolean sticky) {
		headersSticky = sticky;
		invalidate();
	}

	public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
		headerChangedListener = listener;
	}

	public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
		headerOffsetListener = listener;
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		headersAdapter = adapter;
		// Cleared so the next draw does not reuse a header view from the old adapter and does not
		// skip the change callback.
		stickyHeader = null;
		stickyHeaderId = Long.MIN_VALUE;
		super.setAdapter(new SectionAdapter(adapter));
	}

	/** 是否是本组的第一项（上方要显示组标题） */
	private boolean startsSection(int position) {
		// Neighbours with equal header ids share a section; e.g. ids 97, 97, 98 make positions 0
		// and 2 section starts.
		return position == 0 || headersAdapter.getHeaderId(position) != headersAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition();
		// Nothing is drawn while stickiness is off, the list is empty, or the first visible
		// position is past the adapter count.
		if (!headersSticky || headersAdapter == null || getChildCount() == 0 || first >= headersAdapter.getCount()) {
			return;
		}
		long id = headersAdapter.getHeaderId(first);
		// Passing the previous header as convertView lets the adapter refill the same view instead
		// of inflating a new one every frame.
		stickyHeader = headersAdapter.getHeaderView(first, stickyHeader, this);
		stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		stickyHeader.layout(0, 0, getWidth(), stickyHeader.getMeasuredHeight());
		if (id != stickyHeaderId) {
			stickyHeaderId = id;
			if (headerChangedListener != null) {
				headerChangedListener.onStickyHeaderChanged(this, stickyHeader, first, id);
			}
		}
		// the next section's header pushes this one up
		int offset = 0;
		if (getChildCount() > 1 && first + 1 < headersAdapter.getCount() && startsSection(first + 1)) {
			// Child 1 is the row below the first visible one. With a 40px header and that row's
			// top at 25, offset is -15: the header is drawn 15px higher and the offset listener
			// receives 15. Once the row's top is at or below 40, the offset returns to 0.
			offset = Math.min(0, getChildAt(1).getTop() - stickyHeader.getMeasuredHeight());
		}
		if (offset != stickyOffset) {
			stickyOffset = offset;
			if (headerOffsetListener != null) {
				headerOffsetListener.onStickyHeaderOffsetChanged(this, stickyHeader, -offset);
			}
		}
		canvas.save();
		// The header stays laid out at the top and is moved only by this canvas translation.
		canvas.translate(0, offset);
		stickyHeader.draw(canvas);
		canvas.restore();
	}

	/** 把组标题放在每组第一项的上方；位置、数据与原适配器一一对应 */
	private class SectionAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter delegate;

		SectionAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
			// Forwards the delegate's change and invalidation so the ListView refreshes when the
			// wrapped adapter's data changes.
			delegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built on every call and convertView is ignored, so header and item
			// views are always requested with a null convertView.
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			// The header is a child of the row, placed above the item, so clicks and positions
			// remain the delegate's own.
			if (startsSection(position)) {
				row.addView(delegate.getHeaderView(position, null, row));
			}
			row.addView(delegate.getView(position, null, row));
			return row;
		}
	}
}
