/*
 * Shows one list page from the "url" extra in a WebView and lets the page's script page through it
 * or open further pages. initContent builds the address in currentURL, wires the WebView and the
 * callAndroid bridge, then calls getHTML. getHTML fetches currentURL on a background task behind a
 * loading toast, and then either loads the HTML or shows a dialog. startBillboard, reached from
 * the script on the UI thread, rewrites currentURL and calls getHTML again for pager queries, and
 * starts a new instance of this activity for other links.
 */
package com.evrovan.shanxisign.ring;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.net.NetUtils;

import java.io.IOException;

public class BillboardContent extends BaseActivity {

	/**内容加载视图*/
	private LinearLayout linearLayout = null;
	/**HTML内容视图*/
	private WebView webcontent = null;

	/**当前HTML对应的URL*/
	private String currentURL = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.billboard_title);
		rightBtn.setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initContent() {
		super.initContent();

		LayoutInflater inflater = LayoutInflater.from(this);
		
		// This default is used only when no extras came with the intent.
		currentURL = BillboardActivity.baseURL + BillboardActivity.startPage;

		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			// Any extras bundle must hold a "url" string, or the startsWith check throws.
			currentURL = bundle.getString("url");
			if (!currentURL.startsWith(BillboardActivity.baseURL)) {
				currentURL = BillboardActivity.baseURL + currentURL;
			}
		}

		Log.e("billboard bundle", currentURL);
		linearLayout = (LinearLayout) inflater.inflate(
				R.layout.billboard2, null).findViewById(
				R.id.bill_board_body2);

		webcontent = (WebView) linearLayout.findViewById(R.id.title_content2);
		webcontent.getSettings().setJavaScriptEnabled(true);
		final Activity activity = this;
		webcontent.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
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
		// The page's script reaches startBillboard alone, on the UI thread, and not the whole activity.
		webcontent.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void startBillboard(final String url) {
				runOnUiThread(new Runnable() {
					public void run() {
						BillboardContent.this.startBillboard(url);
					}
				});
			}
		}, BillboardActivity.forJS);

		contentLayout.addView(linearLayout);

		getHTML();
	}
	
	private void getHTML() {
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			
			@Override
			protected void onPreExecute() {
				// showLoadToast comes from the base class, and onPostExecute always calls
				// hideLoadToast before it looks at the result.
				showLoadToast("正在载入...");
			}

			protected Object doInBackground(Object... params) {
				// 无网络时保持此标记值
				Object res = "1985732875.234asdgw2351664643d";
				try {
					// currentURL is read when the task runs, so a query set by startBillboard just
					// before getHTML is the one fetched.
					res = NetUtils.loadBillBoardHTML(currentURL, BillboardContent.this);
				} catch (IOException e) {
					res = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
				}
				return res;
			}

			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				// Null ends quietly, the marker shows the no-network dialog, TIME_OUT shows the
				// timeout dialog, and any other string is loaded with baseURL as the base.
				if (result == null) {
					return;
				} else if (((String) result) == "1985732875.234asdgw2351664643d") {
					showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message) ,false);
				} else {
					if (((String) result) == NetUtils.TIME_OUT) {
						showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message) ,false);
					} else {
						webcontent.loadDataWithBaseURL(BillboardActivity.baseURL,
								(String) result, "text/html", "utf-8", null);
					}
				}
			}
		};
		task.execute();
	}

	public void startBillboard(String url) {
		Log.v("StartBillBorad", url);
		// With currentURL at baseURL + "/ent/list?classid=3&page=1" and a url of
		// "?classid=3&page=2", the result is baseURL + "/ent/list?classid=3&page=2".
		if (url.startsWith("?classid=")) {
			// The pager's query replaces the page's own query, as a relative "?..." link does.
			currentURL = currentURL.replaceFirst("\\?.*$", "") + url;
			// The new page loads into this same activity, so no new screen is added to the back
			// stack.
			getHTML();
		} else if (!url.endsWith("#")) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			Log.v("From javascript", url);
	        intent.putExtras(bundle);
			// Each new instance keeps its own currentURL, so going back returns to the page before
			// it.
			intent.setClass(getApplicationContext(), BillboardContent.class);
	        startActivity(intent);
		}
	}
}
