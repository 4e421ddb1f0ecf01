/*
 * Shows the server's rank categories and, for the chosen category, a song list loaded page by
 * page. initContent prepares a cache directory and calls getRankList, which fetches categories
 * into alllist in the background and then starts buildPicture (category icons and list) and
 * loadSongs for the last category. Tapping the title or arrow opens a popup that changes rankId;
 * the list footer asks for the next page. Per-category state is keyed by rowID in pageNows,
 * songsLists, showBtnLists and prePos. rankId must be set before loadSongs runs, because its
 * background task reads that field.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SongViewHolder;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.UpdateDetail;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.DownloadSongDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankActivity extends BaseActivity implements DownloadSongDialog.OnOperateSong{
	private String TAG = "RankActivity";
	public LinearLayout linearLayout = null;
	private UpdateDetail detail = null;
	private DownloadSongDialog dialog = null;
	
	/**
	 * Category maps as last delivered by getRankList or buildPicture; item-click handlers read
	 * rowID and rowName from it by list position.
	 */
	private List<HashMap<String, Object>> listItem = null;
	/**
	 * Holds the downloaded ad bitmap, and later the default icon decoded in buildPicture.
	 */
	private Bitmap bmp;
	private String picUrl = "";
	
	public ListView songListView;
	public LayoutInflater inflater;
	/**
	 * rowID of the category on screen, used as the key into the four maps below.
	 */
	public String rankId;
	public int musicType;
	public ImageView footView;
	private PopupWindow popupwindow = null;
	private View layout;
	private ListView popListview;
	/**
	 * Category maps assigned on getRankList's worker thread; stays null until then, and the title
	 * handlers check for that.
	 */
	List<HashMap<String, Object>> alllist;
	private String searchChoice = "2";
	
	/**
	 * Last page loaded for each rowID; getRankList seeds every category with 0.
	 */
	public HashMap<String, Integer> pageNows = new HashMap<String, Integer>();
	/**
	 * Songs accumulated for each rowID: page 0 replaces the entry and later pages append to it.
	 */
	public HashMap<String, List<SongDetail>> songsLists = new HashMap<String, List<SongDetail>>();
	/**
	 * For each rowID, maps a list position to "yes" or "no", marking whose button row is expanded.
	 */
	public HashMap<String, HashMap<Integer, String>> showBtnLists = new HashMap<String, HashMap<Integer,String>>();
	/**
	 * For each rowID, the position expanded last, so that a tap elsewhere can collapse it and end
	 * its playback.
	 */
	public HashMap<String, Integer> prePos = new HashMap<String, Integer>();
	SongListViewAdapter songadapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); 
		// Dereferences the static RingMainActivity.instance, so the host must already be set.
		RingMainActivity.instance.switchActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();	
		MobclickAgent.onResume(this); 
		Log.d("try","onsume");
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
	
	@Override
	protected void initTitleBar() { 
		super.initTitleBar();
		titleContent.setText("排行榜");
		titleBtn.setVisibility(View.VISIBLE);
		titleBtn.setBackgroundResource(R.drawable.title_sanjiao_down);
		titleContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps that come before getRankList has delivered a non-empty list do nothing,
				// because the popup adapter is built on alllist.
				if(alllist == null || alllist.size() == 0){
					return;
				}
				// A second tap closes the open popup, and its dismiss listener switches the arrow
				// to the up image.
				if(popupwindow != null && popupwindow.isShowing()){
					popupwindow.dismiss();
				}else{
					titleBtn.setBackgroundResource(R.drawable.title_sanjiao_down);
					initPopupWindow();
				}
			}
		});
		// The arrow button mirrors the title's toggle behaviour exactly.
		titleBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(alllist == null || alllist.size() == 0){
					return;
				}
				
				if(popupwindow != null && popupwindow.isShowing()){
					popupwindow.dismiss();
				}else{
					titleBtn.setBackgroundResource(R.drawable.title_sanjiao_down);
					initPopupWindow();
				}
			}
		});

		leftBtn.setBackgroundResource(R.drawable.title_btn2_bg);
		leftBtn.setText(getResources().getString(R.string.nav_ringmain_leftbtn));
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setRightBtnNowPlay();
		// setRightBtnNowPlay configures the right button, which is then hidden on this screen.
		rightBtn.setVisibility(View.GONE);
	}
	@Override
	protected void initContent() {
		super.initContent();
		// Body view that holds the ad and song_list; buildSongsList adds it to contentLayout.
		linearLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.ol_nav_rank, null)
				.findViewById(R.id.ol_nav_rank_body);
		// Uses external storage when it is mounted, and otherwise a folder under the app's files
		// directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
			cache = new File(Environment.getExternalStorageDirectory(),
					"Gansuring");
		} else {
			cache = new File(getApplicationContext().getFilesDir()
					.getAbsolutePath(), "Gansuring");
			Log.i("ad", "SD卡不可用。目录：" + cache.getAbsolutePath());
		}

		// The directory has to exist before getUrlBitmap writes downloaded files into it.
		if (!cache.exists()) { 
			cache.mkdirs();
		}
		// Starts the load chain: categories, then icons and the first song page.
		getRankList();

		
	}
	
	
	
	ImageView ad;
	/**
	 * The ad stays hidden until an image has loaded, and the click and load are set up only when
	 * ShortCut.SmallAdPicAdd is non-null.
	 */
	public void buildAd(){
		ad = (ImageView) linearLayout.findViewById(R.id.ad);
		ad.setVisibility(View.GONE);
		Log.d("ad", "ShortCut.SmallAdPicAdd" + ShortCut.SmallAdPicAdd);
		
		if(ShortCut.SmallAdPicAdd != null )
		{
			ad.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("from", "1");
					intent.setClass(RankActivity.this, ActivityWebView.class);
					startActivity(intent);
				}
			});
			loadActiviyPic();
		}		
	}
	private void loadActiviyPic(){
		// The background step returns a Drawable, null when no bitmap was decoded, or a String
		// when an exception occurs.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			protected Object doInBackground(Object... params) {
				Object o = null;
			
				try {
					bmp = getUrlBitmap(ShortCut.SmallAdPicAdd);
					Drawable welcomepic = null;
					if(bmp != null)
					{
					welcomepic = new BitmapDrawable(bmp);
					}
					o = welcomepic;
				} catch (Exception e) {
					e.printStackTrace();
					o = "未知错误" + e.getMessage();
				}
				return o;
				
			}
			protected void onPostExecute(Object result) {
				
				super.onPostExecute(result);
				
				hideLoadToast();
				// Anything that is not a String counts as success, including null, which shows the
				// ad with a null background.
				if (result == null || !result.getClass().equals(String.class)) {
					ad.setVisibility(View.VISIBLE);
					DisplayMetrics displaysMetrics  = new DisplayMetrics();  
					
					getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);  
					int width=displaysMetrics.widthPixels;  
					int heightPixels=displaysMetrics.heightPixels;  
					ViewGroup.LayoutParams para = ad.getLayoutParams(); 
					para.width = width;
					// Keeps a 480:147 aspect ratio at full screen width; for example, 720 px wide
					// gives 720*147/480 = 220 px high (integer division).
					para.height = para.width * 147 / 480;
					ad.setLayoutParams(para); 
					ad.setBackgroundDrawable((Drawable)result);
				} 
			}
		};
		task.execute();
		
	}
	
	/**
	 * Looks for a cached file named after the URL's last segment and decodes it when it is present
	 * and non-empty; otherwise it downloads with GET into that file. Returns null when the
	 * response is not 200 or the size check fails.
	 */
	public Bitmap getUrlBitmap(String iconurl)throws Exception{
		Bitmap bitmap = null;
		String iconname = getUrlFileName(iconurl);
		File file = new File(cache,iconname);
		if(file.exists() && file.length()>0){//判断本地是否有该文件的缓存
			Log.d("ad", "本地获取");
			bitmap = getImageBitmap(file.getPath());
		}
		else{
			Log.d("ad", "网络获取");
			URL url = new URL(iconurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connect timeout of 50000 ms, which is 50 seconds.
			conn.setConnectTimeout(50000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// getContentLength gives -1 when the server sends no length, and in that case the size
			// check below leaves bitmap null.
			int correntLength = conn.getContentLength();
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];// keep on dowlaoding and saving until complete download
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				is.close();
				fos.close();
				// Decodes only when the byte count written matches the announced length, so a
				// truncated download is not decoded on this call.
				if(correntLength > 0 && correntLength == file.length()){//判断数据下载是否完整
					bitmap = getImageBitmap(file.getPath());
				}
			}
		}
		return bitmap;
	}
	public final static Bitmap getImageBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution; decodeFile returns null for data it
		// cannot decode.
		opts.inSampleSize = 1;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		return bm;
	}
	private File cache;
	private String getUrlFileName(String iconurl) {
		int start = iconurl.lastIndexOf("/");
		int end = iconurl.length();
		String iconname = iconurl.substring(start, end);
		return iconname;
	}
	/**
	 * On success it chains into buildPicture and loadSongs. Failures come back as strings: the
	 * parser message, NetUtils.TIME_OUT, or the no-connection sentinel.
	 */
	private void getRankList(){
		showLoadToast("正在努力加载...");
		AsyncTask<Object, Object,Object> task = new AsyncTask<Object, Object,Object>(){
		@Override
		protected Object doInBackground(Object... params) {
			NetEngine ne = new NetEngine(getApplicationContext());
			Object o;
		    try {
		    	List<HashMap<String, Object>> firstType = ne.getFirstType();
		    	o = firstType;
		    	// Assigned on the worker thread; buildPicture and the popup read it once this task
		    	// finishes.
		    	alllist = firstType;
		    	Log.d("cc", "rank list===="+alllist.size());
			} catch (ParserException p) {
				o = p.getMessage();
		    } catch (IOException ie) {
		    	o = NetUtils.TIME_OUT;
		    } catch (NoConnectException e) {
		    	// No-connection sentinel. onPostExecute compares it with ==, which matches because
		    	// identical string literals are interned as one object.
		    	o = "1985732875.234asdgw2351664643d";
		    }
			return o;
		}
	    protected void onPostExecute(Object result) {
	    	super.onPostExecute(result);
	    	if(result == null||!result.getClass().equals(String.class)){
				buildPicture();
				listItem = (List<HashMap<String, Object>>) result;
			
				Log.d("cc", "rank listItem====="+listItem.size());
				buildInit();
				// An empty category list only hides the toast, so no title or song load follows.
				if(listItem.isEmpty()){
					hideLoadToast();
					return;
				}
				// The last category becomes the initial title and rankId.
				titleContent.setText(listItem.get(listItem.size() - 1).get("rowName").toString());
				// A rowID that appears twice collapses into one pageNows key.
				for(int i = 0;i < listItem.size();i ++){
					pageNows.put(listItem.get(i).get("rowID").toString(), 0);
				}
				rankId = listItem.get(listItem.size() - 1).get("rowID").toString();
				int page = pageNows.get(rankId);
				Log.d(TAG, "page=="+page);
				loadSongs(page);
	    	}else{
	    		hideLoadToast();
	    		// A ParserException message is a different String object, so it falls through to
	    		// the last branch and is shown as it is.
	    		if((String)result=="1985732875.234asdgw2351664643d"){
		    		showInfo(getResources().getString(R.string.socool_no_net_message));
		    	}else if((String)result==NetUtils.TIME_OUT){
		    		showInfo(getResources().getString(R.string.socool_net_timeout_message));
		    	}else{
		    		showInfo((String)result);
		    	}	    		
	    	}
		}
	};
	task.execute();
	}
	/**
	 * Asks the server for category pictures based on alllist and swaps listItem for the result.
	 * Entries without a "picture" get the default icon, and then the category list is built.
	 */
	private void buildPicture(){
		AsyncTask<Object, Object,Object> task = new AsyncTask<Object, Object,Object>(){
		@Override
		protected Object doInBackground(Object... params) {
			NetEngine ne = new NetEngine(getApplicationContext());
			Object o;
		    try {
		    	List<HashMap<String, Object>> firstType = ne.getPicture(alllist);
		    	o = firstType;
		    	Log.d("cc", "rank list===="+firstType.size());
			} catch (ParserException p) {
				o = p.getMessage();
		    } catch (IOException ie) {
		    	o = NetUtils.TIME_OUT;
		    } catch (NoConnectException e) {
		    	o = "1985732875.234asdgw2351664643d";
		    }
			return o;
		}
	    protected void onPostExecute(Object result) {
	    	super.onPostExecute(result);
	    	if(result == null||!result.getClass().equals(String.class)){
	    		listItem=(List<HashMap<String, Object>>) result;
				
				Log.d("cc", "rank listItem====="+listItem.size());
	    		Resources res = getResources();
	    		// Decoded once and shared by every entry that has no picture of its own.
	    		bmp = BitmapFactory.decodeResource(res,R.drawable.icon_default);
				int len = listItem.size();
				for(int i = 0;i < len;i ++){
					if(listItem.get(i).get("picture") == null){
						HashMap<String, Object> map = listItem.get(i);
						map.put("picture", bmp);
						listItem.set(i, map);
					}
				}
				buildRankTab();
	    	}else{
	    		if((String)result=="1985732875.234asdgw2351664643d"){
		    		showInfo(getResources().getString(R.string.socool_no_net_message));
		    	}else if((String)result==NetUtils.TIME_OUT){
		    		showInfo(getResources().getString(R.string.socool_net_timeout_message));
		    	}else{
		    		showInfo((String)result);
		    	}	    		
	    	}
		}
	};
	task.execute();
	}
	private void getUserRingList() {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new  NetEngine(getApplicationContext());
				List<SongDetail> subcribedList = null;
				Object o = "1985732875.234asdgw2351664643d";
				try {
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					if (user!=null) {
						// The flag is cleared before the request is sent, whatever the outcome.
						ShortCut.hasGotMyring = false;
						subcribedList = ne.getSubcribedSongs(user.getpNum(), user.getPsw(), "0");
					}
				} catch (ParserException p) {
					return p.getMessage();
				}catch(IOException ie){
					return NetUtils.TIME_OUT; 
				}catch(NoConnectException ne1){
					return o;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached without a user or after a generic exception; in both cases subcribedList
				// is still null.
				o = subcribedList;
				return o;
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result!=null) {
					result.getClass().equals(String.class);
				}
			}
		};task.execute();
	}


	private void buildInit() {

	}


	private void buildRankTab() {
		// Binds the category list from alllist. The picture and rowName keys fill the icon and
		// name views of rank_nav_item.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, alllist,
	            R.layout.rank_nav_item,               
	            new String[] {"picture", "rowName"},   
	            new int[] {R.id.icon, R.id.song_name}    
	            );
		listItemAdapter.setViewBinder(new SimpleAdapter.ViewBinder(){

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// Handles only Bitmap values on image views; returning false lets SimpleAdapter
				// bind the text itself.
				if((view instanceof ImageView) & (data instanceof Bitmap)) {
					ImageView iv = (ImageView) view;
					Bitmap bm = (Bitmap) data;
					iv.setImageBitmap(bm);
					return true;
				}
				return false;
			}
		});
		// This is the same song_list ListView that buildSongsList later fills with songs.
		ListView rankList = (ListView) linearLayout.findViewById(R.id.song_list);
		rankList.setAdapter(listItemAdapter);
		
		//添加点击
		rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                //点击之后跳转到RingMainActivity相应的Tab衍生Activity
            	HashMap<String, String> param = new HashMap<String, String>();
            	// Opens OnlineSongList in the host's secondary tab, passing the category id, its
            	// name and the "from" marker.
            	param.put("rankId", listItem.get(postion).get("rowID").toString());
            	param.put("rankName", listItem.get(postion).get("rowName").toString());
            	param.put("from", "RankActivity");//标识状态-->已经点开排行
            	RingMainActivity.instance.goToSecondaryTab(OnlineSongList.class,param);
            }
        });
	}
	
	@Override
	public void onPlay() {

	}
	@Override
	public void onStore() {

	}
	@Override
	public void onSettingLocal() {

	}
	@Override
	public void onDismiss() {
		// Closes the song dialog only when one has been assigned.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	@Override
	public void onDelete() {
		
	}
	private void initPopupWindow() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout=inflater.inflate(R.layout.rank_pop_dialog, null);  
		// A new popup each time it opens: half the screen width and 200 px tall. Focusable and
		// outside-touchable, so a tap elsewhere dismisses it.
		popupwindow = new PopupWindow(layout, this.getWindowManager().getDefaultDisplay().getWidth() / 2, 200, true);  
		popupwindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.listview_item_bg));  
		popupwindow.setFocusable(true);  
		popupwindow.setOutsideTouchable(true);  
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				titleBtn.setBackgroundResource(R.drawable.title_sanjiao_up);
			}
			   
		});
		// Shown under the title, shifted 35 px to the left.
		popupwindow.showAsDropDown(titleContent,-35,0);  
		popListview = (ListView) layout.findViewById(R.id.listview);
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, alllist,
	            R.layout.rank_pop_dialog_list_item,               
	            new String[] {"rowName"},   
	            new int[] {R.id.tv_rank_name}    
	            );
		popListview.setAdapter(listItemAdapter);
        
		popListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
            	Log.d(TAG, "position="+postion+" pop");
                titleBtn.setBackgroundResource(R.drawable.title_sanjiao_down);
                popupwindow.dismiss();
                HashMap<String, String> param = new HashMap<String, String>();
            	param.put("rankId", listItem.get(postion).get("rowID").toString());
            	param.put("rankName", listItem.get(postion).get("rowName").toString());
            	param.put("from", "RankActivity");//notice point at Rank
            	// Switches the current category, and every per-category map below is then looked
            	// up by this rowID.
            	rankId = listItem.get(postion).get("rowID").toString();
            	
            	titleContent.setText(listItem.get(postion).get("rowName").toString());
            	// Songs are fetched only for a category with nothing cached, starting from its
            	// saved page; otherwise the cached list is rebuilt with no request.
            	if(songsLists.get(rankId) == null || songsLists.get(rankId).size() == 0){
            		loadSongs(pageNows.get(rankId));
            	}else{
            		buildSongsList();
            	}
            }
        });
		
	}
	/**
	 * The background step reads the rankId field when it runs, not when it is called. A string
	 * result shows an error dialog and message; a list result is stored and displayed.
	 */
	public void loadSongs(final int page){
		if (!isLoadToastShowing()) {
			showLoadToast("正在努力加载...");
		}
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>(){
				@Override
				protected Object doInBackground(Object... params) {
					
					NetEngine ne = new NetEngine(getApplicationContext());
					Object o = "1985732875.234asdgw2351664643d";
					try {
						List<SongDetail> songList = ne.getRecommend(rankId,page);
						o = songList;
						
					} catch (ParserException p) {
						o = p.getMessage();
					}catch(IOException ie){
				    	o = NetUtils.TIME_OUT;
					}catch(NoConnectException ne1){
						o = "1985732875.234asdgw2351664643d"; 
					}
		
					return o;
				}
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
	
					hideLoadToast();
					if(result!=null&&result.getClass().equals(String.class)){
						if((String)result=="1985732875.234asdgw2351664643d"){
				    		showInfo(getResources().getString(R.string.socool_no_net_message));
				    	}else if((String)result==NetUtils.TIME_OUT){
				    		showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
				    		showInfo(getResources().getString(R.string.socool_net_timeout_message));
				    	}else{
				    		showErrorDialog("提示", (String)result, false);
				    		showInfo((String)result);
			    		}
					}else{
						// The page is recorded only on success, so a failed "more" tap retries the
						// same page the next time.
						pageNows.put(rankId, page);
						int pageNow = page;
						List<SongDetail> tempList = (ArrayList<SongDetail>)result;
						int len = tempList.size();
						if(pageNow == 0){
							// Page 0 replaces the stored list, which resets a category that was
							// loaded before.
							songsLists.put(rankId, tempList);
						}
						else{
							// Later pages append to the list stored for this rankId, so page 0
							// must already have been stored.
							List<SongDetail> list = songsLists.get(rankId);
							list.addAll(tempList);
							songsLists.put(rankId, list);
				    	}
						// Fewer than 20 songs means the last page; for example, 13 returned hides
						// the footer.
						if(len < 20){
							//已无更多歌曲
							if(footView!=null)
								footView.setVisibility(View.GONE);
						}
				    	// Page 0 builds a fresh list view; later pages only refresh the adapter,
				    	// whose list is the one just appended to.
				    	if(pageNow == 0){
				    		buildSongsList();
				    	}else{
				    		songadapter.notifyDataSetChanged();
				    	}
				    	Log.v("SongList count", ""+ShortCut.getListItemCountNumber());
				    	// footView is set here: on page 0 buildSongsList has just created it, and
				    	// on later pages an earlier build did.
				    	if(songsLists.get(rankId).size()==ShortCut.getListItemCountNumber()){
				    		footView.setVisibility(View.GONE);
				    	}
					}
					
				}
		};
		task.execute();
		
	}
	/**
	 * Rebuilds the song list for rankId inside the shared body view. It replaces the "more" footer
	 * and installs a new adapter over songsLists' entry. It also wires the tap that expands or
	 * collapses a row's buttons.
	 */
	public void buildSongsList(){
		contentLayout.removeAllViews();
		songListView = (ListView) linearLayout.findViewById(R.id.song_list);
		if (footView != null) {
			// Removes the previous footer first so that the footer-count check below sees zero.
			songListView.removeFooterView(footView);
		}
		footView = new ImageView(this);
		footView.setPadding(0, 10, 0, 10);
		footView.setBackgroundResource(R.drawable.get_more_bg);
		footView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Asks for the page after the saved one; for example, after page 2 a tap loads
					// page 3.
					loadSongs(pageNows.get(rankId) + 1);
				}
			});
		// Lists shorter than 8 songs get no footer. It is attached before setAdapter, which older
		// ListView versions require.
		if (songListView.getFooterViewsCount() == 0 && songsLists.get(rankId).size() >= 8) {
			songListView.addFooterView(footView);
		}

		songadapter = new SongListViewAdapter(this,this,songsLists.get(rankId), showBtnLists.get(rankId));
		songListView.setAdapter(songadapter);
		songListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {

				Log.d(TAG, "now=="+position+"  pre=="+prePos.get(rankId));
				LinearLayout layout = (LinearLayout) songListView.findViewById(R.id.btn_layout);
				// Tapping an expanded row collapses it and ends its music.
				if(showBtnLists.get(rankId)!=null&&showBtnLists.get(rankId).get(position)!=null&&showBtnLists.get(rankId)
						.get(position).equals("yes")){
					HashMap<Integer, String> h = showBtnLists.get(rankId);
					if(h==null)
						h = new HashMap<Integer, String>();
					h.put(position, "no");
					endMusic(songsLists.get(rankId).get(position));
					showBtnLists.put(rankId, h);
					songadapter.notifyDataSetChanged();
				}else{
					HashMap<Integer, String> h = showBtnLists.get(rankId);
					if(h==null)
						h = new HashMap<Integer, String>();
					h.put(position, "yes");
					// The Integer is unboxed for this comparison, so positions are compared by
					// value.
					if(prePos.get(rankId)!=null&&prePos.get(rankId)!=position){
						h.put(prePos.get(rankId), "no");
						endMusic(songsLists.get(rankId).get(prePos.get(rankId)));
					}
					showBtnLists.put(rankId, h);
					prePos.put(rankId, position);
					Log.d(TAG, "now=="+position+"  pre=="+prePos.get(rankId));
					songadapter.notifyDataSetChanged();	
				}
			}
		});


		// contentLayout was emptied at the top, so each rebuild leaves a single copy of the body
		// in it.
		contentLayout.addView(linearLayout);
	}

	/**
	 * Binds songs with a running number, title and singer. Expansion state is read at bind time
	 * from the outer showBtnLists under the current rankId.
	 */
	public class SongListViewAdapter extends BaseAdapter {	
		public LayoutInflater inflater;
		String TAG = "SongListViewAdapter";
		private Context context = null;
		public LinearLayout linearLayout = null;
		private String[] keyString = null;
		private String itemString = null;
		private int[] idValue = null;
		private int prepos = 0;
		private Activity nowactivity;
		List<SongDetail> showList;
		public class ViewHolder extends SongViewHolder{
			public ImageView image = null;	
		    public TextView number_text = null;
		    public TextView sub_title = null;
		    public TextView title = null;
		}
		public SongListViewAdapter(Context context, Activity acti,List<SongDetail> showList,HashMap<Integer, String> map) {
			this.context = context;
			nowactivity = acti;
			// The same list object held in songsLists, so songs appended by loadSongs appear after
			// notifyDataSetChanged.
			this.showList = showList;
		}
		@Override
		public int getCount() {
			return showList.size();
		}
		@Override
		public Object getItem(int position) {
			return showList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Ignores negative indexes. Removing from the shared list also shrinks the songsLists
		 * entry.
		 */
		public void removeItem(int index) {
			if (index >= 0) {
				showList.remove(index);
				notifyDataSetChanged();
			}
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 每次都重新创建holder
			if (true) {
				holder = new ViewHolder();
				if (convertView == null) {
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.rank_song_list_item, null);
				}
				/* 初始化界面元素 */
				holder.number_text = (TextView) convertView
						.findViewById(R.id.number_text);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image);
				holder.sub_title = (TextView) convertView
						.findViewById(R.id.sub_title);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.btn_layout);
				holder.shitingBtn = (Button) convertView.findViewById(R.id.shiting_btn);
				holder.zengsongBtn = (Button) convertView.findViewById(R.id.zengsong_btn);
				holder.shoucangBtn = (Button) convertView.findViewById(R.id.shoucang_btn);
				holder.settoneBtn = (Button) convertView.findViewById(R.id.settone_btn);
				holder.setBtn = (Button) convertView.findViewById(R.id.set_btn);
				/* 将这些组件保存 */
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Two-digit minimum: position 0 gives "01", 11 gives "12", 99 gives "100".
			String num = new StringBuilder().append(position + 1).toString();
			if(num.length() == 1){
				num = "0" + num;
			}
			holder.number_text.setText(num);
			holder.title.setText(showList.get(position).getName());
			holder.sub_title.setText(showList.get(position).getSingerName());
			prepos = position;
			// Reset to hidden first, because a recycled row may still show the buttons of another
			// position.
			holder.btnLayout.setVisibility(View.GONE);
			if(showBtnLists.get(rankId)!=null&&showBtnLists.get(rankId).get(position)!=null&&showBtnLists.get(rankId)
					.get(position).equals("yes")){
				holder.btnLayout.setVisibility(View.VISIBLE);
				// Only the expanded row gets a SongOperation bound to its holder's buttons.
				new SongOperation(RankActivity.this,context,showList.get(position),holder, 1, 1);
			}
			
			return convertView;
		}
	}
}
