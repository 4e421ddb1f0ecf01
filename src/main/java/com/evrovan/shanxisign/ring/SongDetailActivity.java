/*
 * Shows the details of the song that ShortCut holds as playing and offers ordering (订购) and
 * gifting (赠送) it. initTitleBar reads the song into playingSong, and initContent then fills the
 * labels and wires the buttons from it, so that order is needed. Ordering checks the ShortCut
 * login first: with no user it opens GansuLogin, and a RESULT_OK return reopens the confirmation
 * dialog. Confirming runs a background NetEngine purchase and records success in
 * SuperCoolDatabase. Leaving by back clears ShortCut's playing list and download threads, and
 * onDestroy may delete the cached preview file.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 歌曲详情
 */
public class SongDetailActivity extends BaseActivity 
{
    public static final String EXTRA_FILE = "EXTRA_FILE";
    public static final String EXTRA_MSG = "EXTRA_MSG";
    
    public static final String FROM_ME = "fromVitamioInitActivity";
    
    public static final int PLAYING = 23451;
    
    public  int buffer = 21;
    
    private String TAG="MusicPlayer";
    
    public final static int TYPE_LINGYIN = 0;
    
    private LinearLayout relativeLayout = null;

    boolean ifpause = false;
    
    private String songID = null;
    
    private TextView tv_price = null;
    private TextView tv_songid = null;
    private TextView tv_song = null;
    private TextView tv_singer = null;
    private TextView tv_renqi = null;
    private TextView tv_deadline = null;
    
    private ListView detailList = null;
    
    private Button dinggouBtn = null;
    private Button zengsongBtn = null;
    private int musicType;
    SongDetail playingSong;
    String subtitle,title;//祝福语等，给颜色铃音跳转时使用
    VideoView videoview;
    private boolean isCommom;
    private ProgressDialog mPD;
    private int allLength = 100; 
    ArrayList<HashMap<String, String>> listItems = null;
    Context con;
    boolean ifdown=false;
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        //统计捕获异常
        MobclickAgent.onError(this);
        Log.d("qq","oncreate");
        con=this;
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        //友盟计数
        MobclickAgent.onResume(this);
        videoview = (VideoView) findViewById(R.id.surface_view);
        Log.v("limo_resume","resume");
    }
    @Override
    public void onPause() 
    {
        super.onPause();
        //友盟计数
        MobclickAgent.onPause(this);
    }
    @Override
    protected void initTitleBar() 
    {
        super.initTitleBar();
        //标题：“设置彩铃”
        ShortCut.setplaying(true);
        // Fixed at 0 (the TYPE_LINGYIN value). It is sent both to buyRingTong and to
        // PresentColorRing.
        musicType = 0;
        titleContent.setText("设置彩铃");
        
        //获取到点击的歌曲
        playingSong = ShortCut.getPlayingSong();
    }
    
    @Override
    protected void initContent() 
    {
        super.initContent();
        //获取布局动态加载类
        relativeLayout = (LinearLayout)LayoutInflater.from(this).inflate(
            R.layout.song_detail_layout, null).findViewById(R.id.song_layout);
        //将布局加载进contentLayout中
        contentLayout.addView(relativeLayout);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dinggouBtn = (Button)relativeLayout.findViewById(R.id.dinggou_btn);
        zengsongBtn = (Button)relativeLayout.findViewById(R.id.zengsong_btn);
  
        // These lookups search the whole window, so they find the labels only after relativeLayout
        // has been added to contentLayout above.
        tv_price = (TextView)findViewById(R.id.text_price);
        tv_songid = (TextView)findViewById(R.id.text_songid);
        tv_song = (TextView)findViewById(R.id.text_song);
        tv_singer = (TextView)findViewById(R.id.text_singer);
        tv_renqi = (TextView)findViewById(R.id.text_renqi);
        tv_deadline = (TextView)findViewById(R.id.text_deadline);
        
        //生成列表内容
        buildDetailList();
        //生成“我要订购”按钮
        buildDinggouBtn();
        //生成赠送按钮
        buildZengSongBtn();
    }   
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
    }
    
    //生成歌曲列表内容
    private void buildDetailList()
    {
    	// Six values are collected, but the index walk below only uses slots 0 to 4. The deadline
    	// is formatted separately from the raw date.
    	String []detail = new String[6];
    	
   	  	detail[0] = playingSong.getPrice();
   	  	detail[1] = playingSong.getId();
   	  	detail[2] = playingSong.getName();
   	  	detail[3] = playingSong.getSingerName();
   	  	// Concatenating with "" turns the numeric popularity into a String for the label.
   	  	detail[4] = playingSong.getPopularity()+"";
   	  	detail[5] = playingSong.getDate();
    	
   	  	int index = 0;
   	  	tv_price.setText(detail[index ++]);
   	  	tv_songid.setText(""+detail[index ++]);
   	  	tv_song.setText(detail[index ++]);
   	  	tv_singer.setText(detail[index ++]);
   	  	tv_renqi.setText(""+detail[index ++]);
   	  	
   	  String date = playingSong.getDate();
   	  	// At least 7 characters keep substring(4,6) and substring(6) in range. For example,
   	  	// "20150630" shows as 2015年06月30日 and "2015063" as 2015年06月3日. A null or shorter date
   	  	// leaves the label blank.
   	  	if(date!=null&&date.length()>=7)
   	  	{
   	  		tv_deadline.setText(date.substring(0,4)+"年"+
   	  					date.substring(4,6)+"月"+
   	  					date.substring(6)+"日");
   	  	}
   	  	else
   	  	{
   	  		tv_deadline.setText("");
   	  	}
    }
    
    /** 将所有按钮都设为不可见 */
    void setAllBtnInvisible() 
    {
        
        //我要订购、赠送
        dinggouBtn.setVisibility(View.GONE);
        // GONE also removes the buttons' layout space, unlike INVISIBLE.
        zengsongBtn.setVisibility(View.GONE);
    }
    
    /** 获得铃音设置状况 */
    private void getMyRingSetting()
    {
    	// The result encodes the outcome. The marker string stays only when NoConnectException is
    	// caught, null means success, TIME_OUT means an IOException, and any other String is a
    	// parser error message.
    	AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>()
        {
    		@Override
    		protected void onPreExecute()
    		{
    			/** 显示Loading */
    			showLoadToast("正在获取设置内容...");
    		}
    		@Override
    		protected Object doInBackground(Object... params)
    		{
    			String s = "1985732875.234asdgw2351664643d";
    			try
    			{
    				NetEngine ne = new NetEngine(getApplicationContext());
    				SuperCoolUser user = ShortCut.getTheCurrentUser();
    				ne.queryMyRingSettings(user.getpNum(), user.getPsw());
    				// Reached only if the query did not throw. Null later selects the empty
    				// success branch.
    				s = null;
    			}
    			catch (ParserException e)
    			{
    				s = e.getMessage();
    			}
    			catch (IOException e)
    			{
    				s = NetUtils.TIME_OUT;
    			}
    			catch (NoConnectException n)
    			{
    			
    			}
    			
    			
    			return s;
    		}
    		@Override
    		protected void onPostExecute(Object result)
    		{
    			super.onPostExecute(result);
    			
    			/** 停止显示Loading */
    			hideLoadToast();
    			
    			Log.d("dd", "result=="+result);
    			
    			// Null or a non-String result is the success case, and nothing further is shown.
    			if (result == null || !result.getClass().equals(String.class))
    			{
    			}
    			else if ((String) result == "1985732875.234asdgw2351664643d") // 无网络
    			{
    				showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
    				// Each failure branch shows the dialog and also moves RingMainActivity to its
    				// superior tab.
    				RingMainActivity.instance.goToSuperiorTab();
    			}
    			else if ((String) result == NetUtils.TIME_OUT) // 超时
    			{
    				showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
    				RingMainActivity.instance.goToSuperiorTab();
    			}
    			else
    			// 返回了错误消息
    			{
    				showErrorDialog("提示", (String) result, false);
    				RingMainActivity.instance.goToSuperiorTab();
    			}
    		}
        };
        
        task.execute();
    }
    /** 创建“我要订购”按钮 */
    private void buildDinggouBtn()
    {
        dinggouBtn.setVisibility(View.VISIBLE);
        // Both buttons are made visible here, and buildZengSongBtn repeats it for the gift button.
        zengsongBtn.setVisibility(View.VISIBLE);
        dinggouBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //判断是否登陆过
                SuperCoolUser user = ShortCut.getTheCurrentUser();
                if (user == null)
                {
                    // Request code 2 routes through onActivityResult, where RESULT_OK reopens the
                    // order confirmation once login succeeds.
                    Bundle b = new Bundle();
                    b.putString("ifdinggou", "DINGGOU");
                    Intent intent = new Intent();
                    intent.putExtras(b);
                    intent.setClass(SongDetailActivity.this, GansuLogin.class);
                    startActivityForResult(intent, 2);
                }
                else
                {
                	pressDingGou();
                }
            }
        });
    }
    
    /*点击订购按钮后弹出是否确定订购*/
    private void pressDingGou()
    {
    	// Only the positive button starts the purchase. Both buttons cancel the dialog afterwards.
    	new AlertDialog.Builder(this).setTitle("您确定订购吗")
		 .setPositiveButton("确定", new DialogInterface.OnClickListener()
		    	 {
		 		@Override
		 		public void onClick(DialogInterface dialog, int which)
		 		{
		 			dingGou();
		 			dialog.cancel();
		 		 }
		    	 }
		    	).setNegativeButton("取消", new DialogInterface.OnClickListener()
		    	 {
		 		@Override
		 		public void onClick(DialogInterface dialog, int which)
		 		{
		 			dialog.cancel();
		 		 }
		    	 }).create().show();

    }
    
    /** 创建“赠送”按钮 */
    private void buildZengSongBtn()
    {
    	zengsongBtn.setVisibility(View.VISIBLE);
    	SuperCoolDatabase database = new SuperCoolDatabase(getApplicationContext());
    	// The singer name is lower-cased, so "DIY", "Diy" and "diy" all disable gifting. A null
    	// singer name throws here.
    	if(playingSong.getSingerName().toLowerCase().equals("diy"))
    	{
    		zengsongBtn.setTextColor(Color.GRAY);
    		zengsongBtn.setEnabled(false);
    	}
    	else
    	{
    		// A song the database reports as the default tone is greyed out and cannot be gifted
    		// either.
    		if(database.isDefaultSong(playingSong))
    		{
    			zengsongBtn.setTextColor(Color.GRAY);
    			zengsongBtn.setEnabled(false);
    			System.out.println(playingSong.getDefaultRing());
    			database.close();
    		}
    	}
    	
    	// The listener is set even when the button is disabled, but a disabled button does not
    	// deliver clicks.
    	zengsongBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               ZengSong();
            }
        });
    }
    
    
    private void ZengSong()
    {
        // PresentColorRing receives the origin tag "player", the music type, the song id, and the
        // title and subtitle fields.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("tag", "player");
        bundle.putInt("musicType", musicType);
        bundle.putString("musicID", playingSong.getId());
        bundle.putString("title", title);
        bundle.putString("subtitle", subtitle);
        intent.putExtras(bundle);
        intent.setClass(SongDetailActivity.this, PresentColorRing.class);
        startActivity(intent);
    }
    
    private void dingGou()
    {
    	 AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>()
         {
     		@Override
     		protected void onPreExecute()
     		{
     			/** 显示Loading */
     			showLoadToast("正在订购...");
     		}
     		@Override
     		protected Object doInBackground(Object... params)
     		{
     			// Starts as the no-network marker. Each caught exception except NoConnectException
     			// replaces it, and a normal return replaces it with whatever buyRingTong returns.
     			Object o = "1985732875.234asdgw2351664643d";
     			try
     			{
     				NetEngine ne = new NetEngine(getApplicationContext());
     				SuperCoolUser user = ShortCut.getTheCurrentUser();
     				o = ne.buyRingTong(user.getpNum(), user.getPsw(), musicType, playingSong.getId());
     			}
     			catch (ParserException e)
     			{
     				o = e.getMessage();
     			}
     			catch (IOException e)
     			{
     				o = NetUtils.TIME_OUT;
     			}
     			catch (NoConnectException n)
     			{
     			
     			}
     			return o;
     		}
     		@Override
     		protected void onPostExecute(Object result)
     		{
     			super.onPostExecute(result);
     			
     			/** 停止显示Loading */
     			hideLoadToast();
     			
     			Log.d("dd", "result=="+result);
 				
     			// A null or non-String reply is treated as a successful purchase. It is recorded
     			// locally, confirmed with a custom toast, and the screen closes. A String reply is
     			// always handled as an error below.
     			if (result == null || !result.getClass().equals(String.class))
     			{	
     				SuperCoolDatabase database = new SuperCoolDatabase(getApplicationContext());
     				database.buyNewSong(playingSong);
     				database.close();
     				showToasts("成功订购该彩铃");
         			finish();
     			}
     			else if ((String) result == "1985732875.234asdgw2351664643d") // 无网络
     			{
     				showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
     			}
     			else if ((String) result == NetUtils.TIME_OUT) // 超时
     			{
     				showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
     			}
     			else if (((String) result).equals(getResources().getString(R.string.socool_dinggou_message))) 
     			//返回了“已订购”，把这首歌记入已订购
     			{
     				showErrorDialog("提示", getResources().getString(R.string.socool_dinggou_message), false);
     				SuperCoolDatabase database = new SuperCoolDatabase(getApplicationContext());
     				database.buyNewSong(playingSong);
     				database.close();
     			}
     			else
     			// 返回了错误消息
     			{
     				showErrorDialog("提示", (String) result, false);
     			}
     		}
         };
         
         task.execute();
     }
    
    
    /**
	 * 显示自定义Toast
	 */
	private void showToasts(String s)
	{
		// The toast uses the my_toast layout with no duration set, so Toast's default short
		// duration applies.
		View toastRoot = getLayoutInflater().inflate(R.layout.my_toast, null);
		Toast toast = new Toast(getApplicationContext());
		toast.setView(toastRoot);
		TextView tv = (TextView)toastRoot.findViewById(R.id.toast_tv);

		tv.setText(s);
		toast.show();
	}
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	Log.d("cc", "request"+requestCode + "   result" + resultCode);
    	
    	// Request codes 1 and 2 break out of the switch to the shared RESULT_OK check, which
    	// reopens the order confirmation. Code 3 goes to gifting instead, and any other code
    	// returns without action.
    	switch (requestCode)
		{
		case 1: // 从登陆界面退回
			// The inner switch has no cases, so every result code for request 1 falls through to
			// the check below.
			switch (resultCode)
			{
			}
			break;
		case 2: // 从“我要订购”退回
			break;
		case 3: 
			if (resultCode == Activity.RESULT_OK)
			{
				ZengSong();
			}
			return;
		default:
			return;
		}
		if (resultCode == Activity.RESULT_OK)
			pressDingGou();
    }
    

    
    /** 从播放器返回到带有铃音列表的页面 */
    @Override
    protected void doBackThings()
    {       
        Log.d("qq","doBackThings");

        // The playing list and download threads are cleared before finishing, so nothing keeps
        // loading for this song after it is left.
        ShortCut.emptyPlayingSongList();
        // 关闭其他全部下载线程
        ShortCut.stopAllDownloadThread();
        
        ShortCut.threadflag = false;
        
        finish();
        
        super.doBackThings();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean b = false;
		
		switch (keyCode)
		{
		// Back is consumed by returning true, so the default back handling never runs.
		// doBackThings already finishes the activity.
		case KeyEvent.KEYCODE_BACK:
			doBackThings();
			finish();
			b = true;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		
		return b;
    }

    @Override
    public void onDestroy() 
    {
    	//删除暂存在SD卡中的试听文件
    	if(!ShortCut.ifSD)
    	{
    		File delFile = new File(playingSong.getFileStorgePath(playingSong.getPlayURL(), this));
    		if(delFile.exists())
    		{
    			Log.i("PATH",delFile.getAbsolutePath());
    			delFile.delete();
			}
    	}
    	
    	// Any exception from the superclass teardown is logged under "vitt" instead of
    	// propagating.
    	try
    	{
    		super.onDestroy();
    	}
    	catch (Exception e)
    	{
    		Log.d("vitt", e.toString());
    	}
    }
  
}
