/*
 * Profile fields of one user. RegisterActivity shows nickName, email and sex and sends sex back as
 * "1", "0", or empty when no button is checked; picUrl and phoneNum are carried but not edited
 * there.
 */
package com.melbevia.acaiclient.bean;

/*
 * 个人信息  二级数据，sex 为 "1" 时是男
 */
public class MyInfobean {
	private String picUrl;
	private String nickName;
	private String phoneNum;
	private String email;
	private String sex;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

}
