/*
 * Lets the user pick a scene signature from a paged list of recommended signatures fetched from
 * the server. The label curEditText shows ShortCut.currentSceneSign, read again in onCreate and
 * onResume. Tapping a list row writes that row's text, cut to 45 characters, into both the label
 * and ShortCut.currentSceneSign, and tapping the header opens SceneSignEdit. loadSigns runs a
 * network query on an AsyncTask and, back on the UI thread, appends each result to signList. Page
 * 0 creates SignAdapter over that same list, while later pages only notify it. Scrolling until the
 * list rests on its last row asks for the next page.
 */
package com.evrovan.shanxisign.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifySceneSign extends BaseActivity {
	/**
	 * Set to this page in onCreate and back to null in onDestroy.
	 */
	public static ModifySceneSign instance = null;
	private String TAG = "ModifySceneSign";

	private LinearLayout linearLayout = null;
	private LinearLayout ll_edit_pen = null;
	private RelativeLayout modify_rLayout = null;
	private TextView cur_des = null;
	private TextView curEditText = null;
	private ImageView editPen = null;
	private ListView listView = null;

	private SignAdapter listViewAdapter;

	/**
	 * Index of the last page requested from queryRecommandSign. It starts at 0, only grows, and
	 * the scroll listener increments it before each further load.
	 */
	private int pageNow = 0;
	private boolean ifOpen = true;
	/**
	 * Rows backing the list, one map per signature under the key "signature". SignAdapter holds
	 * this same list, so rows appended here reach the screen on notifyDataSetChanged.
	 */
	private ArrayList<Map<String, String>> signList = new ArrayList<Map<String, String>>();
	/**
	 * Replaced by the latest page's results on each successful load, then copied row by row into
	 * signList.
	 */
	private ArrayList<String> signList2 = new ArrayList<String>();

	// 页面创建
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		instance = this;
		superiorActivity = ModeDetail.class;

		getCurrentSceneSign(); // 获取当前设置的签名
		// Fetches the first page. Its callback builds the adapter because pageNow is still 0.
		loadSigns(pageNow);
	}

	// 获取当前设置的签名
	private void getCurrentSceneSign() {
		// Reads only the in-memory ShortCut.currentSceneSign, with no network call.
		curEditText.setText(ShortCut.currentSceneSign.getSignature());
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	// 初始化标题栏
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("情景彩印选择");

		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();// 退出本页

			}
		});
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		Log.e("Nav", "onResume");
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-reads the shared scene signature so the label follows any change made to it while
		// this page was in the background.
		getCurrentSceneSign(); // 获取当前设置的签名
	}

	// 加载内容页
	@Override
	protected void initContent() {
		super.initContent();
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.scene_signature, null)
				.findViewById(R.id.scene_sign_body);
		// The body is added to the base page's content area before the findViewById calls below,
		// because those search the activity's view tree and would return null for ids that are not
		// yet attached.
		contentLayout.addView(linearLayout);

		cur_des = (TextView) findViewById(R.id.des);
		curEditText = (TextView) findViewById(R.id.cur_sign);
		modify_rLayout = (RelativeLayout) findViewById(R.id.current);

		ll_edit_pen = (LinearLayout) findViewById(R.id.ll_edit_pen);
		modify_rLayout.setOnClickListener(new View.OnClickListener() {//点击编辑按钮，进入情景彩印输入页面
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(ModifySceneSign.this, SceneSignEdit.class);
						startActivity(intent);
					}

				});
		editPen = (ImageView) findViewById(R.id.edit_pen);

		listView = (ListView) findViewById(R.id.recom_sign); // 加载推荐签名的列表
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when the list comes to rest with its last row visible; with 20 rows,
				// getLastVisiblePosition() must be 19. pageNow is pre-incremented, so the first
				// stop at the bottom loads page 1.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) { // 滚动到底部时加载下一页
					loadSigns(++pageNow);
					Log.d(TAG, "load more " + pageNow);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	// 左按钮
	@Override
	protected void setLeftBtnOnClick() {
		super.setLeftBtnOnClick();
	}

	private void refresh(boolean ifOpen) {
	}

	// 获取当前签名
	private void getCurrentSign() {
		// Queries the current user's signature by phone number. A first element of "20001" sets
		// ifOpen false, "20005" clears the label and prompts the user, and anything else is shown
		// and kept in ShortCut.currentSign. Every outcome then reloads page pageNow.
		final AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadToast("正在查询您的彩印...");

			}

			@Override
			protected Object doInBackground(Object... params) {
				Object result = new NetResult();
				// The result keeps this marker string only when NoConnectException is caught, and
				// onPostExecute matches the same literal to show the no-network message.
				result = "1985732875.234asdgw2351664643d";
				NetEngine ne;
				try {
					ne = new NetEngine(getApplicationContext());
					List<String> mySignString = ne.querySignature(ShortCut.getTheCurrentUser().getpNum());
					result = mySignString;

				} catch (ParserException e) {
					result = e.getMessage();
				} catch (IOException e) {
					result = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				Log.d("dd", "result==" + result);
				// A non-String result is the list from querySignature, and its first element
				// decides the branch.
				if (result != null && (!(result.getClass().equals(String.class)))) {
					List<String> tempSign = (List<String>) result;

					if (tempSign.get(0).equals("20001")) {
						ifOpen = false;
						refresh(ifOpen);
					} else if (tempSign.get(0).equals("20005")) {
						ifOpen = true;
						refresh(ifOpen);
						curEditText.setText("");
						showToast("您还没有设置默认彩印，快来设置一个吧。");
					} else {
						ifOpen = true;
						refresh(ifOpen);
						curEditText.setText(tempSign.get(0));
						ShortCut.currentSign = tempSign.get(0);
					}

				} else if (result != null && ((String) result == "1985732875.234asdgw2351664643d")) {
					showToast(getResources().getString(R.string.socool_no_net_message));
				} else if (result != null && (String) result == NetUtils.TIME_OUT) {
					showToast(getResources().getString(R.string.socool_net_timeout_message));
				} else if (result != null) {
					showToast((String) result);
				}
				// Runs whatever the outcome, including after the error toasts.
				loadSigns(pageNow);

			}

		};
		task.execute();

	}

	// 加载推荐签名
	private void loadSigns(final int page) {

		// Fetches recommended signatures for the given page off the UI thread. The result is one
		// of four things: the List from queryRecommandSign, an error message, NetUtils.TIME_OUT on
		// IOException, or the marker literal when NoConnectException is caught.
		final AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				Object result = "1985732875.234asdgw2351664643d";
				try {
					// The first argument is 0 on every call, and only page varies.
					List<String> signsList = ne.queryRecommandSign(0, page);
					result = signsList;
				} catch (ParserException e) {
					result = e.getMessage();
				} catch (IOException e) { // 网络异常
					result = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				List<String> tempList;
				// Any result that is not a String is treated as this page's List<String>.
				if (result == null || (result != null && (!(result.getClass().equals(String.class))))) {
					tempList = (List<String>) result;
					// Requires queryRecommandSign to return an ArrayList, otherwise this cast
					// fails.
					signList2 = (ArrayList<String>) tempList;

					for (int i = 0; i < signList2.size(); i++) {
						Map<String, String> signInfo = new HashMap<String, String>();
						signInfo.put("signature", signList2.get(i));
						signList.add(signInfo);
					}
					Log.v("songlist PageNow", pageNow + "|" + signList.size() + "|" + signList2.size());

					// Decides by the field pageNow, not the page argument. The first load creates
					// the adapter, and later pages only refresh it because their rows were already
					// appended to the list it holds.
					if (pageNow == 0) {
						buildSignsList();
					} else {
						listViewAdapter.notifyDataSetChanged();
					}

				} else if (result != null && ((String) result == "1985732875.234asdgw2351664643d")) {
					showToast(getResources().getString(R.string.socool_no_net_message));
				} else if ((String) result == NetUtils.TIME_OUT) {
					showToast(getResources().getString(R.string.socool_net_timeout_message));
				} else {
					showToast((String) result);
				}
			}
		};
		task.execute();
	}

	// 创建签名列表
	private void buildSignsList() {
		// The adapter keeps a reference to signList, not a copy.
		listViewAdapter = new SignAdapter(getApplicationContext(), signList);
		listView.setAdapter(listViewAdapter);
	}

	// 视图 adapter
	public class SignAdapter extends BaseAdapter {
		private String tempSign;
		private Context mContext;
		/**
		 * Rows shown by the list, where each map's "signature" value is the row text.
		 */
		private ArrayList<Map<String, String>> mList;

		public SignAdapter(Context context, ArrayList<Map<String, String>> list) { // 构造方法
			mContext = context;
			mList = list;
		}

		/*
		 * 动态给Adapter传入一个List
		 */
		public void setList(ArrayList<Map<String, String>> list) {
			// Swaps the backing list without telling the ListView, so notifyDataSetChanged must
			// follow for the change to show.
			mList = list;
		}

		public int getCount() {
			Log.v("view", String.valueOf(mList.size()));
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);

		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh holder is made on each call but is replaced by the one stored in the tag
			// when a recycled row comes in.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.scene_signature_item, null);

				holder.signTextView = (TextView) convertView.findViewById(R.id.signature);
				holder.sign_reLayout = (RelativeLayout) convertView.findViewById(R.id.signset_re);

				holder.num = (TextView) convertView.findViewById(R.id.number_text);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// The row number is 1-based and padded to two digits: position 0 gives "01", and
			// position 9 gives "10".
			String num = ((Integer) (position + 1)).toString();
			if (num.length() == 1) {
				num = "0" + num;
			}

			// Numbers of three digits, from position 99 ("100") on, get the smaller font.
			if (num.length() <= 2) { // Set font size
				holder.num.setTextSize(15);
			} else {
				holder.num.setTextSize(12);
			}
			holder.num.setText(num);

			// Captured for the click listener below, which is set again each time the row view is
			// bound to a position.
			final String newSign1 = mList.get(position).get("signature");
			holder.signTextView.setText(mList.get(position).get("signature"));
			holder.sign_reLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Signatures over 45 characters are shown and stored cut to their first 45.
					if (newSign1.length() > 45) { // Set Edit Text
						// For example, a 50-character signature becomes its first 45 characters,
						// while one of 45 or fewer is used whole.
						curEditText.setText(newSign1.substring(0, 45));
						ShortCut.currentSceneSign.setSignature(newSign1.substring(0, 45));
					} else {
						curEditText.setText(newSign1);
						ShortCut.currentSceneSign.setSignature(newSign1);

					}

				}
			});
			return convertView;
		}

		/**
		 * Keeps the row's three views in the row's tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		class ViewHolder {
			RelativeLayout sign_reLayout;
			TextView signTextView;
			TextView num;

		}
	}

	public void showErrorDialog(String errorMsg) {
		// Shows errorMsg in a dialog whose single button has no listener, so pressing it only
		// dismisses the dialog.
		Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.btn_star)
				.setTitle(R.string.socool_login_error).setMessage(errorMsg)
				.setNegativeButton(R.string.socool_login_dialog_confirm, null).create();
		dialog.show();
	}
}
