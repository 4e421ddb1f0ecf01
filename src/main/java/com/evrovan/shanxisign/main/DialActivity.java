/*
 * Shows a dialer screen: a phone keypad that builds a number in a StringBuilder and mirrors it
 * into a TextView, and a list of call-log entries that initList reads once in onCreate. The keypad
 * and the call-log bottom bar swap places through a short TranslateAnimation. showT9DialPad and
 * hideT9DialPad flip isT9keyboardShow before the animation starts, and the shared listener akey
 * sets both views' visibility from that flag. Dialing, from the Dial button or by tapping a list
 * row, starts an ACTION_CALL intent with a tel URI. Scrolling, tapping or long-pressing the list
 * hides the keypad.
 */
package com.evrovan.shanxisign.main;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.model.CallLogAdapter;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DialActivity extends Activity{
	private String TAG="";
	/**拨号键盘视图*/
	private LinearLayout keyboardview;
	/**呼出履历视图*/
	private LinearLayout bottomview;
	/**拨号键盘动画*/
	private Animation anim;
	private Animation anim1;
	private Animation anim2;
	/**
	 * Measured heights of the keypad and of the bottom bar. Both are re-read before each slide and
	 * used as the animation's start and end Y offsets.
	 */
	private int h;
	private int hight;
	/**拨出号码*/
	private TextView mTvDialNumber;
	/**
	 * Holds the characters typed so far. After each keypad click, except a successful dial, the
	 * number TextView is rewritten from this builder, so any edit to the shown number has to go
	 * through it.
	 */
	private StringBuilder mSb;
	private ListView mListView;
	/** 拨号键盘是否显示*/
	private boolean isT9keyboardShow=true;
	private String callName;
	private String callNum;
	private int keycount=0;
	ArrayList<String> newnameStr;
	ArrayList<String> newnumberStr;
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dail);
    	mSb = new StringBuilder();
    	mTvDialNumber=(TextView) findViewById(R.id.input_text);
    	keyboardview =(LinearLayout) findViewById(R.id.ll_dial_pad);
    	bottomview =(LinearLayout) findViewById(R.id.bottom_rl);
		mListView = (ListView) findViewById(R.id.callList);
		mListView.setOnItemClickListener(new ItemClickListener());
		mListView.setOnItemLongClickListener(new ItemLongClickListener());
		// Any scroll-state change, including the start of a scroll, slides the keypad away.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hideT9DialPad();
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		// Must run after mListView is found, because initList sets the adapter on it.
		initList();
    	// One listener serves every registered view. Digits, # and * append to mSb, and Back drops
    	// the last character, doing nothing when the builder is empty. After the switch the
    	// display is rewritten from mSb, so views with no case of their own only trigger that
    	// rewrite.
    	View.OnClickListener handler = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()){
				case R.id.DigitZeroButton:
					mSb.append('0');
					break;
				case R.id.DigitOneButton:
					mSb.append('1');
					break;
				case R.id.DigitTwoButton:
					mSb.append('2');
					break;
				case R.id.DigitThreeButton:
					mSb.append('3');
					break;
				case R.id.DigitFourButton:
					mSb.append('4');
					break;
				case R.id.DigitFiveButton:
					mSb.append('5');
					break;
				case R.id.DigitSixButton:
					mSb.append('6');
					break;
				case R.id.DigitSevenButton:
					mSb.append('7');
					break;
				case R.id.DigitEightButton:
					mSb.append('8');
					break;
				case R.id.DigitNineButton:
					mSb.append('9');
					break;
				case R.id.DigitJingButton:
					mSb.append('#');
					break;
				case R.id.DigitStarButton:
					mSb.append('*');
					break;
				case R.id.BackButton:
					if(mSb.length()>0){
						mSb.deleteCharAt(mSb.length()-1);
					}
					break;
				// Dials whatever the TextView shows and returns before the final rewrite. Example:
				// after pressing 1, 2, 3 the URI is tel:123. With an empty display it shows a
				// toast and falls through to the rewrite instead.
				case R.id.DialButton:
					if(mTvDialNumber.getText().toString().length() > 0){
						Uri uri= Uri.parse("tel:"+mTvDialNumber.getText().toString());
						System.out.println("content"+mTvDialNumber.getText().toString());
						Intent it = new Intent(Intent.ACTION_CALL, uri);
						startActivity(it);
						return;
					}else{
						showToast("请输入号码");
					}
					break;
				case R.id.UpButton:
					showT9DialPad();
					break;
				case R.id.DownButton:
					hideT9DialPad();
					break;
				default:
					break;
				}
				mTvDialNumber.setText(mSb.toString());

			}
		};
		findViewById(R.id.DigitZeroButton).setOnClickListener(handler);
		findViewById(R.id.DigitOneButton).setOnClickListener(handler);
		findViewById(R.id.DigitTwoButton).setOnClickListener(handler);
		findViewById(R.id.DigitThreeButton).setOnClickListener(handler);
		findViewById(R.id.DigitFourButton).setOnClickListener(handler);
		findViewById(R.id.DigitFiveButton).setOnClickListener(handler);
		findViewById(R.id.DigitSixButton).setOnClickListener(handler);
		findViewById(R.id.DigitSevenButton).setOnClickListener(handler);
		findViewById(R.id.DigitEightButton).setOnClickListener(handler);
		findViewById(R.id.DigitNineButton).setOnClickListener(handler);
		findViewById(R.id.DigitJingButton).setOnClickListener(handler);
		findViewById(R.id.DigitStarButton).setOnClickListener(handler);
		findViewById(R.id.BackButton).setOnClickListener(handler);
		findViewById(R.id.addressbookButton).setOnClickListener(handler);
		findViewById(R.id.DialButton).setOnClickListener(handler);
		findViewById(R.id.input_text).setOnClickListener(handler);
		findViewById(R.id.DownButton).setOnClickListener(handler);
		findViewById(R.id.UpButton).setOnClickListener(handler);
		findViewById(R.id.addressbookButton2).setOnClickListener(handler);
		findViewById(R.id.ll_dial_pad).setOnClickListener(handler);
		findViewById(R.id.bottom_rl).setOnClickListener(handler);
    	
    	// Enlarges the number text to size 26 while anything is entered and drops it back to 20
    	// once the display is empty again.
    	mTvDialNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					mTvDialNumber.setTextSize(26);
					Log.i(TAG, "s:"+s);
				}else{
					mTvDialNumber.setTextSize(20);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// A new task is built on each resume because an AsyncTask instance can be executed only
		// once.
		UpdateViewTask task = new UpdateViewTask();
		task.execute();
	}

    /**
     * Expects a non-null number. A number starting with the literal prefix is returned unchanged.
     * Otherwise a number starting with 0, or one of 10 characters or fewer, becomes empty, and a
     * longer one keeps only its last 11 characters. Example: +861234567890 has 13 characters, so
     * the first two are dropped, giving 61234567890.
     */
    private String handle_num_for_message(String num) {
		if (!num.startsWith("10086")) {
			if (num.startsWith("0") || num.length() <= 10) {
				num = "";
			} else {
				num = num.substring(num.length() - 11);
			}
		}
		return num;
	}
    /**
     * Shared by both slide animations; it reads isT9keyboardShow, which the caller has already set
     * to the target state. At the start it acts only when showing, so the keypad is visible while
     * it slides in. At the end it fixes the final state, which after a hide means a gone keypad
     * and a visible bottom bar.
     */
    private Animation.AnimationListener akey = new Animation.AnimationListener() {  
        public void onAnimationEnd(final Animation animation) {
            System.out.println("onAnimationEnd");
            keyboardview = (LinearLayout) findViewById(R.id.ll_dial_pad);
            bottomview = (LinearLayout) findViewById(R.id.bottom_rl);
            if (isT9keyboardShow) {
            	keyboardview.setVisibility(View.VISIBLE);
                bottomview.setVisibility(View.GONE);
            } else {
            	keyboardview.setVisibility(View.GONE);
            	bottomview.setVisibility(View.VISIBLE);
            }
          
        }  
  
        public void onAnimationRepeat(final Animation animation) {
            System.out.println("onAnimationRepeat");
        }  
  
        public void onAnimationStart(final Animation animation) {
            System.out.println("onAnimationStart");
                if (isT9keyboardShow) {
                    keyboardview.setVisibility(View.VISIBLE);
                    bottomview.setVisibility(View.GONE);
                }
        }  
    };  
  /**
   * Sets the flag before startAnimation so that onAnimationStart already sees the new state. The
   * slide goes from the keypad's measured height to the bottom bar's.
   */
  private void showT9DialPad(){
	  if(!isT9keyboardShow){
			h = keyboardview.getMeasuredHeight();
			hight = bottomview.getMeasuredHeight();
			isT9keyboardShow = true;
			Log.i(TAG, isT9keyboardShow+"");
			anim = new TranslateAnimation(0.0f, 0.0f, h, hight);
			anim.setDuration(300);
			anim.setAnimationListener(akey);
			keyboardview.startAnimation(anim);
		}
  }
  
  /**
   * Slides in the opposite direction, from the bottom bar's height to the keypad's. The keypad
   * stays visible during the slide and is set GONE only in onAnimationEnd.
   */
  private void hideT9DialPad(){
	  if(isT9keyboardShow){
			h = keyboardview.getMeasuredHeight();
			hight = bottomview.getMeasuredHeight();
			isT9keyboardShow = false;
			Log.i(TAG, isT9keyboardShow+"");
			anim = new TranslateAnimation(0.0f, 0.0f, hight, h);
			anim.setDuration(300);
			anim.setAnimationListener(akey);
			keyboardview.startAnimation(anim);
		}
  }
  
  /**
   * Queries the call log through the ContentResolver for number, cached name, type, date and
   * duration, newest first. Each row becomes a string map, and the whole list goes to a
   * CallLogAdapter. The work runs on the calling thread, here the UI thread during onCreate.
   */
  private void initList(){
		long start =SystemClock.currentThreadTimeMillis();
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER,CallLog.Calls.CACHED_NAME,
				CallLog.Calls.TYPE,CallLog.Calls.DATE,CallLog.Calls.DURATION}, null, null, CallLog.Calls.DATE + " DESC");
		ArrayList<Map<String,String>> callList = new ArrayList<Map<String,String>>();
		while (cursor.moveToNext()) {// 循环遍历,把所有的通讯记录展示处理
			Map<String,String> aMap = new HashMap<String,String>();
			String strNumber = cursor.getString(0);// 取得电话号码(String)
			aMap.put("number", strNumber);
			String strName = cursor.getString(1);// 取得联系人名字(String),需要读取通讯录，这里这若为null
			aMap.put("name", strName);
			int type = cursor.getInt(2);// 取得通话类型(int)
			// Only incoming and outgoing get their own labels; every other type value gets the
			// third label.
			if (type == CallLog.Calls.INCOMING_TYPE) {
				aMap.put("type", "来电");
			} else if (type == CallLog.Calls.OUTGOING_TYPE) {
				aMap.put("type", "已拨出");
			} else {
				aMap.put("type", "未接来电");
			}
			aMap.put("duration", String.valueOf(cursor.getLong(4)));
			SimpleDateFormat sfd = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			// The date column holds epoch milliseconds. It is read as a string, parsed to a long,
			// and formatted with a two-digit year as yy-MM-dd HH:mm:ss.
			Date date = new Date(Long.parseLong(cursor.getString(3)));
			String time = sfd.format(date);
			aMap.put("date", time);
			callList.add(aMap);
		}
		cursor.close();
		// 用 CallLogAdapter 导入数据
		CallLogAdapter myAdapter = new CallLogAdapter(this, callList);
		// The adapter receives one map per call, with the keys number, name, type, duration and
		// date.
		mListView.setAdapter(myAdapter);
		long endtime = SystemClock.currentThreadTimeMillis();
		Toast.makeText(this, String.valueOf(start-endtime), Toast.LENGTH_SHORT).show();
	}
  /**
	 * 刷新列表的AsyncTask
	 * 
	 */
	private class UpdateViewTask extends
			AsyncTask<Object, Void, ArrayList<Map<String, Object>>> {
		private String TAG = "UpdateViewTask";

		@Override
		protected ArrayList<Map<String, Object>> doInBackground(Object... params) {
			ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {

		}
	}
	/**
	 * Reads the number from the row's calllog_number TextView and dials it. The cast requires
	 * every row view to be a RelativeLayout.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			hideT9DialPad();
			RelativeLayout layout = (RelativeLayout) view;
			callNum = ((TextView) layout.findViewById(R.id.calllog_number)).getText().toString();
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"+callNum));
			startActivity(callIntent);

		}
	}

	/**
	 * Only hides the keypad. Returning false leaves the long press unconsumed.
	 */
	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			hideT9DialPad();
			RelativeLayout layout = (RelativeLayout) view;
			return false;
		}

	}
	
	public void showToast(String param) {
		Toast.makeText(this, param, Toast.LENGTH_SHORT).show();
	}
}
