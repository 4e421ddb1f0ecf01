/*
 * Help screen that builds one HTML string from string-array resources and shows it, rendered by
 * Html.fromHtml, in a text view inside a scroll view. Questions come from one title array, and
 * each question's answer lines come from the matching entry of five answer arrays.
 */
package com.evrovan.shanxisign.ring;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录帮助：从登录界面进入，显示与"更多-帮助"相同的帮助问答。
 */
public class LoginMoreHelp extends BaseActivity {

	private ScrollView bodyLayout = null;
	private TextView helpText = null;
	private String[] arrayQuestions;
	private String[][] arrayAnswers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.more_help);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		bodyLayout = (ScrollView) LayoutInflater.from(this).inflate(
				R.layout.sc_login_help, null);
		helpText = (TextView) bodyLayout.findViewById(R.id.help_detail);
		setTextFormat();
		contentLayout.addView(bodyLayout);
	}

	private void setTextFormat() {
		// Question k reads answerIds[k], so the title array may hold at most five entries; a sixth
		// would throw ArrayIndexOutOfBoundsException.
		int[] answerIds = new int[] { R.array.sign_help_explain_1,
				R.array.sign_help_explain_2, R.array.sign_help_explain_3,
				R.array.sign_help_explain_4, R.array.sign_help_explain_5 };
		arrayQuestions = getResources().getStringArray(R.array.sign_help_title);
		arrayAnswers = new String[arrayQuestions.length][];
		for (int k = 0; k < arrayQuestions.length; k++) {
			arrayAnswers[k] = getResources().getStringArray(answerIds[k]);
		}
		String text = "";
		// For each question, an enlarged bold title line is followed by one line per answer entry.
		for (int k = 0; k < arrayQuestions.length; k++) {
			text += "<big><strong>" + arrayQuestions[k]
					+ "</strong></big><br/>";
			for (int j = 0; j < arrayAnswers[k].length; j++) {

				text += "<font size='17sp' >" + arrayAnswers[k][j]
						+ "</font><br/>";
			}
			// The extra break leaves a blank line between one question's block and the next.
			text += "<br/>";
		}

		helpText.setText(Html.fromHtml(text));
	}
}
