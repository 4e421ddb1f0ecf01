/*
 * Lets the user create, change or delete one daily time range and the spoken ring tone it plays,
 * sending each change to the server through NetEngine on an AsyncTask. The range being edited is
 * shared state held by ShortCut: null means a new range, otherwise a saved one whose times are
 * locked so that only its tone can change. When a new range is completed, checkTimeRange first
 * compares it with ShortCut's list, and on an identical match it switches the screen to editing
 * that saved range. The tone comes either from the typed text through takeTypedRingInfo or from
 * didFinishEditRingInfo. Each background task returns a result object, null or a marker string,
 * and onPostExecute turns that into ShortCut updates and a dialog.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.DiyRingInfo;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.TtyInfo;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.TimePickerView;

import java.io.IOException;
import java.util.List;

public class SuperCoolTimeRange extends SuperCoolActivity {

	private TimePickerView startTimePicker;
	private TimePickerView endTimePicker;
	/**
	 * After initContent this holds the inner body view, not the inflated root, and all later view
	 * lookups go through it.
	 */
	private LinearLayout linearLayout = null;
	private String range = null;
	private EditText ringEdit = null;
	/**
	 * Null while a new range is being created; otherwise the saved range, which checkTimeRange may
	 * also replace with an identical saved range.
	 */
	private RingSetting theSetting = null;
	/**
	 * Either a ZoneRingInfo or a DiyRingInfo; the network methods choose their request by its
	 * exact class, and null means no tone has been chosen yet.
	 */
	private Object theEditedRingInfo = null;
	// What the field showed when a saved range was opened.
	private String theShownContent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the editing setting is already known to anything that
		// super.onCreate runs.
		theSetting = ShortCut.getTheEditingSetting();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// A configuration change (rotation) recreates this screen, which still needs them.
		if (getChangingConfigurations() == 0) {
			ShortCut.setTheEditingActivity(null);
			ShortCut.setTheEditingSetting(null);
			ShortCut.setTheEditingRingInfo(null);
		}
		super.onDestroy();
	}

	@Override
	public void didFinishEditRingInfo(Object ringInfo) {
		super.didFinishEditRingInfo(ringInfo);
		// A tone picked elsewhere replaces any typed one, and its display form is written into the
		// text field.
		this.theEditedRingInfo = ringInfo;
		ringEdit = (EditText) linearLayout.findViewById(R.id.ring_text);
		ringEdit.setText(this.getEditingRingInfoContentShowStyle(this.theEditedRingInfo));
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.socool_time_period);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sc_time_range, null);
		// The body is taken out of the inflated layout and added to contentLayout further down.
		linearLayout = (LinearLayout) linearLayout
				.findViewById(R.id.sc_daily_time_range_body);
		LinearLayout pickerGroup = (LinearLayout) linearLayout
				.findViewById(R.id.start_picker_group);
		startTimePicker = new TimePickerView(this);
		LinearLayout pickerGroup2 = (LinearLayout) linearLayout
				.findViewById(R.id.end_picker_group);
		endTimePicker = new TimePickerView(this);
		// 获取窗口大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Each picker is sized to the screen, less 20 pixels on each axis.
		LinearLayout startL = startTimePicker.init("time",
				dm.widthPixels - 20, dm.heightPixels - 20);
		LinearLayout endL = endTimePicker.init("time", dm.widthPixels - 20,
				dm.heightPixels - 20);
		pickerGroup.addView(startL);
		pickerGroup2.addView(endL);

		if (theSetting == null) {
			// A new range defaults to start now and end one hour later, keeping the current
			// minute.
			Time t = new Time();
			t.setToNow();
			startTimePicker.setCurrentHour(t.hour);
			startTimePicker.setCurrentMinute(t.minute);
			endTimePicker.setCurrentHour(t.hour + 1);
			endTimePicker.setCurrentMinute(t.minute);
		} else {
			startTimePicker.setCurrentHour(theSetting.getStartTimeHour());
			startTimePicker.setCurrentMinute(theSetting.getStartTimeMinute());
			endTimePicker.setCurrentHour(theSetting.getEndTimeHour());
			endTimePicker.setCurrentMinute(theSetting.getEndTimeMinute());
			// Times of a saved range are shown but locked, so editing one can only change its tone
			// or delete it.
			startTimePicker.cannotClick();
			endTimePicker.cannotClick();
		}
		contentLayout.addView(linearLayout);

		ringEdit = (EditText) linearLayout.findViewById(R.id.ring_text);

		if (theSetting != null) {
			String content = theSetting.getRingContent();
			// Blank content shows a red placeholder message in place of the text.
			if (content.trim().length() == 0) {
				ringEdit.setTextColor(Color.RED);
				content = this.getResources().getString(
						R.string.socool_no_content_display_text);
			} else {
				ringEdit.setTextColor(Color.BLACK);
			}
			ringEdit.setText(content);
			// This records the placeholder too, so an untouched placeholder is not taken as typed
			// content when Complete is pressed.
			theShownContent = content;
		}

		buildCompleteBtn();
		buildDelCancelBtn();
	}

	private void buildDelCancelBtn() {
		ImageButton delCancelBtn = (ImageButton) linearLayout
				.findViewById(R.id.delete_btn);
		// For a new range the button gets a different background and only closes the screen; for a
		// saved range it deletes that range on the server.
		if (theSetting == null) {
			delCancelBtn.setBackgroundResource(R.drawable.btn_bg);
		}
		delCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (theSetting == null) {
					finish();
				} else {
					deleteSetting();
				}
			}
		});
	}

	private void buildCompleteBtn() {
		ImageButton completeBtn = (ImageButton) linearLayout
				.findViewById(R.id.complete_btn);
		completeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int h1 = startTimePicker.getCurrentHour();
				int m1 = startTimePicker.getCurrentMinute();
				int h2 = endTimePicker.getCurrentHour();
				int m2 = endTimePicker.getCurrentMinute();
				// The end must be strictly later on the same day: start 22:10 and end 22:10 fails,
				// and so does any end that falls after midnight.
				if (h2 > h1 || (h2 == h1 && m2 > m1)) {
					// 结束时间大于起始时间
					if (theSetting == null) {
						newSetting();
					} else {
						// A saved range keeps its tone unless its text was edited.
						if (!ringEdit.getText().toString().equals(theShownContent))
							takeTypedRingInfo();
						modifySetting();
					}
				} else {
					showErrorDialog("结束时间必须在开始时间之后");
				}
			}
		});
	}

	/**
	 * Returns 0 when the picked range is free, 2 when it equals a saved range and 3 when it
	 * overlaps one. Times become HHMM integers, for example 08:05 gives "08"+"05" and so 805. An
	 * exact match stops the loop at once and makes that saved range the one being edited, while an
	 * overlap keeps scanning, so a later exact match still returns 2. Shared endpoints count as
	 * overlap: a new range of 0800–0900 against a saved range of 0900–1000 gives 900 between 900
	 * and 1000, which returns 3.
	 */
	private int checkTimeRange() {
		// 本地检查
		int nsHM = Integer.parseInt(String.format("%02d",
				startTimePicker.getCurrentHour())
				+ String.format("%02d", startTimePicker.getCurrentMinute()));
		int neHM = Integer.parseInt(String.format("%02d",
				endTimePicker.getCurrentHour())
				+ String.format("%02d", endTimePicker.getCurrentMinute()));
		int rangeok = 0;
		List<RingSetting> list = ShortCut.getTimeRangeList();
		int len = list.size();
		for (int i = 0; i < len; i++) {
			int sHM = Integer.parseInt(String.format("%02d",
					list.get(i).getStartTimeHour())
					+ String.format("%02d", list.get(i).getStartTimeMinute()));
			int eHM = Integer.parseInt(String.format("%02d",
					list.get(i).getEndTimeHour())
					+ String.format("%02d", list.get(i).getEndTimeMinute()));
			if (nsHM == sHM && neHM == eHM) {// 时间相同
				ShortCut.setTheEditingSetting(list.get(i));
				theSetting = ShortCut.getTheEditingSetting();
				rangeok = 2;
				break;
			} else if ((nsHM >= sHM && nsHM <= eHM) || (neHM <= eHM && neHM >= sHM)
					|| (nsHM <= sHM && neHM >= sHM)
					|| (nsHM <= eHM && neHM >= eHM)) {
				// 时间有重叠
				rangeok = 3;
			}

		}

		return rangeok;
	}

	/**
	 * A new or a saved range takes its ring content from the typed text.
	 */
	private void takeTypedRingInfo() {
		// The typed text is wrapped as a DiyRingInfo whose voice type is voiceTag[1], with speed,
		// volume and stall style all set to 1.
		TtyInfo tty = new TtyInfo();
		int[] voiceTag = new int[6];
		voiceTag[0] = 2;
		voiceTag[1] = 1;
		voiceTag[2] = 5;
		voiceTag[3] = 4;
		voiceTag[5] = 3;
		tty.setVoiceType(voiceTag[1]);
		tty.setVoiceSpeed(Integer.parseInt("1"));
		tty.setVoiceVolume(Integer.parseInt("1"));
		tty.setVoiceStallStyle(Integer.parseInt("1"));
		
		DiyRingInfo info = new DiyRingInfo();
		info.setContent(this.ringEdit.getText().toString());
		info.setTtyInfo(tty);
		theEditedRingInfo = info;
	}

	private void newSetting() {
		// A new range always takes its tone from the typed text, which replaces any tone picked
		// earlier.
		takeTypedRingInfo();
		
		if (theEditedRingInfo == null) {
			showErrorDialog("错误", "请设置铃音内容", false);
		} else {
			// 本地检查
			int ret = checkTimeRange();
			switch (ret) {
			case 0:// 时间范围正确
				showLoadToast("正在添加...");
				AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... params) {
						SuperCoolUser user = ShortCut.getTheCurrentUser();
						NetEngine ne = new NetEngine(
								getApplicationContext());
						// Sends the range as eight digits HHMMHHMM, for example 08:05–09:30
						// becomes "08050930", together with setting type "06".
						String nowTime = String.format("%02d",
								startTimePicker.getCurrentHour())
								+ String.format("%02d",
										startTimePicker.getCurrentMinute())
								+ String.format("%02d",
										endTimePicker.getCurrentHour())
								+ String.format("%02d",
										endTimePicker.getCurrentMinute());
						// This marker string is returned unchanged when NoConnectException is
						// caught, and onPostExecute maps it to the no-network message.
						Object o = "1985732875.234asdgw2351664643d";
						try {
							RingSetting result;
							if (theEditedRingInfo.getClass().equals(
									ZoneRingInfo.class)) {
								ZoneRingInfo info = (ZoneRingInfo) theEditedRingInfo;
								// 添加指定区号铃音设置
								result = ne
										.addSettingZone(user.getpNum(), user
												.getPsw(), info.getId(), String
												.format("%02d", 6),
												nowTime);
							} else {
								DiyRingInfo info = (DiyRingInfo) theEditedRingInfo;
								// 添加自设普通铃音设置
								result = ne.addSettingDiy(user.getpNum(),
										user.getPsw(), info.getContent(),
										new Integer(info.getTtyInfo()
												.getVoiceType()).toString(),
										new Integer(info.getTtyInfo()
												.getVoiceSpeed()).toString(),
										new Integer(info.getTtyInfo()
												.getVoiceVolume()).toString(),
										new Integer(info.getTtyInfo()
												.getVoiceStallStyle())
												.toString(), String.format(
												"%02d", 6),
										nowTime);
							}
							o = result;
						} catch (ParserException e) {
							o = e.getMessage();
						} catch (IOException e) {
							o = NetUtils.TIME_OUT;
						} catch (NoConnectException e) {
						}
						return o;
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						hideLoadToast();
						// Fills the returned setting with the picked times and the display form of
						// the tone before handing it to ShortCut.
						if (result.getClass().equals(RingSetting.class)) {
							RingSetting setting = (RingSetting) result;
							setting.setStartTimeHour(startTimePicker
									.getCurrentHour());
							setting.setStartTimeMinute(startTimePicker
									.getCurrentMinute());
							setting.setEndTimeHour(endTimePicker
									.getCurrentHour());
							setting.setEndTimeMinute(endTimePicker
									.getCurrentMinute());
							setting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
							setting.setSettingType(String.format("%d", 6));
							ShortCut.didAddRingSetting(setting);
							showErrorDialog("提示", "创建成功", true);
						} else if ((String) result == "1985732875.234asdgw2351664643d") {
							showErrorDialog("提示", getResources().getString(
									R.string.socool_no_net_message), false);
						} else if ((String) result == NetUtils.TIME_OUT) {
							showErrorDialog("提示", getResources().getString(
									R.string.socool_net_timeout_message), false);
						} else {
							showErrorDialog("提示", (String) result, false);
						}
					}
				};
				task.execute();
				break;

			// theSetting was switched to the identical saved range by checkTimeRange, so
			// confirming updates that range's tone and cancelling closes the screen.
			case 2:// 选择时间被添加过
				new AlertDialog.Builder(this)
						.setMessage("您选定时间范围已经存在，确定覆盖？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										modifySetting();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
									}
								}).create().show();
				break;

			// Both buttons only close the dialog, so the user can pick other times.
			case 3:// 选定时间与现有的有冲突
				new AlertDialog.Builder(this)
						.setMessage("您选定时间范围存在冲突，请重新选择")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).create().show();
				break;
			}

		}
	}

	private void modifySetting() {
		if (this.theEditedRingInfo == null) {
			showErrorDialog("错误", "请编辑铃音内容", false);
		} else {
			showLoadToast("正在修改...");
			AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					NetEngine ne = new NetEngine(
							getApplicationContext());
					// null means success, while a caught exception leaves either the no-network
					// marker, the parser message or TIME_OUT.
					String s = null;
					try {
						// 修改时间段铃音设置
						if (theEditedRingInfo.getClass().equals(ZoneRingInfo.class)) {
							ZoneRingInfo info = (ZoneRingInfo) theEditedRingInfo;
							ne.modifySettingRingzone(user.getpNum(),
									user.getPsw(), theSetting.getSettingID(),
									info.getId());
						} else {
							DiyRingInfo info = (DiyRingInfo) theEditedRingInfo;
							ne.modifySettingRingDIY(user.getpNum(),
									user.getPsw(), theSetting.getSettingID(),
									info.getContent(), new Integer(info
											.getTtyInfo().getVoiceType())
											.toString(), new Integer(info
											.getTtyInfo().getVoiceSpeed())
											.toString(), new Integer(info
											.getTtyInfo().getVoiceVolume())
											.toString(), new Integer(info
											.getTtyInfo().getVoiceStallStyle())
											.toString());
						}
					} catch (NoConnectException e) {
						s = "1985732875.234asdgw2351664643d";
					} catch (ParserException e) {
						s = e.getMessage();
					} catch (IOException e) {
						s = NetUtils.TIME_OUT;
					}
					return s;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					hideLoadToast();
					if (result == null) {
						// On success the saved range is updated in place, with no new object given
						// to ShortCut.
						theSetting
								.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
						showErrorDialog("提示", "修改成功", true);
					} else if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog("提示", getResources().getString(
								R.string.socool_no_net_message), false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog("提示", getResources().getString(
								R.string.socool_net_timeout_message), false);
					} else {
						showErrorDialog("提示", (String) result, false);
					}
				}
			};
			task.execute();
		}
	}

	private void deleteSetting() {
		showLoadToast("正在删除...");
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				// Starts as the no-network marker and becomes null only after delRingSettings
				// returns, so a NoConnectException leaves the marker in place.
				String s = "1985732875.234asdgw2351664643d";
				try {
					// 删除铃音设置
					ne.delRingSettings(ShortCut.getTheCurrentUser().getpNum(),
							ShortCut.getTheCurrentUser().getPsw(), theSetting
									.getSettingID());
					s = null;
				} catch (NoConnectException e) {
				} catch (ParserException e) {
					s = e.getMessage();
				} catch (IOException e) {
					s = NetUtils.TIME_OUT;
				}
				return s;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (result == null) {
					// Only a successful delete removes the range from ShortCut's records.
					ShortCut.didDeleteRingSetting(theSetting);
					showErrorDialog("提示", "删除成功", true);
				} else if ((String) result == "1985732875.234asdgw2351664643d") {
					showErrorDialog("提示", getResources().getString(
							R.string.socool_no_net_message), false);
				} else if ((String) result == NetUtils.TIME_OUT) {
					showErrorDialog("提示", getResources().getString(
							R.string.socool_net_timeout_message), false);
				} else {
					showErrorDialog("提示", (String) result, false);
				}
			}
		};
		task.execute();
	}

}
