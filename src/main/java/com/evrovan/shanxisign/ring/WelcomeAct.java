/*
 * Shows the full-screen splash screen: it picks an image cache folder, restores an auto-login
 * user, then loads network data on a background task and either shows a poster image or, after a
 * short countdown, opens RingMainActivity. onCreate starts loadUserDataAndPublicdata when a stored
 * user exists and loadPublicdata otherwise; each keeps the poster untappable until a Drawable
 * arrives and otherwise creates the MyCount timer. The timer's onFinish posts message 0 to
 * splashHandler, which starts the main screen and finishes this one, and onPause and onResume
 * pause and resume that timer. Poster images come from getUrlBitmap, which reads a cached file or
 * downloads it into the cache folder first. Tapping the poster opens ActivityWebView, and the skip
 * button goes straight to RingMainActivity.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.controller.AdvancedCountdownTimer;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.UpdateDetail;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/**
 * 简介：启动界面
 */

public class WelcomeAct extends Activity{

	//调试用的TAG标志位
	private String TAG = "WelcomeAct";
	//计时器
	private final Timer timer = new Timer();
	//自定义对话框
	private LoadingDialog loadingDlg = null;
	//欢迎界面背景图片
	LinearLayout backgroundLayout = null;
	//活动海报图片
	private ImageView actImage = null;
	//暂时关闭活动海报界面的按钮
	private Button skipButton = null;
	//活动海报地址
	private String picUrl = "http://y3.ifengimg.com/00cd7cb92522610e/2012/0412/rdn_4f8640ead1bac.jpg";
	//SD卡图片缓存目录
	private File cache;
	/**
	 * Countdown to the main screen; it stays null until a background load ends without a poster,
	 * which is why onResume and onPause check it first.
	 */
	private MyCount mc;
	/**
	 * 初始化操作
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_welcome);
		//获取缓存目录
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Images are cached in a folder named Zhejiangring at the root of external storage
			// when it is mounted, and under the app's private files folder otherwise.
			cache=new File(Environment.getExternalStorageDirectory(), "Zhejiangring");
		} else {
			cache=new File(getApplicationContext().getFilesDir().getAbsolutePath(), "Zhejiangring");
			Log.i(TAG,"SD卡不可用。目录："+cache.getAbsolutePath() );
		}
		// mkdirs also creates any missing parent folders; getUrlBitmap writes its downloads into
		// this folder.
		if (!cache.exists()) {
			cache.mkdirs();
		}
		//获取客户端当前版本号
		try {
			// The version is read from package "com.evrovan.zhejiangring"; if that package is not
			// installed the lookup throws, the stack trace is printed and UpdateDetail.Version
			// keeps its previous value.
			UpdateDetail.Version = getPackageManager().getPackageInfo("com.evrovan.zhejiangring",0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs before the stored user is read again below, so ShortCut may already hold the
		// auto-login user when the background load starts.
		userLogin();
		//跳转到活动海报界面
		actImage = (ImageView)findViewById(R.id.wel_activity);
        // The poster only becomes clickable once a load puts a Drawable on it; a tap opens
        // ActivityWebView with the extra from = "0" and closes the splash.
        actImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WelcomeAct.this, ActivityWebView.class);
                intent.putExtra("from", "0");
                startActivity(intent);
                finish();
            }
        });

        //跳转到首页
        skipButton = (Button) findViewById(R.id.act_skip);
        skipButton.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v){
                Intent intent = new Intent();
                intent.setClass(WelcomeAct.this, RingMainActivity.class);
                startActivity(intent);
                finish();
	        }
    	});

        //检索用户登录数据
		SuperCoolDatabase sd = new SuperCoolDatabase(getApplicationContext());
		// The most recent stored user decides which load runs; with a user, the request also
		// carries that user's phone number and password.
		SuperCoolUser user = sd.getLastestUser();
		sd.getSetting("supercool.autologin");
		sd.close();

		if (user != null) {
			loadUserDataAndPublicdata(user.getpNum(), user.getPsw());
		} else {
			// 没有用户信息，只加载Public数据，获取活动海报信息
			loadPublicdata();
		}
	}

    @Override
    public void onResume() {
	    super.onResume();	    
	    MobclickAgent.onResume(this);
	    if(null!=mc)
	    mc.resume();
    }
    @Override
    public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	    if(null!=mc)
	    mc.pause();
    }
	/**
	 * 让应用程序记住用户的登录状态
	 */
	private void userLogin() {
		// An existing current user is left alone; otherwise the last stored user becomes current
		// only when the supercool.autologin setting is exactly "1", so a missing setting or any
		// other value leaves it null.
		if(ShortCut.getTheCurrentUser() == null) {
			SuperCoolDatabase sd = new SuperCoolDatabase(getApplicationContext());
			SuperCoolUser user = sd.getLastestUser();
			String autoLogin = sd.getSetting("supercool.autologin");
			sd.close();
			if(user != null && autoLogin != null && autoLogin.equals("1")) {
				ShortCut.setTheCurrentUser(user);
			}
		}
	}
	
	
	
	/**
	 * 检索用户成功登录数据，并加载Public数据，并暂时禁用活动海报的点击
	 * @param num
	 * @param pwd
	 */
	private void loadUserDataAndPublicdata(final String num, final String pwd) {
		// Poster taps stay off until onPostExecute receives a Drawable.
		actImage.setClickable(false);
		AsyncTask<Object,Object,Object> task = new AsyncTask<Object,Object,Object>() {
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				// Every failure becomes a String result: the parser's message, NetUtils.TIME_OUT
				// for I/O errors, a fixed marker string for NoConnectException, or 未知错误 plus the
				// message for anything else.
				try {
					ne.getSubcribedSongsAndPubData(num,pwd,"0");
					// Success yields null; since this task can only return null or a String, its
					// onPostExecute always takes the countdown branch.
					return null;
				} catch (ParserException e) {
					return e.getMessage();
				} catch (IOException e) {
					return NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					return "1985732875.234asdgw2351664643d";
				}  catch (Exception e) {
					e.printStackTrace();
					return "未知错误" + e.getMessage();
				}
			}
			
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				// Only a non-null result whose class is not String counts as a poster; null and
				// every error String fall through to the countdown.
				if(result != null && (result == null || !result.getClass().equals(String.class))){
					actImage.setBackgroundDrawable((Drawable)result);
					actImage.setClickable(true);
				}
				else{
					// Built with millisInFuture 1000 and countDownInterval 100; its onFinish leads
					// to the main screen through splashHandler.
					mc = new MyCount(1000,100);
					mc.start();
				}
			}
		};
		task.execute();
	}
	
	/**
	 * 加载Public数据，获取活动海报信息
	 */
	private void loadPublicdata() {
		actImage.setClickable(false);
		AsyncTask<Object,Object,Object> task = new AsyncTask<Object,Object,Object>() {
			protected Object doInBackground(Object... params) {
				Drawable welcomepic = null;
				NetEngine ne = new NetEngine(WelcomeAct.this);
				try {
					ne.getPublicData();
					
					// An empty ShortCut.BigAdPicAdd after getPublicData returns an empty String,
					// which onPostExecute handles like an error by starting the countdown.
					if(ShortCut.BigAdPicAdd.length()==0) return "";
					
					// A null bitmap from a failed download or decode leaves welcomepic null, which
					// also leads to the countdown.
					Bitmap bmp = getUrlBitmap(ShortCut.BigAdPicAdd);
					if(bmp != null) {
						welcomepic = new BitmapDrawable(bmp);
					}					
					return welcomepic;
				} catch (ParserException e) {
					return e.getMessage();
				} catch (IOException e) {
					return NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					return "1985732875.234asdgw2351664643d";
				}  catch (Exception e) {
					e.printStackTrace();
					return "未知错误" + e.getMessage();
				}
			}
			
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				// On this branch no countdown is started, so the user leaves the splash only
				// through the poster or the skip button.
				if(result != null && (result == null || !result.getClass().equals(String.class))){
					actImage.setBackgroundDrawable((Drawable)result);
					actImage.setClickable(true);
				}
				else{	
					mc = new MyCount(1000,100);
					mc.start();
				}
			}
		};
		task.execute();		
	}
	/**
	 * 加载活动海报的图片
	 */
	private void loadActiviyPic() {
		showLoadToast("正在载入活动图片...");
		actImage.setClickable(false);
		AsyncTask<Object,Object,Object> task = new AsyncTask<Object,Object,Object>() {
			protected Object doInBackground(Object... params) {
				new NetEngine(getApplicationContext());
				Drawable welcomepic = null;
				try {
					SuperCoolDatabase sd = new SuperCoolDatabase(getApplicationContext());
					SuperCoolUser user = sd.getLastestUser();
					sd.close();
					
					if(user!=null){
						loadUserDataAndPublicdata(user.getpNum(),user.getPsw());
					}
					else
						loadPublicdata();
					
					Bitmap bmp = getUrlBitmap(ShortCut.BigAdPicAdd);
					if(bmp != null) {
						welcomepic = new BitmapDrawable(bmp);
					}					
					return welcomepic;
				} catch (ParserException e) {
					return e.getMessage();
				} catch (IOException e) {
					return NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					return "1985732875.234asdgw2351664643d";
				}  catch (Exception e) {
					e.printStackTrace();
					return "未知错误" + e.getMessage();
				}
			}
			
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();

				if(result != null && result.getClass().equals(String.class)){
					mc = new MyCount(1000,100);
					mc.start();
				}
				else{	
					actImage.setBackgroundDrawable((Drawable)result);
					actImage.setClickable(true);
				}
			}
		};
		task.execute();		
	}
	
	/**
	 * 获取URL路径下的图片，并缓存在SD卡中
	 * @param iconurl
	 * @return
	 * @throws Exception
	 */
	public Bitmap getUrlBitmap(String iconurl) throws Exception {
		Bitmap bitmap=null;
		// The name comes from the last path segment of the URL, so different URLs ending in the
		// same file name share one cache file.
		String iconname=getUrlFileName(iconurl);
		Log.i(TAG, "getUrlBitmap iconname:"+iconname);
		File file=new File(cache,iconname);
		// A non-empty cached file is decoded with no network call; an empty file counts as missing
		// and is fetched again.
		if (file.exists()&&file.length()>0) {
			// 从缓存目录中获取图片
			bitmap=getImageBitmap(file.getPath());
		} else {
			// 从网络获取图片
			URL url=new URL(iconurl);
			HttpURLConnection conn=(HttpURLConnection) url.openConnection();
			// 50 * 1000 gives a 50000 ms connect timeout; no read timeout is set.
			conn.setConnectTimeout(50*1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// getContentLength returns -1 when the server sends no length header.
			int correntLength=conn.getContentLength();
			int code=conn.getResponseCode();
			// Any status other than 200 returns null without creating the cache file.
			if (code == 200) {
				InputStream is=conn.getInputStream();
				FileOutputStream fos=new FileOutputStream(file);

				byte[] buffer=new byte[1024];
				int len;
				while ((len=is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);

				}
				is.close();
				fos.close();
				// Decoding happens only when the bytes on disk match a positive Content-Length:
				// 48000 announced and 48000 written decodes, while a missing length (-1) returns
				// null even though the file stays and is read from the cache on the next call.
				if (correntLength>0&&correntLength==file.length()) {
					bitmap=getImageBitmap(file.getPath());
				}
			}
		}
		return bitmap;
	}

	public final static Bitmap getImageBitmap(String path){

		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 1 decodes at full resolution; decodeFile returns null when the file is not
		// a decodable image.
		options.inSampleSize=1;

		Bitmap bm=BitmapFactory.decodeFile(path, options);
		return bm;
	}
	/**
	 * 从图片的URL中解析图片的名称
	 * @param iconurl
	 * @return
	 */
	private String getUrlFileName(String iconurl) {
		// lastIndexOf keeps the slash in the result, so a URL ending in /poster.jpg gives
		// "/poster.jpg", which new File(cache, name) still places inside cache; a URL with no "/"
		// gives start -1, and substring throws.
		int start=iconurl.lastIndexOf("/");
		int end=iconurl.length();
		String iconname=iconurl.substring(start, end);
		Log.i(TAG, "iconname:"+iconname);
		return iconname;
	}
	/**
	 * showErrorDialog
	 * 
	 * @param title
	 * @param msg
	 * @param finishActivity
	 *            是否需要结束当前Activity
	 */
	@SuppressWarnings("deprecation")
	void showErrorDialog(String title, String msg, final boolean finishActivity) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setNegativeButton("确认",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (finishActivity) {
					finish();
				}
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	/**
	 * 展示等待风火轮
	 * @param message
	 */
	protected void showLoadToast(String message) {
		if (loadingDlg != null && loadingDlg.isShowing()) {
			loadingDlg.dismiss();
		}
		loadingDlg = new LoadingDialog(this);
		loadingDlg.setTitle("");
		loadingDlg.setMessage(message);
		loadingDlg.show();
	}
	/**
	 * 取消等待风火轮
	 */
	protected void hideLoadToast() {
		if(loadingDlg != null) {
			loadingDlg.dismiss();
		}
	}
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread; what 0
	 * starts RingMainActivity and finishes the splash, and other codes are ignored.
	 */
	private Handler splashHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					Intent intent = new Intent();
					intent.setClass(WelcomeAct.this, RingMainActivity.class);
					startActivity(intent);
					finish();
					break;
			}
		}
	};

	/**
	 * Countdown whose only effect is in onFinish; its ticks do nothing.
	 */
	class MyCount extends AdvancedCountdownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Sends what 0, the only code splashHandler acts on.
			Message msg = new Message();
			msg.what = 0;
			splashHandler.sendMessage(msg);

		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {

		}
	}
}
