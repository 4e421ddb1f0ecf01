/*
 * Runs a song search and lists the results. onCreate chooses the kind of search: a "keyword" extra
 * means a text search and sets the title; otherwise the "type" extra becomes sign and the "data"
 * extra holds the audio bytes. refershData runs the matching NetEngine call on an AsyncTask.
 * doInBackground returns either a song list or a String describing the failure, and onPostExecute
 * tells them apart by class: it fills songDisplayList and rebuilds the list, or it shows an error
 * dialog. The result views live in bodyLayout, which showContent inflates from initContent and
 * which both buildResultTxt and buildResultList read.
 */
package com.evrovan.shanxisign.ring;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *
 *在线点歌搜索结果展示界面
 */
public class OnlineSearchResult extends BaseActivity {
	
	/** 哼唱搜索 */
	public static final int SING_SEARCH = 2;
	/** 人工点歌搜索 */
	public static final int TEXT_SEARCH = 0;
	/** 听声转文字搜索 */
	public static final int VOICE_SEARCH = 1;
	
	/**
	 * 保存搜索类型（人工点歌、语音搜索、哼唱搜索）
	 */
	private int  sign;
	
	/** 搜索关键字 */
	private String keyword;
	/** 页号 */
	private int pageNow = 0;
	
	/**搜索结果集合 */
	private List<SongDetail> songList;
	
	/** 展示在界面上的搜索结果集合 */
	private List<Map<String, String>> songDisplayList;
	
	/**哼唱、听声转文字的音频数据 */
	private byte[] buffer;
	
	/** 展示搜索结果列表页面布局 */
	private ScrollView bodyLayout;
	
	/** 搜索结果个数 */
	private TextView resultTxt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		songDisplayList = new ArrayList<Map<String,String>>();
		//获取传递过来的bundle数据
		Bundle bu = getIntent().getExtras();
		//人工点歌时传递过来的关键字
		if(bu.containsKey("keyword"))
		{
			keyword = bu.getString("keyword"); 
			initTitleBar();
			sign = TEXT_SEARCH;
			refershData();
		}
		//哼唱、听声转文字点歌时传递过来的音频数据
		else if (bu.containsKey("type")) {
			buffer = bu.getByteArray("data");
			// sign is taken straight from "type"; the switch matches only 0, 1 and 2, and any
			// other value goes to default with songs left null.
			sign = bu.getInt("type");
			refershData();
		} 
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 刷新数据（连接服务器）
	 */
	private void refershData() {
		showLoadToast("正在搜索...");
		
			/** 搜索 */ 
			AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>(){
				@Override
				protected Object doInBackground(Object... params) {
					NetEngine ne = new NetEngine(OnlineSearchResult.this.getApplicationContext());
					List<SongDetail> songs = null;
					// This marker string survives to the return only when NoConnectException is
					// thrown; success replaces it with songs, and the other two exceptions replace
					// it with a message or NetUtils.TIME_OUT.
					Object o = "1985732875.234asdgw2351664643d";
					try {
						switch (sign) {
						//人工点歌搜索
						case TEXT_SEARCH: {
							songs =  ne.doCommonSearch(keyword, pageNow);
							break;
						}
						//听声转换成文字点歌搜索
						case VOICE_SEARCH:{
							songs = ne.doVoiceSearch(buffer);
							break;
						}
						//哼唱点歌搜索
						case SING_SEARCH: {
							songs = ne.doSingSearch(buffer);
							break;
						}
						default:
							break;
						}
						o = songs;
					} catch (ParserException e) {
						o = e.getMessage();
					} catch (IOException e) {
						o = NetUtils.TIME_OUT;
					} catch (NoConnectException e) {
						//保留默认标记，按无网络处理
					}
					return o;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					hideLoadToast();
					//返回String表示数据异常
					if (result == null || !result.getClass().equals(String.class)) {
						songList = (List<SongDetail>) result;
						//展示的数据集添加数据
						for (SongDetail song : songList) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("title", song.getName());
							map.put("subTitle", song.getSingerName());
							songDisplayList.add(map);
						}
						buildResultList();
						buildResultTxt(songList.size() + "");
					}else {
						//无网络
						if((String)result == "1985732875.234asdgw2351664643d") {
							showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
							// Every failure branch sets the shared ShortCut.closeRecorder flag,
							// just as doBackThings does.
							ShortCut.closeRecorder = true;
						}
						//请求超时
						else if((String)result == NetUtils.TIME_OUT) {
							showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
							ShortCut.closeRecorder = true;
						}
						//其他异常（返回异常信息）
						else {
							showErrorDialog("提示", (String)result, true);
							ShortCut.closeRecorder = true;
						}
					}
				}	
			};
			task.execute();	
	}

	 /* 初始化body布局 */
	@Override
	protected void initContent() {
		super.initContent();
		showContent();
	}

	 /* 返回事件处理 */
	@Override
	protected void doBackThings() {
		super.doBackThings();
		ShortCut.closeRecorder = true;
	}

	/** 重新启动页面时前台到前台的生命周期回调的方法 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	 /**加载搜索结果到body上 */
	private void showContent() {
		bodyLayout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.ol_music_search_result, null)
				.findViewById(R.id.ol_search_result_body);
		// contentLayout is inherited. bodyLayout must be set here before buildResultTxt or
		// buildResultList runs, because both look up their views inside it.
		contentLayout.addView(bodyLayout);

		buildResultTxt(0 + "");
	}
	
	/**展示搜索结果个数 */
	private void buildResultTxt(String count) {
		resultTxt = (TextView) bodyLayout.findViewById(R.id.result_txt);
		// replace swaps every '0' character in the template for count. For example, "0 songs" with
		// "12" becomes "12 songs", and any other 0 in the template would be replaced as well.
		String text = getResources().getString(R.string.ol_search_result_cnt)
				.replace("0", count);
		resultTxt.setText(text);
	}

	/*** 初始化title部分 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Only the keyword path calls this from onCreate and gets "search text-keyword"; without a
		// keyword the plain search title is used.
		if (keyword != null) {
			StringBuilder searchTitle = new StringBuilder(getResources()
					.getString(R.string.ol_search));
			searchTitle.append('-');
			searchTitle.append(this.keyword);
			titleContent.setText(searchTitle.toString());
		} else {
			titleContent.setText(R.string.ol_search);
		}
		rightBtn.setVisibility(View.GONE);
	}

	 /**构建搜索结果列表 */
	private void buildResultList() {
		/** 歌曲搜索结果列表 */
		LinearLayout searchList = (LinearLayout) bodyLayout.findViewById(R.id.search_list);
		// Clearing the container first keeps a rebuild from duplicating rows. The order is:
		// play-all image, a divider, one item and one divider per song, then the footer.
		searchList.removeAllViews();
		/** 全部播放按钮 */
		ImageView playAllView = new ImageView(this);
		playAllView.setPadding(0,10, 0 ,10);
		playAllView.setBackgroundResource(R.drawable.play_all_btn_bg);
		playAllView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		searchList.addView(playAllView);
		
		/** 分割线 */
		View divider = new View(this);
		divider.setBackgroundResource(R.drawable.divider);
		LayoutInflater inflater = LayoutInflater.from(this);
		searchList.addView(divider);
		
		/**
		 * 构建列表项
		 */
		for (int i = 0; i < songDisplayList.size(); i++) {
			Map<String, String> item = songDisplayList.get(i);
			RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.ol_music_search_result_item, null).findViewById(R.id.item_body);
			itemLayout.setClickable(true);
			TextView tv =(TextView)itemLayout.findViewById(R.id.song_name);
			tv.setText(item.get("title"));
			TextView tv1 =(TextView)itemLayout.findViewById(R.id.artist);
			tv1.setText(item.get("subTitle"));
			
			/** 列表项按钮 */
			Button bt = (Button)itemLayout.findViewById(R.id.click_btn);
			// Overwriting the button's id with i lets the click handlers read the row's position
			// in songDisplayList from v.getId().
			bt.setId(i);//索引和data中的index对应
			bt.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					v.getId(); //获取id则是选中行的索引位置
					
				}
			});
		
			/**长点击无效 */
			bt.setOnLongClickListener(new View.OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					v.getId();
					// Returning true consumes the long click, so no further long-click handling
					// occurs.
					return true;
				}
			});
			
			searchList.addView(itemLayout);
			/** 分割线 */
			View divider1 = new View(this);
			divider1.setBackgroundResource(R.drawable.divider);
			searchList.addView(divider1);
			
		}
		
		ImageView footView = new ImageView(this);
		footView.setPadding(0,10, 0 ,10);
		footView.setBackgroundResource(R.drawable.get_more_bg);
		footView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		searchList.addView(footView);
		}
}
