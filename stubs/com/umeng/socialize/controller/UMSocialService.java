package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng share service (a share service is not rebuilt): it keeps what is to be
 * shared, and openShare, instead of showing the share panel, reports a finished share (status 200)
 * on the first platform the panel still offers to each registered post listener, on the main
 * thread. Nothing is sent anywhere.
 */
public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
	private String shareContent;
	private final List<Object> shareMedia = new ArrayList<Object>();

	UMSocialService() {
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage image) {
		shareMedia.add(image);
	}

	public void setShareMedia(BaseShareContent content) {
		shareMedia.add(content);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
		listeners.remove(listener);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		final List<SocializeListeners.SnsPostListener> told = new ArrayList<SocializeListeners.SnsPostListener>(listeners);
		for (SocializeListeners.SnsPostListener l : told) {
			l.onStart();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (SocializeListeners.SnsPostListener l : told) {
					l.onComplete(config.firstPlatform(), 200, new SocializeEntity());
				}
			}
		});
	}
}
