/*
 * Shows a screen without a title bar, with the window behind it blurred, that asks the user to
 * confirm and then opens the messaging app with a fixed recipient and body. onCreate sets the
 * window features, loads the layout and calls initContent, which hides the title's left button,
 * sets the title text and wires the agree button to confirm. Only the dialog's positive button
 * starts the SMS intent. The Back key is routed by onKeyDown to GansuLogin rather than simply
 * closing this screen.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrovan.shanxisign.R;

import java.util.Timer;
import java.util.TimerTask;

public class SuperCoolRegister extends Activity{

	private RadioGroup radiogroup;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
    private Button mButton;
    public int timeNo;
    private Button agreeButton;
    private Handler mHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private TextView title_content;
    private LinearLayout regLinearLayout=null;
    private Button leftButton;
    private String num=null;
    private String scode=null;
    private String psw=null;
    private ImageView chechImage3=null;
    private EditText inputNum;
    private boolean isregister=false;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// requestWindowFeature has to come before setContentView; Android throws if a feature is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		// Passing the same value as flags and mask turns on blur-behind and leaves every other
		// window flag unchanged.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND ,
		WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.sc_reg_super_cool);
        initContent();
    }
    
    protected static final int UPDATE_TEXT = 0x00;
	
	protected void initContent() {
		agreeButton=(Button)findViewById(R.id.reg_chaoxuan_btn);
        inputNum = (EditText) findViewById(R.id.sc_input_num);
        
        leftButton = (Button) findViewById(R.id.title_left);
        // The left button is hidden and its handler is empty, so leaving this screen goes through
        // onKeyDown.
        leftButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
            	
			}
        	
        });

        
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText("开通彩印");
        
        buildNextBtn();
	}
	
    private void buildNextBtn() {
    	agreeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                confirm();
			}
    		
    	});

	}
	private void confirm(){
		new AlertDialog.Builder(this)
		.setTitle("温馨提示")
		.setMessage("点击确定即可发送短信开通彩印业务。")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				// ACTION_SENDTO with an smsto: URI opens a compose screen addressed to that
				// number, and the "sms_body" extra pre-fills its text rather than sending the
				// message directly.
				Uri smsToUri = Uri.parse("smsto:10086");  
			    Intent intent = new Intent( android.content.Intent.ACTION_SENDTO, smsToUri );  
			    intent.putExtra( "sms_body","KTCY");
			    startActivity( intent );  
			    
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			// Cancel does nothing beyond the dialog's own dismissal.
			public void onClick(DialogInterface dialog, int whichButton){
				
			}
		})
		.show();
	}
	
	/**
	 * The check image and its label each flip the same isregister flag and redraw the image to
	 * match, so tapping either keeps the picture and the flag in step. regLinearLayout must
	 * already hold the inflated layout before this runs.
	 */
	private void buildRegisterCheckbox() {
		chechImage3 = (ImageView)regLinearLayout.findViewById(R.id.checkimg3);
		chechImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              isregister = !isregister;
              if (isregister) {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_on));
              } else {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_off));
              }
            }
          });
		TextView checkTxt = (TextView)regLinearLayout.findViewById(R.id.checktxt3);
		checkTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              isregister = !isregister;
              ImageView chechImage = ((ImageView)regLinearLayout.findViewById(R.id.checkimg3));
              if (isregister) {
                chechImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_on));
              } else {
                 chechImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_off));
              }
            }
          });
	}
	

    /**
  	 * 显示错误提示框
  	 * 
  	 * @param errorMsg
  	 *            提示文本
  	 */
  	public void showErrorDialog(String errorMsg) {
  		// The null listener means the single button just dismisses the dialog.
  		Dialog dialog = new AlertDialog.Builder(this)
  				.setIcon(android.R.drawable.btn_star)
  				.setTitle(R.string.socool_login_error)
  				.setMessage(errorMsg)
  				.setNegativeButton(R.string.socool_login_dialog_confirm, null)
  				.create();

  		dialog.show();
  	}
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		// Every key code is logged at error level before it is handled.
  		Log.e("NavnKeyDown", "" + keyCode);
  		switch (keyCode) {
  		case KeyEvent.KEYCODE_BACK: {
  			// Back starts GansuLogin with the "ringlist" extra and then finishes this activity, so
  			// it does not stay on the back stack under the login screen.
  			Intent intent = new Intent();
  			Bundle aBundle  = new Bundle();			
  		    aBundle .putInt("ringlist", 0x000d);
  		    intent.putExtras(aBundle);
  			intent.setClass(SuperCoolRegister.this, GansuLogin.class);
  			startActivity(intent);// intent into the next activity
  			this.finish();
  		}
  			break;
  		default:

  			break;

  		}
  		// Only Back is consumed; other keys go on to the default handling.
  		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
  	}

}
