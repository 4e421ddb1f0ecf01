/*
 * Menu dialog for a music item with four rows: play, collect, set and close. The body is inflated
 * from sc_menu_dialog when the dialog is first created, and the stored title is shown in it. Each
 * tap is forwarded to the matching OnOperateMusic callback according to the row's position.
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

public class MusicDialog extends AlertDialog
{
	
	private Context context = null;
	private OnOperateMusic onOperateMusic = null;
	private String title = null;
	private LinearLayout linearLayout = null;
	
	public MusicDialog( Context context, OnOperateMusic onOperateMusic, String title )
	{
		super( context );
		this.context = context;
		this.onOperateMusic = onOperateMusic;
		this.title = title;
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		buildDialogBody();
		// buildDialogBody must run first because it is what assigns linearLayout.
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
		// Rows are added in the order the click switch expects, and all rows except close share
		// the app icon.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put( "ItemText", context.getResources().getString( R.string.ol_dialog_play ) );
		map.put( "ItemImg", R.drawable.icon );
		listItem.add( map );
		
		map = new HashMap<String, Object>();
		map.put( "ItemText", context.getResources().getString( R.string.ol_dialog_collect ) );
		map.put( "ItemImg", R.drawable.icon );
		listItem.add( map );
		
		map = new HashMap<String, Object>();
		map.put( "ItemText", context.getResources().getString( R.string.ol_dialog_set ) );
		map.put( "ItemImg", R.drawable.icon );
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
				if( onOperateMusic != null )
				{
					// Positions 0 to 3 map to play, collect, set and close. Any other position, or
					// a null listener, does nothing.
					switch( postion )
					{
						case 0:
							onOperateMusic.onPlay();
							break;
						case 1:
							onOperateMusic.onCollect();
							break;
						case 2:
							onOperateMusic.onSet();
							break;
						case 3:
							onOperateMusic.onClose();
							break;
						
						default:
							break;
					}
				}
			}
		} );
	}
	
	/**
	 * One callback for each row, in the same order as the rows.
	 */
	public interface OnOperateMusic
	{
		
		public void onPlay();
		
		public void onCollect();
		
		public void onSet();
		
		public void onClose();
		
	}
	
}
