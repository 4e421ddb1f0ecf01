/*
 * Presents a login screen that checks a phone number and password, signs in on a background
 * AsyncTask, and on success stores the user and routes to a screen chosen by flags from the
 * launching Intent. onCreate reads those flags, initContent wires every button and checkbox, and
 * checkUpdate starts a version check. The remember and auto-login checkboxes share the
 * isRremembered and isAutoLogin fields with the login task, which passes the remember flag to
 * LoginCenter and writes the auto-login setting. Each background task returns either a result
 * object or a String marker, and onPostExecute picks a dialog or toast by which one came back.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.controller.LoginCenter;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.ApiException;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.MainActivity;
import com.evrovan.shanxisign.main.SignActivity;
import com.evrovan.shanxisign.model.MobileUser;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.SuperCoolTextWatcher;
import com.evrovan.shanxisign.util.UpdateVersionTask;
import com.evrovan.shanxisign.view.LoadingDialog;
import com.evrovan.shanxisign.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GansuLogin extends Activity {
	private String TAG = "GansuLogin";
	private RelativeLayout relativelayout = null;
	/**
	 * Starts true so a login without touching the checkbox asks LoginCenter to remember
	 * credentials; toggled by both remember views and forced true when auto-login is switched on.
	 */
	private boolean isRremembered = true;
	/**
	 * Starts true, so a successful login writes autologin "1" unless the user unticked it first.
	 */
	private boolean isAutoLogin = true;
	/**
	 * Hold the EditText contents captured on the UI thread at click time; the background task
	 * reads them via toString() when it calls LoginCenter.
	 */
	private CharSequence num = null;
	private CharSequence psw = null;
	private String pNum = null;
	private ImageView chechImage1 = null;
	private ImageView chechImage2 = null;
	private TextView checktxt2 = null;
	
	/**
	 * DINGGOU and ZENGSONG are compared against the "ifdinggou" and "ifzengsong" extras; a match
	 * makes a successful login just set RESULT_OK and finish.
	 */
	private String DINGGOU = "DINGGOU";
	private String ZENGSONG = "ZENGSONG";
	private String ifdinggou = null;
	private String ifzengsong = null;
	private ToastView loadToast = null;
	/**
	 * Stays -1 only when the Intent has no extras at all; if extras exist without a "ringlist"
	 * key, Bundle.getInt yields 0, which routes to MyRingLibrary after login.
	 */
	private int RINGLIST = -1;
	/**
	 * Value 1 sends a successful login to SignActivity, checked before any RINGLIST value.
	 */
	private int SIGNATURE = 0;
	/**
	 * Guards checkUpdate so the version task starts at most once per Activity instance.
	 */
	protected boolean isUpdate = true;
	private LoadingDialog loadingDlg = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the analytics library for error reporting before the layout is built.
		MobclickAgent.onError(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
						WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.sc_login);
		// Extras are optional; without them every routing flag keeps its field default and login
		// ends in the GansuAccountMgr branch.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ifdinggou = bundle.getString("ifdinggou");
			ifzengsong = bundle.getString("ifzengsong");
			RINGLIST = bundle.getInt("ringlist");
			SIGNATURE = bundle.getInt("sign");
		}
		Log.i(TAG, "RINGLIST FLAG = " + RINGLIST);
		// initContent must run before any click can arrive, since it assigns chechImage1 and
		// relativelayout, which later handlers dereference.
		initContent();
		checkUpdate();
	}

	/**
	 * Starts UpdateVersionTask, records isUpdateVersion=true in the shared preferences file, then
	 * clears isUpdate so a second call on this instance does nothing.
	 */
	private void checkUpdate() {
		if (isUpdate) {
			SharedPreferences mPreference = GansuLogin.this.getSharedPreferences("com.evrovan.shanxisign",
					Context.MODE_PRIVATE);
			UpdateVersionTask task = new UpdateVersionTask(
					GansuLogin.this, isUpdate);
			task.execute();
			// commit() writes synchronously on the UI thread and returns once the value is stored.
			mPreference.edit().putBoolean("isUpdateVersion", true).commit();
			isUpdate = false;
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	/**
	 * Wiring order matters for one case: buildRememberCheckbox assigns chechImage1, which the
	 * auto-login handlers and updateNumAndPsw use, so it must run before any of those can fire.
	 */
	protected void initContent() {
		relativelayout = (RelativeLayout) findViewById(R.id.sc_login_body);
		buildFogetPswText();
		buildRegisterButton();
		buildHelpButton();
		buildHistoryButton();
		buildLoginButton();
		buildRememberCheckbox();
		closeLoginButton();
		buildAutoLoginCheckbox();
	}

	/**
	 * Alternative login wiring that calls mobilelogin and yields a MobileUser, stored with
	 * ShortCut.setTheMobileUser before switching MainActivity to its tab; it uses the same
	 * sentinel and TIME_OUT markers as buildLoginButton.
	 */
	private void buildLoginButton1() {
		Button loginBtn = (Button) findViewById(R.id.socool_login);
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText numText = (EditText) findViewById(R.id.num_input);
				num = numText.getText();
				EditText pswText = (EditText) findViewById(R.id.psw_input);
				psw = pswText.getText();
				// Number format is checked first, so a bad number and a bad password together
				// report only the number error.
				if (!SuperCoolTextWatcher.isnumrgister(num.toString())) {
					showErrorDialog(getResources().getString(
							R.string.socool_wrong_num_length_view));
				} else if (!SuperCoolTextWatcher.ispwdrgister(psw.toString())) {
					showToast(getResources().getString(
							R.string.socool_wrong_psw_length_view));
				} else {
					AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

						@Override
						protected void onPreExecute() {
							showLoadToast("正在登录...");
						}

						@Override
						protected Object doInBackground(Object... params) {
							MobileUser user = new MobileUser();
							// Initial marker; it survives only when NoConnectException is caught,
							// because that catch leaves o untouched, so onPostExecute then shows
							// the no-network message.
							Object o = "1985732875.234asdgw2351664643d";
							try {
								user = LoginCenter.getNetInstance().mobilelogin(
										getApplicationContext(), num.toString(),
										psw.toString());
								o = user;
							} catch (ParserException e) {
								o = e.getMessage();
							} catch (IOException e) {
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
							hideLoadToast();
							if (result == null) {
								showErrorDialog(getResources().getString(
										R.string.socool_wrong_psw_view));
							} else if (result.getClass().equals(String.class)) {
								// The comparison is by reference, matching the same literal
								// assigned in doInBackground.
								if (result == "1985732875.234asdgw2351664643d") {
									showToast(getResources().getString(
											R.string.socool_no_net_message));
								} else if (result == NetUtils.TIME_OUT) {
									showToast(getResources().getString(
											R.string.socool_net_timeout_message));
								} else {
									showErrorDialog("登录失败", (String) result,
											false);
								}
							} else if (result.getClass().equals(
									MobileUser.class)) {
								MobileUser user = (MobileUser) result;
								ShortCut.setTheMobileUser(user);
								showToast(getResources().getString(
										R.string.socool_login_success));
								MainActivity.instance.goToTab();
								finish();
							}
						}
					};
					task.execute();
				}
			}
		});
	}
	
	
	/**
	 * Fills the form from a history pick: remember "1" restores both fields and ticks the box, any
	 * other value keeps the number but clears the password and unticks it. remember must be
	 * non-null, since equals is called on it.
	 */
	private void updateNumAndPsw(String num, String psw, String remember){
		EditText numEdit = (EditText) relativelayout
				.findViewById(R.id.num_input);
		EditText pswEdit = (EditText) relativelayout
				.findViewById(R.id.psw_input);
		if (remember.equals("1")) {
			numEdit.setText(num);
			pswEdit.setText(psw);
			chechImage1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_check_on));
			isRremembered = true;
		} else {
			numEdit.setText(num);
			pswEdit.setText("");
			chechImage1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_check_off));
			isRremembered = false;
		}
	}
	/**
	 * Underlines the whole help label and makes its surrounding row open LoginMoreHelp, finishing
	 * this screen before starting the next.
	 */
	private void buildHelpButton(){
		RelativeLayout rl_help = (RelativeLayout) findViewById(R.id.socool_help_rl);
		TextView helpTextView = (TextView)findViewById(R.id.socool_help);
		String helpString = helpTextView.getText().toString();
		SpannableString sp = new SpannableString(helpString);
		sp.setSpan(new UnderlineSpan(), 0, helpString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		helpTextView.setText(sp);
		helpTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		rl_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GansuLogin.this, LoginMoreHelp.class);
				finish();
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Both branches load the same string; the first-login preference only decides whether the
	 * leading TextView is hidden. Clicking the hint validates the typed number and, if valid,
	 * starts getMyPswBack.
	 */
	private void buildFogetPswText() {
		TextView fogetPswTv1 = (TextView) findViewById(R.id.socool_fogot_psw_first);
		TextView fogetPswTv = (TextView) findViewById(R.id.socool_fogot_psw);
		String forgetPsw = null;
		SharedPreferences mPreference = this.getSharedPreferences("com.evrovan.shanxisign",
				Context.MODE_PRIVATE);
		// Defaults to false when the key is absent; a successful login later writes true.
		Boolean isFirstLogin = mPreference.getBoolean("isFirstLogin", false);
		if (!isFirstLogin) {
			forgetPsw = getResources().getString(
					R.string.socool_fogot_psw2_view);
		}else{
			
			forgetPsw = getResources().getString(
					R.string.socool_fogot_psw2_view);
			fogetPswTv1.setVisibility(View.GONE);
		}
		
		// underline the last four characters of the hint
		SpannableString sp = new SpannableString(forgetPsw);
		// The string must be at least four characters long, or setSpan receives a negative start
		// and throws.
		sp.setSpan(new UnderlineSpan(), forgetPsw.length()-4, forgetPsw.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fogetPswTv.setText(sp);
		fogetPswTv.setMovementMethod(LinkMovementMethod.getInstance());
		fogetPswTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				EditText numText = (EditText) findViewById(R.id.num_input);
				// trim() means a number made only of spaces counts as empty and yields the "enter
				// number first" toast.
				pNum = numText.getText().toString().trim();
				Log.i("loginlogin", pNum);
				if (pNum != null && !"".equals(pNum)) {
					if (!SuperCoolTextWatcher.isnumrgister(pNum)) {
						showErrorDialog(getResources().getString(
								R.string.socool_wrong_num_length_view));
					} else {
						getMyPswBack(pNum);
					}
				} else {
					showToast("请先输入号码");
				}
			}
		});
	}

	/**
	 * Underlines the register label and makes its row open SuperCoolRegister and close this
	 * screen.
	 */
	private void buildRegisterButton() {
		RelativeLayout rl_reg = (RelativeLayout) findViewById(R.id.socool_reg_rl);
		String register = getResources().getString(R.string.socool_reg_user_btn);
		SpannableString sp = new SpannableString(register);
			sp.setSpan(new UnderlineSpan(), 0, register.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView press = (TextView) findViewById(R.id.socool_reg);
		press.setText(sp);
		rl_reg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(GansuLogin.this, SuperCoolRegister.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Main login path: validates input, runs LoginCenter.login off the UI thread, then on the UI
	 * thread shows an error or stores the user, marks first login done, writes auto-login and
	 * routes by the launch flags.
	 */
	private void buildLoginButton() {
		Button loginBtn = (Button) findViewById(R.id.socool_login);
		loginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText numText = (EditText) findViewById(R.id.num_input);
				num = numText.getText();
				EditText pswText = (EditText) findViewById(R.id.psw_input);
				psw = pswText.getText();
				if (!SuperCoolTextWatcher.isnumrgister(num.toString())) {
					showErrorDialog(getResources().getString(
							R.string.socool_wrong_num_length_view));
				} else if (!SuperCoolTextWatcher.ispwdrgister(psw.toString())) {
					showToast(getResources().getString(
								R.string.socool_wrong_psw_length_view));
				} else {
					SuperCoolDatabase database = new SuperCoolDatabase(getApplicationContext());
					database.close();
					AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

						@Override
						protected void onPreExecute() {
							showLoadToast("正在登录...");
						}

						@Override
						protected Object doInBackground(Object... params) {
							SuperCoolUser user = new SuperCoolUser();
							Object o = "1985732875.234asdgw2351664643d";
							try {
								// Passes the remember flag as read when the background thread
								// runs; the last argument is a fixed "0".
								user = LoginCenter.getNetInstance().login(
										getApplicationContext(), num.toString(),
										psw.toString(), isRremembered,
										"0");
								Log.i("isRremembered:",isRremembered+"");
								o = user;
							} catch (ParserException e) {
								o = e.getMessage();
							} catch (IOException e) {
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
							hideLoadToast();
							// A null result, from LoginCenter returning null, is reported as a
							// wrong password.
							if (result == null) {

								showErrorDialog(getResources().getString(
										R.string.socool_wrong_psw_view));
							} else if (result.getClass().equals(String.class)) {
								// Matches only when the no-connection catch left the initial
								// marker in place; every dialog here passes false, so closing it
								// keeps the login screen open.
								if (result == "1985732875.234asdgw2351664643d") {
									showErrorDialog("提示",
											getResources()
											.getString(
													R.string.socool_no_net_message),
											false);
								} else if (result == NetUtils.TIME_OUT) {
									showErrorDialog("提示",
											getResources().getString(
													R.string.socool_net_timeout_message),
											false);
								} else {
									showErrorDialog("登录失败",
											(String) result, false);
								}
							} else if (result.getClass().equals(
									SuperCoolUser.class)) {
								
								SuperCoolUser user = (SuperCoolUser) result;
								ShortCut.setTheCurrentUser(user);
								showToast(getResources().getString(
										R.string.socool_login_success));
								
								//修改shread中的isFristlogin字段	 
								SharedPreferences mPreference1 = GansuLogin.this
										.getSharedPreferences("com.evrovan.shanxisign",
												Context.MODE_PRIVATE);
								// Makes buildFogetPswText hide the leading forgot-password text on
								// later visits.
								mPreference1.edit().putBoolean("isFirstLogin", true).commit();

								SuperCoolDatabase database = new SuperCoolDatabase(
										GansuLogin.this.getApplicationContext());
								//数据库中添加自动登录
								if (isAutoLogin) {
									database.modifySetting(
											"supercool.autologin", "1");
								}								
								
								database.close();
								
								// Routing is first-match: purchase or gift flags win, then
								// SIGNATURE == 1, then RINGLIST values. For example extras with
								// sign=1 and ringlist=2 go to SignActivity, not RingList.
								if ((ifdinggou != null && ifdinggou.equals(DINGGOU))
										|| (ifzengsong != null && ifzengsong
												.equals(ZENGSONG))) {
									Log.d("xx", "++++++++++++");									
									// RESULT_OK reaches the caller only if it launched this screen
									// with startActivityForResult; the finish at the end of the
									// branch delivers it.
									GansuLogin.this.setResult(RESULT_OK);
								} else if (SIGNATURE == 1) {
									MainActivity.instance.goToSecondaryTab(SignActivity.class, null);
								} else if (RINGLIST == 0) {
									HashMap<String, String> param = new HashMap<String, String>();
									param.put("ringlist", "ring");
									RingMainActivity.instance.goToSecondaryTab(MyRingLibrary.class, null);
								
								} else if (RINGLIST == 1) {
									HashMap<String, String> param = new HashMap<String, String>();
									param.put("ringlist", "box");
									RingMainActivity.instance.goToSecondaryTab(SuperCoolSettingNav.class, null);
								} else if (RINGLIST == 2) {
									HashMap<String, String> param = new HashMap<String, String>();
									param.put("ringlist", "favoritesong");
									// RingList receives the map telling it which list to show;
									// value 3 does the same with "favoritebox".
									RingMainActivity.instance.goToSecondaryTab(RingList.class, param);
								} else if (RINGLIST == 3) {									
									HashMap<String, String> param = new HashMap<String, String>();
									param.put("ringlist", "favoritebox");
									RingMainActivity.instance.goToSecondaryTab(RingList.class, param);
								} else if (RINGLIST == 6) {
									// Values 6, 7 and 14 switch a host activity's menu tab before
									// showing it; 8 and 12 just report RESULT_OK, and 9 only
									// finishes.
									RingMainActivity.instance.setCurrentMenuTab(3);
									RingMainActivity.instance.goToTab();
								} else if (RINGLIST == 7) {
									MainActivity.instance.setCurrentMenuTab(0);
									MainActivity.instance.goToTab();
								} else if (RINGLIST == 8) {
									GansuLogin.this.setResult(RESULT_OK);
								} else if (RINGLIST == 9) {
									
								} else if (RINGLIST == 12) {
									GansuLogin.this.setResult(RESULT_OK);
								} else if (RINGLIST == 13) {
									// Opens a fresh MainActivity; finish here and the later finish
									// both act on this same Activity.
									Intent mainIntent = new Intent(GansuLogin.this, MainActivity.class);
									finish(); 
									startActivity(mainIntent);
								} else if (RINGLIST == 14) {									
									MainActivity.instance.setCurrentMenuTab(1);
									MainActivity.instance.goToTab();
								} else {		
									Log.d("xx", "===========");
									Map<String , String> param = null;
									// Fallback for any unlisted RINGLIST, including the -1 default
									// when no extras were passed.
									RingMainActivity.instance.goToSecondaryTab(GansuAccountMgr.class, param);
								
								}
								
								finish(); 
								
								
							}
						}
					};
					task.execute();
				}
			}
		});

	}

	/**
	 * Opens the saved-number picker with request code 100, which onActivityResult handles.
	 */
	private void buildHistoryButton() {
		ImageView press = (ImageView) findViewById(R.id.dropdown_btn);
		press.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GansuLogin.this, SuperCoolPhoneNumber.class);
				startActivityForResult(intent, 100);
			}
		});

	}
	/**
	 * Both the tick image and its label toggle the same flag, so a tap on either keeps image and
	 * flag in step; the label handler looks the image up again by id.
	 */
	private void buildRememberCheckbox() {
		chechImage1 = (ImageView) findViewById(R.id.checkimg);
		chechImage1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isRremembered = !isRremembered;
				if (isRremembered) {
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_check_on));
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_check_off));
				}
			}
		});
		TextView checkTxt = (TextView) findViewById(R.id.checktxt);
		checkTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isRremembered = !isRremembered;
				ImageView chechImage = (ImageView) findViewById(R.id.checkimg);
				if (isRremembered) {
					chechImage.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_check_on));
				} else {
					chechImage.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_check_off));
				}

			}
		});
		Log.i("isRremembered", "isRremembered-->" + isRremembered);
	}

	/**
	 * Each toggle persists supercool.autologin to the database at once; switching it on also
	 * forces remember on and ticks that box, while switching off leaves remember unchanged.
	 */
	private void buildAutoLoginCheckbox() {
		chechImage2 = (ImageView) findViewById(R.id.checkimg2);
		chechImage2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isAutoLogin = !isAutoLogin;
				// A new helper is opened per tap and closed after the write.
				SuperCoolDatabase sd = new SuperCoolDatabase(
						GansuLogin.this.getApplicationContext());
				if (isAutoLogin) {
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_check_on));
					sd.modifySetting("supercool.autologin", "1");
					isRremembered = true;
					chechImage1.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_check_on));
					
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_check_off));
					sd.modifySetting("supercool.autologin", "0");
				}
				sd.close();
				Log.i("isAutoLogin", "isAutoLogin-->" + isAutoLogin);
			}
		});
		TextView checkTxt = (TextView) findViewById(R.id.checktxt2);
		checkTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isAutoLogin = !isAutoLogin;
				SuperCoolDatabase sd = new SuperCoolDatabase(
						GansuLogin.this.getApplicationContext());
				ImageView chechImage = (ImageView) findViewById(R.id.checkimg2);
				if (isAutoLogin) {
					isRremembered = true;
					chechImage1.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_check_on));
					sd.modifySetting("supercool.autologin", "1");
					chechImage.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_check_on));
				} else {
					sd.modifySetting("supercool.autologin", "0");
					chechImage.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_check_off));
				}
				sd.close();
				Log.i("isAutoLogin", "isAutoLogin-->" + isAutoLogin);
			}
		});

	}
	
	/**
	 * Only request 100 with RESULT_OK is handled; data must carry extras, and the picker is
	 * expected to supply "num", "psw" and "remember".
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			switch (resultCode) {
			case RESULT_OK:
				Bundle b = data.getExtras();

				String num = b.getString("num");
				String psw = b.getString("psw");
				String remember = b.getString("remember");
				Log.i(TAG, "num = " + num);
				
				updateNumAndPsw(num, psw, remember);
				break;
			}
		}
	}
	/**
	 * Single-argument form: a fixed title and one confirm button that only closes the dialog.
	 */
	public void showErrorDialog(String errorMsg) {
		Dialog dialog = new AlertDialog.Builder(this).setIcon(
				android.R.drawable.btn_star).setTitle(R.string.socool_login_error)
				.setMessage(errorMsg).setNegativeButton(
						R.string.socool_login_dialog_confirm, null).create();
		dialog.show();
	}

	/**
	 * Written by each call to the three-argument showErrorDialog and read when its button is
	 * pressed, so the most recent call decides whether closing the dialog finishes the Activity.
	 */
	private boolean finishActivity;
	public void showErrorDialog(String title, String msg,boolean finishActivity) {
		this.finishActivity = finishActivity;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setNegativeButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (GansuLogin.this.finishActivity) {
							GansuLogin.this.finish();
						}
					}
				});
		builder.create().show();
	}
	
	/**
	 * Replaces loadingDlg with a new dialog each call; hideLoadToast dismisses only the latest, so
	 * it must follow a showLoadToast or loadingDlg is still null.
	 */
	public void showLoadToast(String message){
		loadingDlg = new LoadingDialog(this);
		loadingDlg.setTitle("");
		loadingDlg.setMessage(message);
		loadingDlg.show();
	}
	
	public void hideLoadToast(){
		loadingDlg.dismiss();
	}
	
	 public void showToast(String message) {
	        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
	 }
	
	private void closeLoginButton(){
		ImageButton loginclosebtn = (ImageButton) this.findViewById(R.id.login_close);
		loginclosebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    finish();	
			}
		});
	}
	
	/**
	 * Requests a password reminder for the number; the server response is not inspected, so any
	 * non-null non-String result shows the check-your-SMS toast.
	 */
	private void getMyPswBack(final String pNum) {
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadToast("正在查询你的密码...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				NetResult result = new NetResult();
				// Here the mappings differ from login: NoConnectException becomes the timeout
				// marker, while IOException leaves this initial marker and so shows the no-network
				// message.
				Object o = "1985732875.234asdgw2351664643d";
				NetEngine ne;
				try {
					ne = new NetEngine(getApplicationContext());
					result = ne.getPswBack(pNum);
					o = result;
				} catch (NoConnectException e) {
					o = NetUtils.TIME_OUT;
				} catch (ParserException e) {
					o = e.getMessage();
				} catch (IOException e) {
				}
				return o;
			}			
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				// A null result shows nothing, since neither branch matches.
				if (result != null && result.getClass().equals(String.class)) {
					if (result == "1985732875.234asdgw2351664643d") {
						showToast(getResources().getString(
								R.string.socool_no_net_message));
					} else if (result == NetUtils.TIME_OUT) {
						showToast(getResources().getString(
								R.string.socool_net_timeout_message));
					} else {
						showToast((String)result);
					}
				} else if(result != null){
					showToast("已找回密码，请注意查看短信！");
				}
			}
			
		};
		task.execute();
	}
	
	
}
