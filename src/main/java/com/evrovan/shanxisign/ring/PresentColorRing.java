/*
 * Lets the signed-in user gift a ring tone to another phone number. onCreate reads the song's type
 * and id from the launching intent when its tag is "player". initContent wires a row that offers
 * two ways to set the recipient: pick from contacts through ChooseContactActivity, or type a
 * number. Both paths leave the normalized number in the static callerNum. The confirm button sends
 * the user's number and password, callerNum, the music type and the song id through NetEngine on a
 * background task. callerNum is static, so it is shared across instances; onResume resets the
 * prompt only while it is null.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.SuperCoolTextWatcher;

import java.io.IOException;
import java.util.ArrayList;

public class PresentColorRing extends BaseActivity
{
	private String TAG = "PRESENT";
	private LinearLayout linearLayout = null;
	private RelativeLayout presentRelativeLayout = null;
	private ImageView arrowImageView = null;
	private TextView pNumber = null;
	private Button Contact = null;
	private Button Present = null;
	public static VideoView mVideoView;
	/**
	 * Null means no valid recipient is set; every send attempt ends by setting it back to null.
	 */
	static String callerNum = null;
	static String callerName = null;
	/**
	 * musicType and songID are filled only when the intent's tag is "player"; otherwise they stay
	 * 0 and null and are sent as such.
	 */
	private int musicType;
	private String songID;
	String title;
	String subtitle;
	String username;
	String usernumber;
	
	/**
	 * Index 0 opens the contact picker and index 1 opens manual entry; see the dialog listener in
	 * initContent.
	 */
	final CharSequence[] items = {"从通讯录中选择","手动输入"};
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		SuperCoolUser u = ShortCut.getTheCurrentUser();
		// With no signed-in user, the login screen is started with a gift-flow extra, but this
		// activity still finishes its own setup underneath it.
		if(u==null)
		{
			Bundle b = new Bundle();
			b.putString("ifzengsong", "ZENGSONG");
			Intent intent = new Intent();
			
			intent.putExtras(b);
			intent.setClass(this, GansuLogin.class);
			startActivity(intent);	
		}
		
		superiorActivity = RingList.class;
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{
			String tag = bundle.getString("tag");
			if(tag.equals("player"))
			{
				musicType = bundle.getInt("musicType");
				songID = bundle.getString("musicID");
				title = bundle.getString("title");
				subtitle = bundle.getString( "subtitle");
			
				
			}
		}
		
	}
	protected void onResume()
	{
		super.onResume();
		// A recipient chosen before the pause keeps its label; only the unset state is redrawn.
		if(callerNum == null)
		{
			Refresh();
		}
	}
    
	/**
	 * Single-message overload: a modal alert whose one button just closes it.
	 */
	public void showErrorDialog(String error)
	{
		Dialog dialog = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.btn_star)
		.setTitle(R.string.socool_login_error)
		.setMessage(error)
		.setNegativeButton(R.string.socool_login_dialog_confirm, null)
		.create();
		dialog.show();
	}
	/**
	 * Resets only the label and arrow; callerNum is left as it is.
	 */
	private void Refresh()
	{
		pNumber.setText("设置受赠人电话号码");
		arrowImageView.setVisibility(View.VISIBLE);
		
	}
	/**
	 * doInBackground returns a NetResult on success or a String describing the failure, and
	 * onPostExecute tells them apart by type.
	 */
	private void SendPresentRingTone()
	{
		AsyncTask<?,?, ?> task = new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected void onPreExecute()
			{
				showLoadToast("正在赠送...");
			}
			@Override
			protected Object doInBackground(Object... params)
			{
				String Num2=null;
				try
				{
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					if(user == null)
					{
						// The login-error text is a String, so onPostExecute reports it as a
						// failure.
						return getResources().getString(R.string.socool_login_error);
					}
					// The static recipient is read when the task runs, not when the button was
					// pressed.
					Num2 = callerNum;
					System.out.println(user.getpNum()+"-----"+Num2+"-----"+musicType+"-----"+songID);
					NetResult result = ne.sendPresentInfo(user.getpNum(), user.getPsw(), Num2, musicType, songID);
					callerNum = null;
					return result;
				} 
				catch (ParserException e)
				{
					return e.getMessage();
				}
				catch (IOException e )
				{
					// Returns the NetUtils.TIME_OUT reference itself so onPostExecute can match it
					// by identity.
					return NetUtils.TIME_OUT;
				}
				catch (NoConnectException e)
				{
					// sentinel string marking "no network", compared by identity below
					return  "1985732875.234asdgw2351664643d";
				}
			}
			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				hideLoadToast();
				Log.d("dd","result=="+result);
				// Any non-String result, including null, counts as success; a NetResult from
				// sendPresentInfo shows the success toast.
				if(result ==null  ||  !(result.getClass().equals(String.class)))
				
				{
					showToast("成功赠送该彩铃!");
					callerNum = null;
				}
				else
				{
					// This works because identical string literals in Java are interned to one
					// object, so only the value returned in the NoConnectException handler
					// matches.
					if((String)result  ==  "1985732875.234asdgw2351664643d")
					{
						showErrorDialog("提示", getResources()
								.getString(R.string.socool_no_net_message), false);
					}
					else if((String)result == NetUtils.TIME_OUT)
					{
						// Reached only for the NetUtils.TIME_OUT reference, that is, after an
						// IOException.
						showErrorDialog("提示", getResources().getString(
								R.string.socool_net_timeout_message), false);
					}else if(((String) result).equals(getResources().getString(R.string.socool_zengsong_message)))
					{
						showErrorDialog("提示", (String) getResources().getString(R.string.socool_zengsong_message), false);
					}
					else
					{
						// Other strings, such as a parser message or the login-error text, are
						// shown verbatim.
						showErrorDialog("提示", (String) result, false);
					}
					callerNum = null;
				}
			}
		};
		task.execute();
	}
	@Override
	public void showToast(String msg)
	{
		Toast.makeText(PresentColorRing.this,msg,Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void initContent()
	{
		super.initContent();
		// The zengsong view is added to the inherited contentLayout, which lets the findViewById
		// calls below locate its children.
		linearLayout =  (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zengsong, null).findViewById(R.id.zengsong);
		contentLayout.addView(linearLayout);
		presentRelativeLayout = (RelativeLayout) findViewById(R.id.zengsong_relative);
		pNumber = (TextView) findViewById(R.id.inputnum);
		arrowImageView = (ImageView) findViewById(R.id.arrow);
		presentRelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(PresentColorRing.this).setTitle("设置号码")
				.setItems(items, new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						if(arg1 == 0)
						{
							Intent intent = new Intent(PresentColorRing.this,ChooseContactActivity.class);
							// Request code 12 is not checked on return; onActivityResult branches
							// on resultCode alone.
							startActivityForResult(intent, 12); 
						}
						else if(1 == arg1)
						{
							buildInputDialog();
						}
					}
				}).show();
			}
		});
		Present = (Button) findViewById(R.id.quedingsong);
		Present.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// The send is refused until one of the two entry paths has stored a number.
				if(callerNum == null)
					showErrorDialog("您还没有输入号码");
				else
				{
					SendPresentRingTone();
					// The label resets at once, while the task is still running.
					Refresh();
					
				}
			}
		});
	}
	@Override
	protected void initTitleBar()
	{
		super.initTitleBar();
		titleContent.setText(R.string.sc_present_color_ring);
		rightBtn.setVisibility(View.GONE);
		leftBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent is ignored whatever the result code.
		if(data!=null)
		{
			switch(resultCode)
			{
				// Result code 10 carries parallel name and number lists, and only the first entry
				// of each is used.
				case 10:
					Bundle bundle_data = data.getExtras();
					ArrayList<String> resultName = bundle_data.getStringArrayList("nameStr");
					ArrayList<String> resultNum = bundle_data.getStringArrayList("numberStr");
					callerName = resultName.get(0);
					callerNum = resultNum.get(0);
					if(callerName!=null && callerNum!=null)
					{
						// A leading "+86" is stripped, so "+8613912345678" becomes "13912345678";
						// a stripped number skips the isnumrgister check.
						if(callerNum.startsWith("+86"))
						{
							callerNum = callerNum.substring(3);
						}
						else if(!SuperCoolTextWatcher.isnumrgister(callerNum.toString()))
						{
							showErrorDialog(getResources().getString(R.string.socool_wrong_num_length_view));
							callerNum = null;
						}
						if(callerNum != null)
							pNumber.setText("我想送给："+callerName);
					}
					else
					{
						pNumber.setText("设置受赠人电话号码");
					}
					// This toast appears even when the number was rejected above.
					Toast.makeText(PresentColorRing.this, "成功选择联系人"+resultName.get(0), 1).show();
					break;
				// Result code 11 means the user cancelled the picker.
				case 11:
					Toast.makeText(PresentColorRing.this, "取消选择联系人", 1).show();
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Manual entry builds a fresh EditText for each opening of the dialog.
	 */
	private void buildInputDialog()
	{
		final EditText inputnum = new EditText(this);
		// Only the digits 0 to 9 are accepted, so '+' and '-' cannot be typed here.
		inputnum.setKeyListener(new NumberKeyListener()
		{
			
			@Override
			protected char[] getAcceptedChars()
			{
				return new char[]{'1', '2', '3', '4', '5', '6','7', '8', '9', '0'};
			}
			@Override
			public int getInputType()
			{
				// 3 equals InputType.TYPE_CLASS_PHONE, which requests a phone keypad.
				return 3;
			}
		});
		new AlertDialog.Builder(this).setTitle("输入号码").setView(inputnum)
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
					callerNum = inputnum.getText().toString();
					callerNum.replaceAll("-", "");
					callerNum.trim();
					// Same normalization as the contact path: strip "+86", otherwise validate and
					// clear callerNum on failure.
					if(callerNum.startsWith("+86"))
					{
						callerNum = callerNum.substring(3);
					}
					else if(!SuperCoolTextWatcher.isnumrgister(callerNum.toString()))
					{
						showErrorDialog(getResources().getString(R.string.socool_wrong_num_length_view));
						callerNum = null;
					}
					// The input dialog closes in both cases; a rejected number has already raised
					// its error dialog.
					arg0.dismiss();
					if(callerNum != null)
					{
						// Only this path hides the arrow; the contact path leaves it visible.
						arrowImageView.setVisibility(View.GONE);
						pNumber.setText("我想送给："+callerNum);
					}
			}
		}).setNegativeButton("取消", null).show();
		
	}
}
