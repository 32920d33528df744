package com.v210.image.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Stand-in for the image helpers' display options for Universal Image Loader: list images are
 * cached in memory and on disk; the avatar (touxiang) is cached the same way and shown round.
 */
public class ImageOptions {
	public static DisplayImageOptions getList() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayImageOptions getTouX() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).build();
	}
}
