/*
 * Builds a horizontal button from a left image, a center text and a right image. Their backgrounds
 * switch between a normal set and a pressed set as the bar is touched. The children are created
 * only by the constructor that takes attributes, and every other method uses them. Callers can
 * replace either background set; the normal set is applied at once, and the pressed set is first
 * seen on the next press.
 */
package com.evrovan.shanxisign.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;

public class TitleBarButton extends LinearLayout {
	
	private final int LEFT_RES_INIT = R.drawable.title_btn_left;
	private final int RIGHT_RES_INIT = R.drawable.title_btn_right;
	private final int CENTER_RES_INIT = R.drawable.title_btn_center;
	private final int LEFT_RES_SEL = R.drawable.title_btn_click_left;
	private final int RIGHT_RES_SEL = R.drawable.title_btn_click_right;
	private final int CENTER_RES_SEL = R.drawable.title_btn_click_center;
	
	/**
	 * These hold the normal and pressed sets currently in use, and the two setters below replace
	 * them.
	 */
	private int leftResInit = R.drawable.title_btn_left;
	private int rightResInit = R.drawable.title_btn_right;
	private int centerResInit = R.drawable.title_btn_center;
	private int leftResSel = R.drawable.title_btn_click_left;
	private int rightResSel = R.drawable.title_btn_click_right;
	private int centerResSel = R.drawable.title_btn_click_center;
	
	private ImageView left = null;
	private TextView center = null;
	private ImageView right = null;
	
	/**
	 * The listener shows the pressed set on down and the normal set on up. It returns false, so
	 * the event still reaches the view's own handling and clicks still fire.
	 */
	private View.OnTouchListener otl = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setChildBackgroundResource(true);
			} else if(event.getAction() == MotionEvent.ACTION_UP){
				setChildBackgroundResource(false);
			}
			return false;
		}
	};

	public TitleBarButton(Context context) {
		super(context);
	}
	
	public TitleBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each child is built with the bar's own attributes.
		left = new ImageView(context, attrs);
		center = new TextView(context, attrs);
		right = new ImageView(context, attrs);
		center.setGravity(Gravity.CENTER);
		setChildBackgroundResource(false);
		setClickable(true);         //一定要有这一句
		setFocusable(true);
		// 0 is LinearLayout's horizontal orientation, so the three children sit side by side.
		setOrientation(0);
		addView(left);
		addView(center);
		addView(right);
		setOnTouchListener(otl);
	}
	
	public void setText(String content){
		center.setText(content);
	}
	
	/**
	 * Both branches set white text, so only the backgrounds differ between states.
	 */
	private void setChildBackgroundResource(boolean isClicked) {
		if (isClicked) {
			left.setBackgroundResource(leftResSel);
			center.setBackgroundResource(centerResSel);
			right.setBackgroundResource(rightResSel);
			center.setTextColor(Color.WHITE);
		} else {
			left.setBackgroundResource(leftResInit);
			center.setBackgroundResource(centerResInit);
			right.setBackgroundResource(rightResInit);
			center.setTextColor(Color.WHITE);
		}
	}
	
	public void setInitBackgroundResource(int initLeft, int initCenter, int initRight) {
		leftResInit  = initLeft;
		rightResInit = initRight;
		centerResInit = initCenter;
		left.setBackgroundResource(leftResInit);
		center.setBackgroundResource(centerResInit);
		right.setBackgroundResource(rightResInit);
	}
	
	/**
	 * These values are only stored here; the touch listener applies them on the next press.
	 */
	public void setSelectBackgroundResource(int selLeft, int selCenter, int selRight) {
		leftResSel   = selLeft;
		rightResSel  = selRight;
		centerResSel = selCenter;
	}
}
