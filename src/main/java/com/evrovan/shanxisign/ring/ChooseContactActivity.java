/*
 * Lets the user pick contacts, up to a limit, from a shared contact list and returns their first
 * numbers and names to the caller. initContent builds the views, wires the buttons and row taps,
 * and sets needRefresh; onResume then copies ShortCut.contactslist, binds the list adapter and
 * fills the autocomplete suggestions. Row taps toggle checkboxes and keep numberStr and nameStr as
 * parallel lists whose length selectedCounter tracks. Finish returns both lists with result code
 * 10, cancel returns 11, and onPause clears the selection.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.GroupDatabase;
import com.evrovan.shanxisign.datasource.GroupStaticData;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.main.adapter.ChooseContactAdapter;
import com.evrovan.shanxisign.model.LocalContact;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public class ChooseContactActivity extends BaseActivity{
	/**
	 * Static handle to the running instance, assigned in initContent.
	 */
	public static ChooseContactActivity ContactAct= null; 
	private final static int DIALOG_KEY=0;
	private String TAG="ChooseContactActivity";
	ListView listView;
	private RelativeLayout wholeLayout;
	/**
	 * Set to true in initContent and back to false once onResume has loaded the list, so the
	 * contacts are copied and bound once per initContent.
	 */
	boolean needRefresh; 
	ArrayList<LocalContact> contactList = new ArrayList<LocalContact>();
	
	TextView emptytextView;
	AutoCompleteTextView autoTextView;
	protected ChooseContactAdapter ca;
	protected int selectedCounter;
	/**
	 * Parallel to nameStr: the same index in both lists refers to one chosen contact, which the
	 * row click handler relies on when it removes an entry.
	 */
	protected ArrayList<String> numberStr = new ArrayList<String>();
	protected ArrayList<String> nameStr = new ArrayList<String>();
	private Button cancelButton;
	private Button finishChooseButton;
	
	protected String[] autoContact = null;
	protected String[] wNumStr = null;
	
	/**
	 * Resets the selection count, both result lists and the adapter's checks. onPause calls it, so
	 * a selection does not survive leaving the screen.
	 */
	public void afterInitCall(){
		selectedCounter=0;
		if(nameStr!=null){
			nameStr.clear();
		}
		if(numberStr!=null){
			numberStr.clear();
		}
		if(ca!=null){
			ca.clearCheck();
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.contact_choose);
		rightBtn.setVisibility(View.GONE);
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cacelSelect();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
	}
	@Override
	protected void initContent() {
		super.initContent();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View myView = layoutInflater.inflate( R.layout.activity_choose_contact, null);
		wholeLayout=(RelativeLayout) myView.findViewById(R.id.rl_choose_contact);
		ContactAct= this;
		selectedCounter=0;

        listView=(ListView) myView.findViewById(R.id.list);
        autoTextView=(AutoCompleteTextView) myView.findViewById(R.id.autoEdit);
        emptytextView=(TextView) myView.findViewById(R.id.empty);
        cancelButton=(Button) myView.findViewById(R.id.bt_cancel);
        finishChooseButton=(Button) myView.findViewById(R.id.bt_finish);
        cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cacelSelect();
			}});
        finishChooseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addToNew();
			}});
        
        emptytextView.setVisibility(View.GONE);
		
		Intent intent =getIntent();
		intent.getExtras();
		needRefresh=true;
		
		wNumStr=null;

		// Toggles the tapped row. Unchecking looks up the contact's first number in numberStr and
		// removes that index from both lists, so the names and numbers stay aligned.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    public void onItemClick(AdapterView parent, View view,int position, long id) {
						RelativeLayout ll=(RelativeLayout) view;
						CheckBox cb=(CheckBox) ll.getChildAt(0).findViewById(R.id.check);
						if(cb.isChecked()){
							selectedCounter--;
							cb.setChecked(false);
							// A contact's numbers are stored as one "##"-joined string, and only
							// the first part is used. For example, "A##B" gives "A".
							String[] numberarray=contactList.get(position).getNumbers().split("##");
							int index=numberStr.indexOf(numberarray[0]);
							numberStr.remove(index);
							nameStr.remove(index);
							contactList.get(position).setIsChecked(false);
						}else{
							// The limit is checked before the count is raised. With a groupLimit
							// of 3 and three contacts already chosen, the tap only opens dialog 1.
							if(selectedCounter<GroupDatabase.groupLimit){
								selectedCounter++;
								cb.setChecked(true);
								String[] numberarray=contactList.get(position).getNumbers().split("##");
								numberStr.add(numberarray[0]);
								nameStr.add(contactList.get(position).getName());
								contactList.get(position).setIsChecked(true);
							}else{
								CreateLimitDialog(1);
							}
						}			
					}
			    });
		contentLayout.addView(wholeLayout);
	}

	@Override
	protected void onResume() {
		if(needRefresh){
			// The list holds the same entries as ShortCut.contactslist, so setIsChecked on a row
			// also changes the shared entry.
			contactList.clear(); 
			for(int i=0;i<ShortCut.contactslist.size();i++){
				contactList.add(ShortCut.contactslist.get(i));
			}
			if(contactList.size()!=0){
				ca=new ChooseContactAdapter(this,contactList);
				listView.setAdapter(ca);
				listView.setTextFilterEnabled(true);
				autoContact= new String[contactList.size()];
				for (int i=0;i<contactList.size();i++){
					// Each suggestion reads name(numbers), with the raw "##"-joined numbers string
					// inside the brackets.
					autoContact[i]=contactList.get(i).getName()+"("+contactList.get(i).getNumbers()+")";
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, autoContact);
				autoTextView.setAdapter(adapter);
				autoTextView.addTextChangedListener(mTextWatcher);	
			}else{
				// Only the empty-list label is shown; no adapter is set in this case.
				emptytextView.setVisibility(View.VISIBLE);
			}
			needRefresh=false;
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		afterInitCall();
		super.onPause();
		MobclickAgent.onPause(this);
	}	
	
   /**
    * Shows a one-button notice. The alertID picks the message: 1 is the selection limit (it shows
    * GroupStaticData.limitCounter), 2 is an empty selection, and 3 to 5 are group-name problems.
    * Any other ID gives an empty message.
    */
   protected void CreateLimitDialog(int alertID){
		String alertStr="";
		switch(alertID){
		case 1:
			alertStr="抱歉，当前已选定"+GroupStaticData.limitCounter+"个用户，达到服务支持上限"; 
			break;
		case 2:
			alertStr="当前没有选择联系人";
			break;
		case 3:
			alertStr="群组名不能为空"; 
			break;
		case 4:
			alertStr="群组名长度不得超过15个汉字"; 
			break;
		case 5:
			alertStr="该群组名已经存在";
			break;
			}
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(alertStr)
		.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
									}
			}).show();
   }
	
   /**
    * Linear scan that returns true at the first ContactInfo whose userNumber equals the given
    * number.
    */
   private boolean IsContain(ArrayList<ContactInfo> list,String userNumber){
	   for(int i=0;i<list.size();i++){
		   if(userNumber.equals(list.get(i).userNumber)){
			   return true;
			} 
		}		   
		return false;  
   }
	
	/**
	 * Marks the first matching, still-unchecked ContactInfo as checked, appends its number and
	 * name to the result lists and clears the input. It returns that index, or -1 if there is no
	 * match or the match is already checked.
	 */
	private int DealWithAutoComplete(ArrayList<ContactInfo> list,String userNumber,String userName){
		for(int i=0;i<list.size();i++){
			if(userNumber.equals(list.get(i).userNumber)){
				if(!list.get(i).isChecked){
					list.get(i).isChecked=true;
					numberStr.add(userNumber);
					nameStr.add(userName);
					autoTextView.setText("");
					return i;
				}
		    }
		}		   
		return -1;  
	}
	
	/**
	 * Normalizes a phone number: the dashes are removed first, then a leading "+86" or "86" is
	 * stripped. For example, "+86-10-1234" becomes "+86101234" and then "101234"; a null input
	 * gives "".
	 */
	public static String GetNumber(String rawNum){
		String num = "";
		if(rawNum!=null){
			num=rawNum.replaceAll("-", "");
			if(num.startsWith("+86")){
				num=num.substring(3);
			}else if(num.startsWith("86")){
				num=num.substring(2);
			}else if(num.startsWith("86")){
				num=num.substring(2);
			}
		}
		return num;
	}
	
	/**
	 * Both lists must be non-empty. The chosen lists go back in the launching Intent under the
	 * keys "numberStr" and "nameStr".
	 */
	protected void addToNew() {			
		if((numberStr.size()>0)&&(nameStr.size()>0)){
			Intent intentReturn = getIntent();  
			Bundle bundle = new Bundle();  	
			bundle.putStringArrayList("numberStr", numberStr);  		
			bundle.putStringArrayList("nameStr", nameStr);  	
			Log.i(TAG, "numberStr.size = "+numberStr.size());
			intentReturn.putExtras(bundle);  
			setResult(10, intentReturn);
			finish();  
				}else{
			Log.i(TAG, "没有选择联系人噢！！");
			CreateLimitDialog(2); 
				  } 		
	}
	
	/**
	 * Closes without a selection, using result code 11 so the caller can tell this apart from the
	 * finish result 10.
	 */
	protected void cacelSelect() {
		Intent intentReturn = getIntent(); 
		setResult(11, intentReturn);
		finish();
				 }
	
	private TextWatcher mTextWatcher=new TextWatcher() { 
		@Override  
		public void beforeTextChanged(CharSequence s, int start, int before, int after) {
		} 
		@Override  
		public void onTextChanged(CharSequence s, int start, int before, int count) {		
			s.toString();
		}
		@Override  
		public void afterTextChanged(Editable s) {  
		} 
	}; 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
    
	/**
	 * Orders ContactInfo objects by contactName using China-locale collation. The casts throw if
	 * the objects are not ContactInfo.
	 */
	public class Mycomparator implements  Comparator {		
		public int compare(Object o1, Object o2) {
			ContactInfo c1 = (ContactInfo) o1;
			ContactInfo c2 = (ContactInfo) o2;
			Comparator cmp = Collator.getInstance(Locale.CHINA);
			return cmp.compare(c1.contactName, c2.contactName);
       }
	}
	
   }
