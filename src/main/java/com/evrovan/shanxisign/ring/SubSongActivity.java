/*
 * Shows the sub-categories of one ring type as a list and hands a tapped entry to the parent tab
 * host. The parent framework calls onCreate and then initContent. initContent inflates a detached
 * layout and starts getLingYinSub, whose background task fetches the entries. showList attaches
 * that layout to contentLayout only once the data has arrived. The optional banner path runs
 * buildAd, then loadActiviyPic, then getUrlBitmap, and reads and writes the ad and bmp fields
 * across threads.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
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

/**
 * Ring category screen: loads the sub-types of the chosen type ("01" when none was chosen) and
 * opens OnlineSongList for the one tapped. Also implements the DownloadSongDialog callbacks.
 */
public class SubSongActivity extends BaseActivity implements DownloadSongDialog.OnOperateSong 
{

	private String index = null;
	private String title = null;
	private Bitmap bmp;
	private ImageView ad;
	private File cache;
	
	private LinearLayout linearLayout = null;
	private DownloadSongDialog dialog = null;
	
	/**
	 * Must run after initContent has set linearLayout. The banner stays hidden unless
	 * ShortCut.SmallAdPicAdd is set; in that case a tap opens ActivityWebView with from=1 and the
	 * picture is loaded asynchronously.
	 */
	public void buildAd()
	{
		ad = (ImageView) linearLayout.findViewById(R.id.ad);
		ad.setVisibility(View.GONE);
		Log.d("ad", "ShortCut.SmallAdPicAdd"+ShortCut.SmallAdPicAdd);
		if (ShortCut.SmallAdPicAdd != null)
		{
			ad.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent();
					intent.putExtra("from", "1");
					intent.setClass(SubSongActivity.this, ActivityWebView.class);
					startActivity(intent);
				}
			});
			loadActiviyPic();
		}
	}
	
	private void loadActiviyPic()
	{
		// The background step returns a Drawable, an error String, or null when no bitmap was
		// produced. onPostExecute treats any non-String result as displayable.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>()
		{
			@SuppressWarnings("deprecation")
			@Override
			protected Object doInBackground(Object... params) 
			{
				try
				{
					bmp = getUrlBitmap(ShortCut.SmallAdPicAdd);
					if(bmp != null)
					{
						Drawable welcomepic = new BitmapDrawable(bmp);
						return welcomepic;
					}
				}catch (Exception e) 
				{
					e.printStackTrace();
					return "未知错误" + e.getMessage();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) 
			{
				super.onPostExecute(result);
				hideLoadToast();
				if(result == null || !result.getClass().equals(String.class))
				{
					ad.setVisibility(View.VISIBLE);
					DisplayMetrics displaysMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);

					int width = displaysMetrics.widthPixels;
					int height = displaysMetrics.heightPixels;
					ViewGroup.LayoutParams para;
					para = ad.getLayoutParams();

					para.width = width;
					// Keeps a 480:147 aspect at full screen width. For example, on a
					// 1080-pixel-wide screen: 1080 * 147 / 480 = 330.75, and integer division
					// gives 330.
					para.height = para.width * 147 / 480;

					ad.setLayoutParams(para);
					ad.setBackgroundDrawable((Drawable) result);
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Cache-first loader. A non-empty file in the cache directory, named after the URL's last path
	 * segment, is decoded directly. Otherwise the image is downloaded into that file. Non-200
	 * responses return null.
	 */
	public Bitmap getUrlBitmap(String iconurl) throws Exception 
	{
		Bitmap bitmap = null;
		String iconname = getUrlFileName(iconurl);
		cache = getCacheDir();
		File file = new File(cache, iconname);
		if(file.exists() && file.length() > 0)
		{
			Log.d("ad", "本地获取");
			bitmap = getImageBitmap(file.getPath());
		}
		else
		{
			Log.d("ad", "网络获取");
			URL url = new URL(iconurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(50000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			int correntLength = conn.getContentLength();
			if (conn.getResponseCode() == 200) 
			{
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) 
				{
					fos.write(buffer, 0, len);
				}
				is.close();
				fos.close();
				// A bitmap is decoded only when the server reported a positive Content-Length and
				// the written file has exactly that many bytes. Otherwise null is returned.
				if(correntLength > 0)
				{
					if(correntLength == file.length())
					{
						bitmap = getImageBitmap(file.getPath());
					}
				}
			}
		}
		return bitmap;
	}
	
	public static final Bitmap getImageBitmap(String path) 
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution. decodeFile returns null for data it
		// cannot decode.
		opts.inSampleSize = 1;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		return bm;
	}
	
	private String getUrlFileName(String iconurl) 
	{
		// The name keeps its leading slash; for example, ".../ads/banner.png" gives "/banner.png",
		// which File(cache, name) resolves inside the cache directory. A URL with no slash makes
		// substring(-1) throw, and the loader task then returns that as an error string.
		int start = iconurl.lastIndexOf("/");
		int end = iconurl.length();
		String iconname = iconurl.substring(start, end);
		return iconname;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// index and title are filled before super.onCreate so they are already set for any code it
		// runs. Without extras they come from RingMainActivity.instance, which must exist.
		Bundle bun = getIntent().getExtras();
		if(bun != null)
		{
			title = bun.getString("rowName");
			index = bun.getString("rowID");
		}
		else
		{
			title = RingMainActivity.instance.subsongtitle;
			index = RingMainActivity.instance.subsongindex;
		}
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); // 收集错误信息
		
		superiorActivity = RingMainActivity.class;
		RingMainActivity.instance.switchActivity(this);
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		setRightBtnNowPlay();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}



	@Override
	protected void initTitleBar()
	{
		super.initTitleBar();
		titleContent.setText("乐库");
		
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText(getResources().getString(R.string.nav_ringmain_leftbtn));
		leftBtn.setBackgroundResource(R.drawable.title_btn2_bg);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() 
	{
		super.initContent();
		// Only the ol_nav_rank_body subtree is kept. It is not attached to contentLayout until
		// showList runs.
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ol_nav_rank, null).findViewById(R.id.ol_nav_rank_body);
		if (linearLayout == null)
		{
			Log.i("test","linearLayout is NULL!!!");
		}
		else
		{
			Log.i("test","linearLayout is NOT null!!!");
		}
		
		
		getLingYinSub();
		
	}
	
	/**
	 * LingYinListItem receives each fetched batch; ListItem is the list the adapter and click
	 * handler index by position.
	 */
	private String []lingYinStringList;
	private List<HashMap<String,Object>> LingYinListItem = null;
	private List<HashMap<String,Object>> ListItem = null;
	private SimpleAdapter ItemAdapter = null;
	
	private void getLingYinSub()
	{
		showLoadToast("正在载入...");
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected Object doInBackground(Object... params) 
			{
				NetEngine ne = new NetEngine(getApplicationContext());
				String s = "1985732875.234asdgw2351664643d";
				try
				{
					// The type chosen in ColorRingActivity, or "01" when the tab opens without one.
					List<HashMap<String,String>> list = ne.getSongSubType(index != null ? index : "01");
					return list;
				} catch (ParserException e)
				{
					return e.getMessage();
				} catch (IOException e)
				{
					return NetUtils.TIME_OUT;
				} catch (NoConnectException e)
				{
				}
				return s;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) 
			{
				super.onPostExecute(result);
				hideLoadToast();
				if (result == null || !result.getClass().equals(String.class))
				{
					// Each entry is copied into an Object-valued map that keeps only rowName and
					// rowID, the shape SimpleAdapter and the click handler read.
					List<HashMap<String,String>> tempList = (ArrayList<HashMap<String,String>>)result;
					int len = tempList.size();
					LingYinListItem = new ArrayList<HashMap<String,Object>>();
					
					for(int i=0;i<len;i++)
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("rowName",tempList.get(i).get("rowName"));
						map.put("rowID",tempList.get(i).get("rowID"));
						LingYinListItem.add(map);
					}
					showList();
				}
				else
				{
					// The marker from doInBackground selects the no-network text, TIME_OUT selects
					// the timeout text, and any other string is shown as-is.
					if((String)result == "1985732875.234asdgw2351664643d")
					{
						showInfo(getResources().getString(R.string.socool_no_net_message));
					}
					else if((String)result == NetUtils.TIME_OUT)
					{
						showInfo(getResources().getString(R.string.socool_net_timeout_message));
					}
					else
					{
						showInfo((String)result);
					}

				}
			}
		};
		task.execute();
	}
	
	private ListView rankList = null;
	
	/**
	 * Binds rowName to song_name. On a tap, the same position's rowID and rowName become
	 * categoryId and categoryName for OnlineSongList, with from=SubSongActivity.
	 */
	public void showList()
	{
		ListItem = LingYinListItem;

		ItemAdapter = new SimpleAdapter(this, ListItem, R.layout.rank_nav_item, new String[] { "rowName" },
				new int[] { R.id.song_name });

		rankList = (ListView) linearLayout
				.findViewById(R.id.song_list);
		rankList.setAdapter(ItemAdapter);
		rankList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) 
			{
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("categoryId", ListItem.get(position).get("rowID").toString());
				param.put("categoryName", ListItem.get(position).get("rowName").toString());
				param.put("from", "SubSongActivity");
				RingMainActivity.instance.goToSecondaryTab(OnlineSongList.class, param);
			}
		});
		
		
		contentLayout.addView(linearLayout);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Reports every key, including Back, as unhandled, so this activity consumes none.
		return false;
	}



	@Override
	public void onPlay()
	{
		
	}

	@Override
	public void onStore()
	{
		
	}

	@Override
	public void onSettingLocal()
	{
		
	}

	@Override
	public void onDismiss()
	{
		// Closes the download dialog only when one is held; with no dialog the callback does
		// nothing.
		if (dialog != null)
		{
			dialog.dismiss();
		}
		
	}
	@Override
	public void onDelete()
	{
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d("xx", "subsong ondestroy");
	}

}
