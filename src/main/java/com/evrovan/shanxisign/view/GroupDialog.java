/*
 * Menu dialog with two rows, edit and delete, built from sc_menu_dialog when the dialog is first
 * created. The stored title is shown in it, and a tap forwards the row position to the
 * OnOperateGroup listener.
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

public class GroupDialog extends AlertDialog
{

	private Context context = null;
	private OnOperateGroup onOperateGroup = null;
	private String title = null;
	private LinearLayout linearLayout = null;

	public GroupDialog(Context context, OnOperateGroup onOperateGroup, String title)
	{
		super(context);
		this.context = context;
		this.onOperateGroup = onOperateGroup;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		buildDialogBody();
		setContentView(linearLayout);
	}

	/**
	 * 动态布局Dialog主题
	 */
	private void buildDialogBody()
	{
		// Only the manipulate_dialog_body view is kept from the inflated layout, and it becomes
		// the whole content view in onCreate.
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
		map.put("ItemImg", R.drawable.delete_dialog_icon);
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
				// There is no null check, so onOperateGroup must be set before any row is tapped.
				// The position passed is the row index, 0 for edit and 1 for delete, not an index
				// into other data.
				switch (postion)
				{
				case 0:
					onOperateGroup.onEdit(postion);
					break;

				case 1:
					onOperateGroup.onDelete(postion);
					break;

				default:
					break;
				}
			}
		});
	}

}
