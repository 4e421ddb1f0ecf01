/*
 * Shows a feedback form with a text field capped at 130 characters, an email field and a submit
 * button inside the base layout. A text watcher keeps a remaining-characters counter and trims
 * input beyond the cap. Submission checks that both fields are filled and that the email is well
 * formed, then sends both through NetEngine.subComment on an AsyncTask. Navigation back, from the
 * left button, the Back key or a successful send, goes through
 * MainActivity.instance.goToSuperiorTab, with MoreActivity set as the parent screen.
 */
package com.evrovan.shanxisign.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.util.SuperCoolTextWatcher;
import com.umeng.analytics.MobclickAgent;

public class FeedbackAct extends BaseActivity {

	private String TAG = "FeedbackAct";
	private EditText suggestionEditText;
	private EditText mailEditText;
	private TextView wordTextView;
	private Button sendFeedbackButton;
	private String suggestion;
	private String mail;

	private LinearLayout linearLayout = null;
	/**
	 * Character cap for the suggestion field, used both for the counter and for trimming.
	 */
	private int maxnum = 130;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// Sets the parent screen before handing this activity to MainActivity.
		// MainActivity.instance must already exist here.
		superiorActivity = MoreActivity.class;
		MainActivity.instance.switchActivity(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(this.getResources().getString(
				R.string.more_feedback));	
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.goToSuperiorTab();
			}
		});
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_feedback, null)
				.findViewById(R.id.umeng_fb_rootId);
		suggestionEditText = (EditText) linearLayout
				.findViewById(R.id.umeng_fb_content);
		mailEditText = (EditText) linearLayout
				.findViewById(R.id.feedback_email);
		wordTextView = (TextView) linearLayout.findViewById(R.id.words);
		sendFeedbackButton = (Button) linearLayout
				.findViewById(R.id.umeng_fb_submit);
		sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
		contentLayout.addView(linearLayout);

		// onTextChanged stores the new text in temp, and afterTextChanged then uses it to decide
		// whether the cap was passed.
		suggestionEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void afterTextChanged(Editable s) {
				int number = maxnum - s.length();
				wordTextView.setText("还可输入" + number + "字");
				selectionStart = suggestionEditText.getSelectionStart();
				selectionEnd = suggestionEditText.getSelectionEnd();
				if (temp.length() > maxnum) {
					// Removes from the character before the cursor up to the selection end.
					// Example: typing a 131st character at the end leaves the cursor at 131, so
					// delete(130, 131) brings the text back to 130.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// setText re-enters this watcher, so the counter is recomputed for the
					// shortened text.
					suggestionEditText.setText(s);
					suggestionEditText.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The checks run in order: empty suggestion, empty email, then email format. Each failure
	 * shows its own toast, and the send starts only when all three pass.
	 */
	private void sendFeedback() {

		if (suggestionEditText.getText().toString().equals("")) {
			Toast.makeText(FeedbackAct.this, "反馈内容不能为空哦~~", Toast.LENGTH_LONG)
					.show();
		} else if (mailEditText.getText().toString().equals("")) {
			Toast.makeText(FeedbackAct.this, "麻烦请留下联系方式，方便我们跟进哈~~~",
					Toast.LENGTH_LONG).show();
		} else {
			if (!SuperCoolTextWatcher.isEmail(mailEditText.getText().toString())) {
				Toast.makeText(FeedbackAct.this, "邮件格式不正确，请修改~~", Toast.LENGTH_LONG)
						.show();
			} else {
				suggestion = suggestionEditText.getText().toString();
				mail = mailEditText.getText().toString();
				toSendFeedback(mail, suggestion);
			}
		}

	}

	public void toSendFeedback(String mail, String suggestion) {
		Toast.makeText(FeedbackAct.this, "正在提交反馈信息，请稍等..",Toast.LENGTH_SHORT).show();
		// Sends the text currently in the two fields. Success is true only when the returned error
		// code equals 00000; any other code, or any exception, leaves it false.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				boolean success = false;
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					NetResult nr = ne.subComment(
							mailEditText.getText().toString(),
							suggestionEditText.getText().toString());
					Log.i(TAG, "nr:" + nr);
					if (!nr.getErrorCode().equals("00000")) {// 结果不成功
						Log.e(TAG, nr.getErrorMessage());
						return success;
					} else {
						success = true;
					}
					Log.i(TAG, "toSendFeedback:" + success);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return success;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// The cast holds because doInBackground always returns a boxed boolean. On success
				// it leaves through goToSuperiorTab; on failure it stays on the form.
				if ((Boolean) result) {
					Toast.makeText(getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT).show();
					MainActivity.instance.goToSuperiorTab();
				} else {
					Toast.makeText(getApplicationContext(), "反馈失败", Toast.LENGTH_SHORT).show();
				}
			}

		};
		task.execute();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MainActivity.instance.goToSuperiorTab();
			break;
		default:
			break;

		}
		// Back goes to the parent tab instead of finishing this activity; other keys go on to the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
