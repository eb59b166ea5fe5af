// Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget.ShareDialog): the stand-in
// screen shows every content and answers that it was shared.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class ShareDialog extends DialogBase<ShareContent, Sharer.Result> {
	public ShareDialog(Activity activity) {
		super(activity, 0xface + 1, FacebookActivity.ACTION_SHARE);
	}

	/**
	 * Always true; the SDK refuses photos without the Facebook app.
	 */
	public static boolean canShow(Class<? extends ShareContent> contentType) {
		return true;
	}

	public boolean canShow(ShareContent content) {
		return true;
	}

	@Override
	Sharer.Result result(Intent data) {
		return new Sharer.Result();
	}
}
