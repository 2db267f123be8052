/*
 * Holds the values for one tab entry: a title and display text, a count, icon, background, text
 * colour and image ids, and an Intent. These are read and written through plain getters and
 * setters with no checks, so any value, including null strings or a null Intent, is stored as
 * given.
 */
package com.cyletec.gift.dao;

import android.content.Intent;

public class TabItem {

	private String title;
	private String showText;
	private int count;
	private int icon;
	private int backGroundId;
	private int textColor;
	private int srcId;
	private Intent intent;
	
	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getSrcId() {
		return srcId;
	}

	public void setSrcId(int srcId) {
		this.srcId = srcId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getBackGroundId() {
		return backGroundId;
	}

	public void setBackGroundId(int backGroundId) {
		this.backGroundId = backGroundId;
	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	/**
	 * Never sets srcId, so it stays at the int default 0 unless setSrcId is called later.
	 */
	public TabItem(String title,int count, int backGroundId,int icon, int textColor,String showText, Intent intent) {
		this.icon = icon;
		this.count=count;
		this.title = title;
		this.backGroundId = backGroundId;
		this.showText = showText;
		this.intent = intent;
		this.textColor = textColor;
	}

	/**
	 * Takes srcId but not backGroundId, which stays 0. The int arguments come in a different order
	 * from the other constructor, with srcId last. Passing them in the wrong order still compiles,
	 * so a mix-up shows up only as wrong values at run time.
	 */
	public TabItem(String title,int count,int icon,int textColor ,String showText, Intent intent,int srcId) {
		this.count=count;
		this.icon = icon;
		this.srcId = srcId;
		this.title = title;
		this.showText = showText;
		this.intent = intent;
		this.textColor = textColor;
	}
}
