/*
 * Shows every phone number of every device contact as a single-choice list and returns the picked
 * entry. initContent inflates the layout and calls initList, which builds contactList from the
 * contacts and phone content providers. Tapping a row updates the adapter's choice and records
 * pName and pNum. The title bar's confirm button strips a leading "+86" and returns the pair as
 * "specialNum" and "specialName" with RESULT_OK, but only when the launching intent's "ifpresent"
 * equals "present".
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.SettingRadioChooseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresentContact extends BaseActivity
{	
	LinearLayout linearlayout = null;
	ListView ContactChoose = null;
	String pNum = null;
	String pName = null;
	/**
	 * From the launching intent; the confirm button returns a result only when it equals
	 * "present".
	 */
	String ifpresent;
	
	SettingRadioChooseAdapter listItemAdapter = null;
	/**
	 * Holds one map per phone number, so a contact with two numbers appears twice.
	 */
	List<Map<String,String>> contactList = new ArrayList<Map<String,String>>();
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null)
		{
			ifpresent = bundle.getString("ifpresent");
		}
	}
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	protected void initContent()
	{
		super.initContent();
		linearlayout =  (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sc_setting_choosecontact, null).findViewById(R.id.setting_body);
		linearlayout.setBackgroundResource(R.drawable.bg_mid);
		contentLayout.addView(linearlayout);
		ContactChoose = (ListView) findViewById(R.id.listview_contactchoose);
		initList();
	}
	@Override
	protected void initTitleBar()
	{
		super.initTitleBar();
		titleContent.setText("从通讯录选择");
		leftBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("确定");
		rightBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Map<String,String> map =  new HashMap<String,String>();
				// With nothing selected, pNum and pName stay null and are returned as null extras.
				if(pNum != null)
				{
					if(pNum.startsWith("+86"))
					{
						pNum = pNum.substring(3);
					}
	
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("specialNum",pNum);
				bundle.putString("specialName", pName);
				intent.putExtras(bundle);
				// For any other ifpresent value, the confirm button builds the intent but neither
				// sets a result nor closes.
				if(ifpresent.equals("present"))
				{
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	private void initList()
	{
		Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		// Ties the cursor to the activity lifecycle; it is also closed explicitly after the loop.
		startManagingCursor(cur);
		while(cur.moveToNext())
		{
			Map<String,String> map = new HashMap<String,String>();
			String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
			// Runs one phone query per contact, filtered by its id; a contact with no numbers adds
			// no rows.
			Cursor pcur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" +contactId,
					null, null);
			String name = cur.getString(cur.getColumnIndex(
					ContactsContract.Contacts.DISPLAY_NAME));
			while(pcur.moveToNext())
			{
				map = new HashMap<String,String>();
				String strPhoneNumber = pcur.getString(pcur
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				String phoneNumbers = strPhoneNumber;
				map.put("name", name);
				// The number is stored under "singerName", the key read back when a row is tapped.
				map.put("singerName", phoneNumbers);
				contactList.add(map);
			}
			pcur.close();
		}
		cur.close();
		// Positions are assigned after all rows are collected, so each "position" equals that
		// map's list index.
		int j =0;
		for(Map<String,String> m:contactList)
		{
			m.put("position", j+"");
			j++;
		}
		// -1 starts the list with no row chosen.
		listItemAdapter = new SettingRadioChooseAdapter(this, contactList,-1);
		ContactChoose.setAdapter(listItemAdapter);
		ContactChoose.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
			{
				listItemAdapter.setChoosedLoc(position);
				listItemAdapter.notifyDataSetChanged();
				// When the adapter reports no choice (-1), the stored pair is cleared, so confirm
				// returns nulls.
				if(listItemAdapter.getChoosedLoc()!=-1)
				{
					pName = contactList.get(position).get("name");
					pNum  = contactList.get(position).get("singerName");
				}
				else
				{
					pName = null;
					pNum = null;
				}
			}
		});
	}
}
