/*
 * Switch reporting each state change to a listener.
 */
package com.fennerix.sdk.view;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * 开关按钮，每次切换通知监听者
 */
public class SwitchBtn extends Switch {

	public SwitchBtn(Context context, boolean checked) {
		super(context);
		// Set before any listener exists, so the starting state reports nothing.
		setChecked(checked);
	}

	public void addListener(final SwitchBtnListener listener) {
		// Only one such listener is kept, so another addListener call replaces this one.
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onToggle(isChecked);
			}
		});
	}

	public interface SwitchBtnListener {
		void onToggle(boolean checkState);
	}
}
