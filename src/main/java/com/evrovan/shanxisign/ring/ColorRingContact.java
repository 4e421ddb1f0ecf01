/*
 * Lets the user pick phone contacts, then either returns the picks to the calling screen or files
 * them into a contact group. A background task reads phone contacts and two SIM card addresses
 * into contactList, dropping repeated normalized numbers. It sorts them by Chinese name order and
 * binds them to a checkbox list and a search box that suggests entries as "name(number)". Row
 * clicks and search picks record each choice in the parallel lists numberStr and nameStr, capped
 * by GroupDatabase.groupLimit. The finish button acts on ctrl, which comes from the launching
 * intent, and onPause wipes the current selection.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.GroupDatabase;
import com.evrovan.shanxisign.datasource.GroupStaticData;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ColorRingContact extends SuperCoolActivity {

	/**
	 * Set to the newest instance in onCreate, so other code can reach the running activity through
	 * this static field.
	 */
	public static ColorRingContact ContactAct;
	private static final int DIALOG_KEY = 0;

	/**
	 * Goes up and down with row clicks and search picks and is checked against
	 * GroupDatabase.groupLimit; in ctrl 2 mode it starts at the number of preselected numbers.
	 */
	protected int selectedCounter; // 已选中的联系人数
	ListView listView;
	TextView emptytextView;

	private String TAG = "ColorRingContact";
	protected Cursor mCursor = null; // 上下文取SIM卡信息拿到的cursor
	ArrayList<ContactInfo> contactList = new ArrayList<ContactInfo>(); // 联系人对象的集合，含姓名、号码两个属性
	/**
	 * numberStr and nameStr are parallel: the same index holds the same contact's number and name,
	 * and removals go by the number's index so they stay aligned.
	 */
	protected ArrayList<String> numberStr = new ArrayList<String>(); // 保存选中的联系人号码
	protected ArrayList<String> nameStr = new ArrayList<String>(); // 保存选中的联系人姓名

	protected ContactAdapter ca; // 显示联系人的适配器
	/**
	 * Filled after each load in the same order as the sorted contactList; the text watcher parses
	 * this "name(number)" format back apart.
	 */
	protected String[] autoContact = null; // 所有联系人的【姓名(号码)】拼接字符串集合，搜索框自动提示的列表

	/**
	 * Parsed from the "wNumberStr" extra by dropping its first character and splitting on commas,
	 * so ",138,139" gives {"138","139"}.
	 */
	protected String[] wNumStr = null; // ctrl为2时，需要预选的联系人的号码集合
	protected CursorAdapter mCursorAdapter;

	// 新建联系人、完成选择按钮
	private Button newContactButton, finishChooseButton;

	// 为true时，onResume中重新读取联系人
	boolean needRefresh;

	AutoCompleteTextView autoTextView; // 搜索时的自动提示文本框

	/**
	 * Resets the count, both parallel lists and the adapter's check marks; onPause calls it, so a
	 * selection never outlives a pause.
	 */
	public void afterInitCall() {
		selectedCounter = 0;

		if (nameStr != null)
			nameStr.clear();
		if (numberStr != null)
			numberStr.clear();

		if (ca != null) {
			ca.clearCheck();
		}

	}

	/**
	 * Read from the "ctrl_value" extra and 0 with no extras; 1 and 2 hand the selection back to
	 * the caller, while any other value opens the group dialog.
	 */
	int ctrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 友盟错误统计
		MobclickAgent.onError(this);

		this.setContentView(R.layout.contact_view);
		ContactAct = this;

		selectedCounter = 0;

		listView = (ListView) findViewById(R.id.list);
		autoTextView = (AutoCompleteTextView) findViewById(R.id.autoEdit);
		emptytextView = (TextView) findViewById(R.id.empty);
		newContactButton = (Button) findViewById(R.id.bt_newcontact);
		finishChooseButton = (Button) findViewById(R.id.bt_finish);
		newContactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createNewContact();
			}
		});
		finishChooseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addToNew();
			}
		});

		emptytextView.setVisibility(View.GONE);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		ctrl = 0;

		// True here so the first onResume starts the contact load.
		needRefresh = true;

		wNumStr = null;
		if (bundle != null) {
			// Set back to true in addToNew just before finishing in ctrl 1 or 2.
			GroupStaticData.isMain = false;
			ctrl += bundle.getInt("ctrl_value");
			if (2 == ctrl) {
				// Only the numbers are kept here; the matching contacts get their check flags
				// while loading.
				wNumStr = bundle.getString("wNumberStr").substring(1).split(",");
				selectedCounter = wNumStr.length;
			}
		}

		// Toggles a row: the checkbox sits in the row's first child; unchecking removes the entry
		// at that number's index from both lists, and checking happens only below the limit,
		// otherwise the limit alert shows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View view, int position, long id) {

				LinearLayout ll = (LinearLayout) view;
				CheckBox cb = (CheckBox) ll.getChildAt(0).findViewById(R.id.check);
				if (cb.isChecked()) {
					selectedCounter--;
					cb.setChecked(false);
					// Numbers are unique in contactList because loading skips repeats, so indexOf
					// finds this row's entry.
					int index = numberStr.indexOf(contactList.get(position)
							.getUserNumber());
					numberStr.remove(index);
					nameStr.remove(index);
					contactList.get(position).isChecked = false;
				} else {
					if (selectedCounter < GroupDatabase.groupLimit) {
						selectedCounter++;
						cb.setChecked(true);
						numberStr
								.add(contactList.get(position).getUserNumber());
						nameStr.add(contactList.get(position).getContactName());
						contactList.get(position).isChecked = true;
					} else {
						CreateLimitDialog(1);
					}
				}

			}
		});

	}

	@Override
	protected void onResume() {

		// Reloads only on the first resume or after createNewContact; contactList is not cleared,
		// so a reload adds only numbers not already present.
		if (needRefresh)
			new GetContactTask().execute("");
		super.onResume();

		// ↓用于umeng计时
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		afterInitCall();
		super.onPause();

		// ↓用于umeng计时
		MobclickAgent.onPause(this);
	}

	/**
	 * Offers the adapter's groups plus a last "new group" entry; picking a group calls
	 * ca.moveMembers, where -1 means that group's limit would be passed, and the last entry opens
	 * addGroup instead.
	 */
	private Dialog createContactAddDialog(ArrayList<String> toAddName,
			ArrayList<String> toAddNum) {

		final ArrayList<String> tmpName = toAddName;
		final ArrayList<String> tmpNum = toAddNum;
		final CharSequence alternative[] = getSpecAllGroup();
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

		builderSingle.setTitle("添加联系人到...");
		builderSingle.setSingleChoiceItems(alternative, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						String newGroupName = (String) alternative[which];

						// This literal is the one getSpecAllGroup appends, so it matches only the
						// last entry.
						if (!newGroupName.equals("添加到新群组")) {
							int ret = ca.moveMembers(tmpNum, tmpName,
									newGroupName);
							if (-1 == ret) {
								Toast.makeText(ColorRingContact.this,
										"添加的联系人数超过了群组" + newGroupName
												+ "的最大上限", 20).show();
							} else {
								Toast.makeText(ColorRingContact.this,
										"成功添加联系人到" + newGroupName, 10).show();
							}
							dialog.dismiss();
						} else {
							addGroup(tmpNum, tmpName);
							dialog.dismiss();
						}
					}
				});
		return builderSingle.create();
	}

	/**
	 * Picks the message by code 1 to 5; other codes give an empty message, and the OK button only
	 * dismisses.
	 */
	protected void CreateLimitDialog(int alertID) {

		String alertStr = "";
		switch (alertID) {
		case 1:
			alertStr = "抱歉，当前已选定" + GroupStaticData.limitCounter + "个用户，达到服务支持上限";
			break;
		case 2:// 添加联系人没有选择
			alertStr = "当前没有选择联系人";
			break;
		case 3:// 新建群组时，群组名为空
			alertStr = "群组名不能为空";
			break;
		case 4:// 群组名不得超过15个汉字
			alertStr = "群组名长度不得超过15个汉字";
			break;
		case 5:// 群组名重名
			alertStr = "该群组名已经存在";
			break;
		default:
			break;
		}
		new AlertDialog.Builder(this).setTitle("提示").setMessage(alertStr)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
					}
				}).show();
	}

	/**
	 * The extra entry always lands at index allGroups.length, after every existing group.
	 */
	private String[] getSpecAllGroup() {
		String[] allGroups = ca.getGroups();
		String[] resultGroups = new String[allGroups.length + 1];
		for (int i = 0; i < allGroups.length; i++)
			resultGroups[i] = allGroups[i];
		resultGroups[allGroups.length] = "添加到新群组";
		return resultGroups;
	}

	/**
	 * Prompts for a new group name and checks it in order: longer than 15 characters, empty, then
	 * already an existing group name; only a name passing all three moves the members.
	 */
	public void addGroup(final ArrayList<String> addNumToNew,
			final ArrayList<String> addNameToNew) {

		LayoutInflater factory = LayoutInflater.from(this);
		final View textContactView = factory.inflate(R.layout.inputgname, null);
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("请输入新群组名称")
				.setView(textContactView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// 保持弹框
								EditText aEdit = (EditText) textContactView
										.findViewById(R.id.groupname_edit);
								String newGroupName = aEdit.getText()
										.toString();
								try {
									// Setting the Dialog superclass's private mShowing to false
									// makes the framework skip its automatic dismiss after the
									// button click. The prompt then stays open while the user
									// fixes the name, and success or cancel sets it back so it
									// closes. If reflection throws, the trace is printed and the
									// dialog closes as usual.
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									// 将mShowing变量设为false，表示对话框已关闭
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}

								// length() counts characters, so 15 Chinese characters and 15
								// Latin letters are treated alike.
								if (newGroupName.length() > 15) {
									CreateLimitDialog(4);
								} else if (newGroupName.equals("")) {
									CreateLimitDialog(3);
								} else if (java.util.Arrays.asList(ca.getGroups()).contains(newGroupName)) {
									CreateLimitDialog(5);
								} else {
									ca.moveMembers(addNumToNew, addNameToNew,
											newGroupName);
									Toast.makeText(ColorRingContact.this,
											"成功添加联系人到" + newGroupName, 10)
											.show();

									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										// 将mShowing变量设为true，表示对话框没有关闭
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									// 将mShowing变量设为true，使对话框可以关闭
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}).create();
		dlg.show();
	}

	/**
	 * Only DIALOG_KEY yields a dialog: an indeterminate, cancelable progress box that the load
	 * task shows before loading and removes afterwards.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		switch (id) {
		case DIALOG_KEY:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("获取通讯录中...请稍候");
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(true);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * 获取手机本地通讯录内容
	 */
	private void GetLocalContact() {

		// Queries every contact, then runs one phone query per contact id, building one
		// ContactInfo per number; number handling and preselection match GetLocalContact2.
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(
				android.provider.ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null); // 获取本地通讯录的所有记录

		while (cursor.moveToNext()) {
			int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
			int id = cursor.getInt(cursor
					.getColumnIndex(android.provider.ContactsContract.Contacts._ID)); // 获得联系人id

			// 通过id查询联系人的电话号码
			Cursor phone = cr
					.query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + id, null, null);
			while (phone.moveToNext()) {
				ContactInfo cci = new ContactInfo();
				cci.setContactName(cursor.getString(nameFieldColumnIndex));
				String strPhoneNumber = phone
						.getString(phone
								.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
				cci.setUserNumber(ColorRingContact.GetNumber(strPhoneNumber));

				cci.isChecked = false;
				if (!IsContain(contactList, cci.userNumber)) {
					if (wNumStr != null && IsAlreadyCheck(wNumStr, cci.userNumber)) {
						cci.isChecked = true;
						cci.setCtrl(ctrl);
					}
					contactList.add(cci);
				}

			}
			phone.close();

		}

		cursor.close();
	}

	/**
	 * Reads all phone-number rows in one query with only name and number projected, so each row is
	 * one number. Each number is normalized, repeats are skipped, and numbers listed in wNumStr
	 * are checked and tagged with ctrl.
	 */
	private void GetLocalContact2() {

		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
				ContactsContract.PhoneLookup.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
				null);
		while (cursor.moveToNext()) {
			int nameFieldColumnIndex = cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
			// 联系人姓名
			ContactInfo cci = new ContactInfo();
			cci.setContactName(cursor.getString(nameFieldColumnIndex));
			int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			cci.setUserNumber(ColorRingContact.GetNumber(cursor
					.getString(numberIndex)));
			// 联系人号码

			cci.isChecked = false;
			if (!IsContain(contactList, cci.userNumber)) {
				if (wNumStr != null
						&& IsAlreadyCheck(wNumStr, cci.userNumber)) {
					cci.isChecked = true;
					cci.setCtrl(ctrl);
				}
				contactList.add(cci);
			}

		}

		cursor.close();
	}

	/**
	 * 获取SIM卡通讯录内容
	 */
	private void GetSimContact(String add) {

		// Reads a SIM provider address with columns "name" and "number"; any exception, such as a
		// provider that does not exist, is logged and skipped, leaving contactList as it was. SIM
		// contacts are never preselected.
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse(add));
			Uri uri = intent.getData();
			mCursor = getContentResolver().query(uri, null, null, null, null);

			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ContactInfo sci = new ContactInfo();

					int nameFieldColumnIndex = mCursor.getColumnIndex("name");
					sci.contactName = mCursor.getString(nameFieldColumnIndex); // 获取用户名

					int numberFieldColumnIndex = mCursor
							.getColumnIndex("number");
					sci.userNumber = mCursor.getString(numberFieldColumnIndex); // 获取号码
					sci.userNumber = ColorRingContact.GetNumber(sci.userNumber);

					sci.isChecked = false;
					if (!IsContain(contactList, sci.userNumber))
						contactList.add(sci);
				}
				mCursor.close();
			}
		} catch (Exception e) {
			Log.i("eoe", e.toString()); // 拿不到就不读
		}
	}

	/**
	 * Exact string match, so it only works because both sides hold numbers in the same normalized
	 * form.
	 */
	private boolean IsAlreadyCheck(String[] Str, String un) {
		for (int i = 0; i < Str.length; i++) {
			if (un.equals(Str[i]))
				return true;
		}
		return false;
	}

	/**
	 * Linear scan per call, so loading n contacts costs on the order of n squared comparisons.
	 */
	private boolean IsContain(ArrayList<ContactInfo> list, String un) {

		for (int i = 0; i < list.size(); i++) {
			if (un.equals(list.get(i).userNumber))
				return true;
		}
		return false;
	}

	/**
	 * 处理自动提示的回调，返回选中项的位置，没有则返回-1
	 */
	private int DealWithAutoComplete(ArrayList<ContactInfo> list, String un,
			String unName) {

		// Finds the row with this number and, if unchecked and under the limit, checks it, adds it
		// to both lists and returns its position. At the limit it clears the field and alerts. An
		// already checked number falls through to -1. Clearing the text re-enters the watcher with
		// an empty string, which fails its format test.
		for (int i = 0; i < list.size(); i++) {
			if (un.equals(list.get(i).userNumber)) {
				if (!list.get(i).isChecked) {
					if (selectedCounter >= GroupDatabase.groupLimit) {
						autoTextView.setText("");
						CreateLimitDialog(1);
						return -1;
					}
					selectedCounter++;
					list.get(i).isChecked = true;
					numberStr.add(un);
					nameStr.add(unName);
					autoTextView.setText("");
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Removes hyphens, then a leading "+86" or "86"; for example "+86-138-1234-5678" becomes
	 * "13812345678", and null becomes "".
	 */
	public static String GetNumber(String rawNumber) {
		String num = "";
		if (rawNumber != null) {
			num = rawNumber.replaceAll("-", "");

			if (num.startsWith("+86")) {
				num = num.substring(3);
			} else if (num.startsWith("86")) {
				num = num.substring(2);
			} else if (num.startsWith("86")) {
				num = num.substring(2);
			}
		}
		return num;
	}

	/**
	 * doInBackground fills contactList off the UI thread; onPostExecute runs on the UI thread to
	 * bind views, remove the progress dialog and clear needRefresh.
	 */
	private class GetContactTask extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... arg0) {
			GetLocalContact2();

			// 有的手机读取SIM卡信息的url是"content://icc/adn"，有的是"content://sim/adn"
			String add = "content://icc/adn";
			GetSimContact(add);
			add = "content://sim/adn";
			GetSimContact(add);

			return "";
		}

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_KEY);
		}

		@Override
		public void onPostExecute(String Re) {

			// Sorting comes before the adapter and suggestions are built, so a position from
			// DealWithAutoComplete is also a valid list position for setSelectionFromTop.
			if (contactList.size() != 0) {
				Comparator comp = new Mycomparator();
				Collections.sort(contactList, comp);

				ca = new ContactAdapter(ColorRingContact.this, contactList,
						ctrl);
				listView.setAdapter(ca);
				listView.setTextFilterEnabled(true);

				autoContact = new String[contactList.size()];

				for (int c = 0; c < contactList.size(); c++) {
					autoContact[c] = contactList.get(c).contactName + "("
							+ contactList.get(c).userNumber + ")";
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ColorRingContact.this,
						android.R.layout.simple_dropdown_item_1line,
						autoContact);

				autoTextView.setAdapter(adapter);
				autoTextView.addTextChangedListener(mTextWatcher);
			} else {
				// With no contacts, no adapter is created and ca stays null.
				emptytextView.setVisibility(View.VISIBLE);
			}

			removeDialog(DIALOG_KEY);

			needRefresh = false;
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int after) {

			String autoText = s.toString();
			// 只处理从自动提示中选中的【姓名(号码)】格式文本
			if (autoText.length() >= 4 && autoText.indexOf("(") != -1
					&& autoText.indexOf(")") > autoText.indexOf("(")) {
				String sName = autoText.substring(0,
						autoText.indexOf("("));
				String sNumber = autoText.substring(
						autoText.indexOf("(") + 1, autoText.indexOf(")"));
				int i = DealWithAutoComplete(contactList, sNumber, sName);
				Toast.makeText(ColorRingContact.this, "已选中您搜索的结果!", 10)
						.show();
				// Redraws the list so check boxes follow the isChecked flags just set.
				ca.setItemList(contactList);
				ca.notifyDataSetChanged();
				if (-1 != i) {
					Log.i("TextWatcher", i+"");
					listView.setSelectionFromTop(i, 0);
				}

			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 实现姓名按中文排序
	 * 
	 */
	public class Mycomparator implements Comparator {
		/**
		 * Compares contact names in ascending order with a Chinese-locale Collator, obtaining a
		 * fresh one for each comparison.
		 */
		public int compare(Object o1, Object o2) {
			// 升序
			ContactInfo c1 = (ContactInfo) o1;
			ContactInfo c2 = (ContactInfo) o2;
			Comparator cmp = Collator.getInstance(Locale.CHINA);
			return cmp.compare(c1.contactName, c2.contactName);
		}
	}

	// 新建联系人，默认直接跳转至系统联系人
	protected void createNewContact() {

		// Opens the system screen for inserting a contact; needRefresh makes the next onResume
		// load the new numbers.
		final Uri insertUri = ContactsContract.Contacts.CONTENT_URI;
		Intent intent = new Intent(Intent.ACTION_INSERT, insertUri);
		startActivity(intent);

		needRefresh = true;
	}

	/**
	 * 根据ctrl返回选中的联系人，或将其添加到群组
	 */
	protected void addToNew() {

		// Result code 11 answers ctrl 1 and 55 answers ctrl 2; the launching intent is reused, so
		// its original extras travel back with the two lists.
		if (numberStr.size() > 0 && nameStr.size() > 0) {
			// new 一个Bundle对象，并将要传递的数据传入
			if (1 == ctrl) {
				Intent intent_addToGroup = this.getIntent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("numberStr", numberStr);
				bundle.putStringArrayList("nameStr", nameStr);
				Log.i(TAG, "ctrl == 1 ,and numberStr.size = " + numberStr.size());
				intent_addToGroup.putExtras(bundle);
				// 返回值到上一个activity中
				this.setResult(11, intent_addToGroup);
				GroupStaticData.isMain = true;
				finish();
			} else if (2 == ctrl) {
				Intent intent_addToGroup = this.getIntent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("numberStr", numberStr);
				bundle.putStringArrayList("nameStr", nameStr);
				intent_addToGroup.putExtras(bundle);
				// 返回值到上一个activity中
				this.setResult(55, intent_addToGroup);
				GroupStaticData.isMain = true;
				Log.i(TAG, "ctrl == 2 ,and numberStr.size = " + numberStr.size());
				finish();
			} else {
				// For other ctrl values the activity stays open and the group dialog takes over.
				createContactAddDialog(nameStr, numberStr).show();
			}
		} else {
			Log.i(TAG, "没有选择联系人噢！！");
			CreateLimitDialog(2);
		}

	}

	/**
	 * Only passes the event to the superclass, leaving back-key handling unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
