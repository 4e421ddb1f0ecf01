/*
 * Lists every phone number from the device contacts as a single-choice list and, on confirm, hands
 * the chosen number back as a special caller number. initList queries each contact and then that
 * contact's phone rows, building one list entry per number. Item clicks record the choice in the
 * adapter and in pNum. The confirm button rejects numbers shorter than 11 characters with a
 * dialog; otherwise it stores the number through MyRingSetting and returns to the superior tab via
 * RingMainActivity.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.SettingRadioChooseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperCoolSettingChooseContact extends BaseActivity {
	LinearLayout linearlayout = null;
	ListView ContactChoose = null;
	String pNum = null;
	SettingRadioChooseAdapter listItemAdapter = null;
	List<Map<String, String>> contactList = new ArrayList<Map<String, String>>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records SuperCoolSettingSpecialNum as the parent screen before registering this activity
		// with RingMainActivity.
		superiorActivity = SuperCoolSettingSpecialNum.class;
		RingMainActivity.instance.switchActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initContent() {
		super.initContent();
		linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sc_setting_choosecontact, null).findViewById(
				R.id.setting_body);
		contentLayout.addView(linearlayout);
		// Looked up only after the inflated body has been added to contentLayout, so the list view
		// can be found from the activity.
		ContactChoose = (ListView) findViewById(R.id.listview_contactchoose);
		initList();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("从通讯录选择");
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RingMainActivity.instance.goToSuperiorTab();
			}
		});
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("确定");
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> callerNum = new HashMap<String, String>();
				// With no row chosen, the confirm press is ignored.
				if (listItemAdapter.getChoosedLoc() == -1) {
				} else {
					// The check uses the raw string length, including any spaces or symbols stored
					// with the contact. For example, a 10-character entry triggers the error
					// dialog and the screen stays open.
					if (pNum.length() < 11) {
						showErrorDialog(getResources().getString(
								R.string.socool_wrong_num_length_view));
					} else {
						// The map carries the "contact" tag, with the number under "specialNum".
						callerNum.put("tag", "contact");
						callerNum.put("specialNum", pNum);
						MyRingSetting.setSelectedSongMap(callerNum);
						RingMainActivity.instance.goToSuperiorTab();
					}
				}
			}
		});
	}

	private void initList() {
		Cursor cur = getContentResolver().query(Contacts.CONTENT_URI, null,
				null, null, null);
		startManagingCursor(cur);
		// Builds one row per phone number, not per contact: a contact with two numbers gives two
		// rows with the same name, and a contact with none gives no row.
		while (cur.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			String contactId = cur.getString(cur.getColumnIndex(Contacts._ID));
			Cursor pcur = getContentResolver().query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + "=" + contactId, null, null);
			String name = cur.getString(cur
					.getColumnIndex(Contacts.DISPLAY_NAME));
			while (pcur.moveToNext()) {
				Map<String, String> map1 = new HashMap<String, String>();
				String strPhoneNumber = pcur.getString(pcur
						.getColumnIndex(Phone.NUMBER));
				String phoneNumbers = strPhoneNumber;
				map1.put("name", name);
				// The number is kept under the "singerName" key, which the click handler reads
				// back into pNum.
				map1.put("singerName", phoneNumbers);
				contactList.add(map1);
			}
			pcur.close();
		}
		cur.close();
		// Each row gets its list index as a string under "position", assigned after all rows are
		// collected so the indices match list order.
		int j = 0;
		for (Map<String, String> m : contactList) {
			m.put("position", "" + j++);
		}
		// Passing -1 starts the list with nothing selected.
		listItemAdapter = new SettingRadioChooseAdapter(this, contactList, -1);
		ContactChoose.setAdapter(listItemAdapter);
		ContactChoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				listItemAdapter.setChoosedLoc(arg2);
				listItemAdapter.notifyDataSetChanged();
				// If the adapter reports no selection after the update, pNum is cleared.
				if (listItemAdapter.getChoosedLoc() == -1) {
					pNum = null;
				} else {
					pNum = contactList.get(arg2).get("singerName");
				}
			}
		});
	}

	public void showErrorDialog(String errorMsg) {
		// Single-button dialog; the button has no listener and only dismisses it.
		Dialog dialog = new AlertDialog.Builder(SuperCoolSettingChooseContact.this)
		.setIcon(android.R.drawable.btn_star)
		.setTitle(R.string.socool_login_error)
		.setMessage(errorMsg)
		.setNegativeButton(
				R.string.socool_login_dialog_confirm, null)
		.create();
		dialog.show();
}

}
