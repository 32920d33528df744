package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumSet;

/**
 * Stand-in for the Umeng share SDK: the share panel's settings, i.e. which platforms it leaves out.
 */
public class SocializeConfig {
	private final EnumSet<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

	public void removePlatform(SHARE_MEDIA... platforms) {
		for (SHARE_MEDIA p : platforms) {
			removed.add(p);
		}
	}

	/** Sign-in handlers are not used by the stand-in. */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** The first platform the panel still offers, or null when none is left. */
	public SHARE_MEDIA firstPlatform() {
		for (SHARE_MEDIA p : SHARE_MEDIA.values()) {
			if (!removed.contains(p)) {
				return p;
			}
		}
		return null;
	}
}
