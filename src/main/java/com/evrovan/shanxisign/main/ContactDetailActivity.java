/*
 * Shows one contact from ShortCut.contactslist, chosen by the "pos" string extra. It shows the
 * name, the first number, the photo, a tappable list of all numbers and, when flagged, the
 * contact's cailing and caiyin texts. The position is parsed again in onCreate, initContent, the
 * title-bar back button and the Back key, and is passed back so the parent tab can restore its
 * place. The sign setting button opens the login screen when no user is current. Otherwise, after
 * a confirmation dialog, it sends the contact's caiyin text as the user's own through sendNewSign,
 * which runs the request off the UI thread and reports the outcome as a toast.
 */
package com.evrovan.shanxisign.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.adapter.ContactDetailPhonenumAdapter;
import com.evrovan.shanxisign.model.LocalContact;
import com.evrovan.shanxisign.model.MobileUser;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.util.DbUtil;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.Utility;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * @remark 联系人详细信息
 */
public class ContactDetailActivity extends BaseActivity {

	/**
	 * Root of the inflated detail layout; every other view is looked up inside it, and it is
	 * attached to contentLayout only at the end of initContent.
	 */
	private ScrollView bodyLayout = null;
	/**
	 * Entry of ShortCut.contactslist at the "pos" index; assigned only when that index is
	 * non-negative.
	 */
	private LocalContact mContact;
	private TextView contactNameTextView;
	private TextView contactPhoneTextView;
	private ImageView touxiangIV;
	private ListView contactNumListView;
	private RelativeLayout cailingLayout;
	private RelativeLayout signLayout;
	private TextView cailingTextView;
	private TextView signTextView;
	private ImageView signSetImageView;
	private ImageView cailingSetImageView;
	private String TAG = "ContactDetailActivity";
	private TextView contactStateView;
	private ImageView stateBlueLine;
	private ImageView cailingLine;
	private ImageView cailingSetting;
	private ImageView signSetting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// Activity the title-bar and Back navigation return to.
		superiorActivity = ContactsActivity.class;
		// "pos" arrives as a String extra; Integer.parseInt throws NumberFormatException unless it
		// is a decimal integer.
		int position = Integer.parseInt(this.getIntent().getExtras()
				.getString("pos"));
		// Writes into the existing shared map, so ShortCut.contactParam must already be non-null
		// here.
		ShortCut.contactParam.put("pos", position + "");
		MainActivity.instance.switchActivity(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		this.titleContent.setText(R.string.contact_detail);
		this.rightBtn.setVisibility(View.GONE);
		// Builds a fresh local map for the parent tab, whereas the Back key path replaces
		// ShortCut.contactParam itself.
		this.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(getIntent().getExtras()
						.getString("pos"));
				Map<String, String> param = new HashMap<String, String>();
				param.put("pos", position + "");
				MainActivity.instance.goToSuperiorTab(param);
			};
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void initContent() {
		super.initContent();

		// Inflated without a parent; only the inner scroll view is kept and added to contentLayout
		// later.
		bodyLayout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.activity_contact_detail, null)
				.findViewById(R.id.sl_contact_detail_body);
		contactNameTextView = (TextView) bodyLayout
				.findViewById(R.id.contact_name);
		contactPhoneTextView = (TextView) bodyLayout
				.findViewById(R.id.contact_number);
		touxiangIV = (ImageView) bodyLayout
				.findViewById(R.id.contact_touxiang);
		contactNumListView = (ListView) bodyLayout
				.findViewById(R.id.phonenumListview);
		cailingLayout = (RelativeLayout) bodyLayout
				.findViewById(R.id.rl_contact_detail_cailing);

		signLayout = (RelativeLayout) bodyLayout
				.findViewById(R.id.rl_contact_detail_sign);
		cailingTextView = (TextView) bodyLayout
				.findViewById(R.id.tv_contact_detail_cailing_content);
		signTextView = (TextView) bodyLayout
				.findViewById(R.id.tv_contact_detail_sign_content);

		contactStateView = (TextView) bodyLayout
				.findViewById(R.id.contact_state_title);
		stateBlueLine = (ImageView) bodyLayout
				.findViewById(R.id.contact_detail_state_blue_line);
		cailingLine = (ImageView) bodyLayout
				.findViewById(R.id.contact_detail_line_cailingdown);
		cailingSetting = (ImageView) bodyLayout
				.findViewById(R.id.contact_detail_cailing_setting);
		signSetting = (ImageView) bodyLayout
				.findViewById(R.id.contact_detail_sign_setting);

		int position = Integer.parseInt(this.getIntent().getExtras()
				.getString("pos"));
		if (position >= 0) {
			mContact = ShortCut.contactslist.get(position);
		}
		contactNameTextView.setText(mContact.getName());
		// Numbers are stored as one string joined by "##", e.g. "111##222" gives ["111", "222"]
		// and shows "111". String.split returns at least one element, so index 0 exists even when
		// there is no separator.
		final String[] numberArray = mContact.getNumbers().split("##");
		if (numberArray.length > 0) {
			contactPhoneTextView.setText(numberArray[0]);
		}

		String photoid = ShortCut.contactslist.get(position).getPhotoid();

		// Photo bytes are looked up by the contact's photo id; a null result falls back to the
		// default avatar drawable.
		byte[] photo = DbUtil.getPhoto(photoid, this);

		if (photo != null) {
			Bitmap map = BitmapFactory.decodeByteArray(photo, 0, photo.length);
			touxiangIV.setImageBitmap(map);
		} else {
			touxiangIV.setImageResource(R.drawable.touxiang);
		}
		Log.i(TAG, "number length" + numberArray.length);
		// The adapter and the click handler below share numberArray, so a row index maps directly
		// to its number.
		ContactDetailPhonenumAdapter numberAdapter = new ContactDetailPhonenumAdapter(
				ContactDetailActivity.this, Arrays.asList(numberArray));
		contactNumListView.setAdapter(numberAdapter);
		// Because the list sits inside a ScrollView, its height is set from its children so every
		// number row is shown.
		Utility.setListViewHeightBasedOnChildren(contactNumListView);
		contactNumListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// ACTION_CALL dials at once rather than opening the dialer; the catch
						// keeps a refused permission or a missing handler from ending the
						// activity.
						Uri uri = Uri.parse("tel:" + numberArray[position]);
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		Log.i(TAG, "caiyin:" + mContact.getCaiyinContent());
		// When the cailing flag is off, both the section and the divider under it are hidden.
		if (mContact.isCailing()) {
			cailingLayout.setVisibility(View.VISIBLE);
			cailingTextView.setText(mContact.getCailingContent());
		} else {
			cailingLayout.setVisibility(View.GONE);
			cailingLine.setVisibility(View.GONE);
		}
		if (mContact.isCaiyin()) {
			signLayout.setVisibility(View.VISIBLE);
			signTextView.setText(mContact.getCaiyinContent());
		} else {
			signLayout.setVisibility(View.GONE);
		}
		// The state header and its blue line are hidden only when both flags are off.
		if (!mContact.isCailing() && !mContact.isCaiyin()) {
			contactStateView.setVisibility(View.GONE);
			stateBlueLine.setVisibility(View.GONE);
		}

		cailingSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		signSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read once per tap, and used both as the dialog message and as the value sent.
				final String signString = mContact.getCaiyinContent();
				// With no current user, opens GansuLogin and passes it the "ringlist" value 14
				// instead of sending anything.
				if (ShortCut.getTheCurrentUser() == null) {
					Intent intent = new Intent();
					Bundle aBundle = new Bundle();
					aBundle.putInt("ringlist", 14);
					intent.putExtras(aBundle);
					intent.setClass(ContactDetailActivity.this, GansuLogin.class);
					startActivity(intent);
				} else {
					new AlertDialog
							.Builder(mContext)
							.setIcon(R.drawable.icon)
							.setTitle("确定将该彩印设置为您的彩印吗？")
							.setMessage(signString)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Only the positive button sends; the negative button
											// just closes the dialog.
											sendNewSign(signString);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();
				}
			}
		});

		contentLayout.addView(bodyLayout);

	}

	/**
	 * doInBackground yields a NetResult on success, NetUtils.TIME_OUT on NoConnectException, the
	 * parser's message on ParserException, and otherwise the marker string. onPostExecute turns
	 * each outcome into one toast.
	 */
	private void sendNewSign(final String sign) {
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadToast("正在设置彩印...");
			}

			@Override
			protected Object doInBackground(Object... params) {

				NetResult result = new NetResult();

				// Marker value that stays when no result could be fetched
				Object obj = "1985732875.234asdgw2351664643d";

				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					// Rebuilds the shared MobileUser from the current user's number and password
					// before each request. The current user is checked only when the button is
					// tapped.
					MobileUser mUser = new MobileUser(ShortCut.getTheCurrentUser().getpNum(), ShortCut.getTheCurrentUser().getPsw());
					ShortCut.setTheMobileUser(mUser);
					MobileUser spUser = ShortCut.getTheMobileUser();
				    result = (NetResult) ne.sendSignSet(spUser.getpNum(), spUser.getPsw(), sign);
					obj = result;
				} catch (NoConnectException e) {

					obj = NetUtils.TIME_OUT;
				} catch (ParserException e) {

					// If the exception has no message, the result is null and onPostExecute shows
					// no toast at all.
					obj = e.getMessage();
				} catch (IOException e) {

				}
				return obj;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				// Any non-null result that is not a String counts as success; null falls through
				// silently.
				if (result == null || !result.getClass().equals(String.class)) {
					if (result != null) {
						showToast("你的彩印设置成功！");
					}
				} else {
					// The marker left by doInBackground selects the no-network message and
					// TIME_OUT selects the timeout message. Any other text, such as a parser
					// message, is shown as it is.
					if ((String) result == "1985732875.234asdgw2351664643d") {
						showToast(getResources().getString(
								R.string.socool_no_net_message));
					} else if ((String) result == NetUtils.TIME_OUT) {
						showToast(getResources().getString(
								R.string.socool_net_timeout_message));
					} else {
						showToast((String) result);
					}
				}
			}

		};
		task.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs every key code before dispatch.
		Log.e("NavnKeyDown", "" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Back replaces ShortCut.contactParam with a new map holding only the position, then
			// returns to the parent tab with it.
			int position = Integer.parseInt(this.getIntent().getExtras()
					.getString("pos"));
			ShortCut.contactParam = new HashMap<String, String>();
			ShortCut.contactParam.put("pos", position + "");
			MainActivity.instance.goToSuperiorTab(ShortCut.contactParam);

			break;
		default:
			break;
		}
		// Only Back is consumed; other keys go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
