/*
 * Shows a paged list of online songs for one source picked from the launching Intent's extras: a
 * singer, a category, a ranking, a music box, or a text, voice or humming search. loadSongs
 * fetches one page on a background task through NetEngine and returns either a song list or an
 * error string. On the UI thread it replaces or extends songsList and songsNameList, then builds
 * the ListView once or refreshes it. The adapter shares songsList and the outer showBtnList map.
 * Tapping a row expands its action buttons and collapses the row opened before it.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SongViewHolder;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.SongDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 歌曲列表Activity
 */
public class OnlineSongList extends BaseActivity implements SongDialog.OnOperateSong {
	private String TAG = "OnlineSongList";

	/**
	 * Values stored in operateSign to pick the fetch call and row layout; the public ones also
	 * come in as the "type" extra.
	 */
	private static final int SINGER_SIGN = 0x01;
	private static final int CATEGORY_SIGN = 0x02;
	private static final int RANK_SIGN = 0x03;
	public static final int TEXT_SEARCH = 0x04;
	public static final int VOICE_SEARCH = 0x05;
	public static final int SING_SEARCH = 0x06;
	public static final int YINYUEHE = 0x07;

	/**
	 * Chosen once in onCreate and read by every later page load and row build.
	 */
	private int operateSign;

	private int activityTitle = SINGER_SIGN;

    private LinearLayout bodyLayout = null;
    private LinearLayout yinyueheLayout = null;

	private SongDialog dialog = null;

    public void onResume(){
    	super.onResume();
    	MobclickAgent.onResume(this);
    	Log.d("try", "onsongresume");
		setRightBtnNowPlay();
    }
    
	private String singerId = null;

	private String categoryId = null;

	private String rankId = null;

	private String keyword;

	/**
	 * Recorded audio for voice or humming searches; only uploaded when page 0 is fetched.
	 */
	private byte[] buffer;

	private String activitysTitle = null;

	private String yinyueheId = null;
	
	private TextView resultTxt;

	/**
	 * Zero-based page index; it only moves forward after a page loads successfully, so a failed
	 * "more" tap can be retried.
	 */
	private int pageNow = 0;

	/**
	 * Shared by reference with the adapter, so appending here and calling notifyDataSetChanged is
	 * enough to show new rows.
	 */
	private List<SongDetail> songsList = null;

	private List<SongDetail> playList = null;

    private ImageView footView;
    /**
     * Title and subtitle maps built parallel to songsList, one per loaded song; used to tell song
     * rows from the footer and to fill player extras.
     */
    private List<Map<String, String>> songsNameList = new ArrayList<Map<String, String>>();
	private SimpleAdapter listItemAdapter;

	/**
	 * Row position mapped to "yes" or "no"; "yes" means that row's action buttons are expanded.
	 * The adapter reads this same field.
	 */
	public HashMap<Integer, String> showBtnList = new HashMap<Integer, String>();
	/**
	 * Position of the row expanded last, or -1 if none, so it can be collapsed when another row is
	 * opened.
	 */
	int prePos = -1;

	ListView songListView;

	/**
	 * The extras are parsed before super.onCreate, so the source fields are already set by the
	 * time the base class starts building the screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        
		//通过Intent取得显示标题内容
		Bundle bun = this.getIntent().getExtras();
		boolean resultTxtDisplay = false;
		// Only the first matching key counts, in this order: singerId, YinYueHeId, categoryId,
		// rankId, content, type.
		if (bun.containsKey("singerId")) {
			this.singerId = bun.getString("singerId");
			this.activitysTitle = bun.getString("singerName");
			Log.v("SingerID------SingerName",singerId+"|"+activityTitle);
			this.operateSign = SINGER_SIGN;
		} else if (bun.containsKey("YinYueHeId")) {
			this.yinyueheId = bun.getString("YinYueHeId");
			this.activitysTitle = bun.getString("YinYueHeName");
			Log.v("yinyueheID------yinyueheName",yinyueheId+"|"+activityTitle);
			this.operateSign = YINYUEHE;
		}else if (bun.containsKey("categoryId")) {
			this.categoryId = bun.getString("categoryId");
			this.activitysTitle = bun.getString("categoryName");
			Log.v("categoryID------categoryName",categoryId+"|"+activityTitle);
			this.operateSign = CATEGORY_SIGN;
		} else if (bun.containsKey("rankId")) {
			this.rankId = bun.getString("rankId");
			this.activitysTitle = bun.getString("rankName");
			Log.v("categoryID------rankName",rankId+"|"+activitysTitle);
			this.operateSign = RANK_SIGN;
		} else if (bun.containsKey("content")) {
			this.keyword = bun.getString("content");
			// A text search may start on a later page given by "pagenum".
			this.pageNow = bun.getInt("pagenum");
			this.operateSign = TEXT_SEARCH;
			this.activitysTitle = keyword;
			resultTxtDisplay = true;
		} else if (bun.containsKey("type")) {
			this.buffer = bun.getByteArray("data");
			// The mode comes straight from the caller; only voice and humming get a resource title
			// here.
			this.operateSign = bun.getInt("type");
			switch (operateSign) {
			case VOICE_SEARCH:
				activitysTitle = getResources().getString(R.string.ol_voice_search);
				break;
			case SING_SEARCH:
				activitysTitle = getResources().getString(R.string.ol_humming_search);
				break;
			}
			resultTxtDisplay = true;
		}
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
		// Resets the result-count tip to "0"; it is shown only for search modes.
		buildResultTxt("0", resultTxtDisplay);
		titleContent.setText(activitysTitle);
		// The "from" extra must be present, because it decides which tab the back button returns
		// to.
		if (bun.getString("from").equals("RankActivity")) {
			this.superiorActivity = RankActivity.class;
		} else if (bun.getString("from").equals("SubSongActivity")) {
			this.superiorActivity = SubSongActivity.class;
		} else {
			this.superiorActivity = ColorRingActivity.class;
		}
		RingMainActivity.instance.switchActivity(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化标题
	 */
	protected void initTitleBar() {
		super.initTitleBar();
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left title button goes back to the tab chosen in onCreate, not to the
				// previous activity.
				RingMainActivity.instance.goToSuperiorTab();
			}
		});
		
	}

	@Override
	protected void initContent() {
		super.initContent();
		bodyLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.ol_song_list, null).findViewById(R.id.ol_song_list_body);
		contentLayout.addView(bodyLayout);
		yinyueheLayout = (LinearLayout) findViewById(R.id.yinyueheDes);
		
		// The description block for the box is shown only when the box id is the string "3".
		if(yinyueheId!=null&&yinyueheId.equals("3")){
			yinyueheLayout.setVisibility(View.VISIBLE);
		}
		loadSongs(pageNow);
	}

	/**
	 * Fetches one page for the current operateSign. Page 0 replaces the list and later pages
	 * append to it. An error is reported through a dialog instead of throwing.
	 */
	private void loadSongs(final int page) {
        
		showLoadToast("正在载入...");
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				List<SongDetail> songList = null;
				// Default result: it stays in place only when a NoConnectException is caught, and
				// onPostExecute checks for this same literal to show the no-network message.
				Object o = "1985732875.234asdgw2351664643d";
				try {
					Log.v("sign",String.valueOf(operateSign));
					switch (operateSign) {
					case SINGER_SIGN:
						/* 读取指定歌手歌曲 */
			            Log.v("Songlist_singerID",singerId+"|"+page);
						songList = ne.getSingerSongs(singerId, activitysTitle, page);
						break;
					case CATEGORY_SIGN:
						/* 读取指定分类歌曲 */
						Log.v("Songlist_categoryID",categoryId+"|"+page);
			            
						songList = ne.getCategorySongs(categoryId, page);
						break;
					case RANK_SIGN:
						/* 读取指定排行榜歌曲 */
						songList = ne.getRecommend(rankId, page);
						break;
					case TEXT_SEARCH:
						songList = ne.doCommonSearch(keyword, page);
						break;
					case VOICE_SEARCH:
						// The first page of a voice search uploads the recorded buffer. The name
						// of the first hit, if any, becomes the keyword for later pages.
						if (page == 0) {
							songList = ne.doVoiceSearch(buffer);
							if (!songList.isEmpty())
								keyword = songList.get(0).getName();
						} else {
							songList = ne.doVoiceSearch(keyword, ""+page);
						}
						break;
					case SING_SEARCH:
						// Same two-step scheme as voice search: page 0 uploads the humming buffer,
						// and later pages search by the first hit's name.
						if (page == 0) {
							songList = ne.doSingSearch(buffer);
							if (!songList.isEmpty())
								keyword = songList.get(0).getName();
						} else {
							songList = ne.doSingSearch(keyword, ""+page);
						}
						break;
					case YINYUEHE:
						/* 读取音乐盒列表 */
						songList = ne.getboxSub(yinyueheId, page);
						break;
					}
					// On success the result is the list; the catch blocks below turn failures into
					// strings instead.
					o = songList;
				} catch (ParserException e) {
					o = e.getMessage();
				} catch (IOException e) {
					// Every IOException is reported as a timeout. NoConnectException is swallowed,
					// which leaves the no-network default in place.
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {

				}
				return o;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				// Any String result counts as an error; anything else is treated as the song list.
				if (result == null || !result.getClass().equals(String.class)) {
					pageNow = page;
					List<SongDetail> tempList = (ArrayList<SongDetail>) result;
					int len = tempList.size();
					// 添加到原Adapter里
					if (pageNow == 0 || songsList == null) {
						songsList = tempList;
					} else {
						songsList.addAll(tempList);
					}
					// 如果返回的歌曲列表小于20首，则不显示加载更多按扭
					if (len < 20 && footView != null) {
						footView.setVisibility(View.GONE);
					}
					// 构造显示所需的列表显示内容
					for (int i = 0; i < len; i++) {
						Map<String, String> map = new HashMap<String, String>();
						SongDetail song = tempList.get(i);
						map.put("title", song.getName());
						switch (operateSign) {
						case SINGER_SIGN:
							String titl = song.getName();
							// In singer mode the subtitle is the song name. When that name is "空",
							// the singer name from the title is used instead.
							if(titl.equals("空")){
								titl = activitysTitle;
							}
							map.put("subtitle", titl);
							break;
						case CATEGORY_SIGN:
							map.put("subtitle", song.getSingerName());
							break;
						case RANK_SIGN:
							map.put("subtitle", song.getSingerName());
							// Rank numbers run across pages at 20 per page: on pageNow 2 the fifth
							// item (i = 4) gets 2*20+4+1 = 45, written as "45". Numbers below 10
							// are zero-padded, for example "07".
							map.put("number",	String.format("%02d", pageNow * 20 + i + 1));
							break;
						case TEXT_SEARCH:
							// Shows the running total over all loaded pages, not just this page's
							// count.
							buildResultTxt(""	+ songsList.size(),	true);
							map.put("subtitle", song.getSingerName());
							break;
						case VOICE_SEARCH:
							buildResultTxt(""	+ songsList.size(), true);
							map.put("subtitle", song.getSingerName());
							break;
						case SING_SEARCH:
							buildResultTxt(""	+ songsList.size(), true);
							map.put("subtitle", song.getSingerName());
							break;
						case YINYUEHE:
							// Music box rows have no subtitle.
							map.put("subtitle", null);
							break;
						}

						songsNameList.add(map);
					}

                    Log.v("songlist PageNow",pageNow + "|" + songsList.size()+"|"+songsNameList.size());
					
					// The ListView and adapter are built once, on the first loaded page. Later pages
					// only refresh the existing adapter.
					if (songadapter == null) {
						buildSongsList();
					} else {
						songadapter.notifyDataSetChanged();
					}
					
					Log.v("SongList count",ShortCut.getListItemCountNumber()+"");
		            // The footer is also hidden once the total equals the count reported by
		            // ShortCut.getListItemCountNumber().
		            if(songsList.size()==ShortCut.getListItemCountNumber()){
		            	footView.setVisibility(View.GONE);
		            }

				} else {
					// The reference comparison works because the same interned literal was stored
					// in the background task; NetUtils.TIME_OUT is likewise compared as the very
					// object assigned there.
					if((String)result == "1985732875.234asdgw2351664643d")
						showErrorDialog("提示", getResources().getString(
								R.string.socool_no_net_message), false);
					else if(((String)result) == NetUtils.TIME_OUT)
						showErrorDialog("提示", getResources().getString(
								R.string.socool_net_timeout_message), false);
					else
						showErrorDialog("提示", (String)result, false);

				}
			}
		};
		task.execute();
	}

	private void buildSongsList(){
		songListView = (ListView) bodyLayout.findViewById(R.id.song_list);
		
		// The "more" footer is a plain image; tapping it asks for the page after pageNow.
		footView = new ImageView(this);
		(footView).setPadding(0, 10, 0, 10);
		footView.setBackgroundResource(R.drawable.get_more_bg);

		footView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadSongs(pageNow + 1);
			}
		});
		
		// The footer is attached only when the first page built at least 8 rows.
		if (songsNameList.size() >= 8) {
			songListView.addFooterView(footView);
		}
		
		// The adapter is given songsList itself, so later appends show up without rebuilding it.
		songadapter = new SongListViewAdapter(OnlineSongList.this, OnlineSongList.this,
				songsList, showBtnList);
		
		songListView.setAdapter(songadapter);
		
		songListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> v, View view, int position,
					long id) {
				// Position of the last clicked row, read by getSongDetails.
				index = position;
				// Positions past the song rows belong to the footer, which only shows a toast
				// here.
				if (position < songsNameList.size()) {
					Log.d(TAG, "now==" + position + "  pre==" + prePos);
					LinearLayout layout = (LinearLayout) songListView
							.findViewById(R.id.btn_layout);
					// A row already marked "yes" is collapsed and endMusic is called for its song.
					// Otherwise the row is expanded and any other open row is collapsed.
					if (showBtnList != null
							&& showBtnList.get(position) != null
							&& showBtnList.get(position).equals("yes")) {
						if (showBtnList == null) {
							showBtnList = new HashMap<Integer, String>();
						}
						showBtnList.put(position, "no");
						endMusic(songsList.get(position));
						songadapter.notifyDataSetChanged();
					} else {
						if (showBtnList == null) {
							showBtnList = new HashMap<Integer, String>();
						}
						showBtnList.put(position, "yes");
						// At most one row stays expanded: opening row 5 while row 2 is open marks
						// 2 "no", calls endMusic for song 2, and makes 5 the new prePos.
						if (prePos != -1 && prePos != position) {
							showBtnList.put(prePos, "no");
							endMusic(songsList.get(prePos));
						}
						prePos = position;
						Log.d(TAG, "now==" + position + "  pre==" + prePos);
						songadapter.notifyDataSetChanged();
					}

				} else {
					Toast.makeText(OnlineSongList.this, "查看更多",
							Toast.LENGTH_LONG).show();
				}
			}

		});

	}

    SongListViewAdapter songadapter;
	/**
	 * 构件搜索列表布局
	 */
	private void buildResultTxt(String count, boolean display) {
	   // Looks up the tip views in bodyLayout, so it needs initContent to have run first.
	   LinearLayout no_result = (LinearLayout) bodyLayout.findViewById(R.id.no_result_tip);
		// 构件显示结果 的TEXT
		resultTxt = (TextView) bodyLayout.findViewById(R.id.result_txt);
		if (display) {
			no_result.setVisibility(View.VISIBLE);
			String text = getResources().getString(R.string.ol_search_result_cnt);
			// Every "0" in the resource text is replaced by the count. For count "25", a template
			// such as "共0首" becomes "共25首".
			text = text.replace("0", count);
			resultTxt.setText(text);
		} else {
		    no_result.setVisibility(View.GONE);
		}
	}

	private int index;
	
	/**
	 * Makes the playing list hold only the first entry of playList, then opens a player screen.
	 * Music box mode adds the box id and title and targets BoxPlayerNormal.
	 */
	private void getSongDetails() {
		ShortCut.getStorgePath();
		if (operateSign == YINYUEHE) {
			ShortCut.emptyPlayingSongList();
			ShortCut.addPlayingSong(playList.get(0));
			ShortCut.setPlayingListPosition(0);
			Intent intent = new Intent();
			intent.putExtra("title", songsNameList.get(index).get("title"));
			intent.putExtra("titleContent", activitysTitle);
			intent.putExtra("subtitle", songsNameList.get(index).get("subtitle"));
			intent.putExtra("commom", true);
			intent.putExtra("titleContent", activitysTitle);
			intent.putExtra("type", "YINYUEHE");
			ShortCut.setplaying(false);
			intent.putExtra("rowID", yinyueheId);
			ShortCut.selected =0;
			intent.setClass(this, BoxPlayerNormal.class);
			startActivity(intent);

		}else{
			ShortCut.emptyPlayingSongList();
            ShortCut.addPlayingSong(playList.get(0));
            ShortCut.setPlayingListPosition(0);
            ShortCut.setplaying(false);
            Intent intent = new Intent();
            intent.putExtra("title", songsNameList.get(index).get("title"));
            intent.putExtra("subtitle", songsNameList.get(index).get("subtitle"));
            intent.putExtra("commom", true);
            // Ring-tone mode sets the "LINGYIN" type and no title-content or row id.
            intent.putExtra("type","LINGYIN");
	    startActivity(intent);
		}
		
		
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
		dialog.dismiss();
	}

	/**
	 * Returns false without calling super, so no key is handled by this activity, including its
	 * default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
    
	/**
	 * The list adapter; it reads row state from the outer showBtnList field, not from its
	 * constructor argument.
	 */
	public class SongListViewAdapter extends BaseAdapter {
		String TAG = "SongListViewAdapter";
		private Context context = null;
		public LayoutInflater inflater;
		public LinearLayout linearLayout = null;
		private Activity nowactivity;

		List<SongDetail> showList;

		private String[] keyString = null;
		private String itemString = null;
		private int[] idValue = null;
		private int prepos = 0;

		public SongListViewAdapter(Context context, Activity activity,
				List<SongDetail> songs,
				HashMap<Integer, String> showBtnList) {

			this.context = context;
			nowactivity = activity;
			// Keeps the list reference it was given, so changes made by the activity are seen
			// directly.
			showList = songs;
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
			// Every item reports id 0, so the ids cannot tell rows apart.
			return 0;
		}

		public void removeItem(int index) {
			// Negative indices are ignored; the removal also changes the activity's songsList,
			// because the two share one list.
			if (index >= 0) {
				showList.remove(index);

				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// The condition is always true: each call makes a new holder and looks up the child
			// views again, and only inflates a row when none is recycled.
			if (null == null) {
				holder = new ViewHolder();
				if (convertView == null) {
					inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.rank_song_list_item, null);
				}
				holder.number_text = (TextView) convertView.findViewById(R.id.number_text);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.sub_title = (TextView) convertView.findViewById(R.id.sub_title);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				
				holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.btn_layout);
				holder.shitingBtn = (Button) convertView.findViewById(R.id.shiting_btn);
				holder.zengsongBtn = (Button) convertView.findViewById(R.id.zengsong_btn);
				holder.shoucangBtn = (Button) convertView.findViewById(R.id.shoucang_btn);
				holder.settoneBtn = (Button) convertView.findViewById(R.id.settone_btn);
				holder.setBtn = (Button) convertView.findViewById(R.id.set_btn);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.number_text.setText(position+1+"");
			holder.title.setText(showList.get(position).getName());
			holder.sub_title.setText(showList.get(position).getSingerName());
			prepos = position;
			
			// The button bar is hidden first because recycled rows may still show it from an
			// earlier position.
			holder.btnLayout.setVisibility(View.GONE);
			if (showBtnList != null && showBtnList.get(position) != null
					&& showBtnList.get(position).equals("yes")) {
				holder.btnLayout.setVisibility(View.VISIBLE);
				// For an expanded row, SongOperation is created with this holder and this row's
				// song.
				new SongOperation(OnlineSongList.this, context, showList.get(position), holder, 1, 1);
				
			}

			return convertView;
		}

		/**
		 * 存放控件
		 */
		public class ViewHolder extends SongViewHolder{
			public ImageView image = null;
			public TextView number_text = null;
			public TextView sub_title = null;
			public TextView title = null;

		}

	}

}
