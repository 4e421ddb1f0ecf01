/*
 * Lets a signed-in user view, edit and submit their signature text, and pick from a paged list of
 * suggested signatures. On creation it either starts the login screen or queries the current
 * signature in the background. When that query finishes, it loads the first page of suggestions,
 * and scrolling to the end of the list appends each following page to one shared list. The editor
 * starts read-only; the modify button or a tap on a suggestion unlocks it, and commit sends the
 * text through another background task. When the query answers with the code "20001", the editor
 * is replaced by an introduction and a button that opens a prefilled text message.
 */
package com.evrovan.shanxisign.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.MobileUser;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignActivity extends BaseActivity {
	private String TAG = "SignActivity";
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
	private Button modify = null;
	private Button open = null;
	/**
	 * Limit used by the live counter and the commit lock. Suggestions are cut to the literal 45
	 * separately, so both must change together.
	 */
	private int maxnum = 45;
	/**
	 * Set in onCreate and cleared in onDestroy, so other code sees null once this screen is gone.
	 */
	public static SignActivity instance = null;
	/**
	 * Zero-based index of the last page of suggestions requested. A load that completes while this
	 * is 0 builds the adapter; later pages only notify it.
	 */
	private int pageNow = 0;
	private String lastSign;
	private String newSign;
	private boolean accomplish = true;
	/**
	 * Last state passed to refresh: false shows the introduction and open button, true shows the
	 * editor.
	 */
	private boolean ifOpen = true;
	/**
	 * Backing rows of the adapter, one map per suggestion under the key "signature". The adapter
	 * holds this same list, so appending here and notifying adds rows without rebuilding.
	 */
	private ArrayList<Map<String, String>> signList = new ArrayList<Map<String, String>>();
	/**
	 * Holds only the most recent page returned by the engine.
	 */
	private ArrayList<String> signList2 = new ArrayList<String>();
	private SignAdapter listViewAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		instance = SignActivity.this;
		// With no current user the login screen starts, carrying the extra "ringlist" = 14, while
		// this screen still finishes its setup behind it.
		if (ShortCut.getTheCurrentUser() == null) {
			Intent _intent = new Intent();
			Bundle aBundle = new Bundle();
			aBundle.putInt("ringlist", 14);
			_intent.putExtras(aBundle);
			_intent.setClass(this, GansuLogin.class);
			startActivity(_intent);
		}
		MainActivity.instance.switchActivity(this);
		// clear, commit and modify are assigned only in initContent, so that must have run by now.
		// With a user present, the view opens read-only with only modify shown, and the current
		// signature is fetched.
		if (ShortCut.getTheCurrentUser() != null) {
			clear.setVisibility(View.GONE);
			commit.setVisibility(View.GONE);
			modify.setVisibility(View.VISIBLE);
			getCurrentSign();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the static reference keeps other code from reaching a destroyed activity
		// through it.
		instance = null;
		super.onDestroy();
	}

	/**
	 * Sets the title text and hides both title bar buttons.
	 */
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("彩印设置");
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);

	}

	protected void onResume() {
		Log.e("Nav", "onResume");
		super.onResume();
		MobclickAgent.onResume(this);
		// If the host's menu index is 1, this screen is switched in again; otherwise the host
		// picks its tab.
		if (MainActivity.instance.currentMenuIdx == 1) {
			MainActivity.instance.switchActivity(this);
		} else
			MainActivity.instance.goToTab();
	}


	protected void initContent() {
		super.initContent();
		// The inflated sign_body view is added to the base content container, and the findViewById
		// calls below find their views only after this addView.
		linearLayout = (LinearLayout) (LayoutInflater.from(this).inflate(
				R.layout.signature, null)).findViewById(R.id.sign_body);
		this.contentLayout.addView(linearLayout);
		cur_des = (TextView) this.findViewById(R.id.des);
		wordsTextView = (TextView) this.findViewById(R.id.words);
		curEditText = (EditText) this.findViewById(R.id.cur_sign);
		intrDetail = (TextView) this.findViewById(R.id.introduce_detail);
		intrDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
		introduce = (TextView) this.findViewById(R.id.introduce);
		listView = (ListView) this.findViewById(R.id.recom_sign);
		clear = (Button) this.findViewById(R.id.clear);
		commit = (Button) this.findViewById(R.id.commit);
		modify = (Button) this.findViewById(R.id.modify);
		open = (Button) this.findViewById(R.id.open);
		// Captures whatever text the layout presets before the editor is locked for read-only
		// display.
		lastSign = curEditText.getText().toString();
		curEditText.setEnabled(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

			}
		});

		open.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				confirm();

			}
		});
		modify.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				System.out.println("我被点击了。。。");
				// Enters edit mode by showing clear and commit and hiding modify. The text is set
				// again so the cursor can be moved to its end.
				accomplish = !accomplish;
				clear.setVisibility(View.VISIBLE);
				commit.setVisibility(View.VISIBLE);
				modify.setVisibility(View.GONE);
				curEditText.setEnabled(true);
				curEditText.setText(curEditText.getText().toString());
				curEditText.setSelection(curEditText.getText().length()); // 将光标移至文字末尾
			}
		});
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only text is rejected and the field emptied. Otherwise the view
				// returns to read-only, the text is sent, and the counter label is reset to the
				// 45-character message.
				if (curEditText.getText().toString().trim().equals("")
						|| curEditText.getText().toString() == null) {
					curEditText.setText("");
					showToast("彩印不能为空！");
				} else {
					clear.setVisibility(View.GONE);
					commit.setVisibility(View.GONE);
					modify.setVisibility(View.VISIBLE);
					sendNewSign(curEditText.getText().toString());
					wordsTextView.setText("最多可输入45字");
					modify.setText("修改");
					curEditText.setEnabled(false);
				}
			}
		});

		curEditText.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// onTextChanged runs before afterTextChanged for the same edit, so temp is already
				// set when it is read there.
				temp = s;
			}

			// 编辑框的内容发生改变之前的回调方法

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			// 编辑框的内容改变以后,用这个方法去改变字数 ,并且重新设置光标位置,显示数字

			public void afterTextChanged(Editable s) {
				/** 得到剩余字数 */
				int number = maxnum - s.length();
				// With maxnum 45, 40 characters give number 5 and "还可输入5字"; 50 characters give -5
				// and "已经超过5字".
				if (number >= 0) {
					wordsTextView.setText("还可输入" + number + "字");

				} else {
					wordsTextView.setText("已经超过" + (-number) + "字");
				}
				selectionStart = curEditText.getSelectionStart();
				selectionEnd = curEditText.getSelectionEnd();
				// While the text is over the limit, commit is greyed and disabled so over-long
				// text cannot be submitted. Dropping back to 45 or fewer characters enables it
				// again.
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
				curEditText.removeTextChangedListener(this);
				curEditText.addTextChangedListener(this);
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				curEditText.setText("");

			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires once scrolling stops with the last row visible. pageNow advances right
				// away, before the load finishes, so the later callback in loadSigns sees a
				// non-zero page and notifies the adapter instead of rebuilding it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadSigns(pageNow + 1);
					pageNow++;
					Log.d(TAG, "load more " + pageNow);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}

		});
	}

	@Override
	protected void setLeftBtnOnClick() {
		super.setLeftBtnOnClick();
	}

	@SuppressWarnings("deprecation")
	private void refresh(boolean ifOpen) {
		// false hides the counter, editor, modify button and description, and shows the
		// introduction, its scrolling detail and the open button; true does the reverse.
		if (ifOpen == false) {
			wordsTextView.setVisibility(View.GONE);
			curEditText.setVisibility(View.GONE);
			modify.setVisibility(View.GONE);
			wordsTextView.setVisibility(View.GONE);
			cur_des.setVisibility(View.GONE);
			introduce.setVisibility(View.VISIBLE);
			intrDetail.setVisibility(View.VISIBLE);
			open.setVisibility(View.VISIBLE);
		} else {
			wordsTextView.setVisibility(View.VISIBLE);
			curEditText.setVisibility(View.VISIBLE);
			modify.setVisibility(View.VISIBLE);
			wordsTextView.setVisibility(View.VISIBLE);
			cur_des.setVisibility(View.VISIBLE);
			intrDetail.setVisibility(View.GONE);
			open.setVisibility(View.GONE);
			introduce.setVisibility(View.GONE);
		}
	}

	private void confirm() {
		// Only the positive button acts, by calling sendSMS; cancel just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("点击确定即可发送短信开通彩印业务。")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								sendSMS();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
							}
						}).show();
	}

	private void readSharedPreferences() {
		SharedPreferences userInfo = getApplicationContext()
				.getSharedPreferences("user_info", 0);
		String strName = userInfo.getString("NAME", "");
		String strPassword = userInfo.getString("PASSWORD", "");

	}

	void writeSharedPreferences(String strName, String strPassword) {
		SharedPreferences userInfo = getApplicationContext()
				.getSharedPreferences("user_info", 0);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putString("NAME", strName);
		editor.putString("PASSWORD", strPassword);
		editor.commit();
	}

	private void sendSMS() {
		ShortCut.getTheCurrentUser();

		// ACTION_SENDTO with an smsto URI opens a messaging app with the fixed number and the
		// sms_body extra prefilled, so the user still sends it themselves.
		Uri smsToUri = Uri.parse("smsto:10086");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra("sms_body", "KTCY");
		startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void sendSMS1() {
		String message = "2571";
		MobileUser usertemp = ShortCut.getTheMobileUser();
		usertemp.getpNum();
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		Context context = getApplicationContext();
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				sentIntent, 0);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						// 发送短信成功
						Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT)
								.show();
						break;
					// 发送短信失败
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(context, "短信发送失败",
								Toast.LENGTH_SHORT);
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(context, "短信发送失败",
								Toast.LENGTH_SHORT);
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(context, "短信发送失败",
								Toast.LENGTH_SHORT);
						break;
					default:
						Toast.makeText(context, "短信发送失败",
								Toast.LENGTH_SHORT);
						break;
				}
			}
		}, new IntentFilter(SENT_SMS_ACTION));

		// register for deliver event
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,
				deliverIntent, 0);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {
				Toast.makeText(context, "收信人已经成功接收", Toast.LENGTH_SHORT)
						.show();
			}
		}, new IntentFilter(DELIVERED_SMS_ACTION));

		if (message != null) {
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage("10086", null, message, sentPI, deliverPI);
		}
	}

	private void getCurrentSign() {
		// Shows a loading toast and queries the current user's signature off the main thread. The
		// task returns either the list or a String that describes the failure.
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			// 正在获取当前彩印
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadToast("正在查询您的标准彩印...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				NetResult nr = new NetResult();
				// The initial outcome is kept when NoConnectException is thrown, and onPostExecute
				// matches this same literal to show the no-network text. IOException maps to
				// NetUtils.TIME_OUT, and a ParserException to its own message.
				Object outcome = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					List<String> mySignString = ne
							.querySignature(ShortCut.getTheCurrentUser().getpNum());
					outcome = mySignString;
				} catch (ParserException e) {
					outcome = e.getMessage();
				} catch (IOException e) {
					outcome = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
				}
				return outcome;

			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// 隐藏进度视图
				hideLoadToast();
				Log.d("dd", "result==" + result);
				// 错误消息弹窗
				if (result != null && result.getClass().equals(String.class)) {
					if (((String) result) == "1985732875.234asdgw2351664643d") {
						showToast(getResources().getString(
								R.string.socool_no_net_message));
					} else if ((String) result == NetUtils.TIME_OUT) {
						showToast(getResources().getString(
								R.string.socool_net_timeout_message));
					} else {
						showToast((String) result);
					}
				} else {
					if (result != null) {
						List<String> tempSign = (List<String>) result;
						// Only the first element is read. "20001" switches to the introduction,
						// "20005" shows an empty editor with a prompt, and any other value is the
						// current signature, shown and stored in ShortCut.currentSign.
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
							wordsTextView.setText("最多可输入45字");
						}
					}
				}
				// Runs on every outcome, errors included, so the first page of suggestions loads
				// after this query either way.
				loadSigns(pageNow);
			}
		};
		task.execute();
	}

	private void sendNewSign(String sign) {
		// Sends the edited text with the user's number and password. A non-null result that is not
		// a String counts as success.
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			// 正在设置彩印
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadToast("正在设置彩印...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				NetResult nr = new NetResult();
				Object outcome = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser spUser = ShortCut.getTheCurrentUser();
					nr = ne.sendSignSet(spUser.getpNum(), spUser.getPsw(),
							sign);
					outcome = nr;
				} catch (NoConnectException e) {
					outcome = NetUtils.TIME_OUT;
				} catch (ParserException e) {
					outcome = e.getMessage();
				} catch (IOException e) {
				}
				return outcome;

			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				// 隐藏进度视图
				hideLoadToast();

				// 错误消息弹窗
				if (result != null && result.getClass().equals(String.class)) {
					if (((String) result) == "1985732875.234asdgw2351664643d") {
						showToast(getResources().getString(
								R.string.socool_no_net_message));
					} else if ((String) result == NetUtils.TIME_OUT) {
						showToast(getResources().getString(
								R.string.socool_net_timeout_message));
					} else {
						showToast((String) result);
					}
				} else {
					if (result != null) {
						showToast("修改成功！");
						// On success the sent text is saved in the private "Signature" preferences
						// under "normalSign".
						SharedPreferences settings = getSharedPreferences(
								"Signature", Context.MODE_PRIVATE);
						SharedPreferences.Editor modePre = settings.edit();
						modePre.putString("normalSign", sign);
						modePre.commit();
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * Fetches one page of suggestions by passing 0 and page to queryRecommandSign, and appends the
	 * result to signList.
	 */
	private void loadSigns(int page) {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected Object doInBackground(Object... params) {

				NetEngine ne = new NetEngine(getApplicationContext());
				Object outcome = "1985732875.234asdgw2351664643d";
				try {
					List<String> signsList = ne.queryRecommandSign(0, page);
					outcome = signsList;
				} catch (ParserException e) {
					outcome = e.getMessage();
				} catch (IOException e) {
					outcome = NetUtils.TIME_OUT;

				} catch (NoConnectException e) {
				}
				return outcome;

			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				// 错误消息弹窗
				if (result != null && result.getClass().equals(String.class)) {
					if (((String) result) == "1985732875.234asdgw2351664643d") {
						showToast(getResources().getString(
								R.string.socool_no_net_message));
					} else if ((String) result == NetUtils.TIME_OUT) {
						showToast(getResources().getString(
								R.string.socool_net_timeout_message));
					} else {
						showToast((String) result);
					}
				} else {
					// The cast to ArrayList assumes the engine returns that type. Each string
					// becomes a row map under "signature" appended to signList, so earlier pages
					// stay in place.
					List<String> tempList = new ArrayList<String>();
					tempList = (List<String>) result;
					signList2 = (ArrayList<String>) tempList;
					for (int i = 0; i < signList2.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("signature", signList2.get(i));
						signList.add(map);
					}
					Log.v("songlist PageNow", "" + pageNow + "|"
							+ signList.size() + "|" + signList2.size());
					// Page 0 creates and attaches the adapter. Later pages reuse it, which relies
					// on buildSignsList having run for page 0.
					if (pageNow == 0) {
						// 构建信息列表
						buildSignsList();
					} else {
						listViewAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * 构建信息列表并且填充数据.
	 */
	private void buildSignsList() {
		// The adapter keeps a reference to signList itself, so later appends show up after
		// notifyDataSetChanged.
		listViewAdapter = new SignAdapter(getApplicationContext(), signList);
		listView.setAdapter(listViewAdapter);
	}

	/**
	 * 显示错误提示框.
	 *
	 * @param		errorMsg : 提示信息文本
	 */
	public void showErrorDialog(String errorMsg) {
		// Shows the given text with a single button that only dismisses the dialog.
		Dialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.btn_star)
				.setTitle(R.string.socool_login_error).setMessage(errorMsg)
				.setNegativeButton(R.string.socool_login_dialog_confirm, null)
				.create();
		dialog.show();
	}

	/**
	 * @see Activity#onKeyDown(int, KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("NavnKeyDown", "" + keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Confirming sets ShortCut.logout to false before the exit; cancelling leaves the
				// screen as it is.
				new AlertDialog.Builder(SignActivity.this)
						.setIcon(R.drawable.icon).setTitle("确认退出")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// 点击“确认”后的操作
								ShortCut.logout = false;
								System.exit(0);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						// 点击“返回”后的操作,这里不设置没有任何操作
					}
				}).create().show();

				break;
		default:
				;
		}
		// Keys other than back go on to the default handling. Back asks for confirmation and then
		// ends the whole process with System.exit.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Each row shows a padded index, the suggestion text, and an image that copies the suggestion
	 * into the editor.
	 */
	public class SignAdapter extends BaseAdapter {
		private String tempSign;
		private Context mContext;
		private ArrayList<Map<String, String>> mList;

		public SignAdapter(Context context, ArrayList<Map<String, String>> list) {
			this.mContext = context;
			mList = list;
		}

		public void setList(ArrayList<Map<String, String>> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			Log.v("view", String.valueOf(mList.size()));
			return mList.size();
		}

		@Override
		public Object getItem(int index) {
			return mList.get(index);
		}

		@Override
		public long getItemId(int id) {
			// The item id is simply the position.
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// A fresh holder is kept only for newly inflated rows; recycled rows return the holder
			// stored in their tag.
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.signature_item_new, null);
				holder.signTextView = (TextView) convertView
						.findViewById(R.id.signature);
				holder.useImageView = (ImageView) convertView
						.findViewById(R.id.set_sign);
				holder.num = (TextView) convertView.findViewById(R.id.number_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Positions count from one and are zero-padded to two digits: position 0 shows "01" at
			// size 15, and position 99 shows "100" at size 12.
			String num = String.valueOf(position + 1);
			if (num.length() == 1) {
				num = "0" + num;
			}
			if (num.length() <= 2) {
				holder.num.setTextSize(15);
			} else {
				holder.num.setTextSize(12);

			}
			holder.num.setText(num);
			newSign = mList.get(position).get("signature");
			final String signText = mList.get(position).get("signature");
			holder.signTextView.setText(mList.get(position).get("signature"));
			// Switches the screen to edit mode and puts the suggestion in the editor, cut to its
			// first 45 characters. A 60-character suggestion becomes 45, so the counter shows
			// "还可输入0字" and commit stays enabled.
			holder.useImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v("sign", signText);
					accomplish = false;
					clear.setVisibility(View.VISIBLE);
					commit.setVisibility(View.VISIBLE);
					modify.setVisibility(View.GONE);
					curEditText.setEnabled(true);
					if (signText.length() > 45) {
						curEditText.setText(signText.substring(0, 45));
					} else {
						curEditText.setText(signText);
					}

					Editable editable = curEditText.getText();
					Selection.setSelection(editable, curEditText.length());// 将光标移至文字末尾

				}
			});
			return convertView;
		}

		/**
		 * Caches the three child views of a row so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView signTextView, num;
			ImageView useImageView;

		}
	}

}
