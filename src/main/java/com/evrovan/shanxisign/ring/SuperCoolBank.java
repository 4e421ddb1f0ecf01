/*
 * Lists ring library categories and opens SuperCoolBankDetailList for the one tapped. The
 * categories come from the ShortCut cache when it is non-empty; otherwise getBankAry fetches them,
 * stores them in ShortCut for later visits, and then builds the list. bankList is shared by the
 * fetch task, the adapter data and the click handler.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.ZoneType;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 铃音库分类列表
 * 
 */
public class SuperCoolBank extends SuperCoolActivity {
	private LinearLayout linearLayout = null;
	private List<ZoneType> bankList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.socool_sc_bank);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		Log.v("bank", "inint");
		// An empty cache triggers a network load. A filled cache is shown directly, with no
		// request.
		if (ShortCut.getTheZoneTypes().size() == 0) {
			Log.v("bank", "get");
			getBankAry();
		} else {
			Log.v("bank", "111");
			bankList = ShortCut.getTheZoneTypes();
			showContent();
		}
	}

	/**
	 * 构建库分类LIST
	 */
	private void buildBankItemList() {
		ListView list = (ListView) linearLayout
				.findViewById(R.id.common_list);
		List<Map<String, Object>> listItem = getListItemData();

		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.click_list_item, new String[] { "ItemText" },
				new int[] { R.id.click_list_item_txt });

		list.setAdapter(listItemAdapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The first row starts checked under single-choice mode.
		list.setItemChecked(0, true);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int postion, long id) {
				// Returning false leaves long presses unconsumed.
				return false;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				// The position indexes bankList directly, because getListItemData adds rows in
				// bankList order.
				bundle.putString("typeId", bankList.get(arg2).getTypeId());
				intent.putExtras(bundle);

				intent.setClass(SuperCoolBank.this,
						SuperCoolBankDetailList.class);
				startActivity(intent);
			}
		});
	}

	private void showContent() {
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sc_bank_menu, null).findViewById(R.id.sc_bank_menu_body);// 将库分类页面加入主页面
		this.contentLayout.addView(linearLayout);
		buildBankItemList();
	}

	private void getBankAry() {
		showLoadToast("正在载入库分类列表...");
		// Returns null on success, after caching the list in ShortCut, or else a String that
		// onPostExecute matches against the no-connection marker, TIME_OUT, or a parser message.
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				String s = "1985732875.234asdgw2351664643d";
				try {
					bankList = ne.getZoneTypes();
				} catch (ParserException e) {
					return e.getMessage();
				} catch (IOException e) {
					return NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					return s;
				}
				ShortCut.setTheZoneTypes(bankList);
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (result == null) {
					showContent();
				} else {
					if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_no_net_message), false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog(
								"提示",
								getResources()
										.getString(
												R.string.socool_net_timeout_message),
								false);
					} else {
						showErrorDialog("提示", (String) result, true);
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * 取得列表集合
	 * 
	 * @return 用于构建列表的集合
	 */
	private List<Map<String, Object>> getListItemData() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// A null bankList gives an empty list, so the adapter shows no rows instead of failing.
		if (bankList != null) {
			int len = bankList.size();
			for (int i = 0; i < len; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ItemText", bankList.get(i).getTypeName());
				listItem.add(map);
			}
			return listItem;
		} else {
			return listItem;
		}
	}
}
