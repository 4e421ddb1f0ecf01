/*
 * Wraps a Toast so that it stays visible until hide is called. The constructor moves the default
 * toast view, whose first child is used as the text, into a custom layout that also holds an
 * image. show starts a loop: showUntilCancel shows the toast and posts a delayed message to a
 * Handler, whose handler calls it again. The loop runs while mShowing is true, and hide clears
 * that flag to end it.
 */
package com.evrovan.shanxisign.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;

public class ToastView {

	private boolean mShowing;
	private Toast mToast;
	private Activity mContext;
	private TextView mTextView;
	private ImageView mLoadingView;
	/**
	 * Every message re-runs showUntilCancel, which posts the next one while the toast is still
	 * showing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			showUntilCancel();
			super.handleMessage(msg);
		}
	};

	public ToastView(Activity context) {
		mShowing = false;
		mContext = context;
		mToast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
		ViewGroup view = (ViewGroup) mToast.getView();
		// The first child of the default toast view is taken to be its TextView.
		mTextView = (TextView) view.getChildAt(0);
		RelativeLayout lay = (RelativeLayout) View.inflate(mContext,
				R.layout.toast_view, null);
		LinearLayout ll = (LinearLayout) lay.findViewById(R.id.toastTextView);
		ll.addView(view);
		mLoadingView = (ImageView) lay.findViewById(R.id.toastImageView);
		mToast.setView(lay);
	}

	public void setText(String text) {
		// The text is prefixed with five spaces before it is shown.
		mTextView.setText("     " + text);
	}

	public void setLoadingImage(boolean show) {
	}

	/**
	 * The flag check keeps a second call from starting a second re-show loop.
	 */
	public void show() {
		if (!mShowing) {
			mShowing = true;
			showUntilCancel();
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * A message still pending after the flag is cleared arrives but does nothing, because
	 * showUntilCancel checks the flag.
	 */
	public void hide() {
		if (mShowing) {
			mShowing = false;
			mToast.cancel();
		}
	}

	/**
	 * The toast is shown again every 2500 ms for as long as the flag stays set.
	 */
	private void showUntilCancel() {
		if (mShowing) {
			mToast.show();
			mLoadingView.invalidate();
			Message msg = new Message();
			mHandler.sendMessageDelayed(msg, 2500);
		}
	}
}
