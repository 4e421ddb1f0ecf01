/*
 * Shows the default ring that another phone number, passed as the "num" extra, has set, and lets
 * the current user preview it, copy it or add that number to the focus list. During content setup
 * it queries that number's settings of type "09" in the background and renders the first one
 * returned, so the body is built only once the data arrives. Copying stores the number as
 * ShortCut's editing ring info and this activity as the editing activity, then opens
 * SuperCoolCategoryMenu, whose default option sends the copy and returns here. Adding to focus
 * calls the server and, on success, appends the number to ShortCut's focus list and hides the
 * title-bar button.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.SuperCoolTextWatcher;
import com.evrovan.shanxisign.view.RingTryDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperCoolCopyDefaultRingTone extends SuperCoolActivity {

	private LinearLayout linearLayout = null;
	/**
	 * Set from the first returned setting in loadUserDefaultRing; showContent and the try button
	 * read it, so they run only after it is set.
	 */
	private RingSetting theSetting = null;
	// 号码
	private String number = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 获取号码，一定要先获取，否则下面有用null赋值
		Bundle bundle = getIntent().getExtras();
		number = bundle.getString("num");

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		// Clears the editing ring and return target on every destroy, configuration changes
		// included.
		ShortCut.setTheEditingRingInfo(null);
		ShortCut.setTheEditingActivity(null);
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.socool_default_ringtone_title);
		// 判断是否在Focus Num订购列表中
		if (this.isHistoryNumber()) {
			// 已在常用号码中，隐藏右按钮
			rightBtn.setVisibility(View.GONE);
		} else {
			// For numbers not yet in the focus list, the right button runs add2AttentionNum, which
			// hides the button again once the number is added.
			rightBtn.setText(getResources().getString(
					R.string.socool_set_as_focus_num));
			rightBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					add2AttentionNum();
				}
			});
		}

	}

	@Override
	protected void initContent() {
		// Nothing is inflated here; loadUserDefaultRing calls showContent only after a setting
		// arrives.
		super.initContent();
		// 载入数据
		loadUserDefaultRing();
	}

	/**
	 * 显示内容
	 */
	private void showContent() {
		// 内容
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sc_copy_show_default_ring, null);
		// 获取主体
		linearLayout = (LinearLayout) linearLayout
				.findViewById(R.id.sc_copy_default_ringtone_body);
		// 加入内容窗口
		contentLayout.addView(linearLayout);

		// Both buttons are wired after the body is attached, and each looks up its view inside
		// linearLayout.
		buildClickToDefault();

		buildTryBtn();

		// 显示铃音文字
		EditText te = (EditText) linearLayout.findViewById(R.id.ring_text);
		String content = theSetting.getRingContent();
		// Whitespace-only ring text is replaced by a placeholder shown in red.
		if (content.trim().equals("")) {
			content = (String) getResources().getString(
					R.string.socool_no_content_listen_display_text);
			te.setTextColor(Color.RED);
		}
		te.setText(content);
		// With clicks and focus off, the EditText serves only as a display.
		te.setClickable(false);
		te.setFocusable(false);
	}

	/**
	 * 设置点击使用默认时的处理
	 */
	private void buildClickToDefault() {
		ImageButton btn = (ImageButton) linearLayout
				.findViewById(R.id.sc_compelte_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 设置默认
				copyRing();
			}
		});
	}

	private void buildTryBtn() {
		ImageButton tryBtn = (ImageButton) linearLayout
				.findViewById(R.id.try_btn);
		tryBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Any exception while creating or showing the preview dialog is logged and
				// swallowed, and the screen stays as it is.
				try {
					// 播放
					Log.v("Try","url:"+ theSetting
							.getRingUrl());
					RingTryDialog mp = new RingTryDialog(
							SuperCoolCopyDefaultRingTone.this, theSetting
									.getRingUrl());
					mp.show();

				} catch (Exception e) {
					Log.e("MusicPlayerDialog", "Error", e);
				}

			}
		});
	}

	/**
	 * 判断是否在历史号码列表
	 * 
	 * @return 是被订购过、记录过的号码
	 */
	private boolean isHistoryNumber() {
		// Scans the shared focus list and compares each entry's "ItemNum" with number by equals; a
		// null or empty list gives false.
		List<Map<String, String>> list = ShortCut.getFocusNumberList();
		if (list == null)
			return false;
		if (list.size() == 0)
			return false;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			if (list.get(i).get("ItemNum").toString().equals(number))
				return true;
		}
		return false;
	}

	/**
	 * 从服务端获取用户设置的默认铃声
	 */
	private void loadUserDefaultRing() {
		showLoadToast("正在载入...");

		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {

				// 访问网络
				NetEngine ne = new NetEngine(getApplicationContext());
				// Ends as the list on success or as an error string: the ParserException message,
				// NetUtils.TIME_OUT for IOException, or this initial marker literal when
				// NoConnectException is caught.
				Object o = "1985732875.234asdgw2351664643d";

				try {
					Log.v("Copy",number);
					// Type "09" (9 padded to two digits) asks for the looked-up number's
					// default-ring settings.
					List<RingSetting> settings = ne.queryRingSettings(number,
							String.format("%02d", 9));
					o = settings;

				} catch (ParserException e) {
					o = (Object) e.getMessage();
				} catch (IOException e) {
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {

				}
				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();

				// 判断错误还是任务完成
				if (result == null || !result.getClass().equals(String.class)) {
					// 完成读取
					if (result == null || ((List<RingSetting>) result).size() <= 0) {
						// A null or empty result gets this message instead of content.
						showErrorDialog("提示", "未能读取到用户默认铃音信息", true);
					} else {
						// Only the first setting is used; if two are returned, the second is
						// ignored.
						theSetting = (RingSetting) ((List<RingSetting>) result)
								.get(0);
						showContent();
					}
				} else {
					// 检查错误种类
					if ((String) result == "1985732875.234asdgw2351664643d") {
						// 访问出错
						showErrorDialog("提示", getResources().getString(
								R.string.socool_no_net_message), false);
					} else {
						if ((String) result == NetUtils.TIME_OUT) {
							// 网络超时
							showErrorDialog("提示", getResources().getString(
									R.string.socool_net_timeout_message), false);
						} else {
							showErrorDialog("提示", (String) result, false);
						}
					}

				}
			}
		};
		task.execute();
	}

	/**
	 * 设为默认铃声
	 */
	private void copyRing() {
		// 设置内容
		ShortCut.setTheEditingRingInfo(number);
		// 设置上下文，记录原来Activity
		ShortCut.setTheEditingActivity(this);
		// The number String placed in the editing slot sends SuperCoolCategoryMenu.setDefaultRing
		// down its copyRing branch, and the recorded activity is where that screen returns after
		// success.
		Intent inte = new Intent();
		inte.setClass(this, SuperCoolCategoryMenu.class);
		startActivity(inte);
	}

	/**
	 * 添加到关注
	 */
	private void add2AttentionNum() {
		// 检测合法
		if (!SuperCoolTextWatcher.isNumberValidate(number)) {
			// 号码不合法
			showErrorDialog(getResources().getString(
					R.string.socool_wrong_number_view));
			// Invalid numbers stop here, before any network call.
			return;
		} else {

			showLoadToast("正在添加...");
			AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					// 访问网络
					NetEngine ne = new NetEngine(getApplicationContext());

					// 错误消息
					String s = "1985732875.234asdgw2351664643d";
					try {
						// 添加到常用号码
						ne.addAttention(ShortCut.getTheCurrentUser().getpNum(),
								number);
						// null marks success; the catch blocks set the same error strings as
						// loadUserDefaultRing.
						s = null;
					} catch (ParserException e) {
						s = e.getMessage();
					} catch (IOException e) {
						s = NetUtils.TIME_OUT;
					} catch (NoConnectException e) {

					}

					return s;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					hideLoadToast();
					// 添加成功
					if (result == null || !result.getClass().equals(String.class)) {
						Toast.makeText(getApplicationContext(), "添加成功",
								Toast.LENGTH_LONG).show();
						// 常用号码列表增加一条
						List<Map<String, String>> list = ShortCut
								.getFocusNumberList();
						Map<String, String> ma = new HashMap<String, String>();
						// Uses the same "ItemNum" key that isHistoryNumber reads, so the number
						// counts as a focus number without reloading the list.
						ma.put("ItemNum", number);
						list.add(ma);
						SuperCoolCopyDefaultRingTone.this.rightBtn.setVisibility(View.GONE);
					} else {
						// 检查错误种类
						if ((String) result == "1985732875.234asdgw2351664643d") {
							// 访问出错
							showErrorDialog("提示", getResources().getString(
									R.string.socool_no_net_message), false);
						} else {
							if ((String) result == NetUtils.TIME_OUT) {
								// 网络超时
								showErrorDialog("提示", getResources().getString(
										R.string.socool_net_timeout_message),
										false);
							} else {
								showErrorDialog("提示", (String) result, false);
							}
						}

					}
				}
			};
			task.execute();

		}
	}

}
