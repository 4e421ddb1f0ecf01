/*
 * Lists the users stored in SuperCoolDatabase as single-choice rows and hands the tapped one back
 * to the activity that started this screen. initContent inflates the list layout into the
 * inherited contentLayout and copies each stored user into a map with toMap. It then closes the
 * database and either builds the list or hides the list panel, which leaves the empty-state panel
 * showing. A tap copies that row's map values into a result intent and finishes.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.view.OnSelectNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuperCoolPhoneNumber  extends SuperCoolActivity implements
        OnSelectNumber {
    /**
     * One map per stored user, in getUsers order. The adapter rows and the click handler both
     * index it by position, so it must not be reordered after the adapter is set.
     */
    private List<Map<String,String>> users;
    private LinearLayout bodyLayout = null;
    private SuperCoolDatabase ds;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleContent.setText(R.string.socool_historical_tel_num);
        rightBtn.setVisibility(View.GONE);
    }
    
    
    
    @Override
    protected void initContent() {
    	super.initContent();
    	bodyLayout=(LinearLayout) LayoutInflater.from(this).
    			inflate(R.layout.sc_rem_tel_num_list, null).findViewById(R.id.sc_his_phone_list);
    	 contentLayout.addView(bodyLayout);
		users = new ArrayList<Map<String,String>>();
		ds = new SuperCoolDatabase(getApplicationContext());
		List<SuperCoolUser> uu = ds.getUsers();
		final int l = uu.size();
				
		for (int i=0 ; i<l ; i++) {
			users.add(uu.get(i).toMap());
		}
			
		// The database is closed right after copying, and everything after this reads only the
		// maps in users.
		ds.close();
    	if (!users.isEmpty()) {
    		LinearLayout noRecodePanel = (LinearLayout)bodyLayout.findViewById(R.id.no_record_panel);
    		noRecodePanel.setVisibility(View.GONE);
    		buildPhoneList();
    	} else {
    		 RelativeLayout recodePanel = (RelativeLayout)bodyLayout.findViewById(R.id.record_panel);
    		 recodePanel.setVisibility(View.GONE);
    	}
    }
    
    private void buildPhoneList() {
    	 ListView list = (ListView)bodyLayout.findViewById(R.id.socool_phone_list);
    	 // The adapter shows only the "selected" and "number" keys, in ItemRadio and ItemNum;
    	 // "pwd" stays in each map for the click handler to read.
    	 SimpleAdapter listItemAdapter = new SimpleAdapter(
    	            this,
    	            users, 
    	            R.layout.sc_rem_num_list_item,    
    	            new String[] {"selected", "number"},   
    	            new int[] {R.id.ItemRadio, R.id.ItemNum}
    	        );  
    	   list.setAdapter(listItemAdapter);
    	   list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	   list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		   @Override
   			public void onItemClick(AdapterView<?> parent, View view, int position,
   					long id) {
    			Map<String,String> selected = users.get(position);
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			// Keys are renamed for the result: "number" goes out as "num", "pwd" as "psw" and
    			// "selected" as "remember"; a key missing from the map gives a null extra.
    			bundle.putString("num", selected.get("number"));
    			bundle.putString("psw", selected.get("pwd"));
    		   	bundle.putString("remember", selected.get("selected"));
    			intent.putExtras(bundle);
    			backResult(intent);
    			
   			}
    		   
    	   });
    	 
    }
    
    public void backResult(Intent intent) {
        // -1 is the value of Activity.RESULT_OK, so the caller receives this intent as a
        // successful result.
        setResult(-1, intent);
        finish();
    }

	/**
	 * Empty; row taps are handled by the item click listener set in buildPhoneList.
	 */
	@Override
	public void onSelect(int pos) {
		
	}
	
}
