/*
 * Lets the user pick a number for copying a ring, either from server recommendations or from a
 * search. On entry it loads the current user's recommended numbers in the background and keeps at
 * most 15, chosen at random. It copies them to tempList and only then builds the input box, search
 * button and list. A search replaces the list with the searched number, or restores the saved
 * recommendations when the server finds nothing. Tapping a row opens SuperCoolCopyDefaultRingTone
 * with that number. The rows live in listItems, which the adapter wraps, so every refresh edits
 * that list in place and then notifies the adapter.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import com.evrovan.shanxisign.util.SuperCoolTextWatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * contentLayout, titleContent, rightBtn and the toast and dialog helpers used here are inherited
 * from SuperCoolActivity.
 */
public class SuperCoolCopySearchInterestNumber extends SuperCoolActivity {

	
	/**
	 * After showContent this holds the sc_add_focus_num_body child, not the inflated root, and
	 * every later findViewById searches inside it.
	 */
	private LinearLayout linearLayout = null;
	private List<String> numberList = null;		//查找出来的热门号码
	private List<String> tempList = null;		//临时号码
	/**
	 * This is the same list object the SimpleAdapter was built with. Replacing it instead of
	 * clearing and refilling it would leave the adapter showing stale rows.
	 */
	private List<Map<String, String>> listItems = null;
    private SimpleAdapter listItemAdapter = null;
    private TextView searchResult = null;
    private AutoCompleteTextView numberInput=null;
    private LinearLayout noResultTip = null;
    /**
     * Recreated on each click and filled by the background task with at most one row, the searched
     * number.
     */
    private List<Map<String,String>> searchResultItems = null;
    private String searchNumber = null;
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initContent() {
		super.initContent();
		// Content views are not built here. They appear only after the recommendations load, so
		// fields such as listItems stay null until then.
		loadNumbersRec();
	}
	
	private void showContent(){
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sc_copy_search_interest_num, null);
		linearLayout = (LinearLayout) linearLayout.findViewById(R.id.sc_add_focus_num_body);
		contentLayout.addView(linearLayout);
		buildNumberInput();
		buildSearchBtn();
		// This needs numberList, which loadNumbersRec sets before it calls showContent.
		buildInterestNumList();
		searchResult = (TextView)linearLayout.findViewById(R.id.search_tip);
		noResultTip = (LinearLayout) linearLayout.findViewById(R.id.no_result_tip);
	}
	
	@Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleContent.setText(R.string.sc_copy);
        rightBtn.setVisibility(View.GONE);
    }
	
	/**
	 * 构建搜索按钮
	 * */
	private void buildSearchBtn(){
		final Button searchBtn = (Button) linearLayout.findViewById(R.id.search_btn);
		searchBtn.setEnabled(true);
		searchBtn.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					// The text is copied into a field at click time because doInBackground reads
					// it on another thread.
					searchNumber=numberInput.getText().toString();
					searchResultItems = new ArrayList<Map<String,String>>();
					// Numbers that fail the format check never reach the network; the user gets an
					// error dialog instead.
					if(SuperCoolTextWatcher.isNumberValidate(searchNumber)){
						AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

							protected void onPreExecute() {
								showLoadToast("正在搜索...");
							};

							@Override
							protected Object doInBackground(Object... params) {
								NetEngine ne = new NetEngine(getApplicationContext());
								Object o;
								try {
									// The reply is not shown. A successful query only means the
									// searched number itself becomes the single result row.
									o = ne.queryRingSettings(
											searchNumber, "09");
									Map<String,String> map = new HashMap<String,String>();
									map.put("ItemNum", searchNumber);
									searchResultItems.add(map);
								} catch (ParserException e) {
									// A parse failure is treated as "no such number" rather than
									// as an error.
									return "NORESULT";
								} catch (IOException e) {
									return NetUtils.TIME_OUT;
								} catch (NoConnectException e) {
									return "1985732875.234asdgw2351664643d";
								}
								return o;
							}
							@Override	
							protected void onPostExecute(Object result) {
								super.onPostExecute(result);
								hideLoadToast();
								// A null result changes nothing except hiding the loading toast.
								if (result == null) return;
								if (result.getClass().equals(String.class)) {
									if ((String) result == "1985732875.234asdgw2351664643d") {
										showErrorDialog("提示", getResources()
												.getString(
														R.string.socool_no_net_message), false);
									} else if ((String) result == NetUtils.TIME_OUT) {
										showErrorDialog("提示", 
												getResources().getString(
														R.string.socool_net_timeout_message), false);
									} else if((String) result == "NORESULT"){
										//无查询号码，显示热门荐号的且清楚搜索结果
										listItems.clear();
										HashMap<String,String> map = new HashMap<String,String>();
										numberList.clear();
										numberList.addAll(tempList);
										for(int i = 0;i<numberList.size();i++){
											map = new HashMap<String,String>();
											map.put("ItemNum", numberList.get(i));
											listItems.add(map);
										}
										listItemAdapter.notifyDataSetChanged();	
										noResultTip.setVisibility(View.VISIBLE);
										searchResult.setText(R.string.socool_intelligent_recommend);
										return ;
									}
									
								}else{
									//搜到号码,显示号码，并且清除热门荐号
									listItems.clear();
									numberList.clear();
									int len = searchResultItems.size();
									for(int i=0;i<len;i++){
										numberList.add(searchResultItems.get(i).get("ItemNum"));
									}
									searchResult.setText("搜索结果("+len+")");
									noResultTip.setVisibility(View.GONE);
									listItems.addAll(searchResultItems);
							        listItemAdapter.notifyDataSetChanged();
								}					
							}
						};
						task.execute();	
					}else{
						showErrorDialog(getResources().getString(
								R.string.socool_wrong_number_view));
					}	
				}
			});
	}
	/**
	 * 搜索输入框
	 */
	
	private void buildNumberInput(){
		numberInput=(AutoCompleteTextView)linearLayout.findViewById(R.id.num_search_input);
		// The dropdown suggests entries from SuperCoolTextWatcher.LEGALNUMBERLIST, and the watcher
		// added below also watches the typed text.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, SuperCoolTextWatcher.LEGALNUMBERLIST);
		numberInput.setAdapter(adapter);
		SuperCoolTextWatcher watcher = new SuperCoolTextWatcher(this,numberInput);
		numberInput.addTextChangedListener(watcher);
	}
	
	private void buildInterestNumList(){    
        ListView list = (ListView)linearLayout.findViewById(R.id.search_list);
        
        // The first rows are numberList minus any number already in the attention list.
        listItems = generateViewDate();
        listItemAdapter = new SimpleAdapter(this,listItems,
                        R.layout.sc_interest_num_list_item,
                        new String[] {"ItemNum"},              
                        new int[] {R.id.ItemNum}               

                );
        list.setAdapter(listItemAdapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				Intent intent = new Intent();
				// The number is read from the shown row: listItems leaves out the recommended numbers
				// that are already attention numbers, which numberList still holds.
				String selectedNum = listItems.get(postion).get("ItemNum");
				Bundle bundle = new Bundle();
				bundle.putString("num", selectedNum);
				Log.i("SELECTEDNUMBER", selectedNum);
				intent.putExtras(bundle);
				// The chosen number travels in the extras under the key "num".
				intent.setClass(SuperCoolCopySearchInterestNumber.this, SuperCoolCopyDefaultRingTone.class);
				startActivity(intent);				
			}});        
    }

	/**
	 * 填充数据
	 */
	private List<Map<String,String>> generateViewDate(){
		// Each number becomes a one-entry map under "ItemNum", the key the adapter binds to
		// R.id.ItemNum. For example, with numberList [A, B, C] where B is already an attention
		// number, the rows are A and C.
		List<Map<String,String>> listItem = new ArrayList<Map<String,String>>();
		Map<String,String> map = new HashMap<String, String>();
		Iterator<String> iter = numberList.iterator();
		String key;
		while(iter.hasNext()){
			map = new HashMap<String, String>();
			key = iter.next();
			map.put("ItemNum", key);
			if(!isHistoryNumber(key)){
				listItem.add(map);
			}
		}
		return listItem;
	}
	
	/**
	 * 载入推荐号码，页面刚进入时调用.
	 */
	private void loadNumbersRec() {
		showLoadToast("正在载入...");
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				try {
					List<String> numbers = ne
							.copyRingRecs(ShortCut.getTheCurrentUser().getpNum());
					return numbers;
				} catch (ParserException e) {
					// The parser's message becomes the dialog text in onPostExecute.
					return e.getMessage();
				} catch (IOException e) {
					return NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					return "1985732875.234asdgw2351664643d";
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				// A String result is an error; the no-connection and timeout markers show their own
				// messages, any other text goes to the dialog as is.
				if (result != null && result.getClass().equals(String.class)) {
					
					if ("1985732875.234asdgw2351664643d".equals(result)) {
						showErrorDialog("提示", getResources()
								.getString(
										R.string.socool_no_net_message), false);
					} else if (NetUtils.TIME_OUT.equals(result)) {
						showErrorDialog("提示", 
								getResources().getString(
										R.string.socool_net_timeout_message), false);
					} else {
						showErrorDialog("提示", (String) result, true);
					}
				} else {
					if (result != null) {
						numberList = (List<String>) result;
						//随机显示15条推荐号码
						while(numberList.size() > 15){
							numberList.remove((int)(Math.random()*numberList.size()));
						}
						// tempList keeps this trimmed set so that a search with no result can
						// restore it after numberList has been overwritten.
						if (tempList != null) { //保存原始号码，作为无搜索结果时显示热点推荐号
							tempList.clear();
						} else {
							tempList = new ArrayList<String>();
						}
						tempList.addAll(numberList);
						Log.v("tag", "number count:" + numberList.size());
						// Views are built only on a successful load, after numberList and tempList
						// are ready.
						showContent();
					} else {
						// A null list counts as a failed load.
						showErrorDialog("提示", "载入失败,请重试", true);
					}
				}
			}
		};
		task.execute();
	}
	
	@SuppressWarnings("unchecked")
	private void addAll2AttentionNum() {
		List<Map<String,String>> list = ShortCut.getFocusNumberList();
		int len = list.size();
		for(int i=0;i<len;i++){
			if(numberList.contains(list.get(i).get("ItemNum"))){
				showErrorDialog("提示","号码"+list.get(i).get("ItemNum")+"已经是关注号码，请重新选择",false);
				return;
				
			}
		}
		showLoadToast("正在添加...");
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				try {
					int len = numberList.size();
					for(int i=0;i<len;i++){
						// Numbers are added one request at a time. An exception stops the loop,
						// and the numbers sent before it are not rolled back.
						ne.addAttention(ShortCut.getTheCurrentUser().getpNum(),numberList.get(i));
					}
				} catch (ParserException e) {
					return e.getMessage();
				} catch (IOException e) {
					return NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					return "1985732875.234asdgw2351664643d";
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (result != null && result.getClass().equals(String.class)) {
					if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog("提示", getResources()
								.getString(
										R.string.socool_no_net_message), false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog("提示", 
								getResources().getString(
										R.string.socool_net_timeout_message), false);
					} else {
						showErrorDialog("提示", (String) result, false);
					}
				} else {
					Toast.makeText(getApplicationContext(), "添加成功",
							Toast.LENGTH_LONG).show();
					// The shared attention list is updated locally so that later isHistoryNumber
					// checks see the new numbers without reloading.
					List<Map<String,String>> list = ShortCut.getFocusNumberList();
					int len = numberList.size();
					for(int i=0;i<len;i++){
						Map<String,String> ma = new HashMap<String,String>();
						ma.put("ItemNum", numberList.get(i));
						list.add(ma);
					}
					
					finish();
				}

			}
		};
		
		task.execute();
	}
	
	/**
	 * Scans the shared attention list in order and matches the "ItemNum" value exactly. An empty
	 * list yields false.
	 */
	private boolean isHistoryNumber(String number){
		List<Map<String,String>> list = ShortCut.getFocusNumberList();
		for (Map<String,String> map : list) {
			if(map.get("ItemNum").toString().equals(number)) return true;
			else continue;
		}
		return false;
	}

	
	
}
