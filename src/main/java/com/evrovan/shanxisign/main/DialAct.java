/*
 * Runs a dial screen that pairs a T9 keypad with a paged list of the phone's call log. Keypad
 * clicks edit the StringBuilder mSb, which is then copied into mTvDialNumber. Dialing sends that
 * text as a tel: URI with ACTION_CALL. A background AsyncTask reads the call log 20 rows at a
 * time, keeps only numbers isCellPhone accepts, and appends them to calledList, which backs
 * CallLogAdapter; scrolling near the end loads the next page, and onResume reloads from page 0. A
 * long press records the row in itemID and isContact before the context menu is built, and
 * isT9keyboardShow tells the animation listener akey which way the keypad is sliding.
 */
package com.evrovan.shanxisign.main;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.model.CallLogAdapter;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.SuperCoolTextWatcher;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Shown as a tab of MainActivity, which it reaches through MainActivity.instance, so that activity
 * must exist whenever this one resumes, dials or toggles the keypad.
 */
public class DialAct extends BaseActivity {

	private RelativeLayout bodyLayout = null;
	private String TAG = "dial";
	/**
	 * Static handle to the live activity; set in onCreate and reset to null in onDestroy.
	 */
	public static DialAct instance = null;
	public boolean isT9keyboardShow = true;
	private int keycount = 0;
	private TextView mTvDialNumber;
	private LinearLayout diaLayout = null;
	private ImageButton backButton;
	/**
	 * Number being typed; each keypad click edits this buffer and then rewrites the display from
	 * it.
	 */
	private StringBuilder mSb;
	/**
	 * One map per call-log row with keys number, name, type, duration, date and id; list positions
	 * match adapter positions.
	 */
	private ArrayList<Map<String, String>> calledList = new ArrayList<Map<String, String>>();
	private ListView mListView;
	CallLogAdapter myAdapter;
	ArrayList<String> newnumberStr;
	ArrayList<String> newnameStr;
	/**
	 * Index of the next 20-row page to query; the query offset is page * 20.
	 */
	private int page = 0;
	/**
	 * Set by onScroll when the end is near; consumed when scrolling settles.
	 */
	private boolean isLast = false;
	/**
	 * False until an adapter wraps calledList; while false, the next load clears the list and
	 * attaches a new adapter.
	 */
	private boolean isSet = false;
	/**
	 * Position of the last long-pressed row, read later by the context-menu actions.
	 */
	private int itemID = -1;
	/**
	 * True when the long-pressed row has a cached contact name; it selects which context-menu
	 * layout and item ids apply.
	 */
	private boolean isContact = false;
	private LinearLayout keyboardview;
	private LinearLayout bottomview;
	private Animation anim;
	private Animation anim1;
	private Animation anim2;
	private int keyboardHeight;// 键盘的高度
	private int bottomHeight;// 底部图标的高度
	private String callNum;
	private String callName;
	private static final int PAGE_COUNT = 50;
	private TextView inputTextView;
	private LinearLayout titleBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// Publishes this activity through the static field for as long as it lives.
		instance = this;

		titleBar = (LinearLayout) this.findViewById(R.id.title_bar);
		titleBar.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		Log.e("Nav", "onDestroy");

		titleBar.setVisibility(View.VISIBLE);

		instance = null;
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);

		// Drops the content padding so the dial layout fills the area under the title bar.
		contentLayout.setPadding(0, 0, 0, 0);
	}

	@Override
	protected void initContent() {
		super.initContent();

		LayoutInflater inflater = (LayoutInflater) LayoutInflater
				.from(DialAct.this);
		// The whole dial screen comes from one inflated layout, and bodyLayout is later added to
		// contentLayout.
		View layout = inflater.inflate(R.layout.activity_dail, null);
		bodyLayout = (RelativeLayout) layout
				.findViewById(R.id.calllog_body);

		mSb = new StringBuilder();
		diaLayout = (LinearLayout) bodyLayout.findViewById(R.id.dial_layout);
		mTvDialNumber = (TextView) bodyLayout.findViewById(R.id.input_text);
		keyboardview = (LinearLayout) bodyLayout
				.findViewById(R.id.ll_dial_pad);// 键盘上边布局
		bottomview = (LinearLayout) bodyLayout
				.findViewById(R.id.bottom_rl);
		mListView = (ListView) bodyLayout.findViewById(R.id.callList);

		mListView.setOnItemClickListener(new ItemClickListener());
		mListView.setOnItemLongClickListener(new ItemLongClickListener());

		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change, even the start of a drag, slides the keypad away so the
				// list has room.
				hideT9DialPad();
				// Loading only when scrolling settles keeps a fling from starting one load per
				// scroll callback.
				if (isLast && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					initList();// 得到更多数据
					isLast = false;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 距离列表末尾不足10项时标记需要加载更多
				int a = 0 - firstVisibleItem - visibleItemCount + totalItemCount;
				// totalItemCount is 0 before the first page arrives, so an empty list does not
				// trigger loading.
				if (a < 10 && totalItemCount != 0) {
					isLast = true;
				}
			}
		});

		backButton = (ImageButton) bodyLayout.findViewById(R.id.BackButton);
		backButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (mSb.length() > 0) {
					// A long press on the back key clears the whole number, while a short press
					// removes one character.
					mSb.delete(0, mSb.length());
				}
				mTvDialNumber.setText(mSb.toString());

				// Returning false leaves the press unconsumed, so the click handler can still run;
				// its length guard makes that a no-op on the emptied buffer.
				return false;
			}
		});

		OnClickListener handler = new OnClickListener() {
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.DigitOneButton:
					mSb.append('1');
					break;

				case R.id.DigitStarButton:
					mSb.append('*');
					break;

				case R.id.DigitJingButton:
					mSb.append('#');
					break;

				case R.id.DigitTwoButton:
					mSb.append('2');
					break;

				case R.id.DigitThreeButton:
					mSb.append('3');
					break;

				case R.id.DigitFourButton:
					mSb.append('4');
					break;

				case R.id.DigitFiveButton:
					mSb.append('5');
					break;

				case R.id.DigitSixButton:
					mSb.append('6');
					break;

				case R.id.DigitSevenButton:
					mSb.append('7');
					break;

				case R.id.DigitEightButton:
					mSb.append('8');
					break;

				case R.id.DigitNineButton:
					mSb.append('9');
					break;

				case R.id.DigitZeroButton:
					mSb.append('0');
					break;

				case R.id.DialButton:
					// The URI is built from the shown text, which matches mSb because every click
					// ends by copying mSb into the view.
					Uri uri = Uri.parse("tel:"
							+ mTvDialNumber.getText().toString());
					// ACTION_CALL starts the call directly, without the system dialer's
					// confirmation, and needs the CALL_PHONE permission.
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					startActivity(it);

					break;

				case R.id.BackButton:
					if (mSb.length() > 0) {
						// Removes only the last character; on an empty buffer nothing changes.
						mSb.deleteCharAt(mSb.length() - 1);
					}
					break;

				case R.id.DownButton:
					// 键盘收起
					hideT9DialPad();
					break;
				case R.id.UpButton:
					// 键盘弹起
					showT9DialPad();
					break;

				case R.id.bottom_rl:
					// 键盘弹起
					showT9DialPad();
					break;

				case R.id.input_text:
					// 进行拨打操作
					if (!mTvDialNumber.getText().toString().trim()
							.equals("")) {
						dialNumber(mTvDialNumber.getText().toString());
					}

					break;
				case R.id.dial_layout:
					// 进行拨打操作
					if (!mTvDialNumber.getText().toString().trim()
							.equals("")) {
						dialNumber(mTvDialNumber.getText().toString());
					}

					break;
				case R.id.addressbookButton:
				case R.id.addressbookButton2:
					// 通讯录：打开联系人页，同底部“联系人”
					MainActivity.instance.setCurrentMenuTab(MainActivity.CONTACTS_MENU_INDEX);
					MainActivity.instance.goToTab();
					break;
				default:
					break;
				}
				// Runs after every branch, including non-digit ones, so the display always mirrors
				// mSb.
				mTvDialNumber.setText(mSb.toString());
			}
		};

		// 注册按钮事件
		bodyLayout.findViewById(R.id.DigitZeroButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DigitOneButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DigitTwoButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DigitThreeButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DigitFourButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DigitFiveButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DigitSixButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DigitSevenButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DigitEightButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DigitNineButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DigitJingButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DigitStarButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.BackButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.addressbookButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DialButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.input_text).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.DownButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.UpButton).setOnClickListener(
				handler);
		bodyLayout.findViewById(R.id.addressbookButton2)
				.setOnClickListener(handler);
		bodyLayout.findViewById(R.id.ll_dial_pad)
				.setOnClickListener(handler);
		bodyLayout.findViewById(R.id.bottom_rl)
				.setOnClickListener(handler);
		diaLayout.setOnClickListener(handler);
		// Enlarges the number text while there is input and shrinks it back when the field is
		// emptied.
		mTvDialNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					// 25 for a typed number, 19 for the empty field.
					mTvDialNumber.setTextSize(25);
				} else {
					mTvDialNumber.setTextSize(19);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// bodyLayout must be attached here, because the animation listener later finds the keypad
		// through the activity's view tree.
		contentLayout.addView(bodyLayout);
		// Lets a long press on a call-log row open the context menu built in onCreateContextMenu.
		registerForContextMenu(mListView);
	}

	private void dialNumber(String number) {
		Uri uri = Uri.parse("tel:" + number);
		Intent it = new Intent(Intent.ACTION_CALL, uri);
		startActivity(it);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids mean different actions in the two menu layouts, so isContact, set by the same
		// long press that built the menu, chooses the mapping.
		if (isContact) {
			switch (item.getItemId()) {
			case 1:
				sendSMS();
				break;
			case 2:
				deleteCallLog();
				break;
			}
		} else {
			switch (item.getItemId()) {
			case 1:
				addContacts();
				// Set as soon as the insert screen is launched, whether or not a contact ends up
				// being saved.
				ShortCut.isNeedUpdateAllContacts = true;
				break;
			case 2:
				sendSMS();
				break;
			case 3:
				deleteCallLog();
				break;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// itemID was stored by ItemLongClickListener, which runs before the context menu is built
		// for the same press.
		Map<String, String> tempMap = calledList.get(itemID);
		String number = tempMap.get("number");
		String name = tempMap.get("name");
		// Rows without a cached name are titled by number and offer adding a contact; named rows
		// are titled by name and skip that entry.
		if (!isContact) {
			menu.setHeaderTitle(number);
			menu.add(0, 1, 0, "添加联系人");
			menu.add(1, 2, 0, "发送短信");
			menu.add(3, 3, 0, "删除记录");
		} else {
			menu.setHeaderTitle(name);
			menu.add(1, 1, 0, "发送短信");
			menu.add(3, 2, 0, "删除记录");

		}
	}

	private void sendSMS() {
		Uri smsToUri = Uri.parse("smsto:"
				+ calledList.get(itemID).get("number"));
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", "");
		startActivity(intent);

	}

	@Override
	protected void onPause() {
		Log.e("Nav", "Pause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "onResume");
		super.onResume();
		// Resets paging so the reload below starts again from the newest rows and builds a new
		// adapter.
		page = 0;
		isSet = false;
		if (calledList != null && calledList.size() > 0) {
			calledList.clear();
			if (myAdapter != null) {
				// Tells the current adapter its list was emptied before the reload arrives.
				myAdapter.notifyDataSetChanged();
			}
		}
		initList();
		MobclickAgent.onResume(this);
		// When MainActivity's current menu index is 3, it shows this activity; otherwise
		// MainActivity goes to its current tab.
		if (MainActivity.instance.currentMenuIdx == 3) {
			MainActivity.instance.switchActivity(this);
		} else {
			MainActivity.instance.goToTab();
		}

	}

	private String handle_num_for_message(String num) {
		// Numbers with that prefix are returned as given.
		if (!num.startsWith("10086")) {
			// Other numbers starting with 0 or having 10 or fewer characters become empty; the
			// rest keep their last 11 characters, so "+8613800000000" becomes "13800000000".
			if (num.startsWith("0") || num.length() <= 10) {
				num = "";
			} else {
				num = num.substring(num.length() - 11);
			}
		}

		return num;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		// BACK is consumed here and other keys go on to the default handling. Confirming BACK
		// ends the whole process with System.exit.
		case KeyEvent.KEYCODE_BACK:
			// The dialog asks to confirm exit; cancelling only closes the dialog.
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle("确认退出")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 点击“确定”后的操作
									ShortCut.logout = false;
									System.exit(0);

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 点击“返回”后的操作,这里不设置没有任何操作
								}
							}).create().show();
			break;

		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	public void showT9DialPad() {
		MainActivity.instance.tonghuaBtn
				.setBackgroundResource(R.drawable.bottombar_tonghua_over);

		// Guarded so a repeated call while the keypad is already shown starts no second animation;
		// the tab icon is updated either way.
		if (!isT9keyboardShow) {
			// Heights are read at call time, so the slide distance follows the current laid-out
			// size of the keypad.
			keyboardHeight = keyboardview.getMeasuredHeight();
			bottomHeight = bottomview.getMeasuredHeight();

			// The flag is flipped before the animation starts, so akey's start and end callbacks
			// see the new state.
			isT9keyboardShow = true;
			// Slides the keypad up from its own height below to its resting place over 300 ms.
			anim = new TranslateAnimation(0, 0, keyboardHeight, 0);
			anim.setDuration(300);
			anim.setAnimationListener(akey);
			keyboardview.startAnimation(anim);

		}
	}

	
	public void hideT9DialPad() {

		MainActivity.instance.tonghuaBtn
				.setBackgroundResource(R.drawable.tonghua_over_2);

		// Only a visible keypad is animated away; a second call just resets the tab icon.
		if (isT9keyboardShow) {
			keyboardHeight = keyboardview.getMeasuredHeight();
			bottomHeight = bottomview.getMeasuredHeight();

			isT9keyboardShow = false;
			Log.i(TAG, isT9keyboardShow + "");
			// Slides from the resting place down by the keypad's height; the end callback then
			// hides the view.
			anim = new TranslateAnimation(0, 0, 0, keyboardHeight);
			anim.setDuration(300);
			anim.setAnimationListener(akey);
			keyboardview.startAnimation(anim);
		}
	}

	private void addContacts() {
		String number = calledList.get(itemID).get("number");

		Intent it = new Intent(Intent.ACTION_INSERT);
		// Opens the contact editor with the row's phone number filled in and a blank name.
		it.setType("vnd.android.cursor.dir/person");
		it.putExtra("phone", number);
		it.putExtra("name", "");
		startActivity(it);
	}

	private void deleteCallLog() {
		new AlertDialog.Builder(DialAct.this)
				.setTitle("确定删除？")
				.setIcon(R.drawable.icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// 这里添加点击确定后的逻辑
						String id = calledList.get(itemID).get("id");

						ContentResolver contentResolver = getContentResolver();
						// Deletes the matching entry from the system call log by its _ID, which
						// needs the WRITE_CALL_LOG permission on current Android versions.
						int deletedRows = contentResolver.delete(
								CallLog.Calls.CONTENT_URI, "_id=?",
								new String[] { id });

						// The row leaves the list only when the provider reports a deleted row, so
						// the screen matches the log.
						if (deletedRows > 0) {

							calledList.remove(itemID);
							myAdapter.setList(calledList);
							myAdapter.notifyDataSetChanged();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	private void initList() {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			// Used in onPostExecute to tell a filtered-out page from the end of the log.
			private int rows; // rows the query gave, before the isCellPhone filter

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				if (result != null) {
					ArrayList<Map<String, String>> tempList = (ArrayList<Map<String, String>>) result;
					calledList.addAll(tempList);
					if (!isSet) {

						// A new adapter means this is the first page, so paging restarts at 0 and
						// page++ below leaves it at 1.
						page = 0;
						myAdapter = new CallLogAdapter(DialAct.this, calledList);
						mListView.setAdapter(myAdapter);
						isSet = true;
					} else {
						myAdapter.setList(calledList);
						myAdapter.notifyDataSetChanged();
					}

					page++;
					// A rows value of 0 means the offset is past the end of the log, which stops
					// the chain. Example: page 2 holds 20 rows that all fail isCellPhone, so page
					// becomes 3 and the next query uses offset 60.
					if (tempList.isEmpty() && rows > 0) {
						initList();
					}
				}

			}

			@Override
			protected Object doInBackground(Object... params) {
				ContentResolver cr = getContentResolver();
				// Rows are ordered by descending _ID, so page 0 holds the 20 newest entries.
				Cursor cursor = cr
						.query(CallLog.Calls.CONTENT_URI, new String[] {
								CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
								CallLog.Calls.TYPE, CallLog.Calls.DATE,
								CallLog.Calls.DURATION, CallLog.Calls._ID },
								null, null, CallLog.Calls._ID + " desc limit "
										+ "20 offset " + page * 20);
				rows = cursor.getCount();
				// On a fresh load (page 0 or no adapter yet) the old rows are cleared before this
				// page is added.
				if (!(page == 0 || !isSet)) {

				} else {
					if (calledList != null) {
						calledList.clear();
					}
				}

				ArrayList<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
				while (cursor.moveToNext()) {
					Map<String, String> aMap = new HashMap<String, String>();

					// 这里是一次遍历,获得当前指针指向数据的索引
					// 获得电话号码
					String strNumber = cursor.getString(0);
					aMap.put("number", strNumber);

					// 获得联系人的名字
					String strName = cursor.getString(1);
					aMap.put("name", strName);

					// 获得呼叫类型,这里需要进行判断
					int type = cursor.getInt(2);

					long id = cursor.getLong(5);

					// Any type other than incoming or outgoing gets the third label.
					if (type == CallLog.Calls.INCOMING_TYPE) {
						aMap.put("type", "来电");
					} else if (type == CallLog.Calls.OUTGOING_TYPE) {
						aMap.put("type", "已拨出");
					} else {
						aMap.put("type", "未接来电");
					}

					// 时长
					aMap.put("duration", String.valueOf(cursor.getLong(4)));

					// 获得呼叫时间,转换为时间日期格式
					SimpleDateFormat sfd = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
					// The DATE column holds epoch milliseconds, formatted here as yy/MM/dd
					// HH:mm:ss.
					Date date = new Date(Long.parseLong(cursor.getString(3)));
					String time = sfd.format(date);
					aMap.put("date", time);
					// The row id is kept as text so deleteCallLog can pass it as the _id selection
					// argument.
					aMap.put("id", "" + id);
					// Only numbers that isCellPhone accepts are kept. A page can therefore yield
					// fewer than 20 entries; for a page that yields none, onPostExecute fetches the next.
					if (isCellPhone(strNumber)) {
						tempList.add(aMap);
					}
				}
				cursor.close();
				return tempList;
			}
		};
		task.execute();

	}

	/**
	 * This is the synchronous counterpart of initList. It adds rows without the isCellPhone filter.
	 */
	private void initList1() {
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[] {
				CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
				CallLog.Calls.TYPE, CallLog.Calls.DATE,
				CallLog.Calls.DURATION, CallLog.Calls._ID }, null, null,
				CallLog.Calls._ID + " desc limit " + "20 offset " + page * 20);

		// Uses the same clearing rule and the same page bookkeeping as initList, but runs on the
		// calling thread.
		if (!(page == 0 || !isSet)) {

		} else {
			if (calledList != null) {
				Log.v(TAG, "cleared" + page + "," + isSet);
				calledList.clear();
			}
		}

		while (cursor.moveToNext()) {
			Map<String, String> aMap = new HashMap<String, String>();

			// 这里是一次遍历,获得当前指针指向数据的索引
			// 获得电话号码
			String strNumber = cursor.getString(0);
			aMap.put("number", strNumber);

			// 获得联系人的名字
			String strName = cursor.getString(1);
			aMap.put("name", strName);

			// 获得呼叫类型,这里需要进行判断
			int type = cursor.getInt(2);

			long id = cursor.getLong(5);

			if (type == CallLog.Calls.INCOMING_TYPE) {
				aMap.put("type", "来电");
			} else if (type == CallLog.Calls.OUTGOING_TYPE) {
				aMap.put("type", "已拨出");
			} else {
				aMap.put("type", "未接来电");
			}

			// 时长
			aMap.put("duration", String.valueOf(cursor.getLong(4)));

			// 获得呼叫时间,转换为时间日期格式
			SimpleDateFormat sfd = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
			Date date = new Date(Long.parseLong(cursor.getString(3)));
			String time = sfd.format(date);
			aMap.put("date", time);
			aMap.put("id", "" + id);
			calledList.add(aMap);

		}
		// Builds the adapter the first time, and otherwise hands it the grown list.
		if (!isSet) {
			page = 0;
			Log.v(TAG, String.valueOf(calledList.size()));
			myAdapter = new CallLogAdapter(DialAct.this, calledList);
			mListView.setAdapter(myAdapter);
			isSet = true;
		} else {
			myAdapter.setList(calledList);
			myAdapter.notifyDataSetChanged();
		}

		page++;

	}

	/**
	 * A tap on a row calls its number right away, after sliding the keypad down.
	 */
	class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			hideT9DialPad();
			// The click position is used directly as the calledList index, matching the adapter
			// built on that list.
			String number = calledList.get(position).get("number");

			Uri uri = Uri.parse("tel:" + number);
			Intent it = new Intent(Intent.ACTION_CALL, uri);

			startActivity(it);

		}
	}

	class ItemLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			// Sliding the keypad away first keeps the menu from opening over a moving keypad.
			hideT9DialPad();
			itemID = position;
			Map<String, String> tempMap = calledList.get(itemID);
			String number = tempMap.get("number");
			String name = tempMap.get("name");
			// A name that is null, or the literal text "null" in any case, counts as no contact.
			if (name != null && !name.toLowerCase().equals("null")) {
				isContact = true;
			} else {
				isContact = false;
			}

			// Returning false leaves the long press unconsumed, so the list goes on to show the
			// registered context menu.
			return false;
		}
	}

	protected boolean isCellPhone(String string) {
		// Example: "+86138-0000-0000" loses its dashes, then its +86 prefix, and "13800000000" is
		// passed to the check.
		string = string.replaceAll("-", "");
		string = string.trim();
		if (string.startsWith("+86")) {
			string = string.substring(3);// 如果有+86则去除
		}
		string.toString();

		return SuperCoolTextWatcher.isnumrgister(string);
	}

	private class UpdateViewTask extends
			AsyncTask<Object, Void, ArrayList<Map<String, Object>>> {
		private String TAG = "UpdateViewTask";

		@Override
		protected ArrayList<Map<String, Object>> doInBackground(
				Object... params) {

			ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> list) {

		}
	}

	// 键盘动画加载监听
	private AnimationListener akey = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			System.out.println("onAnimationStart");
			// When showing, the keypad is made visible at the start so the slide-in can be seen,
			// and the bottom bar is hidden.
			if (isT9keyboardShow) {
				keyboardview.setVisibility(View.VISIBLE);
				bottomview.setVisibility(View.GONE);
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			System.out.println("onAnimationRepeat");

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			System.out.println("onAnimationEnd");

			// The views are looked up again through the activity, which finds them because
			// bodyLayout is attached to contentLayout.
			keyboardview = (LinearLayout) findViewById(R.id.ll_dial_pad);// 键盘上边布局
			bottomview = (LinearLayout) findViewById(R.id.bottom_rl);
			// The final visibility follows isT9keyboardShow, which was already set to the target
			// state before the animation began.
			if (isT9keyboardShow) {
				keyboardview.setVisibility(View.VISIBLE);
				bottomview.setVisibility(View.GONE);
			} else {
				keyboardview.setVisibility(View.GONE);
				bottomview.setVisibility(View.GONE);
			}

		}
	};

}
