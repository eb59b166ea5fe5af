// Stand-in for the Facebook SDK's GameRequestDialog (com.facebook.share.widget.GameRequestDialog): the
// stand-in screen sends the request and answers with its id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.share.model.GameRequestContent;

/**
 * The result carries only the request id, without the SDK's recipient list.
 */
public final class GameRequestDialog extends DialogBase<GameRequestContent, GameRequestDialog.Result> {
	public GameRequestDialog(Activity activity) {
		super(activity, 0xface + 2, FacebookActivity.ACTION_GAME_REQUEST);
	}

	public static void show(Activity activity, GameRequestContent content) {
		new GameRequestDialog(activity).show(content);
	}

	@Override
	Result result(Intent data) {
		return new Result(data.getStringExtra("request"));
	}

	public static final class Result {
		private final String requestId;

		Result(String requestId) {
			this.requestId = requestId;
		}

		public String getRequestId() {
			return requestId;
		}
	}
}
