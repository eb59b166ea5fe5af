package com.ucweb.db.xlib.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ucweb.db.xlib.AppManager;

public class DBClipboard {

	static final String DBClipboardLabel = "DBClipboardLabel";

	/**
	 * Copies the given string into the system clipboard on the UI thread.
	 */
	@SuppressLint("NewApi")
	public static void clipboardCopy(final String text) {
		final Activity activity = AppManager.getAppManager().getCurActivity();
		if (activity == null) {
			return;
		}
		try {
			// The copy is posted to the UI thread, so this method returns before the clipboard
			// changes.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					if (clipboard != null) {
						ClipData clip = ClipData
								.newPlainText(DBClipboardLabel, text);
						clipboard.setPrimaryClip(clip);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the plain text of the first clipboard item, or an empty string
	 * if there is none.
	 */
	@SuppressLint("NewApi")
	public static String clipboardPaste() {
		String result = "";
		Activity activity = AppManager.getAppManager().getCurActivity();
		if (activity == null) {
			return result;
		}
		try {
			ClipboardManager clipboard = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);

			if (clipboard != null) {
				// getPrimaryClip can return null on an empty clipboard. The resulting exception is
				// swallowed, and "" is returned.
				ClipData clipData = clipboard
						.getPrimaryClip();
				// Only the first item is used.
				ClipData.Item itemAt = clipData
						.getItemAt(0);
				// Only plain text is supported.
				if (itemAt.getText() != null) {
					result = itemAt.getText().toString();
				}
			}
		} catch (Exception e) {
		}

		// The clipboard is read on the calling thread, unlike the copy.
		return result;
	}
}
