/*
 * Builds a three-part switch from a layout found by name, finds its left, middle and right
 * buttons, and starts with the left one shown as selected. Each changeTo method restyles all three
 * buttons. The chosen button gets a pressed background and blue text, and the other two get a
 * plain background and white text. Each background is read first from external storage through
 * ResourcesUtil.getDrawable(String), and otherwise from a packaged drawable of the same name.
 * Clicks are only forwarded to the listener, so the selected look changes only when a caller
 * invokes a changeTo method.
 */
package com.fennerix.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennerix.util.base.ResourcesUtil;

public class SwitchButton extends LinearLayout implements View.OnClickListener {

	private Button leftButton;
	private Button rightButton;
	private Button middleButton;

	private Context mContext;

	/**
	 * Callbacks for the three buttons; onClick calls one of them per click, and none when no
	 * listener is set.
	 */
	public interface OnSwitchButtonClickLinstener {

		/**
		 * 前面的按钮被点击了
		 */
		void onLeftClick();

		/**
		 * 后面的按钮被点击
		 * */
		void onRightClick();

		/**
		 * 中间的按钮被点击
		 */
		void onMiddleClick();

	}

	public SwitchButton(Context context) {
		this(context, null);

	}

	public SwitchButton(Context context, AttributeSet attrs) {

		super(context, attrs);

		// Kept for the resource and color lookups in the changeTo methods, which run after
		// construction.
		mContext = context;

		int layout = ResourcesUtil.getLayoutId(context, "switch_button");

		// Inflated without a parent, so layout parameters declared on the layout's root are not
		// applied; addView then gives it the LinearLayout defaults.
		View view = LayoutInflater.from(context).inflate(layout, null);
		addView(view);

		// IDs are resolved by name at run time, so the layout must define views with these exact
		// names; a missing name yields 0 from the lookup.
		int buttonId = ResourcesUtil.getViewID(context, "left_switchbutton");
		leftButton = (Button) view.findViewById(buttonId);
		buttonId = ResourcesUtil.getViewID(context, "right_switchbutton");
		rightButton = (Button) view.findViewById(buttonId);
		buttonId = ResourcesUtil.getViewID(context, "middle_switchbutton");
		middleButton = (Button) view.findViewById(buttonId);

		// Sets the initial look before the listeners are attached, so a new switch shows the left
		// button selected.
		changeToLeftButton();

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		middleButton.setOnClickListener(this);

	}

	public void changeToLeftButton() {
		// An external file, when present, takes precedence. For example, if no title_right image
		// is found on external storage, the packaged drawable named title_right is used instead.
		Drawable drawable = ResourcesUtil.getDrawable("title_right");
		if (drawable != null) {
			rightButton.setBackgroundDrawable(drawable);
		} else {
			rightButton.setBackgroundResource(ResourcesUtil.getDrawableId(
					mContext, "title_right"));
		}

		drawable = ResourcesUtil.getDrawable("title_left_press");
		if (drawable != null) {
			leftButton.setBackgroundDrawable(drawable);
		} else {
			leftButton.setBackgroundResource(ResourcesUtil.getDrawableId(
					mContext, "title_left_press"));
		}

		drawable = ResourcesUtil.getDrawable("title_middle");
		if (drawable != null) {
			middleButton.setBackgroundDrawable(drawable);
		} else {
			middleButton.setBackgroundResource(ResourcesUtil.getDrawableId(
					mContext, "title_middle"));
		}

		rightButton.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "white")));
		leftButton.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "blue")));
		middleButton.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "white")));
	}

	/**
	 * Same pattern as changeToLeftButton, but the middle button gets the pressed background and
	 * blue text.
	 */
	public void changeToMiddleButton() {
		Drawable drawable = ResourcesUtil.getDrawable("title_right");
		if (drawable != null) {
			rightButton.setBackgroundDrawable(drawable);
		} else {
			rightButton.setBackgroundResource(ResourcesUtil.getDrawableId(
					mContext, "title_right"));
		}

		drawable = ResourcesUtil.getDrawable("title_left");
		if (drawable != null) {
			leftButton.setBackgroundDrawable(drawable);
		} else {
			leftButton.setBackgroundResource(ResourcesUtil.getDrawableId(
					mContext, "title_left"));
		}

		drawable = ResourcesUtil.getDrawable("title_middle_press");
		if (drawable != null) {
			middleButton.setBackgroundDrawable(drawable);
		} else {
			middleButton.setBackgroundResource(ResourcesUtil.getDrawableId(
					mContext, "title_middle_press"));
		}

		rightButton.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "white")));
		leftButton.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "white")));
		middleButton.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "blue")));
	}

	public void changeToRightButton() {
		Drawable drawable = ResourcesUtil.getDrawable("title_left");
		if (drawable != null) {
			leftButton.setBackgroundDrawable(drawable);
		} else {
			leftButton.setBackgroundResource(ResourcesUtil.getDrawableId(
					mContext, "title_left"));
		}

		drawable = ResourcesUtil.getDrawable("title_right_press");
		if (drawable != null) {
			rightButton.setBackgroundDrawable(drawable);
		} else {
			rightButton.setBackgroundResource(ResourcesUtil.getDrawableId(
					mContext, "title_right_press"));
		}

		drawable = ResourcesUtil.getDrawable("title_middle");
		if (drawable != null) {
			middleButton.setBackgroundDrawable(drawable);
		} else {
			middleButton.setBackgroundResource(ResourcesUtil.getDrawableId(
					mContext, "title_middle"));
		}

		rightButton.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "blue")));
		leftButton.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "white")));
		middleButton.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "white")));
	}

	/**
	 * Arguments come in left, middle, right order. A null text hides that button with GONE, but
	 * non-null text never makes a hidden button visible again, so after setTextContent(null, "B",
	 * "C") the left button stays hidden.
	 */
	public void setTextContent(String left, String midder, String right) {
		leftButton.setText(left);
		rightButton.setText(right);
		middleButton.setText(midder);

		if (left == null) {
			leftButton.setVisibility(View.GONE);
		}

		if (right == null) {
			rightButton.setVisibility(View.GONE);
		}

		if (midder == null) {
			middleButton.setVisibility(View.GONE);
		}

	}

	private OnSwitchButtonClickLinstener mListener;

	public void setOnSwichListener(OnSwitchButtonClickLinstener linstener) {
		mListener = linstener;
	}

	@Override
	public void onClick(View v) {

		// The source is matched by reference against the three inflated buttons; each branch
		// checks the listener, so clicks before registration are ignored.
		if (v == rightButton) {
			if (mListener != null)
				mListener.onRightClick();
		} else if (v == leftButton) {
			if (mListener != null)
				mListener.onLeftClick();
		} else if (v == middleButton) {
			if (mListener != null)
				mListener.onMiddleClick();
		}

	}

}
