/*
 * Holds the avatar settings for one contact: id, level, background color and display name. All
 * fields are public and are set by the package-private constructor.
 */
package com.velberia.mail.utils;

/*
 * 联系人头像设置信息
 */
public class CustomContactInfo {
	/**
	 * 联系人ID
	 */
	public int contactID = -1;

	/**
	 * 联系人级别
	 */
	public int contactLevel = 0;

	/**
	 * 头像背景颜色
	 */
	public int contactHeaderColor = 0;

	/**
	 * 头像显示名称
	 */
	public String contactHeaderName = "";

	/**
	 * 构造函数
	 */
	CustomContactInfo(int in_contactID, int in_contactLevel, int in_contactHeaderColor, String in_contactHeaderName) {

		contactID = in_contactID;
		contactLevel = in_contactLevel;
		contactHeaderColor = in_contactHeaderColor;
		// The name is stored as passed, so a null argument replaces the empty default.
		contactHeaderName = in_contactHeaderName;
	}
}
