/*
 * Holds one static, mutable list of empty Data entries that every caller shares.
 */
package com.cyletec.gift.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页视图的页面说明（MedalAdapter1 复制一份，翻过的页从中删去）
 */
public class Travels {

	public static final class Data {
	}

	public static final List<Data> IMG_DESCRIPTIONS = new ArrayList<Data>();
}
