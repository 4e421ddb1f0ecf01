/*
 * Screen listing the phone numbers from the current user's copy-ring history. initContent adds a
 * description and starts a background fetch into the numbers field. When the fetch completes,
 * buildNumberList turns the numbers into adapter rows keyed "ItemNum" and stores those rows in
 * ShortCut. Tapping a row opens SuperCoolCopyDefaultRingTone for that number, and a long press
 * opens PhoneNumberDialog, whose onEdit and onDelete callbacks act on number2Operate. onResume
 * rebuilds numbers and the adapter from the rows in ShortCut.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.PhoneNumberDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperCoolFocusNumberList extends SuperCoolActivity implements PhoneNumberDialog.OnOperatePhoneNumber {
	
	private LinearLayout linearLayout = null;
	private PhoneNumberDialog numDlg = null;
	private List<Map<String,String>> listItem = null;
	/**
	 * Set by the last long press and read by onEdit and onDelete, so it must be assigned before
	 * the dialog opens.
	 */
	private String number2Operate = null;
	/**
	 * Kept parallel to the list rows: the row at position i shows numbers.get(i), and the click
	 * handlers rely on this to map a position to a number.
	 */
	private List<String> numbers = null;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		superiorActivity = SuperCoolNav.class;
		RingMainActivity.instance.switchActivity(this);
	}
	
	protected void onDestory(){
		super.onDestroy();
		ShortCut.setFlipperItems(null);
	}
	
	protected void onResume() {
		super.onResume();
		// Nothing is rebuilt while ShortCut holds no rows. When it does hold rows, numbers is
		// recreated from them so that positions still match the adapter.
		if(ShortCut.getFocusNumberList() != null){
			List<Map<String,String>> listViewItem = ShortCut.getFocusNumberList();
			numbers = new ArrayList<String>();
			for(int i = 0;i<listViewItem.size();i++)
			{

				Map<String,String> map=listViewItem.get(i);
				numbers.add(map.get("ItemNum"));
				
			}
			ListView list = (ListView)linearLayout.findViewById(R.id.num_list);
			list.setAdapter(new SimpleAdapter(this, listViewItem, R.layout.sc_calling_num_arrow_item, new String[]{"ItemNum"}, new int[]{R.id.num_text}));
		}
	}
	
	protected void initTitleBar(){
		super.initTitleBar();
		leftBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				RingMainActivity.instance.goToSuperiorTab();	
			}
		});
        titleContent.setText(R.string.sc_copy);
		rightBtn.setText(getResources().getString(R.string.socool_add_focus_num));
		rightBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext() ,SuperCoolCopySearchInterestNumber.class);
			startActivity(intent);
			}				
		});
	}
	
	protected void initContent(){
		super.initContent();
		
		linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(
				R.layout.sc_focus_num_list, null).findViewById(
				R.id.sc_focus_num_list_body);

		contentLayout.addView(linearLayout);
		
		TextView tv = new TextView(getApplicationContext());
		tv.setPadding(15, 15, 15, 15);
		tv.setTextColor(0xff000000);
		tv.setText(R.string.socool_copy_desc);
		// Inserted at index 0 so the description sits above the list from the layout.
		linearLayout.addView(tv, 0);
		// Called after linearLayout is attached, because the finished load builds the list inside
		// it.
		loadAttentionNums();
	}
	
	private void buildNumberList(){
		ListView list = (ListView)linearLayout.findViewById(R.id.num_list);
		// The rows are rebuilt from numbers on every call, so after a delete the list shows the
		// shorter numbers. The same rows are shared through ShortCut for onResume.
		listItem = getData();
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.sc_calling_num_arrow_item, new String[]{"ItemNum"}, new int[]{R.id.num_text});
		list.setAdapter(listItemAdapter);
		ShortCut.setFocusNumberList(listItem);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int postion, long id) {
				number2Operate = numbers.get(postion);
				openMenuDlg(number2Operate);
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
			
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("num", numbers.get(arg2));
				bundle.putBoolean("history", true);
				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(), SuperCoolCopyDefaultRingTone.class);
				startActivity(intent);
			}
			
		});
	}
	
	private void showContent(){
		buildNumberList();
	}
	
	private List<Map<String,String>> getData()
	{
		List<Map<String,String>> listItem = new ArrayList<Map<String,String>>();
		for(int i=0;i<numbers.size();i++){
			Map<String,String> map = new HashMap<String,String>();
			map.put("ItemNum",numbers.get(i));
			listItem.add(map);
		}
		return listItem;
	}
	
	/**
	 * Every key is logged and reported as unhandled, and the superclass handler is not called.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		Log.v("SuperCoolFocusNumberList", "" + keyCode);
		return false;
	}
	
	private void openMenuDlg(String title){
		// This activity is the dialog's listener, so the dialog's choices come back through onEdit
		// and onDelete.
		numDlg = new PhoneNumberDialog(this,this,title);
		numDlg.show();
	}
	
	public void onEdit(String title) {
		numDlg.dismiss();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("num", number2Operate);
		bundle.putBoolean("history", true);
		intent.putExtras(bundle);
		intent.setClass(getApplicationContext(), SuperCoolCopyDefaultRingTone.class);
		startActivity(intent);
	}
	
	public void onDelete(String title) {
		numDlg.dismiss();
		showLoadToast("正在删除...");
		AsyncTask<?,?,?> task = new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				Object o = "1985732875.234asdgw2351664643d";
				try{
					ne.delAttention(ShortCut.getTheCurrentUser().getpNum(), number2Operate);
					o = null;
				}catch(NoConnectException e){	
				}catch(ParserException e){
					o = e.getMessage();
				}catch(IOException e){
					o = NetUtils.TIME_OUT;
				}
				return o;
			}
			
			protected void onPostExecute(Object result){
				super.onPostExecute(result);
				hideLoadToast();
				if(result == null){
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
					// The number is removed locally by value (its first match) and the list is
					// rebuilt, without fetching the history again.
					numbers.remove(number2Operate);
					buildNumberList();
				}else if((String)result == "1985732875.234asdgw2351664643d"){
					showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
				}else if((String)result == NetUtils.TIME_OUT){
					showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
				}else{
					showErrorDialog("提示", (String)result, false);
				}
			}
		};
		task.execute();
	}
	
	private void loadAttentionNums(){
		showLoadToast("正在载入...");
		AsyncTask<?,?,?> task = new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				// The result keeps this marker when NoConnectException is caught; onPostExecute
				// matches it by reference to the identical interned literal.
				Object o = "1985732875.234asdgw2351664643d";
				try{
					// The fetched list replaces numbers from the worker thread, and it is used
					// once onPostExecute builds the list on the UI thread.
					numbers = ne.copyRingHistory(ShortCut.getTheCurrentUser().getpNum());
					o = null;
				}catch(NoConnectException e){	
				}catch(ParserException e){
					o = e.getMessage();
				}catch(IOException e){
					o = NetUtils.TIME_OUT;
				}
				return o;
			}
			
			protected void onPostExecute(Object result){
				super.onPostExecute(result);
				hideLoadToast();
				if(result == null){
					// A null reply becomes an empty list so that getData can iterate it.
					if(numbers == null){
						numbers = new ArrayList<String>();
					}
					showContent();
				}else if((String)result == "1985732875.234asdgw2351664643d"){
					showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
				}else if((String)result == NetUtils.TIME_OUT){
					showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
				}else{
					showErrorDialog("提示", (String)result, false);
				}
			}
		};
		task.execute();
	}
	
}
