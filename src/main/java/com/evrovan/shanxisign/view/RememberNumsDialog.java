/*
 * Shows a list of stored phone numbers, with a marker text beside each entry that has a non-null
 * "Psw" value, and reports a tapped row to OnSelectNumber by its position. The caller passes the
 * entry maps to the constructor, and onCreate turns them into rows once, so later changes to the
 * list are not shown.
 */
package com.evrovan.shanxisign.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evrovan.shanxisign.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RememberNumsDialog extends AlertDialog {

	private Context context = null;
	/**
	 * 改变当前电话号码的接口
	 */
	private OnSelectNumber onSelectNumber = null;
	/**
	 * 电话号码列表
	 */
	List<Map<String, Object>> listItem = null;
	/**
	 * 展现电话号码列表的布局
	 */
	private LinearLayout linearLayout = null;
	
	public RememberNumsDialog(Context context, OnSelectNumber onSelectNumber, List<Map<String, Object>> listItem) {
		super(context);
		this.context = context;
		this.onSelectNumber = onSelectNumber;
		this.listItem = listItem;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildDialogBody();
		setContentView(linearLayout);
	}
	
	/**
	 * Inflates the menu layout, builds one row map per caller entry in the same order, and wires
	 * the click listener, so a row position equals the index in listItem.
	 */
	private void buildDialogBody() {
	    linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sc_menu_dialog, null);
	    ListView dlgView = (ListView) linearLayout.findViewById(R.id.operate_list);
	    
	    // Stays empty when listItem is null, so the adapter then gets no rows.
	    List<Map<String, Object>> numList = new ArrayList<Map<String, Object>>();
		if (listItem != null) {
			numList = new ArrayList<Map<String, Object>>();
			/*
			 * 给电话号码后面添加标识，为了区分哪些电话号码记住了密码
			 */
			for (int i = 0; i < listItem.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				
				map.put("ItemNum", listItem.get(i).get("Num"));
				/*
				 * 如果记住了密码，就在后面加一段标识
				 */
				map.put("ItemRem", ((listItem.get(i).get("Psw") == null) ? "" : "已经记住密码"));
				// The keys "ItemNum" and "ItemRem" must match the from-array passed to
				// SimpleAdapter below, or the row views stay blank.
				numList.add(map);
			}
		}
		/*
		 * 以电话号码在前、记住标识在后的形式展示
		 */
		SimpleAdapter adapter = new SimpleAdapter(context, numList, R.layout.sc_rem_num_list_item, 
				new String[] { "ItemNum", "ItemRem" },
				new int[] { R.id.ItemNum, R.id.ItemRem });
		dlgView.setAdapter(adapter);
		dlgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// The position is a zero-based row index, so tapping the second row passes 1;
				// onSelectNumber must have been given as non-null.
				onSelectNumber.onSelect(postion);
			}
		});
	}
}
