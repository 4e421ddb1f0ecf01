/*
 * Asks, in a window over a blurred background, whether the song now playing should become the
 * default ring, naming it from ShortCut.getPlayingSong(). The yes button returns RESULT_OK to the
 * caller and closes. The no button closes without setting a result, so the caller gets the
 * platform's default RESULT_CANCELED.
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
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

/**设置默认铃音**/
public class SetDefalutColorRing extends Activity{
	private Button yesBtn;
	private Button noBtn;
	private LinearLayout linearLayout = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        //友盟错误反馈报告
        MobclickAgent.onError(this);	
        // Has to come before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
               WindowManager.LayoutParams.FLAG_BLUR_BEHIND);	
		setContentView(R.layout.delete);
		linearLayout = (LinearLayout)findViewById(R.id.delete_body);
		builtYesBtn();
		builtNoBtn();
		TextView infotext = (TextView)findViewById(R.id.info);
		Bundle bundle = getIntent().getExtras();
		// Needs a playing song; a null from getPlayingSong() throws here.
		String info = "是否将当前试听歌曲-"+ShortCut.getPlayingSong().getName()+"设为默认铃音？";
		infotext.setText(info);
	}
	/**设置确定按钮监听器**/
	void builtYesBtn(){
		yesBtn = (Button)linearLayout.findViewById(R.id.yes_btn);
		yesBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The result is set before finish so that the caller receives it.
				SetDefalutColorRing.this.setResult(RESULT_OK);
		    	finish();
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**设置取消按钮监听器**/
	void builtNoBtn(){
		noBtn = (Button)linearLayout.findViewById(R.id.no_btn);
		noBtn.setOnClickListener(new View.OnClickListener() {		
			
			@Override
			public void onClick(View v) {
				// No setResult call here, so the caller receives RESULT_CANCELED.
				SetDefalutColorRing.this.finish();
				
			}
		});
	}
	private void builtcloseButton() {
		ImageButton closebtn = (ImageButton)findViewById(R.id.order_close);
		closebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetDefalutColorRing.this.finish();
				
			}
		});
	}

}
