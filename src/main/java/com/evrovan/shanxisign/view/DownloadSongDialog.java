/*
 * Menu dialog for a song with two rows, delete and close. The body is inflated from sc_menu_dialog
 * when the dialog is first created, and the stored title is shown in it. A tap on a row is
 * forwarded to the OnOperateSong listener according to the row's position.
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

public class DownloadSongDialog extends AlertDialog
{
	
	private Context context = null;
	private OnOperateSong onOperateSong = null;
	private String title = null;
	private LinearLayout linearLayout = null;
	
	public DownloadSongDialog( Context context, OnOperateSong onOperateSong, String title )
	{
		super( context );
		this.context = context;
		this.onOperateSong = onOperateSong;
		this.title = title;
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// buildDialogBody must run first because it is what assigns linearLayout.
		buildDialogBody();
		setContentView( linearLayout );
	}
	
	/**
	 * 动态布局Dialog主题
	 */
	private void buildDialogBody()
	{
		linearLayout = ( LinearLayout )LayoutInflater.from( context ).inflate( R.layout.sc_menu_dialog, null ).findViewById( R.id.manipulate_dialog_body );
		TextView titleText = ( TextView )linearLayout.findViewById( R.id.title );
		titleText.setText( title );
		
		ListView dlgView = ( ListView )linearLayout.findViewById( R.id.operate_list );
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put( "ItemText", context.getResources().getString( R.string.ol_dialog_delete ) );
		map.put( "ItemImg", R.drawable.delete_dialog_icon );
		listItem.add( map );
		
		map = new HashMap<String, Object>();
		map.put( "ItemText", context.getResources().getString( R.string.ol_dialog_close ) );
		map.put( "ItemImg", R.drawable.dialog_close );
		listItem.add( map );
		
		// SimpleAdapter binds keys to views by array order: ItemImg goes to item_icon and ItemText
		// to item_txt.
		SimpleAdapter adapter = new SimpleAdapter( context, listItem, R.layout.img_list_item, new String[] { "ItemImg",
				"ItemText" }, new int[] { R.id.item_icon, R.id.item_txt } );
		dlgView.setAdapter( adapter );
		
		dlgView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int postion, long id )
			{
				if( onOperateSong != null )
				{
					// Positions follow the order in which listItem was filled: 0 is delete and 1
					// is close. With a null listener, taps do nothing.
					switch( postion )
					{
						case 0:
							onOperateSong.onDelete();
							break;

						case 1:
							onOperateSong.onDismiss();
							break;

						default:
							break;
					}
				}
			}
		} );
	}
	
	/**
	 * Implementers supply all five callbacks, while the rows of this dialog reach only onDelete
	 * and onDismiss.
	 */
	public interface OnOperateSong
	{
		
		public void onPlay();
		
		public void onStore();
		
		public void onSettingLocal();
		
		public void onDelete();
		
		public void onDismiss();
		
	}
	
}
