/*
 * Login screen that wires up a password-recovery link, a register link, a history-account picker,
 * a remember-password toggle, a close button and the login button. The fields num, psw and
 * isRremembered are shared between the click handlers and the login task. The login click copies
 * the input texts into num and psw, and a background task passes them with the toggle state to
 * LoginCenter. The task returns either a user object or a string, and onPostExecute picks an error
 * dialog or, on success, stores the user and closes the screen. Picking a history account returns
 * through onActivityResult with request code 100 to refill the fields.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.controller.LoginCenter;
import com.evrovan.shanxisign.exception.ApiException;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 登陆页面
 *
 */
public class SuperCoolLogin extends SuperCoolActivity {

	private RelativeLayout linearLayout = null;
	private ImageView checkImage;
	/**
	 * Flipped by taps on both the check image and its text label, and set from a chosen history
	 * account. Each place that changes it also swaps the check drawable to match.
	 */
	private boolean isRremembered = false;
	/**
	 * Set from the input fields on each login click and converted to strings inside the login
	 * task.
	 */
	private CharSequence num = null;
	private CharSequence psw = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); // 统计捕获程序异常信息
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);	// 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);	// 保存session
	}
	
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.socool_user_login_view);
		rightBtn.setVisibility(View.GONE);
		// The whole title bar is hidden, so the title text set above is not shown.
		titleLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void initContent() {
		super.initContent();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.sc_login, null);
		RelativeLayout ll = (RelativeLayout)v.findViewById(R.id.sc_login_body);
		// The build methods below all look up views through linearLayout, so it must be assigned
		// before they run.
		linearLayout = ll;

		// 忘记密码
		buildFogetPswText();
		// 注册
		buildRegisterButton();
		// 历史帐号
		buildHistoryButton();
		// 登录
		buildLoginButton();
		// 记住密码
		buildRememberCheckbox();
		// 关闭登录页
		buildCloseLoginButton();
		
		contentLayout.addView(linearLayout);
		
	}
	
	/**
	 * A remember value of "1" restores the password and checks the box. Any other value keeps only
	 * the number and clears the password field. remember must not be null, because equals is
	 * called on it.
	 */
	private void updateNumAndPsw(String num, String psw, String remember) {
		EditText numEdit = (EditText)linearLayout.findViewById(R.id.num_input);
		EditText pswEdit = (EditText)linearLayout.findViewById(R.id.psw_input);
		if(remember.equals("1")) {
			numEdit.setText(num);
			pswEdit.setText(psw);
			checkImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_on));
			isRremembered = true;
		}
		else
		{
			numEdit.setText(num);
			pswEdit.setText("");
			checkImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_off));
			isRremembered = false;
		}
	}

	private void buildFogetPswText() {
		String forgetPsw = getResources().getString(R.string.socool_fogot_psw_view);
		// The underline span covers the whole text, from 0 to its length.
		SpannableString sp = new SpannableString(forgetPsw);
		sp.setSpan(new UnderlineSpan(), 0, forgetPsw.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView fogetPswTv = (TextView) linearLayout.findViewById(R.id.socool_fogot_psw);
		fogetPswTv.setText(sp);
		fogetPswTv.setMovementMethod(LinkMovementMethod.getInstance());
		fogetPswTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				
				// Passes the typed number as the extra "num" so the recovery screen can prefill
				// it. If the field is not found, the intent goes out without extras.
				EditText numText = (EditText)linearLayout.findViewById(R.id.num_input);
				if(numText != null) {
					if(numText.getText() != null)
					{
						Bundle bundle = new Bundle();
						bundle.putString("num", numText.getText().toString());
						intent.putExtras(bundle);
					}
				}
				
				
				intent.setClass(SuperCoolLogin.this, GansuGetPasswordBack.class);
				SuperCoolLogin.this.startActivity(intent);
			}
		});
	}
	
	private void buildRegisterButton() {
		String register = getResources().getString(R.string.socool_reg_user_btn);
		SpannableString sp = new SpannableString(register);
		sp.setSpan(new UnderlineSpan(), 0, register.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

		
		TextView press = (TextView)linearLayout.findViewById(R.id.socool_reg);
		press.setText(sp);
		press.setMovementMethod(LinkMovementMethod.getInstance());
		press.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SuperCoolLogin.this, SuperCoolRegister.class);
				SuperCoolLogin.this.startActivity(intent);
			}
		});
	}
	
	private void buildLoginButton() {
		Button loginBtn = (Button)linearLayout.findViewById(R.id.socool_login);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText numText = (EditText)linearLayout.findViewById(R.id.num_input);
				num = numText.getText();

				EditText pswText = (EditText)linearLayout.findViewById(R.id.psw_input);
				psw = pswText.getText();
				
				// Only an empty password is rejected here; an empty number is still sent to login.
				if(psw.length() == 0) {
					SuperCoolLogin.this.showErrorDialog("提示", "请输入密码", false);
					return;
				}
				AsyncTask<?,?,?> task = new AsyncTask<Object, Object, Object>() {

					@Override
					protected void onPreExecute() {
						SuperCoolLogin.this.showLoadToast("正在登录...");
					}
					
					@Override
					protected Object doInBackground(Object... params) {
						// o starts as a fixed marker string. A NoConnectException leaves it
						// unchanged, and onPostExecute recognizes it to show the no-network
						// message.
						Object o = "1985732875.234asdgw2351664643d";
						try {
							o = LoginCenter.getNetInstance().login(getApplicationContext(),
									num.toString(), psw.toString(), isRremembered, "0");
						} catch (ParserException e) {
							// The parser message becomes the text of the login-failure dialog.
							o = e.getMessage();
						} catch (IOException e) {
							// IOException and ApiException both map to NetUtils.TIME_OUT, which
							// shows the timeout message.
							o = NetUtils.TIME_OUT;
						} catch (NoConnectException e) {
						} catch (ApiException e) {
							o = NetUtils.TIME_OUT;
						}
						return o;
					}
					
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						SuperCoolLogin.this.hideLoadToast();
						// A null result is shown as a wrong-password error. This covers a null
						// return from login as well as a ParserException that has no message.
						if(result == null) {
							SuperCoolLogin.this.showErrorDialog(
									getResources().getString(R.string.socool_wrong_psw_view));
						}
						else if(result.getClass().equals(String.class)) {
						    // The == check compares references. It matches the marker because the
						    // very same literal is assigned in doInBackground, and it matches
						    // TIME_OUT because that constant itself is assigned. Any other string,
						    // such as a parser message, falls through to the failure dialog.
						    if((String)result == "1985732875.234asdgw2351664643d") {
						    	SuperCoolLogin.this.showErrorDialog("提示", 
						    			getResources().getString(R.string.socool_no_net_message), false);
						    }
						    else if((String)result == NetUtils.TIME_OUT) {
						    	SuperCoolLogin.this.showErrorDialog("提示", 
						    			getResources().getString(R.string.socool_net_timeout_message), false);
						    }
						    else {
						    	SuperCoolLogin.this.showErrorDialog("登录失败", (String)result, false);
						    }
						}
						else if(result.getClass().equals(SuperCoolUser.class)) {
							// The user is stored before finish closes the screen.
							ShortCut.setTheCurrentUser((SuperCoolUser)result);
							SuperCoolLogin.this.showToast(
									getResources().getString(R.string.socool_login_success));
							SuperCoolLogin.this.finish();
						}
					}
				};
				task.execute();
				
				
			}
		});
	}
	
	private void buildHistoryButton() {
		ImageView press = (ImageView)linearLayout.findViewById(R.id.dropdown_btn);
		press.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SuperCoolLogin.this, SuperCoolPhoneNumber.class);
				// Request code 100 is the one onActivityResult handles to refill the number and
				// password.
				SuperCoolLogin.this.startActivityForResult(intent, 100);
			}
		});
	}
	
	private void buildRememberCheckbox() {
		checkImage = (ImageView)linearLayout.findViewById(R.id.checkimg);
		// The box starts unchecked, which matches the initial false value of isRremembered.
		checkImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_check_off));
		// This screen has no auto-login, so its box is not shown.
		linearLayout.findViewById(R.id.checkimg2).setVisibility(View.GONE);
		linearLayout.findViewById(R.id.checktxt2).setVisibility(View.GONE);
		checkImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and redraws this image. The text label below does the
				// same through checkImage, so either one toggles the same state.
				isRremembered = !isRremembered;
				if(isRremembered) {
					v.setBackgroundDrawable(
							SuperCoolLogin.this.getResources().getDrawable(R.drawable.btn_check_on));
				}
				else {
					v.setBackgroundDrawable(
							SuperCoolLogin.this.getResources().getDrawable(R.drawable.btn_check_off));
				}
			}
		});
		
		TextView checkTxt = (TextView)linearLayout.findViewById(R.id.checktxt);
		checkTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isRremembered = !isRremembered;
				if(isRremembered) {
					checkImage.setBackgroundDrawable(
							SuperCoolLogin.this.getResources().getDrawable(R.drawable.btn_check_on));
				}
				else {
					checkImage.setBackgroundDrawable(
							SuperCoolLogin.this.getResources().getDrawable(R.drawable.btn_check_off));
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 returning RESULT_OK is handled, and in that case data and its extras
		// are used without null checks.
		switch(requestCode) {
		case 100:
			switch(resultCode) {
			case Activity.RESULT_OK:
				Bundle b = data.getExtras(); //data为历史帐号页回传的Intent
				String num = b.getString("num");
				String psw = b.getString("psw");
				String remember = b.getString("remember");
				Log.i("SuperCoolLogin", "history account selected: " + num);
				updateNumAndPsw(num, psw, remember);
				break;
				default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private void buildCloseLoginButton() {
		ImageButton loginclosebtn = (ImageButton)linearLayout.findViewById(R.id.login_close);
		loginclosebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen without logging in.
				finish();
			}
		});
	}
	
}
