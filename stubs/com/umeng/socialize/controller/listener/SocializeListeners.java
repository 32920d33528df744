package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for the Umeng share SDK: the listener a share reports to.
 */
public class SocializeListeners {
	public interface SnsPostListener {
		void onStart();

		/** stCode 200 is a finished share. */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
