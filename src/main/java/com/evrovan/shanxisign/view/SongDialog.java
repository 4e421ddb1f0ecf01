/*
 * Shows a song menu under a title set by the caller, with four fixed rows labelled by the strings
 * ol_dialog_play, ol_dialog_collect, ol_dialog_set and ol_dialog_close. A tapped row is sent by
 * position to the matching OnOperateSong method. The body is built in onCreate from the
 * manipulate_dialog_body subtree of the shared menu layout. Tapping the last row only calls
 * onDismiss; the dialog does not dismiss itself here.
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

public class SongDialog extends AlertDialog {

	private Context context = null;
	/**
	 * May be null. Taps are then ignored.
	 */
	private OnOperateSong onOperateSong = null;
	private String title = null;
	private LinearLayout linearLayout = null;
	
	public SongDialog(Context context, OnOperateSong onOperateSong, String title) {
		super(context);
		this.context = context;
		this.onOperateSong = onOperateSong;
		this.title = title;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildDialogBody();
		setContentView(linearLayout);
	}
	
	/**
	 * The title and the list are looked up inside the manipulate_dialog_body subtree, so both must
	 * sit inside it.
	 */
	private void buildDialogBody() {
		linearLayout = (LinearLayout) LayoutInflater.from(context).
				inflate(R.layout.sc_menu_dialog, null).findViewById(R.id.manipulate_dialog_body);
		TextView titleText = (TextView) linearLayout.findViewById(R.id.title);
		titleText.setText(title);
		ListView dlgView = (ListView) linearLayout.findViewById(R.id.operate_list);
		// The order in which rows are added sets the positions the click switch relies on: 0 play,
		// 1 collect, 2 set, 3 close.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemText", context.getResources().
				getString(R.string.ol_dialog_play));
		// The first three rows share the generic icon; only the close row has its own drawable.
		map.put("ItemImg", R.drawable.icon);
		listItem.add(map);
		
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemText", context.getResources().
				getString(R.string.ol_dialog_collect));
		map1.put("ItemImg", R.drawable.icon);
		listItem.add(map1);
		
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemText", context.getResources().
				getString(R.string.ol_dialog_set));
		map2.put("ItemImg", R.drawable.icon);
		listItem.add(map2);
		
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemText", context.getResources().
				getString(R.string.ol_dialog_close));
		map3.put("ItemImg", R.drawable.dialog_close);
		listItem.add(map3);
		
		// The from keys and to ids pair up by index: the drawable id goes to item_icon and the
		// text goes to item_txt.
		SimpleAdapter adapter = new SimpleAdapter(context,listItem, R.layout.img_list_item, 
				new String[] { "ItemImg", "ItemText" },
				new int[] { R.id.item_icon, R.id.item_txt });
		dlgView.setAdapter(adapter);
		dlgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				if (onOperateSong != null) {
					// Tapping the third row, for example, gives position 2 and calls
					// onSettingLocal. Positions outside 0 to 3 do not occur with four rows.
					switch (postion) {
					case 0:
						onOperateSong.onPlay();
						break;
					case 1:
						onOperateSong.onStore();
						break;
					case 2:
						onOperateSong.onSettingLocal();
						break;
					case 3:
						onOperateSong.onDismiss();
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * One callback per menu row. Unlike the ring menu, no position is passed, so which method is
	 * called identifies the row.
	 */
	public interface OnOperateSong {
		void onPlay();
		void onStore();
		void onSettingLocal();
		void onDismiss();
	}
}
