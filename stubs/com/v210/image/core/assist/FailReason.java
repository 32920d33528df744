package com.v210.image.core.assist;

/**
 * Stand-in for the v210 image library's failure reason, over Universal Image Loader's: the app
 * only receives it.
 */
public class FailReason {
	private final com.nostra13.universalimageloader.core.assist.FailReason reason;

	public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
		this.reason = reason;
	}
}
