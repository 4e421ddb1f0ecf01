/*
 * Shows one of four song lists (subscribed rings, subscribed ring boxes, favourite rings,
 * favourite boxes) inside the shared content area of the parent screen, and opens a player for the
 * song the user taps. The "ringlist" extra picks the mode in onCreate. Each onResume rebuilds the
 * layout and calls loadSongs, which fetches from the network or the local database on a background
 * thread. onPostExecute then fills songsNameList and builds the adapter. A tap copies the chosen
 * song into the global playing list through getSongDetails and starts either the box player or the
 * song detail screen.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SuperCoolUser;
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
 * 多媒体文件管理器
 * 包含有我的铃音  我的音乐盒
 * 以及两个收藏管理
 * */
public class RingList extends SuperCoolActivity {

	/**
	 * Map keys for each row; they must match the from-array given to SimpleAdapter in
	 * buildSongsList or the row texts stay empty.
	 */
	private static final String G_TEXT = "g_text";//分组列表项常量
	private static final String C_TEXT1 = "title";//单项标题
	private static final String C_TEXT2 = "subtitle";//单项子标题
	private static final String C_TEXT3 = "defaultring";//default标志
	
	/**
	 * The mode chosen in onCreate decides the data source in loadSongs, the title in initTitleBar,
	 * which row fields are bound, and which player opens.
	 */
	private static final int RING_SIGN = 1;//我的铃音
	private static final int BOX_SIGN = 2;//我的音乐盒
	private static final int FAV_RING_SIGN = 3;//收藏的铃音
	private static final int FAV_BOX_SIGN = 4;//收藏的音乐盒
	
	
	private LinearLayout linearLayout;//声明一个linearLayout
	
	private SimpleAdapter listItemAdapter;//适配器对象即将用于填充ListView的适配器
	
	/**
	 * Stays 0 when the activity starts with no extras, so no switch case matches and loading ends
	 * with a null result.
	 */
	private int operateSign;
	
	private boolean loadflag = false;
	
	/**
	 * onResume always resets this to 1, so the first branches of onPostExecute (clear, then build
	 * the adapter) are the ones taken.
	 */
	private int pageNow = 1;
	
	/**
	 * Replaced on each successful load; row positions in songsNameList index into it.
	 */
	private List<SongDetail> songsList = null;//存储服务器查询得到的信息
	private List<SongDetail> playList = null;//存储播放列表信息
	
	/**
	 * The same list object is handed to the adapter, so clearing or adding here followed by
	 * notifyDataSetChanged or a rebuild updates the view.
	 */
	private List<Map<String,String>> songsNameList = new ArrayList<Map<String,String>>();//设置适配器等数据源
	private String operationString;//判断用户按哪个按钮跳转
	
	/**
	 * Set on click and read in getSongDetails to fetch the row's title and subtitle.
	 */
	private int index;//存储list中选中选项的下标
	
	private String TAG = "RingList";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		/**
		 * 统计模块
		 * */
		MobclickAgent.onError(this); 
		
		Log.i(TAG, "create!!");
		
		//接收从SuperCoolNav传入的参数
		Bundle bun = this.getIntent().getExtras();
		// Any value other than "ring", "box" or "favoritesong", including a missing key, falls
		// through to the favourite boxes mode.
		if(bun != null ){
			if(bun.containsKey("ringlist")){
				operationString = bun.getString("ringlist");
			}
			if("ring".equals(operationString)){
				operateSign = RING_SIGN;
			}else if("box".equals(operationString)){
				operateSign = BOX_SIGN;
			}else if("favoritesong".equals(operationString)){
				operateSign = FAV_RING_SIGN;
			}else{
				operateSign = FAV_BOX_SIGN;
			}
		}
		
		// initTitleBar switches on operateSign, so the mode is decided before the superclass setup
		// runs.
		super.onCreate(savedInstanceState);
		
		superiorActivity = SuperCoolNav.class;
		
		RingMainActivity.instance.switchActivity(this);
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		/**
		 * 统计模块
		 * */
		MobclickAgent.onResume(this);       //统计时长
		
		Log.i(TAG, "resume!!!");
		
		// The list view is rebuilt on every resume, so returning from a player reloads the list
		// from scratch.
		contentLayout.removeAllViews(); // 首先清空content
		
		//加入布局文件 SimpleAdapter属于讲数据添加到listview控件上面，而根本数据文件还是需要加载相应的控件布局的
		// 此处与普通的listview不同 有特殊的布局管理器
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ring_list, null).findViewById(R.id.ring_list_body);
		contentLayout.addView(linearLayout);
		
		pageNow = 1;//始终为第一页信息
		Log.i(TAG, "PAGENOW = " + pageNow);
		
		loadSongs(pageNow);//加载歌曲列表
		// loadSongs only starts the background task, so this check still sees the previous result,
		// null on the first resume.
		if(songsList == null){
			Log.i(TAG, "songlist is null!");
			
		}
		else{
			Log.i(TAG, "songlist is NOT null!");
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		/**
		 * 统计模块
		 * */
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void initContent() 
	{
		super.initContent();
		
		Log.i(TAG, "initContent!!!");
		
	}
	
	@Override
	protected void initTitleBar(){
		super.initTitleBar();
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				RingMainActivity.instance.goToSuperiorTab();
			}
		});
		
		setRightBtnNowPlay();
		
		// An operateSign of 0 leaves the title text unchanged.
		switch (operateSign) {
		case RING_SIGN:
			titleContent.setText("铃音列表");
			break;
		case BOX_SIGN:
			titleContent.setText("铃音盒列表");
			break;
		case FAV_RING_SIGN:
			titleContent.setText("铃音收藏列表");
			break;
		case FAV_BOX_SIGN:
			titleContent.setText("铃音盒收藏列表");
			break;
		default:
			break;
		}
	}
	
	/*
	 * 根据具体的操作请求适配器 以及数据源
	 * */
	private void buildSongsList(){
		// Box modes bind only the title and the default flag, so the singer subtitle stored in
		// each map is not shown for boxes.
		ListView songListView = (ListView)linearLayout.findViewById(R.id.list);
		
		//设置适配器等数据源
		if (operateSign == BOX_SIGN || operateSign == FAV_BOX_SIGN) {
			//填充数据到Adapter
			listItemAdapter = new SimpleAdapter(this ,songsNameList,//数据来源
					R.layout.member_childitem,//ListItem的XML实现
					//动态数组与ListItem对应的子项
					new String[] {C_TEXT1, C_TEXT3}, 
					//ListItem的XML文件里面的两个TextView ID
					new int[] {R.id.child_text,R.id.default_ring}); 
		}
		else{
			listItemAdapter = new SimpleAdapter(this ,songsNameList,//数据来源
					R.layout.member_childitem,//ListItem的XML实现
					//动态数组与ListItem对应的子项
					new String[] {C_TEXT1, C_TEXT2, C_TEXT3}, 
					//ListItem的XML文件里面的三个TextView ID
					new int[] {R.id.child_text, R.id.child_text2,R.id.default_ring}); 
		}
		
		//添加适配器
		songListView.setAdapter(listItemAdapter);
		songListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clicks at positions past the last row show the "see more" toast instead of
				// opening a player.
				index = arg2;
				
				//判断是否为特殊的“查看更多”选项   
				if(arg2 < songsNameList.size()){
					// A one-element view of songsList; for position 2 it holds only
					// songsList.get(2).
					playList = songsList.subList(arg2, arg2 + 1);//构造播放列表
					getSongDetails();
				} else
					Toast.makeText(RingList.this, "查看更多", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Runs the query off the main thread and reports through onPostExecute, which treats a String
	 * result as an error message and a list as success.
	 */
	private void loadSongs(int page){
		pageNow = page;
		showLoadToast("正在载入...");
		
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) 
			{
				
				NetEngine ne = new NetEngine(getApplicationContext());
				// A marker object returned when there is no connection; onPostExecute compares it
				// by identity with a literal of the same text, which matches because equal string
				// literals share one interned instance.
				Object o = "1985732875.234asdgw2351664643d";
				List<SongDetail> songList = null ;
				
				try 
				{
					Log.v("sign",String.valueOf(operateSign));
					SuperCoolUser user= ShortCut.getTheCurrentUser();
					// The ring modes query the server with the current user's number and password;
					// the favourite modes read the local database and close it right after.
					switch (operateSign) {
					case RING_SIGN:
						songList = ne.getSubcribedSongs(user.getpNum(), user.getPsw(), "0");
						break;
					case BOX_SIGN:
						songList = ne.getSubcribedBoxes(user.getpNum(), user.getPsw(), "0");
						Log.i(TAG, "songList = " + songList.size());
						break;
					case FAV_RING_SIGN:
						SuperCoolDatabase database = new SuperCoolDatabase(RingList.this);
						songList = database.getFavoriteSongs();
						database.close();
						break;
					case FAV_BOX_SIGN:
						SuperCoolDatabase database2 = new SuperCoolDatabase(RingList.this);
						songList = database2.getFavoriteBoxes();
						database2.close();
						break;
					}
					
					
				} catch (ParserException e) {
					// The parser's message is returned as a String and shown directly in the error
					// dialog.
					return e.getMessage();
				} catch (IOException e) {
					return NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					return o;
				}catch (Exception e) {
					// Any other exception falls through to return songList, which is still null if
					// the failure came before assignment, so the "result is null" dialog appears.
					e.printStackTrace();
				}
				return songList;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				// Results are sorted in order: null, then String errors (the no-connection marker,
				// then the timeout constant, then any other message), then the success list.
				if(result == null){
					showErrorDialog("提示","result is null!!",true);
				}else if(result != null && result.getClass().equals(String.class)){ 
					//提示错误
					if((String)result == "1985732875.234asdgw2351664643d"){
						showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
					}else if((String)result == NetUtils.TIME_OUT){
						showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false); 
					}else{
						showErrorDialog("提示",(String)result, true);//提示错误信息	
					}
				}
				else { //加载成功 
					// For page 1 with three songs, songsNameList is cleared and gets three maps,
					// then buildSongsList creates a new adapter over them.
					List<SongDetail> tempList = (ArrayList<SongDetail>)result;
					int len = tempList.size();
					if(pageNow == 1){
						songsList = tempList;
						songsNameList.clear();
					}
					else{
						songsList = tempList;
					}
					
					for(int i = 0; i < len; i++){
						Map<String ,String> map = new HashMap<String ,String>();
						SongDetail song = tempList.get(i);
						map.put(C_TEXT1, song.getName());
						
						// A database is opened and closed for each row to look up the default
						// flag.
						SuperCoolDatabase database = new SuperCoolDatabase(getApplicationContext());
						Boolean defaultflag = false;
						
						// Only the two subscribed modes check for a default; favourite rows always
						// get an empty flag text.
						if(operateSign == RING_SIGN){
							defaultflag = database.isDefaultSong(song);
						}else if(operateSign == BOX_SIGN){
							Log.i(TAG, "现在是铃音盒列表，判断是不是默认音~");
							defaultflag = database.isDefaultBox(song);
							Log.i(TAG, "defaultflag = " + defaultflag);
						}
						database.close();
						
						if(defaultflag){
							map.put(C_TEXT3, "系统铃音");
						}else{
							map.put(C_TEXT3, "");
						}
						
						map.put(C_TEXT2, song.getSingerName());
						
						songsNameList.add(map);
					}
					
					Log.v(TAG,"pagenow = " 
									+ pageNow 
									+ "|songlist.size = " 
									+ songsList.size() 
									+ "|" + songsNameList.size());//显示信息
					
					// Page 1 needs a new adapter because onResume inflated a fresh ListView; later
					// pages only refresh the existing one.
					if(pageNow == 1){
						buildSongsList();//构造列表
					}else{
						listItemAdapter.notifyDataSetChanged();
					}
					
					Log.v(TAG, "SongList count = " + ShortCut.getListItemCountNumber());
					songsList.size();
					ShortCut.getListItemCountNumber();
					
				}
			}
		};
		task.execute();
	}
	
	private void getSongDetails(){
		// A null storage path blocks playback with an error, and the playing list is left
		// untouched.
		String filePath = ShortCut.getStorgePath();
		if(filePath == null)
		{
			showErrorDialog("错误","请插入内存卡",false);
		}
		else if((operateSign == BOX_SIGN || operateSign == FAV_BOX_SIGN)){
			// The global playing list is reset to just the tapped song at position 0 before the
			// player starts.
			ShortCut.emptyPlayingSongList();
			ShortCut.addPlayingSong(playList.get(0));
			ShortCut.setPlayingListPosition(0);
            Intent intent = new Intent();
			intent.putExtra("title",  songsNameList.get(index).get("title"));
			intent.putExtra("subtitle", songsNameList.get(index).get("subtitle"));
            intent.putExtra("commom", true);
            intent.putExtra("type", "YINYUEHE");
            ShortCut.setplaying(false);
            // The box player receives the song's singer name under the "rowID" key.
            intent.putExtra("rowID", playList.get(0).getSingerName());
            ShortCut.selected = 0;
            intent.setClass(RingList.this, BoxPlayerNormal.class);
            startActivity(intent);
            
		}
		else{
			// Ring modes follow the same reset of the global playing list but open the song detail
			// screen with type "LINGYIN".
			ShortCut.emptyPlayingSongList();
			ShortCut.addPlayingSong(playList.get(0));
            ShortCut.setPlayingListPosition(0);
			ShortCut.setplaying(false);
            Intent intent = new Intent();
            intent.putExtra("title",  songsNameList.get(index).get("title"));
			intent.putExtra("subtitle", songsNameList.get(index).get("subtitle"));
            intent.putExtra("commom", true);
            intent.putExtra("type", "LINGYIN");
            intent.setClass(RingList.this, SongDetailActivity.class);
            startActivity(intent);
		}
		
	}

	/**
	 * 不会运行到此方法
	 *
	 * */
	private void loadDetailsFromServer(){
		
		//new一个asyncTask异步加载歌曲信息
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
					
			// Copies every playList entry into the playing list by index and returns the last one
			// copied, or an empty SongDetail when playList is empty.
			SongDetail songDetail = new SongDetail();

			//在播放列表中添加从服务器获取的用户歌曲对象
			 int len = playList.size();
			 Log.v("length",String.valueOf(len));
			 ShortCut.emptyPlayingSongList();
			 for(int i = 0; i < len; i++)
			 {
				 SongDetail asong = (SongDetail) playList.get(i);
				 songDetail = asong;
					ShortCut.addPlayingSong(songDetail,i);
			 }
				
				
				return songDetail;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				Boolean isFail = false;
				if(result != null && result.getClass().equals(String.class)){
					//提示错误
					isFail = true;
					if((String)result == "1985732875.234asdgw2351664643d"){
						showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
					}else if((String)result == NetUtils.TIME_OUT){
						showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false); 
					}else{
						showErrorDialog("提示",(String)result, false);//提示错误信息	
					}
				}
				
				if(isFail){
					return;
				}else{
					//把获取到的songDetail对象传回播放界面
					ShortCut.emptyPlayingSongList();
					ShortCut.addPlayingSong(playList.get(0));
					ShortCut.setplaying(false);
			        ShortCut.setPlayingListPosition(0);
			        String tag = "MyRing";
			        Bundle bundle = new Bundle();
					bundle.putString("MyRing", tag);
			        
			        Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.putExtra("type", "LINGYIN");
					intent.putExtra("from", "my");
					intent.putExtra("title",  songsNameList.get(index).get("title"));
					intent.putExtra("subtitle", songsNameList.get(index).get("subtitle"));
					
					// Box modes overwrite the "type" extra set above and add the row's singer name
					// as "rowID".
					if((operateSign == BOX_SIGN || operateSign == FAV_BOX_SIGN)) {
						intent.putExtra("commom", true);
						intent.putExtra("type", "YINYUEHE");
						intent.putExtra("rowID", songsList.get(index).getSingerName());
						ShortCut.selected = 0;
						ShortCut.setplaying(false);
					}else{
						intent.putExtra("type", "LINGYIN");
					}
					startActivity(intent);
				}	
			}	
		};
		task.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key reports unhandled and the superclass handler is not called, so keys get no
		// default handling in this activity.
		return false;
	}
}
