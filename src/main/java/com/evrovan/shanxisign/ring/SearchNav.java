/*
 * Runs a search screen: a floating cloud of hot keywords fetched from the network, and a paged
 * song search whose results show in a list with expandable per-row action buttons. initContent
 * builds the search box and the keyword cloud, then loadHotWords fetches the keywords in the
 * background, saves them to the local database and feeds ten at a time into the KeywordsFlow;
 * horizontal flings on the keyword area page through them. A search starts from the search button
 * or from a tapped keyword in onClick; both put in a fresh result layout, hide the cloud and call
 * loadSongs(0), whose onPostExecute builds the list for page 0 or appends later pages.
 * islistvisible records whether the result list is showing, and Back uses it to return to the
 * cloud; showBtnList, shared with the adapter, marks which row is expanded.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SongViewHolder;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.DownloadSongDialog;
import com.evrovan.shanxisign.view.KeywordsFlow;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serves as its own keyword click listener (onClick), as the touch listener of the keyword area
 * and as the gesture listener that turns flings there into keyword paging.
 */
public class SearchNav extends BaseActivity implements DownloadSongDialog.OnOperateSong,
		View.OnTouchListener, View.OnClickListener, GestureDetector.OnGestureListener {
	/**
	 * A fling counts when the finger moves more than 20 px horizontally; with a minimum speed of
	 * 0, any nonzero horizontal speed passes.
	 */
	private static final int FLING_MIN_DISTANCE = 20;
	private static final int FLING_MIN_VELOCITY = 0;
	private String TAG = "SearchNav";
	/**
	 * fields
	 */
	private LinearLayout linearLayout = null;
	private LayoutInflater inflater;
	private TextView resultTxt;
	private TabHost.TabSpec rankTab = null;
	private TabHost.TabSpec categoryTab = null;
	private TabHost.TabSpec singerTab = null;
	private TabHost.TabSpec searchTab = null;
	private TabHost.TabSpec localTab = null;
	/**
	 * Zero-based index of the search page last requested from loadSongs.
	 */
	private int pageNow = 0;
	private String[] rankStringList;
	private String[] categoryNamesArray = null;
	private List<SongDetail> songList = null;
	private List<SongDetail> songsList;
	private List<SongDetail> playList = null;
	private ImageButton ringtone;
	private List<Map<String, String>> songsNameList = new ArrayList<Map<String, String>>();
	private DownloadSongDialog dialog = null;
	private LinearLayout bodyLayout = null;
	private ImageView footView;
	private SimpleAdapter listItemAdapter;
	private String[] hotwords = null;
	private String[] keywords = null;
	private SongDetail operateSong = null;
	private Button search_btn = null;
	/**
	 * Set once buildSongsList has run; after that a page-0 result clears songsNameList before
	 * refilling it.
	 */
	private boolean one = false;
	/**
	 * Start index, in keywords, of the ten-word window shown in the cloud; each fling moves it by
	 * 10.
	 */
	private int jnumber = 0;
	private boolean islistvisible = false;
	GestureDetector mGestureDetector;
	/**
	 * Despite the name, true only after hot words have loaded; onFling pages the cloud only while
	 * it is true.
	 */
	boolean ishotwordnull = false;
	SongListViewAdapter songadapter;
	/**
	 * Row position to "yes" (buttons shown) or "no"; the adapter reads this same map when binding
	 * rows.
	 */
	public HashMap<Integer, String> showBtnList = new HashMap<Integer, String>();
	/**
	 * -1 means no row has been expanded since the last new search.
	 */
	int prePos = -1;// 上次点击
	ImageView iv;
	/**
	 * Only read by the log line in onResume.
	 */
	private static int currentTabId = 0;
	private int index;
	 private String keyword;
	 private KeywordsFlow keywordsFlow;
	/**
	 * override superclass's methods
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		RingMainActivity.instance.switchActivity(this);
	}
	
	@Override
    protected void onResume() {  
		Log.e("TabResume", ""+currentTabId);
        super.onResume(); 
        setRightBtnNowPlay();
        
        if(RingMainActivity.instance.currentMenuIdx != 2){
			RingMainActivity.instance.goToTab();
		}
    }

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("搜索");
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText(getResources().getString(R.string.nav_ringmain_leftbtn));
		leftBtn.setBackgroundResource(R.drawable.title_btn2_bg);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		// The activity is the listener, and only touches on the keyword area reach the detector,
		// through onTouch.
		mGestureDetector = new GestureDetector(this);
		inflater = LayoutInflater.from(this);
		linearLayout = (LinearLayout) inflater.inflate(
				R.layout.ol_nav_search, null).findViewById(
				R.id.ol_nav_search_body);
		LinearLayout ll = (LinearLayout) linearLayout.findViewById(R.id.keywordsview);
		ll.setOnTouchListener(this);
        // onDown returns false, so the detector does not claim the first touch; being
        // long-clickable makes the layout itself consume it, so the later move and up events
        // arrive and a fling can be detected.
        ll.setLongClickable(true);
		
		// bulidkeywordsflow finds the KeywordsFlow through the activity's findViewById, so it runs
		// after buildSearchTab has added linearLayout to contentLayout.
		buildSearchTab();
		bulidkeywordsflow();
	}

	/**
	 * build search tab
	 */
	private void buildSearchTab() {
		search_btn = (Button) linearLayout.findViewById(R.id.search_btn);
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNow = 0;
				EditText searchText = (EditText) linearLayout
						.findViewById(R.id.song_search_input);
				keyword = searchText.getText().toString().trim();
				// Empty or whitespace-only input does nothing.
				if (keyword.length() != 0) {
					// The old result layout is dropped and a newly inflated one used for each
					// search, so the footer, adapter and row state of the previous search do not
					// carry over.
					contentLayout.removeView(bodyLayout);
					bodyLayout = (LinearLayout) inflater.inflate(
							R.layout.ol_song_list, null).findViewById(
							R.id.ol_song_list_body);
					 RelativeLayout playallpanel = (RelativeLayout)bodyLayout.findViewById(R.id.play_all_panel);
					 playallpanel.setVisibility(View.GONE);
					 LinearLayout keywordsview = (LinearLayout)linearLayout.findViewById(R.id.keywordsview);
					 keywordsview.setVisibility(View.GONE);
					islistvisible = true;
					contentLayout.addView(bodyLayout);
					loadSongs(pageNow);
					hiddenInputMethod();
				}
			}
		});

		contentLayout.addView(linearLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode,  KeyEvent event) {
		Log.e("NavKeyDown", ""+keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (islistvisible) {
				contentLayout.removeView(bodyLayout);
				LinearLayout keywordsview = (LinearLayout) linearLayout.findViewById(R.id.keywordsview);
				keywordsview.setVisibility(View.VISIBLE);
				islistvisible = false;
			}
			else{
				new AlertDialog.Builder(this).setIcon(R.drawable.question).setTitle("确认退出")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Ends the whole process, not just this activity.
						System.exit(0);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).create().show();
			}
			// KEYCODE_BACK has no break and falls into default. The method then returns true for
			// Back, so Back never finishes the activity; it either closes the result list or asks
			// to exit the whole process. Other keys go on to the default handling.
			default:
				break;
		}
		
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * OnOperateSong callbacks
	 */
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
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public void onDelete() {
	}

	/**
	 * Hides the soft keyboard using the focused view's window token; does nothing when no view has
	 * focus.
	 */
	private void hiddenInputMethod() {
		View focusView = this.getCurrentFocus();
		if (focusView != null) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * build songs list
	 */
	private void buildSongsList() {
		// Runs only for a page-0 result, on the newly inflated bodyLayout: hides the keyword
		// cloud, adds the "more" footer, sets up the adapter over songsList and the click handling
		// that expands one row at a time.
		LinearLayout keywordsview = (LinearLayout)linearLayout.findViewById(R.id.keywordsview);		
		keywordsview.setVisibility(View.GONE);
		islistvisible  = true;
		ListView songListView = (ListView) bodyLayout
				.findViewById(R.id.song_list);
		footView = new ImageView(this);
		footView.setPadding(0, 10, 0, 10);
		footView.setBackgroundResource(R.drawable.get_more_bg);
		// The footer is added before setAdapter, which older Android ListView versions require.
		songListView.addFooterView(footView);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the next page. loadSongs stores the page in pageNow, and its task fetches
				// the page it was given.
				loadSongs(pageNow + 1);
			}
		});
		// The adapter keeps the songsList reference, so later pages added with addAll show after
		// notifyDataSetChanged; the map argument is not stored, and the adapter reads the outer
		// showBtnList directly.
		songadapter = new SongListViewAdapter(this, this, songsList,
				showBtnList);
		songListView.setAdapter(songadapter);
		songListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		songListView.setCacheColorHint(0);
		// list item click
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				index = position;
				// Song rows sit at 0 to size-1 and the footer at size; with 15 songs, position 15
				// is the footer.
				if (position < songsNameList.size())// 排除点击“查看更多”
				{
					Log.d(TAG, "now==" + position + "  pre==" + prePos);
					if (showBtnList != null
							&& showBtnList.get(position) != null
							&& showBtnList.get(position).equals("yes"))// 如果点击了同一项二次，则隐藏
					{
						if (showBtnList == null) {
							showBtnList = new HashMap<Integer, String>();
						}
						showBtnList.put(position, "no");
						endMusic(songsList.get(position));
						songadapter.notifyDataSetChanged();// 更新listview
					} else {
						
						// 第一次
						if (showBtnList == null) {
							showBtnList = new HashMap<Integer, String>();
						}
						showBtnList.put(position, "yes");
						// Keeps one row expanded: tapping 3 and then 5 leaves {3:"no", 5:"yes"},
						// calls endMusic on song 3 and sets prePos to 5.
						if (prePos != -1 && prePos != position) {
							// 隐藏前一次
							showBtnList.put(prePos, "no");
							endMusic(songsList.get(prePos));
						}
						prePos = position;
						Log.d(TAG, "now==" + position + "  pre=="
								+ prePos);
						songadapter.notifyDataSetChanged();// 更新listview
					}
				} else {
					Toast.makeText(SearchNav.this, "查看更多", Toast.LENGTH_LONG)
							.show();
				}// End of if

			}
		});
		one = true;
	}

	/**
	 * load songs
	 */
	private void loadSongs(final int page) {
		pageNow = page;
		
		showLoadToast("正在载入...");
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());

				// Reset first so that a failed call leaves the shared songList null.
				songList = null;
				// marker returned when there is no network
				Object o = "1985732875.234asdgw2351664643d";
				try {
					songList = ne.doCommonSearch(keyword, page);
				} catch (IOException e) {
					// Any I/O failure is reported as a timeout.
					return NetUtils.TIME_OUT;
				} catch (ParserException e) {
					return e.getMessage();
				} catch (NoConnectException e) {
					return o;
				}
				o = songList;

				return o;
			}

			// display the result of doInBackground
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();

				// A null list from the search ends here, with only the loading toast hidden.
				if(result == null){			
					return;
				}

				// A String result is always an error case, never data.
				if (result != null && result.getClass().equals(String.class)) {
					if (result == "1985732875.234asdgw2351664643d") {
						// 没有网络
						showErrorDialog("提示", getResources().getString(
								R.string.socool_no_net_message), false);
					} else if (result == NetUtils.TIME_OUT) {
						// 网络超时
						showErrorDialog("提示", getResources().getString(
								R.string.socool_net_timeout_message), false);
					} else {
						// Any other String, such as a parser message, shows the no-result dialog,
						// whose button removes the result list and brings the keyword cloud back.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SearchNav.this);
						builder.setMessage("没有搜索结果");
						builder.setTitle("提示");
						builder.setNegativeButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										contentLayout.removeView(bodyLayout);
										LinearLayout keywordsview = (LinearLayout) linearLayout.findViewById(R.id.keywordsview);
										keywordsview.setVisibility(View.VISIBLE);
										islistvisible = false;
									}
								});
						builder.create().show();
					}
				} else {
					// When ShortCut.getListLength() is "0" the no-result dialog is shown, and the
					// list below is still processed.
					if(ShortCut.getListLength().equals("0")){
						AlertDialog.Builder builder = new AlertDialog.Builder(SearchNav.this);
						builder.setMessage("没有搜索结果");
						builder.setTitle("提示");
						builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
				                contentLayout.removeView(bodyLayout);
				                LinearLayout keywordsview = (LinearLayout) linearLayout.findViewById(R.id.keywordsview);
								keywordsview.setVisibility(View.VISIBLE);
								islistvisible=false;
							}
						});
						builder.create().show();
					}
					List<SongDetail> tempList = (ArrayList<SongDetail>) result;
					int len = tempList.size();

					// Page 0 replaces songsList; later pages append to the same list object the
					// adapter already holds.
					if (page == 0) {
						songsList = tempList;
						// A new search: no row of the old list stays expanded.
						showBtnList.clear();
						prePos = -1;

						// Cleared only once a list has been built before; before the first build
						// songsNameList is still empty.
						if (one == true) {
							songsNameList.clear();
						}
					} else {
						songsList.addAll(tempList);
					}
					for (int i = 0; i < len; i++) {
						Map<String, String> map = new HashMap<String, String>();
						SongDetail song = tempList.get(i);
						map.put("title", song.getName());
						// Runs once per song with the same count, so a page of zero songs leaves
						// the count text unchanged.
						buildResultTxt("" + ShortCut.getListLength(), true);

						map.put("subtitle", song.getSingerName());
						songsNameList.add(map);
					}

					Log.v("songlist PageNow", page + "|" + songsList.size()
							+ "|" + songsNameList.size());
					// Page 0 needs the ListView set up on the new layout; later pages only refresh
					// the adapter.
					if (page == 0) {
						buildSongsList();
					} else {
						songadapter.notifyDataSetChanged();
					}

					Log.v("SongList count", "" + ShortCut.getListItemCountNumber());
					// Hides the "more" footer once the loaded count reaches the total reported by
					// ShortCut.getListItemCountNumber().
					if (songsList.size() == ShortCut.getListItemCountNumber()) {
						footView.setVisibility(View.GONE);
					}

					// A page shorter than 15 songs is taken as the last: 40 results load as 15, 15
					// and 10, and the footer hides after the third page.
					if (len < 15 || len == 0) {
						if (footView != null) {
							footView.setVisibility(View.GONE);
						}
					}

				}
			}
		};
		task.execute();
	}

	/**
	 * build result text
	 * 
	 * @param count
	 * @param display
	 */
	private void buildResultTxt(String count, boolean display) {
		LinearLayout no_result = (LinearLayout) bodyLayout
				.findViewById(R.id.no_result_tip);
		resultTxt = (TextView) bodyLayout.findViewById(R.id.result_txt);
		if (display) {
			no_result.setVisibility(View.VISIBLE);
			String text = getResources()
					.getString(R.string.ol_search_result_cnt).replace("0",
							count);
			resultTxt.setText(text);
		} else {
			no_result.setVisibility(View.GONE);
		}
	}
	
	
  /**
   * Shows the keyword area, sets the cloud's animation duration, registers this activity so tapped
   * keywords reach onClick(View), and starts the hot-word download.
   */
  private void bulidkeywordsflow(){
	LinearLayout keywordsview = (LinearLayout) linearLayout.findViewById(R.id.keywordsview);
	keywordsview.setVisibility(View.VISIBLE);
	islistvisible = false;
	  keywordsFlow = (KeywordsFlow)findViewById(R.id.keywordsFlow);
      keywordsFlow.setDuration(800l);
      keywordsFlow.setOnItemClickListener(this);
      loadHotWords();  
  }  
	
  /**
   * Moves the window forward 10 and wraps to 0 once it passes the end, then feeds up to ten words
   * from jnumber. With 25 words and jnumber 0: feeds 10–19, then 20–24, then wraps and feeds 0–9;
   * the first call from loadHotWords therefore starts at index 10.
   */
  private void rightfeedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {
      Random random = new Random();
     
          {
         	 jnumber=jnumber+10;
              if(jnumber >= arr.length){
             	 jnumber = 0;
              }
              
              int wordlength = arr.length;
              if((wordlength - jnumber)<10){
             	 for (int i = 0; i < (wordlength - jnumber); i++){
             		int j = jnumber+i;
             		String tmp = arr[j];
             		keywordsFlow.feedKeyword(tmp);
             	 }
              }else{
             	 for (int i = 0; i < 10; i++) {
             	int j = jnumber+i;
             	String tmp = arr[j];
             	keywordsFlow.feedKeyword(tmp);
             	 }
              }
      }
 
  }
  /**
   * Moves the window back 10; at -10 or below it wraps to length-10. With 25 words: from 20 it
   * feeds 10–19, from 10 it feeds 0–9, from 0 it wraps to 15 and feeds 15–24. A negative start
   * such as -5 feeds arr[4] down to arr[0] and leaves jnumber at -10.
   */
  private void leftfeedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {
      Random random = new Random();
     
          {
         	 jnumber=jnumber-10;
              if(jnumber <= -10){
             	 jnumber = arr.length-10;
              }
              Log.i("jnumber", "jnumber--->" + jnumber);
              int length = arr.length;
              if((jnumber+10) < 10){
             	 int j = jnumber+10;
             	 while(j>0){
             		String tmp = arr[j-1];
                  	keywordsFlow.feedKeyword(tmp);
                  	jnumber --;
                  	j--;
             	 }
              }else{
             	 for (int i = 0; i < 10; i++) {
             	int j = jnumber+i;
             	String tmp = arr[j];
             	keywordsFlow.feedKeyword(tmp);
             	 }
              }
      }
 
  }
  
  /**
   * Needs a storage path, and shows an error otherwise; it then makes playList's first song the
   * only playing song and starts an Intent carrying the title and subtitle of the row last clicked
   * (index).
   */
  private void getSongDetails() {    
      String filePath = ShortCut.getStorgePath();

      if (filePath == null) {
          showErrorDialog("错误", "请插入内存卡", false);
      } else {
          ShortCut.emptyPlayingSongList();
          ShortCut.addPlayingSong(playList.get(0));
          Intent intent = new Intent();
          intent.putExtra("title", songsNameList.get(index).get("title"));
          intent.putExtra("subtitle", songsNameList.get(index).get("subtitle"));
          intent.putExtra("commom", true);
          intent.putExtra("type", "LINGYIN");
          ShortCut.setplaying(false);
          startActivity(intent);
      }
  }
  
  /**
   * Keyword-cloud click handler: only TextViews act, and it runs the same steps as the search
   * button but takes the keyword from the tapped text, not from the search box.
   */
  @Override
public void onClick(View v) {	
		if (v instanceof TextView) {
			contentLayout.removeView(bodyLayout);
			keyword = ((TextView) v).getText().toString();
			Log.i("keywordsss", keyword);
			bodyLayout = (LinearLayout) inflater.inflate(
					R.layout.ol_song_list, null).findViewById(
					R.id.ol_song_list_body);
			 RelativeLayout playallpanel = (RelativeLayout)bodyLayout.findViewById(R.id.play_all_panel);
			 playallpanel.setVisibility(View.GONE);
			 LinearLayout keywordsview = (LinearLayout)linearLayout.findViewById(R.id.keywordsview);
			 keywordsview.setVisibility(View.GONE);
			islistvisible = true;
			contentLayout.addView(bodyLayout);
			pageNow = 0;
			loadSongs(pageNow);
			hiddenInputMethod();
		}   
}

@Override
public boolean onDown(MotionEvent e) {
	return false;
}

/**
 * Pages the cloud only after hot words have loaded: a leftward swipe (start x more than 20 px
 * right of the end x) shows the previous window, a rightward swipe the next. Returns false in
 * every case.
 */
@Override
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
	if (ishotwordnull) {
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			keywordsFlow.rubKeywords();
			leftfeedKeywordsFlow(keywordsFlow, keywords);
			keywordsFlow.go2Show(1);
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			keywordsFlow.rubKeywords();
			rightfeedKeywordsFlow(keywordsFlow, keywords);
			keywordsFlow.go2Show(2);
		}
	}
	return false;
}

@Override
public void onLongPress(MotionEvent e) {
	
}

@Override
public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		float distanceY) {
	return false;
}

@Override
public void onShowPress(MotionEvent e) {
	
}

@Override
public boolean onSingleTapUp(MotionEvent e) {
	return false;
}

/**
 * Passes every touch on the keyword area to the gesture detector and returns its result.
 */
@Override
public boolean onTouch(View v, MotionEvent event) {
	
	return	mGestureDetector.onTouchEvent(event);
}

	/**
	 * Downloads the hot words in the background; any exception is only printed, leaving hotwords
	 * as it was, which is null on the first load, so onPostExecute then shows the "cannot get
	 * keywords" dialog.
	 */
	public void loadHotWords(){
		showLoadToast("正在载入...");
		AsyncTask<Object,Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				Log.i("tag", "--------------->更新关键字");
				try {
					hotwords = ne.getHotWords();
					Log.i("hotwords1:", hotwords.toString());
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserException e) {
					e.printStackTrace();
				} catch (NoConnectException e) {
					e.printStackTrace();
				}
				return hotwords;
			}

			@Override
			protected void onPostExecute(Object result) {
				hideLoadToast();
					
				if (result == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SearchNav.this);
					builder.setMessage("不能获取关键词");
					builder.setTitle("提示");
					builder.setNegativeButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									contentLayout.removeView(bodyLayout);
									LinearLayout keywordsview = (LinearLayout) linearLayout.findViewById(R.id.keywordsview);
									keywordsview.setVisibility(View.VISIBLE);
							        islistvisible=false;
							        ishotwordnull =false;
								}
							});
					builder.create().show();
				} 
				    else if (result != null && result.getClass().equals(String.class)) {
					if (result == "1985732875.234asdgw2351664643d") {
						// 没有网络
						showErrorDialog("提示", getResources().getString(
								R.string.socool_no_net_message), false);
					    ishotwordnull =false;
					} else if (result == NetUtils.TIME_OUT) {
						// 网络超时
						showErrorDialog("提示", getResources().getString(
								R.string.socool_net_timeout_message), false);
					    ishotwordnull =false;
					} else {
						showErrorDialog("提示", result.toString(),
								true);
					    ishotwordnull =false;
					}
				} else {
					// On success, the stored hot words are replaced (all deleted, then the new
					// ones inserted), the first window is fed to the cloud and flinging is
					// enabled.
					keywords = (String[]) result;				
					SuperCoolDatabase database = new SuperCoolDatabase(SearchNav.this.getApplicationContext());
					database.delAllhotwords();
					database.inserthotwords(keywords);
					database.close();
					
					Log.i("hotwords2:", keywords.toString());
					rightfeedKeywordsFlow(keywordsFlow, keywords);
					keywordsFlow.go2Show(1);
				    ishotwordnull =true;
				}
			}
		};
		task.execute();
	}
	
	
	/**
	 * Binds result rows from showList, the list object passed in at construction; showOpList
	 * caches one SongOperation per expanded position for the life of the adapter, and each new
	 * search gets a new adapter with an empty cache.
	 */
	public class SongListViewAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		String TAG = "SongListViewAdapter";
		private Context context = null;
		List<SongDetail> showList;
		private Activity nowactivity;

		public SongListViewAdapter(Context context, Activity activity,
				List<SongDetail> showList, HashMap<Integer, String> btnlist) {
			this.context = context;
			this.nowactivity = activity;
			this.showList = showList;
		}

		public LinearLayout linearLayout = null;
		private String[] keyString = null;
		private String itemString = null;
		private int[] idValue = null;
		private int prepos = 0;// 当前位置
		HashMap<Integer, SongOperation> showOpList = new HashMap<Integer, SongOperation>();

		// 获取listview内容条目
		public int getCount() {
			return showList.size();
		}

		// 获取pos的内容
		public Object getItem(int pos) {
			return showList.get(pos);
		}

		// 得到行id
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		// 删除一行
		public void removeItem(int pos) {
			if (pos >= 0) {
				showList.remove(pos);
				notifyDataSetChanged();
			}
		}

		// 显示每一行内容
		public View getView(int position, View convertView, ViewGroup parent) {
			// the holder is always rebuilt, also for recycled views
			boolean convertFlag = true;
			ViewHolder holder;

			if (convertFlag) {
				// 加载listview item布局
				holder = new ViewHolder();
				if (convertView == null) {
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.rank_song_list_item, null);
				}

				holder.number_text = (TextView) convertView
						.findViewById(R.id.number_text);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.sub_title = (TextView) convertView
						.findViewById(R.id.sub_title);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.btnLayout = (LinearLayout) convertView
						.findViewById(R.id.btn_layout);
				holder.shitingBtn = (Button) convertView
						.findViewById(R.id.shiting_btn);

				holder.zengsongBtn = (Button) convertView
						.findViewById(R.id.zengsong_btn);
				holder.shoucangBtn = (Button) convertView
						.findViewById(R.id.shoucang_btn);
				holder.settoneBtn = (Button) convertView
						.findViewById(R.id.settone_btn);
				holder.setBtn = (Button) convertView.findViewById(R.id.set_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.number_text.setText((position + 1) + "");
			holder.title.setText(showList.get(position).getName());
			holder.sub_title.setText(showList.get(position).getSingerName());

			prepos = position; // 记录当前位置

			// A row shows its buttons only when showBtnList holds "yes" for its position; the
			// SongOperation is built on the first such bind and only refreshed with refreshBtn on
			// later binds.
			if ((showBtnList != null && showBtnList.get(position) != null && showBtnList
					.get(position).equals("yes"))) {
				holder.btnLayout.setVisibility(View.VISIBLE);
				if (showOpList.get(position) == null)// 若未生成操作实例
				{
					showOpList.put(position, new SongOperation(SearchNav.this,
							context, showList.get(position), holder, 1,
							showList.get(position).getMusicType()));// 则生成
				} else {
					showOpList.get(position).refreshBtn();// 刷新按钮
				}
			} else {
				holder.btnLayout.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Adds the image, number and title views; the button fields assigned in getView come from
		 * SongViewHolder.
		 */
		public class ViewHolder extends SongViewHolder {
			public ImageView image = null;

			public TextView number_text = null;
			public TextView sub_title = null;
			public TextView title = null;

		}

	}

}
