/*
 * Shows a list page, fetched over the network, in a WebView, and opens a detail screen for each
 * link the page's script reports. initContent, the base class hook, inflates the body, wires the
 * WebView's progress, error toast and the callAndroid script bridge, then calls refreshHTML.
 * refreshHTML fetches the HTML on a background task and loads it with baseURL as the base, so
 * relative links in it resolve. Script calls to startBillboard start BillboardContent with the
 * link in a "url" extra. onResume depends on RingMainActivity.instance being set.
 */
package com.evrovan.shanxisign.ring;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.net.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class BillboardActivity extends BaseActivity {

	/**需要解析的地址*/
	public static final String startPage = "/ent";
	/**Content URL前缀地址，由于HTML中的URL为相对地址，所以转换为绝对地址需要一个基准URL*/
	public static final String baseURL = "http://m.unisk.cn";
	/**JavaScript公共交互对象*/
	public static final String forJS = "callAndroid";

	/**内容加载视图*/
	private LinearLayout linearLayout = null;
	/**HTML内容视图*/
	private WebView webcontent = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
	}
	/**
	 * activity onpause时方法 主要 添加友盟监听服务
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * activity onResume时方法 主要 添加友盟监听服务
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A non-zero menu index on the host makes it change tab; otherwise the host is told to
		// show this activity.
		if(RingMainActivity.instance.currentMenuIdx!=0){
			RingMainActivity.instance.goToTab();
		}else{
			RingMainActivity.instance.switchActivity(BillboardActivity.this);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.billboard_title);
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initContent() {
		super.initContent();

		LayoutInflater inflater = LayoutInflater.from(this);
		String startPageaddr = baseURL + startPage;

		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			// Any extras bundle must carry a "url" string, because a null here throws at the
			// startsWith check below.
			startPageaddr = bundle.getString("url");
			linearLayout = (LinearLayout) inflater.inflate(
					R.layout.billboard, null).findViewById(
					R.id.bill_board_body);
			// A relative link such as "/ent/list" gets baseURL put in front; an address that
			// already starts with baseURL stays as it is.
			if (!startPageaddr.startsWith(baseURL)) {
				startPageaddr = baseURL + startPageaddr;
			}
		} else {
			linearLayout = (LinearLayout) inflater.inflate(R.layout.billboard,
					null).findViewById(R.id.bill_board_body);
		}

		Log.e("billboard bundle", startPageaddr);
		webcontent = (WebView) linearLayout.findViewById(R.id.title_content);
		webcontent.getSettings().setJavaScriptEnabled(true);
		final Activity activity = this;
		webcontent.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// WebChromeClient reports 0 to 100, and Activity.setProgress uses 0 to 10000, so
				// 50 becomes 5000.
				activity.setProgress(progress * 1000);
			}
		});

		final Activity activity1 = this;

		WebViewClient client = new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(activity1, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}
		};
		webcontent.setWebViewClient(client);
		// The page's script reaches startBillboard alone, not the whole activity.
		webcontent.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void startBillboard(String url) {
				// The bridge method runs on the WebView's script thread, not the UI thread, and
				// hands the link straight to the activity's method.
				BillboardActivity.this.startBillboard(url);
			}
		}, forJS);

		// contentLayout comes from the base class; the inflated body is added as its child.
		contentLayout.addView(linearLayout);
		
		// A NoConnectException shows the no-network dialog, and other failures are only printed,
		// so the page fetch below runs in every case.
		try {
			checkUpdate();
		} catch (NoConnectException e) {
			e.printStackTrace();
			showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message) ,false);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserException e) {
			e.printStackTrace();
		}
		refreshHTML();
	}

	/**
	 * Set only in onPostExecute; true once HTML has been put into the WebView.
	 */
	private boolean loaded = false;
	private void refreshHTML() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The loading toast is shown before the task starts and is left to time out on its own.
		Toast toast = Toast.makeText(getApplicationContext(), R.string.billboard_loading, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0,0);
		toast.show();
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			protected Object doInBackground(Object... params) {
				// 无网络时保持此标记值
				Object res = "1985732875.234asdgw2351664643d";
				try {
					// The result stays the marker on NoConnectException, becomes TIME_OUT on
					// IOException, and is otherwise what loadBillBoardHTML returns.
					res = NetUtils.loadBillBoardHTML(baseURL + startPage, BillboardActivity.this);
				} catch (IOException e) {
					res = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
				}
				// A page that did not load keeps the task waiting, off the UI thread.
				if (res == null || res == "1985732875.234asdgw2351664643d" || res == NetUtils.TIME_OUT) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return res;
			}

			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Null and TIME_OUT leave the WebView unchanged, the marker also shows the
				// no-network dialog, and any other string is loaded as the page.
				if(result ==null)	{
					loaded = false;
				} else if (((String) result) == "1985732875.234asdgw2351664643d") {
					loaded = false;
					showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message) ,false);
				} else {
					if (((String)result) != NetUtils.TIME_OUT) {
						webcontent.loadDataWithBaseURL(baseURL,
								(String) result, "text/html", "utf-8", null);
						loaded = true;
					}
				}
			}
		};
		// Each call starts a new task, so refreshing means calling refreshHTML again.
		task.execute();
	}
	/**
	 * 排行榜点击进入排行榜引用方法，由页面中的JavaScript调用
	 * 调用方式：window.callAndroid.startBillboard(url);
	 * */
	public void startBillboard(String url) {
		Log.v("StartBillBorad", url);
		// A link ending in "#", such as "/ent/top#", starts nothing.
		if (url.endsWith("#"))
			return;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		Log.v("From javascript", url);
        intent.putExtras(bundle);
		// BillboardContent reads the "url" extra and adds baseURL when the link is relative.
		intent.setClass(getApplicationContext(), BillboardContent.class);
        startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key only opens a confirm dialog; the positive button ends the whole process
			// with System.exit(0), and the negative one just closes the dialog.
			new AlertDialog.Builder(BillboardActivity.this)
					.setIcon(R.drawable.question)
					.setTitle("确认退出")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di, int i) {
									System.exit(0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di, int i) {

								}
							}).create().show();
			break;

		default:
			break;
		}
		// Returning true for back stops the default finish; any other key goes to the base class.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void checkUpdate() throws NoConnectException, IOException,
			ParserException {
	}
}
