package com.v210.image.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stand-in for the v210 image library's loading listener (Universal Image Loader's, with this
 * package's FailReason).
 */
public interface ImageLoadingListener {
	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);
}
