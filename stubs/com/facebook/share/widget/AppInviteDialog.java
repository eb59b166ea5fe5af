// Stand-in for the Facebook SDK's AppInviteDialog (com.facebook.share.widget.AppInviteDialog): the
// stand-in screen sends the invite and answers with its completion.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog extends DialogBase<AppInviteContent, AppInviteDialog.Result> {
	public AppInviteDialog(Activity activity) {
		super(activity, 0xface + 3, FacebookActivity.ACTION_APP_INVITE);
	}

	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
		new AppInviteDialog(activity).show(content);
	}

	@Override
	Result result(Intent data) {
		return new Result();
	}

	public static final class Result {
	}
}
