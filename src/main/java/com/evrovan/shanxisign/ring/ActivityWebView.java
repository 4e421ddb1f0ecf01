/*
 * Loads a fixed event address into an embedded WebView with JavaScript on, and shows a spinner
 * between page start and page finish. The "from" extra is read in onCreate and used only in
 * finishHook, where "0" starts RingMainActivity. The back key always goes to doBackThings, so
 * pages the user followed inside the WebView are not stepped back through.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动页面：点击活动海报或广告图片后，在WebView中打开活动地址(ShortCut.hightlightAdd)。
 * 调用方传入"from"："0"表示从启动界面进入(启动界面已关闭，返回时进入首页)，"1"表示从铃音列表的广告进入。
 */
public class ActivityWebView extends BaseActivity {

	private LinearLayout linearLayout = null;
	private WebView webView = null;
	private ProgressBar webLoading = null;
	private String from = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// from stays null when the intent has no extras, and finishHook then starts nothing.
			from = bundle.getString("from");
		}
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
		titleContent.setText("精彩活动");
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.act_webview, null);
		webLoading = (ProgressBar) linearLayout.findViewById(R.id.web_loading2);
		webView = (WebView) linearLayout.findViewById(R.id.webview);
		// WebView has JavaScript off by default; here it is turned on for the loaded page.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面在本WebView内打开，加载期间显示进度
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webLoading.setVisibility(View.GONE);
			}
		});
		contentLayout.addView(linearLayout);
		// The body is attached before the load starts, so the spinner shown in onPageStarted is
		// already in the layout.
		webView.loadUrl(ShortCut.hightlightAdd);
	}

	@Override
	protected void finishHook() {
		super.finishHook();
		// 从启动界面进入时，启动界面已经关闭，返回时进入首页
		if ("0".equals(from)) {
			Intent intent = new Intent();
			intent.setClass(ActivityWebView.this, RingMainActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed through doBackThings, so the default handling does not
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBackThings();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
