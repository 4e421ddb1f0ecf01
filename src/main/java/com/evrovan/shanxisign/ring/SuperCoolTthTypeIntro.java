/*
 * Shows one ring-tail type chosen in SuperCoolTthMenu: its intro text, a fee intro, a single
 * latest-ringtones row and a register button. onCreate reads the type's title and index from the
 * intent extras and prepares the row text before the base setup. initContent then builds the list,
 * both intros and the button, and adds the body. The row opens SuperCoolTthList for the same type.
 * The button either hands the type stored in ShortCut back to an editing activity, sends a user
 * who is not logged in to GansuLogin, or applies the type over the network in the background.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示具体的彩尾铃声活动介绍
 * 从超酷彩尾减值业务menu跳转过来
 */
public class SuperCoolTthTypeIntro extends SuperCoolActivity {
	private LinearLayout linearLayout= null;
	private List<String> searchAry = null;
	/**
	 * Title from the TthType extra; it is shown in the title bar and passed on to
	 * SuperCoolTthList.
	 */
	private String tthType = null;
	/**
	 * Index from the TthTypeIdx extra, 0 when the intent has no extras. It selects an entry of
	 * typeStringId, so it must stay within 0 to 3.
	 */
	private int tthTypeIdx = 0;
	/**
	 * One intro string resource per type index, read by buildTthIntro.
	 */
	private int[] typeStringId={R.string.socool_holiday_press, R.string.socool_today_in_history, R.string.socool_joke_and_humor, R.string.socool_life_tips};
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			tthType = bundle.getString("TthType");
			tthTypeIdx = bundle.getInt("TthTypeIdx");
		}
		
		// Filled before super.onCreate so getListItemData finds the row text whenever initContent
		// runs.
		getSearchAry();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化标题栏标题，左按钮，右按钮
	 */
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(tthType);
		rightBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化ringListLayout内容
	 */
	protected void initContent() {
		super.initContent();
		
		LayoutInflater  inflater = LayoutInflater.from(this);
		linearLayout = (LinearLayout) inflater.inflate(R.layout.sc_tth_type_intro, null).findViewById(R.id.sc_tth_type_intro_body);
		buildTthList();
		buildTthIntro();
		buildChaoxuanIntro();
		buildRegisterBtn();
		contentLayout.addView(linearLayout);
	}
	

	/**
	 * 绘制本次活动介绍
	 */
	private void buildTthIntro(){
		String holidayIntro = getResources().getString(typeStringId[tthTypeIdx]);
		SpannableString sp = new SpannableString(holidayIntro);
		// Characters 0 to 5 are red and 7 to the end black, while index 6 keeps the default
		// colour. The string needs at least 7 characters, or setSpan throws.
		sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLACK), 7, holidayIntro.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tthIntroTv = (TextView)linearLayout.findViewById(R.id.tth_intro);
		tthIntroTv.setText(sp);
	}
	
	/**
	 * 绘制超酷彩尾减值介绍标题
	 */
	private void buildChaoxuanIntro(){
		String chaoxuanIntro = getResources().getString(R.string.socool_change_fee);
		SpannableString sp = new SpannableString(chaoxuanIntro);
		// Red for characters 0 to 3 and black from 5 up to, but not including, the last character.
		// Index 4 and the final character keep the default colour.
		sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLACK), 5, chaoxuanIntro.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tthIntroTv = (TextView)linearLayout.findViewById(R.id.chaoxuan_intro);
		tthIntroTv.setText(sp);
	}
	
	/**
	 * 绘制增值业务的列表项（最近铃声）
	 */
	private void buildTthList(){
		ListView list = (ListView) linearLayout.findViewById(R.id.menu_list);
		List<Map<String, Object>> listItem = getListItemData();
		//生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.sc_tth_intro_item,
				new String[] { "ItemText" },
				new int[] { R.id.title }
		);
		
		list.setAdapter(listItemAdapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The clicked position is not used. With a single row, every click opens
			// SuperCoolTthList with this screen's title.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("TthType", tthType);
				
				intent.setClass(SuperCoolTthTypeIntro.this, SuperCoolTthList.class);
				intent.putExtras(bundle);
				startActivity(intent); 
			}
		});
	}
	
	/**
	 * 读取增值业务列表项数据（最近铃声）
	 */
	private void getSearchAry(){
		searchAry = new ArrayList<String>();
		searchAry.add(getResources().getString(R.string.socool_view_lately_ringtone));
	}
	
	/**
	 * 绘制立即订购免费彩印彩尾按钮
	 */
	private void buildRegisterBtn(){
		ImageButton regBtn = (ImageButton) linearLayout.findViewById(R.id.register);
		regBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An editing activity registered in ShortCut takes priority: it receives the
				// viewed type, the stack is popped back to it, and nothing is applied here.
				if(ShortCut.getTheEditingActivity()!=null){
					ShortCut.getTheEditingActivity().didFinishEditRingInfo(ShortCut.getTheViewingTthType());
					BaseActivity.popActivityTo(ShortCut.getTheEditingActivity());
				}else{
					// Without a current user the login screen opens and applyTth is not called.
					// This guarantees applyTth only runs with a user present.
					if(ShortCut.getTheCurrentUser()==null){
						Intent intent = new Intent();
						intent.setClass(SuperCoolTthTypeIntro.this, GansuLogin.class);
						startActivity(intent);
					}else{
						applyTth();					
					}
				}
			}
		});
	}
	
	/**
	 * 获得适配器Item数据
	 */
	private List<Map<String, Object>> getListItemData() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		
		// searchAry is null only before getSearchAry has run; in that case an empty list gives an
		// empty ListView.
		if(searchAry!=null){
			for (int i = 0; i < searchAry.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ItemText", searchAry.get(i));
				listItem.add(map);
			}
			return listItem;
		}
		
		return listItem;
	}
	
	private void applyTth(){
		showLoadToast("正在设置...");
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>(){
			protected Object doInBackground(Object... params) {
				// sentinel value left in place when there is no connection
				String result = "1985732875.234asdgw2351664643d";
				// Each outcome leaves its own value: null on success, the parser's message, the
				// untouched sentinel on NoConnectException, or NetUtils.TIME_OUT on IOException.
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					// Sends the current user's number and password with the id of the type stored
					// by the menu click.
					ne.tth(ShortCut.getTheCurrentUser().getpNum(), ShortCut.getTheCurrentUser().getPsw(), ShortCut.getTheViewingTthType().getTypeId());
					result = null;
				} catch (ParserException e) {
					result = e.getMessage();
				} catch (NoConnectException e) {
					
				} catch (IOException e) {
					result = NetUtils.TIME_OUT;
				}
				return result;
			}
			
			protected void onPostExecute(Object result) {
				hideLoadToast();
				// Mirrors doInBackground. The sentinel and TIME_OUT are matched with == against
				// the same constants, so a parser message never equals them and falls through to
				// the error dialog.
				if(result==null){
					Toast.makeText(SuperCoolTthTypeIntro.this, "设置成功", Toast.LENGTH_LONG).show();
				}else{
					if(result=="1985732875.234asdgw2351664643d"){
						showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
					}else{
						if(result==NetUtils.TIME_OUT){
							showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
						}else{
							// Only a parser message reaches this branch, and unlike the two
							// dialogs above it passes true to showErrorDialog.
							showErrorDialog("错误", (String)result, true);
						}
					}
				}
			};
		};
		
		task.execute();
	}
}
