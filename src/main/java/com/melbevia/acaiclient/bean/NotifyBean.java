/*
 * One notification whose title, content and date are all Strings.
 */
package com.melbevia.acaiclient.bean;

import java.io.Serializable;

/*
 * 消息列表  二级数据，date 为毫秒时间戳；放在 Intent 里传给消息详情，所以可序列化
 */
public class NotifyBean implements Serializable {
	/**
	 * Keeps the serialized form compatible between builds; change it only when a field change has
	 * to break deserialization.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
