/*
 * Lists the rings of the TTH type being viewed, taken from ShortCut, as rows of date and content,
 * and plays a ring's URL in a RingTryDialog when its row is tapped. The screen title comes from
 * the "TthType" extra read in onCreate. Rows are built in ring-list order, so a click position
 * indexes the same ring.
 */
package com.evrovan.shanxisign.ring;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.model.TthRingInfo;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.RingTryDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperCoolTthList extends SuperCoolActivity{
	private String tthType=null;
	private LinearLayout linearLayout=null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			// Without extras the title stays null.
			tthType=bundle.getString("TthType");
		}
        super.onCreate(savedInstanceState);
    }
	
	@Override
    protected void initTitleBar(){
    	super.initTitleBar();
    	this.titleContent.setText(tthType);
    	this.rightBtn.setVisibility(View.GONE);
    }
	
	@Override
	protected void initContent(){
		super.initContent();
		View view=LayoutInflater.from(this).inflate(R.layout.sc_tth_list,null);
		linearLayout=(LinearLayout)view.findViewById(R.id.sc_tth_list_body);
		this.buildTthList();
		contentLayout.addView(linearLayout);
	}
	
	private void buildTthList(){
		ListView list=(ListView)this.linearLayout.findViewById(R.id.common_list);
		List<Map<String,String>> listItem=this.getListItemData();
		SimpleAdapter listItemAdapter=new SimpleAdapter(this,listItem,R.layout.sc_tth_list_item,
				new String[]{"title","content"},new int[]{R.id.title,R.id.content});
		// A transparent selector hides the default press highlight.
		list.setSelector(new ColorDrawable(0));
		list.setAdapter(listItemAdapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight into the ring list because getListItemData adds one row
				// per ring in the same order.
				TthRingInfo ring=(TthRingInfo)ShortCut.getTheViewingTthType().getRings().get(position);
				RingTryDialog dialog = new RingTryDialog(SuperCoolTthList.this,ring.getRingUrl());
				try{
					dialog.show();
				}catch(Exception e){   
					Log.e("MusicPlayerDialog", "Error", e);
				}
			}
			
		});
	}
	
	private List<Map<String,String>> getListItemData(){
		ArrayList<Map<String,String>> listItem=new ArrayList<Map<String,String>>();
		// Dates arrive as yyyyMMdd and are shown as yyyy-MM-dd.
		SimpleDateFormat oriDf=new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat convertedDf=new SimpleDateFormat("yyyy-MM-dd");
		for(int i=0;i<ShortCut.getTheViewingTthType().getRings().size();i++){
			TthRingInfo ring=(TthRingInfo)ShortCut.getTheViewingTthType().getRings().get(i);
			HashMap<String,String> mapObj=new HashMap<String,String>();
			try {
				Date date=oriDf.parse(ring.getDate());
				mapObj.put("title", convertedDf.format(date));
			} catch (ParseException e) {
				Log.e("TTH", "数据格式错误", e);
			}
			mapObj.put("content", ring.getContent());
			listItem.add(mapObj);
		}
		return listItem;
	}
	
}
