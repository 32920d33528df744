package com.igexin.sdk;

/**
 * Stand-in for the Getui push SDK: a tag that PushManager.setTag is given.
 */
public class Tag {
	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
