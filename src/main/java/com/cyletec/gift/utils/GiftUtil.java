package com.cyletec.gift.utils;

/**
 * 勋章：发勋章画廊中的位置与服务器的勋章图片名一一对应
 */
public class GiftUtil {

	private static final String[] MEDALS = { "zhiliang", "xiaolv", "xiezuo", "chuangxin", "jingye", "zidingyi" };

	/** 0 质量、1 效率、2 协作、3 创新、4 敬业、5 自定义 */
	public static String getMedalByGridIndex(int index) {
		return MEDALS[index];
	}
}
