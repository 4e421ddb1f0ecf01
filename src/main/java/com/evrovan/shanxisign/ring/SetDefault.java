/*
 * Shows a small confirmation screen after a default tone or a tone has been set, with the blurred
 * window behind it. The message is chosen from the intent extras "type" and "only". The confirm
 * button and the close image button both just finish the activity. Umeng analytics is told about
 * errors, resumes and pauses.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置默认音结果提示
 */
public class SetDefault extends Activity 
{
	
	private LinearLayout linearLayout = null;
	private SongDetail playingSong = null;
	private boolean finishActivity;
	private LoadingDialog loadingDlg = null;
	private Button yesBtn;
	private Boolean ifOnlyDefault = false;
	private int musicType;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//统计捕获异常
		MobclickAgent.onError(this);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
			WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// 加载布局
		setContentView(R.layout.set_default);
		// Must be assigned before builtYesBtn runs, because that method looks up the confirm
		// button inside this layout rather than the whole window.
		linearLayout = (LinearLayout)findViewById(R.id.delete_body);
	    	builtYesBtn();
	    	builtcloseButton();
		// 获取铃音信息
		playingSong = ShortCut.getPlayingSong();
		TextView infotext = (TextView) findViewById(R.id.info);
		TextView detailtext = (TextView) findViewById(R.id.detail);
		Bundle bundle = getIntent().getExtras();
		// A missing "type" extra (or missing extras) throws a NullPointerException here. Only the
		// "YINYUEHE" case also fills the detail line.
		if(bundle.get("type").equals("YINYUEHE"))
		{
			infotext.setText("默认音成功设置为当前音乐盒！");
			detailtext.setText("若之前默认音为铃音，则已自动取消。");
		}
		else
		{
			// Any value under "only", even an empty string, counts as presence. Only the key's
			// existence matters.
			if(bundle.get("only")!=null)
			{
				ifOnlyDefault = true;
				infotext.setText("设为默认音成功！");
			}
			else
			{
				infotext.setText("添加成功！");
			}
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// 友盟计数
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// 友盟计数
		MobclickAgent.onPause(this);
	}

	/** 创建确定按钮 */
	void builtYesBtn() 
	{
		yesBtn = (Button)linearLayout.findViewById(R.id.yes_btn);
		yesBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	/** 取消 */
	void builtNoBtn() 
	{

	}
	
	private void builtcloseButton()
	{
		ImageButton closebtn = (ImageButton)findViewById(R.id.order_close);
		closebtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				finish();	
			}
		});
	}
}
