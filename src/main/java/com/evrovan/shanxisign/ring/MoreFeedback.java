/*
 * Sends user feedback and an email address to the server when the right title button, labelled
 * with the submit string, is pressed. submitFeedback reads both inputs, shows a loading toast and
 * runs NetEngine.doFeedback on an AsyncTask. doInBackground returns null on success, or a String
 * for each failure kind. onPostExecute hides the toast and shows one of four dialogs: a thank-you
 * that also clears both fields, no network, timeout, or the parser's own message.
 */
package com.evrovan.shanxisign.ring;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.main.MoreNav;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class MoreFeedback extends BaseActivity {
	private ScrollView bodyLayout = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		superiorActivity = MoreNav.class;
		RingMainActivity.instance.switchActivity(this);
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.more_feedback);
		
		rightBtn.setText(getResources().getString(R.string.more_submit));
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitFeedback();
			}});
		leftBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				RingMainActivity.instance.goToSuperiorTab();
			}});
	}
	@Override
	protected void initContent() {
		super.initContent();
		bodyLayout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.more_feedback, null)
				.findViewById(R.id.more_feedback_body);
		contentLayout.addView(bodyLayout);
	}
	/**
	 * Both fields are read on the UI thread before the task starts, so the background work only
	 * uses captured strings. The EditTexts are final so onPostExecute can clear them.
	 */
	private void  submitFeedback() {
		final EditText feedbackText = (EditText)bodyLayout.findViewById(R.id.feedback_input);
		final String feedback = feedbackText.getText().toString();
		final EditText emailText = (EditText)bodyLayout.findViewById(R.id.email_input);
		final String email = emailText.getText().toString();
		showLoadToast("正在提交...");
		 AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				// Sentinel kept when there is no network connection
				String s = "1985732875.234asdgw2351664643d";
				// The outcome becomes the return value: null on success, the exception message for
				// ParserException, and NetUtils.TIME_OUT for IOException. NoConnectException
				// leaves s at its initial value.
				try {
					ne.doFeedback(feedback, email);
					s = null;
				} catch (ParserException e) {
					s = e.getMessage();
				} catch (IOException e) {
					s = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {}
				return s;
			}
			 @Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					hideLoadToast();
					// A null result, or any result that is not a String, counts as success. In
					// that case both inputs are emptied.
					if (result == null || !result.getClass().equals(String.class)) {
						showErrorDialog("提示", "你的消息已经收到，谢谢您的关注。", false);
						emailText.setText("");
						feedbackText.setText("");
					} else {
						// The initial value from doInBackground means no connection, and
						// NetUtils.TIME_OUT means timeout. Any other string is a ParserException
						// message, shown as is with the last flag set to true.
						if ((String)result == "1985732875.234asdgw2351664643d") {
							showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
						} else if ((String)result == NetUtils.TIME_OUT) {
							showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
						} else {	
							showErrorDialog("提示", (String)result, true);
						}
					}
				}
		 };
		 // The task is started with no parameters because it works only from the values captured
		 // above.
		 task.execute();
	}
}
