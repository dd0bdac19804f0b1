// Stand-in for the Umeng share SDK's ShareAction (share host stand-in): share() keeps the share in
// ShareAction.last and reports it done to the listener.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	/** 最近一次分享 */
	public static ShareAction last;

	public SHARE_MEDIA platform;
	public String targetUrl, text;
	private String title;
	private UMImage media;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public void share() {
		last = this;
		if (listener != null) {
			listener.onResult(platform);
		}
	}
}
