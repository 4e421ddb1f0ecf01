/*
 * Screen for editing the signature text of the scene sign held in ShortCut.currentSceneSign.
 * initContent loads the current text, puts the cursor at its end, and wires the buttons: cancel
 * restores the loaded text, clear empties the field, commit stores non-blank text back into the
 * shared scene sign and closes. A text watcher updates the remaining-character count against a
 * 45-character limit and disables commit while the text is over it.
 */
package com.evrovan.shanxisign.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

public class SceneSignEdit extends BaseActivity {
	public static SceneSignEdit instance = null;
	private String TAG = "ModifySceneSign";
	private LinearLayout linearLayout = null;
	private RelativeLayout sign_rela = null;
	private TextView cur_des = null;
	private TextView wordsTextView = null;
	private TextView introduce = null;
	private TextView intrDetail = null;
	private EditText curEditText = null;
	private ImageView footView = null;
	private ListView listView = null;
	private Button clear = null;
	private Button commit = null;
	private Button cancel = null;
	private Button open = null;
	/**
	 * Character limit used both for the counter text and for enabling commit.
	 */
	private int maxnum = 45;
	private int pageNow = 0;
	private boolean accomplish = true;
	private String newSign;
	private String lastSign;
	private boolean ifOpen = true;
	private ModifySceneSign.SignAdapter listViewAdapter;
	private ArrayList<Map<String, String>> signList = new ArrayList<Map<String, String>>();
	// 保存现有的数据格式
	private ArrayList<String> signList2 = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("情景彩印编辑");
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		Log.e("Nav", "onResume");
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void initContent() {
		super.initContent();
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.scenesign_edit, null);
		linearLayout = (LinearLayout) linearLayout
				.findViewById(R.id.sign_body);
		contentLayout.addView(linearLayout);
		// These lookups search the activity window, so they must come after linearLayout is added
		// to contentLayout.
		cur_des = (TextView) findViewById(R.id.des);
		wordsTextView = (TextView) findViewById(R.id.words);
		curEditText = (EditText) findViewById(R.id.cur_sign);
		clear = (Button) findViewById(R.id.clear_sign);
		commit = (Button) findViewById(R.id.commit);
		cancel = (Button) findViewById(R.id.cancel);
		curEditText.setText(ShortCut.currentSceneSign.getSignature());
		// Kept as the value the cancel button restores.
		lastSign = curEditText.getText().toString();
		Editable etext = curEditText.getText();
		// Puts the cursor after the last character of the loaded text.
		Selection.setSelection(etext, curEditText.length());
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				curEditText.setText(lastSign);
			}
		});
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Text that is empty after trimming is rejected and the field is emptied;
				// otherwise the untrimmed text is saved and the screen closes.
				if (curEditText.getText().toString().trim().equals("")
						|| curEditText.getText().toString() == null) {
					curEditText.setText("");
					showToast("彩印不能为空！");
				} else {
					wordsTextView.setText("最多可输入45字");
					ShortCut.currentSceneSign.setSignature(curEditText.getText().toString());
					finish();
				}
			}
		});
		curEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 变化后的文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter goes negative past the limit: 50 characters gives 45 - 50 = -5,
				// shown as over by 5.
				int number = maxnum - s.length();
				if (number >= 0) {
					wordsTextView.setText("还可输入" + number + "字");
				} else {
					wordsTextView.setText("已经超过" + (-number) + "字");
				}
				selectionStart = curEditText.getSelectionStart();
				selectionEnd = curEditText.getSelectionEnd();
				// temp holds the text from onTextChanged, which runs before this method on each
				// edit.
				if (temp.length() > 0) {
					clear.setVisibility(View.VISIBLE);
				} else {
					clear.setVisibility(View.GONE);
				}
				// Above 45 characters commit is greyed and disabled; back at or under 45 it is
				// enabled again with white text.
				if (temp.length() > maxnum) {
					int tempSelection = selectionEnd;
					commit.setTextColor(Color.GRAY);
					commit.setClickable(false);
					commit.setEnabled(false);
					curEditText.setSelection(tempSelection);
				} else {
					commit.setClickable(true);
					commit.setEnabled(true);
					commit.setTextColor(Color.WHITE);
				}
				// The watcher detaches and reattaches itself, ending the edit with one
				// registration.
				curEditText.removeTextChangedListener(this);
				curEditText.addTextChangedListener(this);
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				curEditText.setText("");
			}
		});
	}

	protected void setLeftBtnOnClick() {
		super.setLeftBtnOnClick();
	}
	
	public void showErrorDialog(String errorMsg){
		Dialog dialog = new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.btn_star)
        .setTitle(R.string.socool_login_error)
        .setMessage(errorMsg)
        .setNegativeButton(R.string.socool_login_dialog_confirm, null)
        .create();
		dialog.show();
	}
}
