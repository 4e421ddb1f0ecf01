/*
 * Registration result screen with a login button and a resend button guarded by a one-minute
 * countdown. onCreate reads the "num" and "pwd" extras and starts a Timer that posts UPDATE_TEXT
 * to mHandler every second. The handler, on the main thread, shows the remaining seconds on the
 * disabled button and re-enables it once timeNo reaches zero. Pressing resend restarts that
 * countdown and runs an AsyncTask that calls LoginCenter.register, then shows a dialog or toast
 * chosen from the result string.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.controller.LoginCenter;
import com.evrovan.shanxisign.exception.ApiException;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.net.NetUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SuperCoolRegisterSuccess extends SuperCoolActivity{
	 
    private Button mButton;
    public int timeNo;
    private LinearLayout linearLayout = null;
    private Handler mHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private String number = null;
    private String psw = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	 number = bundle.getString("num");
        	 psw = bundle.getString("pwd");
        }
        Log.i("number+p","number--------->" + number);
        // Trace: ticks 1 to 60 show 60 down to 1 and leave timeNo at 0, and tick 61, about 61
        // seconds in, clears the text, enables the button and cancels the timer.
        timeNo = 60;
        
        // linearLayout is assigned only in initContent, so that must already have run through
        // super.onCreate for this lookup to work.
        mButton = (Button) linearLayout.findViewById(R.id.personal_setting_btn);
        
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // run() executes on the Timer's own thread, so it only posts a message; the view
                // updates happen in handleMessage on the thread that created mHandler.
                mHandler.sendEmptyMessage(UPDATE_TEXT);
            }
        };
        mTimer.schedule(mTimerTask, 1000, 1000);
        
        
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case UPDATE_TEXT:
                	if (timeNo>0) {
                		mButton.setEnabled(false);
                		mButton.setText("重新发送(" + timeNo + ")");
                		mButton.setTextColor(Color.BLACK);
                		timeNo--;
                	} else {
                		mButton.setText("");
                		mButton.setEnabled(true);
                        // A cancelled Timer cannot be scheduled again, which is why the resend
                        // handler builds a fresh Timer and TimerTask.
                        mTimer.cancel();
                	}
                    break;
                default:
                    break;
                }
            }
        };
        
    }


    private int checknum=0;
    
    
    protected static final int UPDATE_TEXT = 0x00;


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.socool_reg);
		rightBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void initContent() {
		super.initContent();
        linearLayout = (LinearLayout) LayoutInflater.from(this).
          		   inflate(R.layout.sc_reg_sucess, null).findViewById(R.id.sc_reg_suc_body);
        loginButton ();
        buildSendAgainBtn();
        contentLayout.addView(linearLayout);
        
	}
	
    private void loginButton () {
    	Button loginbtn = (Button) linearLayout.findViewById(R.id.socool_login);
    	loginbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			   	 Intent intent = new Intent();  
		         intent.setClass(SuperCoolRegisterSuccess.this, GansuLogin.class);
		         startActivity(intent);
		         finish();
			}
    		
    	});
    }
    

	private void buildSendAgainBtn() {
		Button press = (Button) linearLayout.findViewById(R.id.personal_setting_btn);
		press.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View view) {
    			mTimer = new Timer();
    	        mTimerTask = new TimerTask() {
    	            @Override
    	            public void run() {
    	                mHandler.sendEmptyMessage(UPDATE_TEXT);
    	            }
    	        };
    	    	// Resetting timeNo to 60 replays the same countdown as in onCreate.
    	    	timeNo = 60;
				mTimer .schedule(mTimerTask, 1000, 1000);
				
				// onPreExecute and onPostExecute run on the main thread, so the loading toast is
				// shown and hidden there while register runs in doInBackground.
				AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>(){

					@Override
					protected void onPreExecute() {
						showLoadToast("正在注册...");
					} 
					
					@Override
					protected Object doInBackground(Object... params) {
						// marker string, left unchanged when there is no connection
						String result = "1985732875.234asdgw2351664643d";
						LoginCenter control = LoginCenter.getNetInstance();		
						  try {
							  Boolean b = control.register(getApplicationContext(),number, psw);
							  // true maps to "ok" and false to null; ParserException and
							  // ApiException give their messages, and IOException gives
							  // NetUtils.TIME_OUT.
							  result = b ? "ok" : null;
						  } catch (ParserException e) {
							  result = e.getMessage();
						  } catch (IOException e) {
							  result = NetUtils.TIME_OUT;
						  } catch (NoConnectException e) {
							  
						  } catch (ApiException e) {
							  result = e.getMessage();
						  }
						 return result;
					}
					
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						hideLoadToast();
						// These == checks compare references and match because doInBackground
						// stores these very literal and constant objects; anything else, including
						// null, reaches the final toast.
						if( (String)result == "ok" ){
							showRemindDialog(getResources().getString(R.string.socool_auth_code_sent_success));
						}else if( (String)result == "1985732875.234asdgw2351664643d" ){
							showErrorDialog("提示",getResources().getString(R.string.socool_no_net_message), false);
						}else if((String)result == NetUtils.TIME_OUT){
							showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
						}else{
							showToast(getResources().getString(R.string.socool_wrong_net_message));
						}
						
					}
					
				};
				task.execute();
			}
        });
	}

	

/**
	 * 提示框
	 * 
	 * @param remindMsg
	 *            提示文本
	 */
	private void showRemindDialog(String remindMsg) {

		// The null listener on the only button just dismisses the dialog.
		Dialog dialog = new AlertDialog.Builder(SuperCoolRegisterSuccess.this)
				.setIcon(android.R.drawable.btn_star)
				.setTitle(R.string.socool_get_captcha)
				.setMessage(remindMsg)
				.setNegativeButton(R.string.socool_login_dialog_confirm, null)
				.create();
		dialog.show();
	}

 

}
