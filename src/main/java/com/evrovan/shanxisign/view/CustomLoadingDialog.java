/*
 * Horizontal progress dialog on a 0 to 100 scale that cannot be cancelled; the two constructors
 * differ only in the title.
 */
package com.evrovan.shanxisign.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 设置成每一项都是不可取消的
 * 
 *
 */
public class CustomLoadingDialog extends ProgressDialog {

	/**
	 * 进度加载条
	 * @param context
	 */
	public CustomLoadingDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setTitle("下载进度");
		setMax(100);
		setCancelable(false);
	}
	
	public CustomLoadingDialog(Context context, String title) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setTitle(title);
		setMax(100);
		setCancelable(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super, and every other key returns true, so no key
		// reaches ProgressDialog's own handling.
		if( keyCode == KeyEvent.KEYCODE_BACK ) return false;
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false skips Dialog's outside-touch handling.
		return false;
	}
}
