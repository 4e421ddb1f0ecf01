/*
 * Shows the local contacts in a list with a search box, an A–Z side index and a view/edit/delete
 * context menu, and can query each contact's number service state over the network. The adapter
 * reads the shared ShortCut.contactslist, so each load (search, refreshContacts, showContacts, a
 * successful getContactsServices) clears that same list, refills it in place and then notifies the
 * adapter. ShortCut flags carry state across the system contact screens: add and edit set update
 * flags that onResume reads before it refreshes. Touches on the letter strip map the finger's raw
 * Y to one of 27 index entries, jump the list there and show the letter in an overlay.
 */
package com.evrovan.shanxisign.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.adapter.ContactAdapter;
import com.evrovan.shanxisign.model.LocalContact;
import com.evrovan.shanxisign.model.NumberServiceInfo;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.DataShare;
import com.evrovan.shanxisign.util.DbUtil;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ContactsActivity extends BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener {

	protected static final String TAG = "ContactsActivity";

	/**
	 * 存储当前activity对象
	 */
	public static ContactsActivity instance = null;

	private LinearLayout alphaList;

	/**
	 * Root of the inflated contacts layout; buildNavGrid looks the list up inside it and then adds
	 * it to contentLayout.
	 */
	private RelativeLayout linearLayout = null;

	
	private Button contactAddBtn1;

	private ListView listview;

	private DataShare mData;

	private EditText searchText;

	private TextView overlay = null;

	private TextView tipsTextView;

	/**
	 * Start and end times shared by the loading tasks, used only to log elapsed milliseconds.
	 */
	protected long pretime = 0;
	protected long nowtime = 0;

	/**
	 * Holds 27 index entries, "#" at index 0 and then A to Z; the touch handlers divide the strip
	 * height by 27.0f, so this length and that divisor must stay equal.
	 */
	String[] alphas = new String[] { "#","A", "B", "C","D","E","F","G","H","I",
			"J","K","L","M","N","O","P","Q","R","S","T",
			"U","V","W","X","Y","Z"};

	/**
	 * Built in initContent with this activity as listener; onTouch forwards moves to it, which
	 * leads to onScroll below.
	 */
	GestureDetector myGesture = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 用于错误回报
		MobclickAgent.onError(this);

		instance = this;

		mData = new DataShare(this);

		// The help overlay shows only while the key is unset or empty; writing "no" first means it
		// appears on the first launch only.
		if (mData.read("isneedhelp") == null
				|| mData.read("isneedhelp").equals("")) {
			mData.write("isneedhelp", "no");
			helpLayout.setVisibility(View.VISIBLE);
			helpLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helpLayout.setVisibility(View.GONE);
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		Log.e("Nav", "onDestroy");

		instance = null;
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("联系人彩印");
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
	}

	protected void initContent() {
		super.initContent();

		// Inflated without a parent, so views are found in this detached tree until buildNavGrid
		// adds linearLayout to contentLayout.
		View contactLayout = LayoutInflater.from(this).inflate(
				R.layout.activity_local_contact, null);

		linearLayout = (RelativeLayout) contactLayout
				.findViewById(R.id.rl_contacts);

		// Must run after linearLayout is assigned, since it finds the ListView inside it and
		// attaches it.
		buildNavGrid();
		
		tipsTextView = (TextView) contactLayout.findViewById(R.id.tips);
		searchText = (EditText) contactLayout
				.findViewById(R.id.et_contact_search);


		contactAddBtn1 = (Button) contactLayout.findViewById(R.id.contact_add);
		
		overlay = (TextView) contactLayout.findViewById(R.id.zone_overlay);
		myGesture = new GestureDetector(this);
		alphaList = (LinearLayout) contactLayout
				.findViewById(R.id.alpha_List);

		alphaList.setOnTouchListener(this);
		alphaList.setLongClickable(true);

		// Each keystroke runs the DbUtil search synchronously on the UI thread; results are copied
		// into the existing shared list because the adapter holds that list object, not a copy.
		searchText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				List<LocalContact> list = DbUtil.getLocatContactsbySearch(
						ContactsActivity.this, searchText.getText().toString());
				ShortCut.contactslist.clear();
				for (int i = 0; i < list.size(); i++) {
					ShortCut.contactslist.add(list.get(i));
				}
				contactAdapter.notifyDataSetChanged();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		contactDetailBtn.setVisibility(View.VISIBLE);
		// Starts the service-state query; the tip text and the querying flag go into ShortCut so a
		// re-created screen can show them again, as the check below does.
		contactDetailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ShortCut.queryingInfo = "正在查询联系人业务状态，请稍等...";
				tipsTextView.setText("正在查询联系人业务状态，请稍等...");
				tipsTextView.setVisibility(View.VISIBLE);
				ShortCut.isQueryingState = true;
				getContactsServices();
			}
		});

		// Restores the tip when a query started earlier is still marked as running.
		if (ShortCut.isQueryingState) {
			tipsTextView.setText(ShortCut.queryingInfo);
			tipsTextView.setVisibility(View.VISIBLE);
		}

		contactAddBtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Makes the next onResume reload all contacts after the system insert screen
				// returns.
				ShortCut.isNeedUpdateAllContacts = true;
				Intent intent = new Intent(
						android.content.Intent.ACTION_INSERT);
				// Each setType replaces the previous type, so only the raw_contact directory type
				// is sent with the intent.
				intent.setType("vnd.android.cursor.dir/person");
				intent.setType("vnd.android.cursor.dir/contact");
				intent.setType("vnd.android.cursor.dir/raw_contact");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onPause() {
		Log.e("Nav", "Pause");
		super.onPause();
		MobclickAgent.onPause(this);
		// Read by refreshContacts' onPostExecute to show or hide the contact detail button.
		ShortCut.isContactsActiviyRunning = false;

	}

	@Override
	protected void onResume() {
		Log.e("Nav", "onResume");
		super.onResume();

		// Set by the context menu's edit case together with the contact id; this block only
		// updates that one contact and does not clear either value.
		if (ShortCut.isNeedUpdateContact) {
			Log.i(TAG, "需要更新某个联系人：" + ShortCut.needUpdateContactid);
			if (ShortCut.needUpdateContactid != null && !ShortCut.needUpdateContactid.equals("")) {
				Log.i(TAG, "更新联系人！" +ShortCut.needUpdateContactid );
				DbUtil.updateTheContact(ContactsActivity.this,
						ShortCut.needUpdateContactid);
			}
		}

		if (ShortCut.isNeedUpdateAllContacts) {
			updateContacts();
		}
		

		// Runs on every resume, reloading the list in the background after any update above.
		refreshContacts();

		MobclickAgent.onResume(this);
		ShortCut.isContactsActiviyRunning = true;

		// Reads MainActivity.instance with no null check, so MainActivity must be alive whenever
		// this screen resumes.
		if (MainActivity.instance.currentMenuIdx == 2) {
			MainActivity.instance.switchActivity(this);
		} else {
			MainActivity.instance.goToTab();
		}

	}

	private void buildNavGrid() {

		listview = (ListView) linearLayout.findViewById(R.id.contacts);
		// The adapter wraps the shared list itself, so in-place changes appear after
		// notifyDataSetChanged.
		contactAdapter = new ContactAdapter(this, ShortCut.contactslist);
		listview.setAdapter(contactAdapter);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// Any extras bundle must carry "pos" as a numeric string; Integer.parseInt throws
			// NumberFormatException on a missing or non-numeric value.
			int pos = Integer.parseInt(bundle.getString("pos"));
			listview.setSelection(pos);
		}

        listview.setOnItemClickListener(new ItemClickListener());

		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {

				// The item ids 13, 14 and 15 must match the cases in onContextItemSelected.
				menu.clear();
				menu.setHeaderIcon(R.drawable.icon);// 设置菜单头图标
				menu.setHeaderTitle(R.string.contact_operation);
				menu.add(0, 13, 0,
						R.string.contact_view);
				menu.add(0, 14, 0,
						R.string.contact_edit);
				menu.add(0, 15, 0,
						R.string.contact_delete);

			}

		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Starts false, so the letter overlay stays hidden during scroll callbacks until the
			// list has gone idle once; after that it stays true.
			boolean visible;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					visible = true;
					overlay.setVisibility(View.INVISIBLE);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// An empty list, or a contact without pinyin, shows no letter.
				if (visible && firstVisibleItem < contactAdapter.getCount()
						&& ((LocalContact) contactAdapter.getItem(firstVisibleItem)).getQuanpin().length() > 0) {
					// Shows the first letter of the top visible contact's full pinyin.
					overlay.setText(((LocalContact) contactAdapter
							.getItem(firstVisibleItem)).getQuanpin()
							.substring(0, 1).toUpperCase());// 将拼音第一个写在快速查找按钮的textview中
					overlay.setVisibility(View.VISIBLE);
				}
			}
		});

		listview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& overlay.getVisibility() == View.VISIBLE) {
					overlay.setVisibility(View.INVISIBLE);
				}
				// Returning false lets the list go on handling the touch for scrolling and clicks.
				return false;
			}
		});

		contentLayout.addView(linearLayout);

	}

	@Override
	public boolean onContextItemSelected(final MenuItem menuItem) {
		// Stays true for every item id, so the selection is always reported as handled.
		boolean flag = true;
		AdapterView.AdapterContextMenuInfo menuInfo; // 获取当前是第几个item

		menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
		final String position = String.valueOf(menuInfo.position);
		// The id comes from the shared list at the menu's position, so that list must be in the
		// same order the adapter shows.
		final String cid = String.valueOf(ShortCut.contactslist
				.get((menuInfo.position)).getCid());
		switch (menuItem.getItemId()) {
		case 13:
		   Map<String,String> param = new HashMap<String,String>();
			 param.put("pos",position);
			// Opens the detail screen with the position as a string under "pos", as a plain item
			// tap does.
			MainActivity.instance.goToSecondaryTab(ContactDetailActivity.class,param);
			break;

		// 编辑，调用系统编辑联系人界面
		case 14:

			// 获得整个联系人的数据库Uri	
	        ShortCut.isNeedUpdateContact = true;
			// Read by onResume after the system editor returns, to update this one contact
			// locally.
			ShortCut.needUpdateContactid = cid;
			// The contact id is appended to the raw contacts URI, so it is used as a raw contact
			// id.
			Intent intent = new Intent(Intent.ACTION_EDIT,
					Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, cid));
			startActivity(intent);
			break;
		case 15:
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle("您确认要删除该联系人吗？")
					.setPositiveButton("删除",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Deletes the system raw contact first, then the local record,
									// then reloads the list so the removed row disappears.
									getContentResolver()
											.delete(ContactsContract.RawContacts.CONTENT_URI,
													ContactsContract.RawContacts._ID + "=?",
													new String[] { cid });

									DbUtil.delLocalContacts(
											ContactsActivity.this, cid);
									refreshContacts();
									ShortCut.diaLog = true;
								}

							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
			break;

		}
		return flag;
	}

	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			Log.e("NavnKeyDown", "" + keyCode);
			// Back opens a confirmation dialog; confirming clears ShortCut.logout and finishes
			// this activity, while cancelling does nothing.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setTitle("确认退出")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										ShortCut.logout = false;
										ContactsActivity.this.finish();
									}

								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();

				break;
			default:
				break;
			}
			// Only Back is consumed, through the exit dialog; other keys go on to the default
			// handling.
			return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

		}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The tapped position is passed as a string, in the same "pos" form as the view menu
			// item.
			Map<String,String> param = new HashMap<String,String>();
			 param.put("pos",String.valueOf(position));
			MainActivity.instance.goToSecondaryTab(ContactDetailActivity.class,param);
		}

	}

	/**
	 * Reads every local contact in the background, then refills the shared list and notifies the
	 * adapter on the UI thread.
	 */
	private void refreshContacts() {
		// Runs the DbUtil read off the UI thread and touches the views only in onPostExecute,
		// which runs on the UI thread.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				Log.i(TAG,"refresh。。。");
				pretime = System.currentTimeMillis();
				List<LocalContact> list = DbUtil
						.getLocalContacts(ContactsActivity.this);
				// Creates the shared list if it is null so that onPostExecute has a list to clear
				// and fill.
				if (ShortCut.contactslist == null) {
					ShortCut.contactslist = new ArrayList<LocalContact>();
				}
				return list;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// The adapter's list is refilled here, on the UI thread, and then notified.
				List<LocalContact> list = (List<LocalContact>) result;
				ShortCut.contactslist.clear();
				for (int i = 0; i < list.size(); i++) {
					ShortCut.contactslist.add(list.get(i));
				}
				
				Log.i(TAG,"refresh读取到shortcut中。。。"+ShortCut.contactslist.size());

				// The detail button shows only while this screen is marked running, per the flag
				// set in onResume and cleared in onPause.
				if (ShortCut.isContactsActiviyRunning) {
					contactDetailBtn.setVisibility(View.VISIBLE);
				} else {
					contactDetailBtn.setVisibility(View.INVISIBLE);
				}

				nowtime = System.currentTimeMillis();

				Log.i(TAG,	"refresh完成。。。用时："+(nowtime - pretime)+"毫秒。");
				
				// Guarded because the adapter is built in buildNavGrid; without it there is
				// nothing to notify.
				if (contactAdapter != null) {
					contactAdapter.notifyDataSetChanged();
				}
			}

		};

		task.execute();
	}

	private void showContacts() {
		// Same load as refreshContacts, but it marks ShortCut.istaskRunning around the work, logs
		// two timing steps and does not create the shared list if it is null.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				ShortCut.istaskRunning = true;
				pretime = System.currentTimeMillis();
				List<LocalContact> list = DbUtil
						.getLocalContacts(ContactsActivity.this);
				nowtime = System.currentTimeMillis();
				Log.i(TAG,	"getLocalContacts use time" + (nowtime - pretime) + "毫秒");
				pretime = nowtime;
				return list;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				ShortCut.istaskRunning = false;
				// The adapter's list is refilled on the UI thread; doInBackground always returns the
				// list, so the adapter is always notified.
				List<LocalContact> list = (List<LocalContact>) result;
				ShortCut.contactslist.clear();
				for (int i = 0; i < list.size(); i++) {
					ShortCut.contactslist.add(list.get(i));
				}
				nowtime = System.currentTimeMillis();
				Log.i(TAG,	"put data in Shortcut use time" + (nowtime - pretime)	+ "毫秒");
				pretime = nowtime;
				if (result != null) {
					contactAdapter.notifyDataSetChanged();
				}
			}

		};

		task.execute();
	}

	/*
	 * Task to get number service
	 */
	
	private void getContactsServices() {
		
		// Fetches number service info, stores the states through DbUtil, rereads the contacts and
		// hands them to the UI; onPostExecute tells success from failure by the result's type.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object,Object,Object>(){
			// The contacts read back after the update; the adapter's list takes them on the UI thread.
			List<LocalContact> list;

			@Override
			protected Object doInBackground(Object... params) {
				
	            NetEngine ne = new NetEngine(getApplicationContext());
				// Starts as a marker string; success replaces it with the service list, and a
				// ParserException, IOException or JSONException replaces it with a string, so only
				// a NoConnectException leaves the marker.
				Object result = "1985732875.234asdgw2351664643d";

				try {
					List<NumberServiceInfo> tempList = ne
							.getNumberServiceInfo(ContactsActivity.this);
					DbUtil.updateUserState(ContactsActivity.this, tempList);
					// Assigned only on the success path; onPostExecute reads it only when the
					// result is not a String.
					list = DbUtil
							.getLocalContacts(ContactsActivity.this);
					
					Log.d(TAG, "LocalContacts list===="
							+ list.size());
					result = tempList;
				} catch (ParserException e) {
					result = e.getMessage();
				} catch (IOException e) {
					result = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					// no connection: the no-network marker stays as result
				} catch (JSONException e) {
					result = e.getMessage();
				}

				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A String result means failure: the marker shows the no-network text, TIME_OUT
				// shows the timeout text, and any other string is shown as is. The marker check
				// uses ==, which matches because identical string literals are interned as one
				// object.
				if (result != null && result.getClass().equals(String.class)) {

					if ((String) result == "1985732875.234asdgw2351664643d") {
						tipsTextView
								.setText(getResources()
										.getString(
												com.evrovan.shanxisign.R.string.socool_no_net_message));
						ShortCut.queryingInfo = getResources()
								.getString(
										com.evrovan.shanxisign.R.string.socool_no_net_message);
					} else if ((String) result == NetUtils.TIME_OUT) {
						tipsTextView
								.setText(getResources()
										.getString(
												com.evrovan.shanxisign.R.string.socool_net_timeout_message));
						ShortCut.queryingInfo = getResources()
								.getString(
										com.evrovan.shanxisign.R.string.socool_net_timeout_message);
					} else {
						tipsTextView.setText((String) result);
						ShortCut.queryingInfo = (String) result;
					}

				} else {
					// On success the querying flag is cleared, the tip hidden, the contacts copied
					// into the shared list, and the tip text reset to its default for the next
					// query.
					ShortCut.isQueryingState = false;

					ShortCut.isServiceShowing = true;
					tipsTextView.setVisibility(View.GONE);
					ShortCut.contactslist.clear();
					for (int i = 0; i < list.size(); i++) {
						ShortCut.contactslist.add(list.get(i));
					}
					contactAdapter.notifyDataSetChanged();
					ShortCut.queryingInfo = "正在查询联系人业务状态，请稍等...";
				}
			}
		};
		task.execute();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (overlay.getVisibility() == View.VISIBLE) {
				overlay.setVisibility(View.INVISIBLE);
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			RelativeLayout search = (RelativeLayout) findViewById(R.id.fl_search);
			RelativeLayout re = (RelativeLayout) findViewById(R.id.re);
			Log.v(TAG,
			  event.getRawY() + " " + alphaList.getTop() + " "+alphaList.getHeight()+" "+alphaList.getHeight() / 27.0f);
			float scale = this.getResources().getDisplayMetrics().density;
			Log.v(TAG,scale +" scale ");
			// Takes away the search bar and the bar above it, the strip top and 30dp in pixels,
			// then divides by one slot height. Example: density 2 gives 60.5; rawY 700, heights
			// 100 and 80, top 50 leave 409.5; a 1080px strip gives 40px slots, so k = 10, which is
			// "J".
			int k = (int) (((event.getRawY() - search.getHeight()-re.getHeight() - alphaList.getTop()-(30*scale+0.5f)) / (alphaList
							.getHeight() / 27.0f)));
			String s = "";
			Log.v(TAG, k + " ");

			// Outside 0 to 26, s stays empty; the int cast truncates toward zero, so values just
			// above -1 still land on "#".
			if (k > -1 && k < 27) {
				Log.v(TAG, k + " " + alphas[k]);
				s = alphas[k];
			}

			int pos = contactAdapter
					.getAlphaId(s);
			// The list moves and the overlay shows only when the adapter finds a position for the
			// letter; -1 leaves everything unchanged.
			if (pos != -1) {
				listview.setSelection(pos);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
			}
		} else {
			// Other actions go to the detector, and its result is returned, so drags over the
			// strip reach onScroll.
			flag = myGesture.onTouchEvent(event);
		}
		return flag;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Called by the detector during a drag on the strip; it uses the same mapping as onTouch but
	 * with e2, the current point, so the list follows the finger.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.v(TAG,"onScroll");
		RelativeLayout search = (RelativeLayout) findViewById(R.id.fl_search);
		RelativeLayout re = (RelativeLayout) findViewById(R.id.re);
		Log.v(TAG,
			  e2.getRawY() + " " + alphaList.getTop() + " "+alphaList.getHeight()+" "+alphaList.getHeight() / 27.0f);
		float scale = this.getResources().getDisplayMetrics().density;
		Log.v(TAG,scale +" scale ");
		int k = (int) (((e2.getRawY() - search.getHeight()-re.getHeight() - alphaList.getTop()-(30*scale+0.5f)) / (alphaList
						.getHeight() / 27.0f)));
		String s = "";
		Log.v(TAG, k + " ");

		if (k > -1 && k < 27) {
			Log.v(TAG, k + " " + alphas[k]);
			s = alphas[k];
		}

		int pos = contactAdapter.getAlphaId(s);
		if (pos != -1) {
			listview.setSelection(pos);
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
		}
		// Returns false whatever letter was picked.
		return false;

	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


}
