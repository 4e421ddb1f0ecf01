/*
 * Menu dialog with two rows, edit and delete, built from sc_menu_dialog when the dialog is first
 * created. The title is both the heading shown in the dialog and the value passed back to the
 * OnOperatePhoneNumber listener.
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
import android.widget.TextView;

import com.evrovan.shanxisign.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneNumberDialog extends AlertDialog {

	private Context context = null;
	private OnOperatePhoneNumber onOperatePhoneNumber = null;
	private String title = null;
	private LinearLayout linearLayout = null;

	public PhoneNumberDialog(Context context, OnOperatePhoneNumber onOperatePhoneNumber, String title) {
		super(context);
		
		this.context = context;
		this.onOperatePhoneNumber = onOperatePhoneNumber;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onCreate relies on buildListView assigning linearLayout; the returned ListView is
		// ignored here.
		buildListView();
		setContentView(linearLayout);
	}

	/**
	 * 动态布局Dialog主题
	 * 
	 * @return ListView
	 */
	private ListView buildListView() {
		
		linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sc_menu_dialog, null)
				.findViewById(R.id.manipulate_dialog_body);
		TextView titleText = (TextView) linearLayout.findViewById(R.id.title);
		titleText.setText(title);

		ListView dlgView = (ListView) linearLayout.findViewById(R.id.operate_list);
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemText", context.getResources().getString(R.string.socool_edit));
		map.put("ItemImg", R.drawable.icon);
		listItem.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemText", context.getResources().getString(R.string.socool_del));
		map.put("ItemImg", R.drawable.icon);
		listItem.add(map);

		// SimpleAdapter binds keys to views by array order: ItemImg goes to item_icon and ItemText
		// to item_txt.
		SimpleAdapter adapter = new SimpleAdapter(context, listItem, R.layout.img_list_item, new String[] { "ItemImg",
				"ItemText" }, new int[] { R.id.item_icon, R.id.item_txt });
		dlgView.setAdapter(adapter);

		dlgView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id)
			{
				// Both callbacks receive the title as the number, so the caller must pass the
				// number as the title. The listener is called without a null check, so it must be
				// set before any row is tapped.
				switch (postion)
				{
				case 0:
					onOperatePhoneNumber.onEdit(title);
					break;

				case 1:
					onOperatePhoneNumber.onDelete(title);
					break;

				default:
					break;
				}

			}
		});
		
		return dlgView;
	}

	/**
	 * Callbacks for editing or deleting, each receiving the number the dialog was opened for.
	 */
	public interface OnOperatePhoneNumber
	{

		public void onEdit(String number);

		public void onDelete(String number);

	}

}
