/*
 * Adds nothing to StickyListHeadersListView; only the type differs, and the behaviour is the same.
 */
package com.cyletec.gift.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 奖励页的好友列表，与 StickyListHeadersListView 相同
 */
public class StickyListHeadersListViewJiangli extends StickyListHeadersListView {

	public StickyListHeadersListViewJiangli(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
