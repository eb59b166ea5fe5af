package com.ucweb.db.xlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ucweb.db.xlib.R;

/**
 * The library's message dialog: a title, a message, and OK and Cancel buttons.
 */
public class DBDialog extends Dialog {

	public DBDialog(Context context, int themeResId) {
		super(context, themeResId);
		// The title, message and buttons all come from this layout.
		setContentView(R.layout.db_dialog);
	}
}
