/*
 * Shows a single text field under the base title bar, with the title and hint taken from the
 * launching intent's extras. The right button checks the trimmed text. When the from extra is
 * ModeDetail, it stores the text as the scene name both on ShortCut.currentSceneSign and on the
 * database record fetched with key 5, and then closes the screen. The static instance points at
 * the live activity between onCreate and onDestroy.
 */
package com.evrovan.shanxisign.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.model.SceneSign;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

public class EditTextAct extends BaseActivity {
	public static final String Tag = "EditTextAct";
	public static EditTextAct instance = null;
	private RelativeLayout body = null;
	private CustomEditText editText = null;
	private Bundle bundle = null;
	private String from = "";
	private String titleStr = "";
	private String hintStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the extras before super.onCreate, so titleStr, hintStr and from are already filled
		// while the base onCreate runs.
		getBundle();
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		instance = this;

	}

	/**
	 * Missing keys or a missing bundle leave the fields at their empty-string defaults, so
	 * from.equals never sees a null from an absent key.
	 */
	protected void getBundle() {
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("from")) {// 用来判断进入该页面的来源
				from = bundle.getString("from");
			}
			if (bundle.containsKey("titleContent")) {
				titleStr = bundle.getString("titleContent");
			}
			if(bundle.containsKey("hint")){
				hintStr = bundle.getString("hint");
			}
			if(from.equals("ModeDetail")){
			}
		}

	}

	@Override
	protected void onPause() {
		Log.e("Nav", "Pause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		Log.e(Tag, "onResume");
		super.onResume();
		MobclickAgent.onResume(this);
		// Reapplies the hint on every resume. This relies on editText having already been found in
		// initContent.
		initShowUI();
	}

	@Override
	protected void onDestroy() {

		instance = null;
		super.onDestroy();
	}

	@Override
	protected void initContent() {
		super.initContent();
		// Inflates with a null parent, keeps only the inner body view, and attaches it to the
		// inherited contentLayout.
		body = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.act_edittext, null)
				.findViewById(R.id.act_edittextact_body);
		editText = (CustomEditText) body
				.findViewById(R.id.edittext);
		contentLayout.addView(body);
	}

	@Override
	protected void showBodyLayout() {
		super.showBodyLayout();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(titleStr);
		leftBtn.setText("取消");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("确定");
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 将各个详细信息设置到缓存，设成功则退出。
				if (editText != null) {
					// Both checks use the trimmed text. Example: "  abcdef " trims to 6 characters
					// and is rejected by the 5-character limit, while "abc" passes.
					if (editText.getText().toString().trim().equals("")) {
						showToast("亲！内容不能为空~");
					} else if (editText.getText().toString().trim().length()>5) {
						showToast("亲！情景名称不能超过5个字符~");
					} else{
						if (from.equals("ModeDetail")) {
							ShortCut.currentSceneSign
									.setSceneName(editText.getText().toString().trim());
							
							SuperCoolDatabase database = new SuperCoolDatabase(
									EditTextAct.this);
							// A failure while loading or updating the record is only printed. The
							// database is still closed and the screen still finishes.
							try{
								SceneSign tempSceneSign = database.getSignDetails("5");
								tempSceneSign.setSceneName(editText.getText().toString().trim());
								database.updateSignDetails(tempSceneSign);
							}catch(Exception e){
								e.printStackTrace();
							}
							database.close();
						}
						finish();
					}
				}
			}
		});
	}

	@Override
	public boolean isNeedLoadData() {
		return super.isNeedLoadData();
	}

	/**
	 * toast显示的方法
	 * 
	 * @param text
	 */
	@Override
	public void showToast(String text) {
		super.showToast(text);
	}

	/**
	 * 底层TitleBar的左键观察事件的设置
	 */
	@Override
	protected void setLeftBtnOnClick() {
		super.setLeftBtnOnClick();
	}

	@Override
	public void hideLoadToast() {
		super.hideLoadToast();
	}

	@Override
	public boolean isLoadToastShowing() {
		return super.isLoadToastShowing();
	}

	@Override
	public void showErrorDialog(String title, String msg,
			boolean finishActivity) {
		super.showErrorDialog(title, msg, finishActivity);
	}

	protected void initShowUI() {
		editText.setHint(hintStr);
	}
}
