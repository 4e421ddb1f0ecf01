/*
 * Shows a dialog-style confirmation after an order and closes with a result code that tells the
 * caller which button was pressed. It needs a "type" extra, and "YINYUEHE" switches the message
 * text to the music box wording. Of the buttons set up in onCreate, only the confirm button and
 * the close icon stay visible. The confirm button returns 2 and the close icon returns 100.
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
import com.umeng.analytics.MobclickAgent;

public class OrderSuccessful extends Activity{

	private Button continueBtn;
	private Button defaultBtn;
	private Button myMusicBtn;
	private Button onlydefaultBtn;
	private TextView textView;
	private LinearLayout linearLayout = null;
	private String type;
	private SongDetail playingSong = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 MobclickAgent.onError(this);
		// The no-title feature is requested before setContentView, which Android requires; the
		// window also blurs what lies behind it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.order_sucess);
		linearLayout = (LinearLayout) findViewById(R.id.order_sucess_body);
		// The "type" extra must be present, because it is compared with equals below.
		type = (String)getIntent().getExtras().get("type");
		
		if(type.equals("YINYUEHE")){
			textView = (TextView) findViewById(R.id.info);
			textView.setText("您已成功订购该音乐盒！");
		}
		
		playingSong = ShortCut.getPlayingSong();
		builtContinueBtn();
		builtDefaultBtn();
		builtMyMusicBtn();
		builtOnlyDefaultBtn();
		builtcloseButton();
		
	}
	
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Intentionally does nothing: there is no continue button to set up.
	 */
	void builtContinueBtn() {
	}

	void builtDefaultBtn() {
		defaultBtn = (Button) linearLayout.findViewById(R.id.default_btn);
		// Hidden for every type; its result code 0 can only be returned if it is made visible
		// again.
		defaultBtn.setVisibility(View.GONE);
		
		if(type.equals("YINYUEHE")){
			defaultBtn.setVisibility(View.GONE);
		} 
		defaultBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(0);
				finish();
			}
		});

	}

	void builtOnlyDefaultBtn() {
		onlydefaultBtn = (Button) linearLayout.findViewById(R.id.only_default_btn);
		onlydefaultBtn.setVisibility(View.GONE);
		onlydefaultBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Result 1 from the hidden button next to it.
				setResult(1);
				finish();
			}
		});

	}

	void builtMyMusicBtn() {
		myMusicBtn = (Button) linearLayout.findViewById(R.id.my_music_btn);
		
		if(type.equals("YINYUEHE")){
			myMusicBtn.setText("进入我的彩音盒库");
		}else{
			myMusicBtn.setText("进入我的彩音库");
		}
		
		// Replaces the type-specific label set just above, so the button always reads "确定".
		myMusicBtn.setText("确定");
		myMusicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(2);
				finish();
			}
		});

	}
	private void builtcloseButton(){
		
		ImageButton closebtn = (ImageButton)findViewById(R.id.order_close);
	closebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result 100 tells the caller the dialog was closed without choosing an action.
				setResult(100);
				finish();
			}
		});
	}

}
