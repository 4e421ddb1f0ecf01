/*
 * Builds the help screen by pairing each title in the sign_help_title array with the answer array
 * at the same position, joining them into one HTML string and showing it in a single TextView
 * inside the base content area. onCreate names MoreActivity as the parent screen and hands this
 * activity to the shared MainActivity to display, and the left title button goes back to that
 * parent.
 */
package com.evrovan.shanxisign.main;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.umeng.analytics.MobclickAgent;

public class MoreHelp extends BaseActivity {

	private String from = null;
	private String[] arrayQuestions;
	private String[][] arrayAnswers;
	private LinearLayout linearLayout;
	private TextView helpText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		superiorActivity = MoreActivity.class;
		// MainActivity.instance is dereferenced here, so it must already exist before this screen
		// is created.
		MainActivity.instance.switchActivity(this);
	}

	@Override
	protected void initContent() {
		super.initContent();
		// The inflated root is replaced by its more_help child, and only that child is added to
		// contentLayout.
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_more_help, null);
		linearLayout = (LinearLayout) linearLayout
				.findViewById(R.id.more_help);
		helpText = (TextView) linearLayout.findViewById(R.id.help_detail);
		setTextFormat();
		contentLayout.addView(linearLayout);

	}

	private void setTextFormat() {
		// Answer ids are looked up by title position, so the title array may hold at most these
		// five entries, or the lookup runs past the end of this array.
		int[] answerIds = new int[] { R.array.sign_help_explain_1,
				R.array.sign_help_explain_2, R.array.sign_help_explain_3,
				R.array.sign_help_explain_4, R.array.sign_help_explain_5 };
		arrayQuestions = getResources().getStringArray(R.array.sign_help_title);
		arrayAnswers = new String[arrayQuestions.length][];
		for (int k = 0; k < arrayQuestions.length; k++) {
			arrayAnswers[k] = getResources().getStringArray(answerIds[k]);
		}
		String text = "";
		// Each title becomes a big bold line, each answer entry its own line, and an extra break
		// separates groups; two titles with one answer each give four text lines with a blank line
		// between them.
		for (int k = 0; k < arrayQuestions.length; k++) {
			text += "<big><strong>" + arrayQuestions[k]
					+ "</strong></big><br/>";
			for (int j = 0; j < arrayAnswers[k].length; j++) {

				text += "<font size='17sp' >" + arrayAnswers[k][j]
						+ "</font><br/>";
			}
			text += "<br/>";
		}

		helpText.setText(Html.fromHtml(text));
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("帮助");
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainActivity.instance.goToSuperiorTab();
			}
		});
		rightBtn.setVisibility(View.GONE);
	}

	protected void setLeftBtnOnClick() {
		super.setLeftBtnOnClick();
	}
}
