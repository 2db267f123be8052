/*
 * Name plus its pinyin key; name_pinyin has no default and stays null until set, while name starts
 * as "".
 */
package com.cyletec.gift.bean;

/**
 * 联系人：名字和名字首字的拼音（ContactSort 排序用）
 */
public class ContactInfo {

	public String name_pinyin;
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName_pinyin(String name_pinyin) {
		this.name_pinyin = name_pinyin;
	}
}
