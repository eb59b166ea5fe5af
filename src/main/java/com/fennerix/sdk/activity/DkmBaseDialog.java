/*
 * Base dialog that removes the title bar and lets the user dismiss it with back or a touch
 * outside; both constructors apply the same settings, and the second also takes a theme.
 */
package com.fennerix.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class DkmBaseDialog extends Dialog {

    public DkmBaseDialog(Context context) {
        super(context);
        // The no-title feature must be requested before any content is set, so it is done in the
        // constructor.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }
    public DkmBaseDialog(Context context, int theme) {
        super(context,theme);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }


}
