/*
 * Progress dialog that consumes every key except Back, which returns false without calling
 * ProgressDialog's own key handling.
 */
package com.evrovan.shanxisign.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * 设置成每一项都是不可取消的
 *
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			return false;
		}
		return true;
	}
}
