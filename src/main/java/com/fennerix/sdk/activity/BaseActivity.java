/*
 * Tracks every live SDK screen in a static list, added in onCreate and removed in onDestroy, so
 * closeAllActivity can finish those still open. Subclasses also get form helpers for clear
 * buttons, hint size, small screens, password visibility and phone checks.
 */
package com.fennerix.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennerix.proxy.framework.global.FBOpenApi;
import com.fennerix.util.base.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's screens: keeps every live screen so that closeAllActivity can close them all,
 * and holds the input helpers the forms share.
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * Shared by all screens; each stays listed until its onDestroy runs or closeAllActivity clears
	 * the list.
	 */
	private static final List<BaseActivity> sActivities = new ArrayList<BaseActivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		sActivities.remove(this);
		super.onDestroy();
	}

	/**
	 * A Facebook login started from a screen answers to that screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, goes on to the Facebook API after the
		// activity's own handling.
		FBOpenApi.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 关闭所有SDK界面
	 */
	public static void closeAllActivity(Context context) {
		// Walks a copy, so removals made by onDestroy while screens close cannot disturb the loop.
		for (BaseActivity activity : new ArrayList<BaseActivity>(sActivities)) {
			activity.finish();
		}
		sActivities.clear();
	}

	/**
	 * 输入框有内容且有焦点时显示删除按钮，点击删除按钮清空输入框
	 */
	protected void setEditTextWithDelete(final EditText editText, final ImageView deleteView) {
		deleteView.setVisibility(View.GONE);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button shows only while the box holds text and has focus; the focus listener
				// below applies the same rule, so leaving a box holding "ab" hides it and
				// returning shows it again.
				deleteView.setVisibility(editText.hasFocus() && s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				deleteView.setVisibility(hasFocus && editText.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
	}

	/**
	 * 保留提示文字，改变其字号(sp)
	 */
	protected void setEditTextHint(EditText editText, int size) {
		CharSequence hint = editText.getHint();
		if (hint == null) {
			return;
		}
		SpannableString ss = new SpannableString(hint.toString());
		// The true flag makes the size density-independent; the span covers the whole hint, and
		// toString drops any styling the hint had.
		ss.setSpan(new AbsoluteSizeSpan(size, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(ss));
	}

	/**
	 * 小屏幕上提示文字需要缩小
	 */
	protected boolean getChangeTexthint() {
		// Small means a smallest width under 360dp, so 320 gives true and 360 gives false.
		return getResources().getConfiguration().smallestScreenWidthDp < 360;
	}

	/**
	 * 切换密码的显示和隐藏，并换上对应的图标
	 */
	protected void setPasswordTransformat(EditText editText, ImageView imageView, String seeDrawable, String noSeeDrawable) {
		// The current transformation is the state: a masked box is unmasked and gets the see icon,
		// any other is masked and gets the no-see icon.
		if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			imageView.setImageResource(ResourcesUtil.getDrawableId(this, seeDrawable));
		} else {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			imageView.setImageResource(ResourcesUtil.getDrawableId(this, noSeeDrawable));
		}
		editText.setSelection(editText.length());
	}

	/**
	 * 手机号格式验证
	 */
	protected boolean isMobileNumCorrect(String mobile) {
		// Null or empty input is rejected first; matches() needs the whole string to fit Android's
		// phone pattern.
		return !TextUtils.isEmpty(mobile) && Patterns.PHONE.matcher(mobile).matches();
	}
}
