/*
 * A horizontal progress bar with a fixed 0–100 range and two flags. finishLoad pins the progress
 * at 100 and marks it finished, and toggle flips a pause flag that callers read through isStop.
 */
package com.fennerix.proxy.framework.down;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * OBB下载进度条(0-100)，可暂停，下载完成后停在100
 */
public class FlikerProgressBar extends ProgressBar {

	private boolean isFinish = false;
	private boolean isStop = false;

	public FlikerProgressBar(Context context, AttributeSet attrs) {
		// Passing progressBarStyleHorizontal as the default style attribute makes it draw as a bar
		// instead of a spinner.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}

	public void finishLoad() {
		isFinish = true;
		setProgress(100);
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void toggle() {
		isStop = !isStop;
	}

	public boolean isStop() {
		return isStop;
	}
}
