/*
 * Lets the user create, edit or delete a group ring setting and pick the group it applies to. The
 * mode comes from the setting held in ShortCut: with none, the user picks a group from a dialog
 * and sends an add request; with one, the group is fixed and the buttons modify the ring, delete
 * the setting or open the member list. The screen first loads the user's groups in the background,
 * stores them in ShortCut, then builds the form or asks the user to create a group. Each network
 * call runs in an AsyncTask held in one shared field. Its doInBackground returns either a success
 * value or a String error, and its onPostExecute turns that into a dialog.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.DiyRingInfo;
import com.evrovan.shanxisign.model.Group;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.TtyInfo;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A null theSetting means create mode and a non-null one means edit mode; the builders, buttons
 * and title all branch on it.
 */
public class SuperCoolCallingGroupPicker extends SuperCoolActivity {
	private LinearLayout bodyLayout = null;

	private EditText editText = null;
	private EditText ringEdit = null;

	/**
	 * Group chosen in the dropdown dialog, or taken from ShortCut in onResume; newSetting refuses
	 * to proceed while it is null.
	 */
	private Group selectedGroup = null;
	private RingSetting theSetting = null;

	/**
	 * Either a ZoneRingInfo or a DiyRingInfo: the request code checks for exactly ZoneRingInfo and
	 * casts anything else to DiyRingInfo.
	 */
	private Object theEditedRingInfo = null;
	
	/**
	 * Holds only the most recently started task, because each request overwrites it; onDestroy
	 * cancels just that one.
	 */
	private AsyncTask<?, ?, ?> task = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the mode is already known to any override the base class
		// calls back during creation.
		theSetting = ShortCut.getTheEditingSetting();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask does not get onPostExecute, so a result arriving later cannot
		// touch this destroyed screen's views.
		if(task != null){
			task.cancel(true);
			task = null;
		}
		// Clearing the shared editing state keeps the next picker from opening in edit mode by
		// mistake.
		// A configuration change (rotation) recreates this screen, which still needs them.
		if (getChangingConfigurations() == 0) {
			ShortCut.setTheEditingActivity(null);
			ShortCut.setTheEditingSetting(null);
		}
		super.onDestroy();
	}

	@Override
	public void didFinishEditRingInfo(Object ringInfo) {
		super.didFinishEditRingInfo(ringInfo);
		this.theEditedRingInfo = ringInfo;
		// The base class formats the chosen ring into the text that the ring box displays.
		ringEdit.setText(getEditingRingInfoContentShowStyle(this.theEditedRingInfo));
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		rightBtn.setVisibility(View.GONE);
		if (theSetting != null) {
			titleContent.setText("编辑群组彩铃");
		} else {
			titleContent.setText("新建群组彩铃");
		}
	}

	/**
	 * onResume，用以保证界面的正确显示.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A non-null group from ShortCut replaces the current choice, while a null one leaves the
		// dialog's choice in place.
		Group group = ShortCut.getTheSlectedGroup();
		theSetting = ShortCut.getTheEditingSetting();
		if (group != null) {
			selectedGroup = group;
		}
		// editText stays null until showContent runs after the group list loads, so an early
		// resume skips this.
		if (theSetting != null && editText != null) {
			editText.setText(theSetting.getGroupName());
		}
	}

	/*
	 * 读取正在编辑的设置，并载入群组列表
	 */
	@Override
	protected void initContent() {
		super.initContent();
		theSetting = ShortCut.getTheEditingSetting();
		// The form is not built here; loadGroups builds it, or shows the no-group prompt, once the
		// list arrives.
		loadGroups();
	}

	private void showContent() {
		// The layout is inflated without a parent, and only its body view is moved into
		// contentLayout.
		bodyLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sc_calling_group_picker, null)
				.findViewById(R.id.sc_calling_group_picker_body);
		this.contentLayout.addView(bodyLayout);
		buildCompleteButton();
		buildEditMemsBtn();
		buildCancelButton();
		buildGroupNameEdit();
		buildGroupDropDownButton();
	}

	private void buildGroupNameEdit() {
		this.editText = (EditText) bodyLayout.findViewById(R.id.group_input);
		// The name box is display-only; in create mode the group changes only through the dropdown
		// dialog.
		this.editText.setEnabled(false);
		if (this.theSetting != null) {
			this.editText.setText(theSetting.getGroupName());
		}
	}

	/**
	 * buildGroupDropDownButton，构建群组下拉.
	 */
	private void buildGroupDropDownButton() {
		ImageView press = (ImageView) this.bodyLayout.findViewById(R.id.dropdown_btn);
		// An existing setting's group cannot be changed, so edit mode hides the dropdown and has
		// no handler for it.
		if (theSetting != null) {
			press.setVisibility(View.GONE);
		} else {
			press.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dialog id 0 is the group chooser built in onCreateDialog.
					showDialog(0);
				}
			});
		}
	}

	/**
	 * onPrepareDialog，移除旧的群组对话框，使其每次重新创建.
	 * 
	 * @param id 对话框ID
	 * @param dialog 对话框
	 */
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			this.removeDialog(id);

			break;

		default:
			break;
		}
	}

	/**
	 * onCreateDialog，构建群组选择对话框.
	 * 
	 * @param id 对话框id
	 * @return Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Row 0 is the new-group entry, so group i sits at row i + 1. Example: with groups A and B
		// and B selected, vals is [new, A, B] and selected is 2; with no name match selected stays
		// -1 and no row is checked.
		final List<Group> groupAry = ShortCut.getRestChaoXuanGroups();

		int len = groupAry.size();
		String[] vals = new String[len + 1];
		vals[0] = getResources().getString(R.string.socool_new_group);
		int selected = -1;
		for (int i = 0; i < len; i++) {
			String name = groupAry.get(i).getGroupName();
			vals[i + 1] = name;
			if (selectedGroup != null && selectedGroup.getGroupName().equals(name)) {
				selected = i + 1;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(vals, selected, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					// 这个地方要判断群组数量
					if (ShortCut.CheckGroupSize()) {
						showErrorDialog("提示", "群组数量已经达到上限，请删除后再试", false);
					} else {

						// 新建群组
						Intent intent = new Intent();

						Bundle bun = new Bundle();
						// Marks the member-list launch as coming from this screen; tipNewGroup
						// launches the same screen without this extra.
						bun.putInt("FromCalling", 1);
						intent.putExtras(bun);

						intent.setClass(SuperCoolCallingGroupPicker.this, SuperCoolCallingGroupMemList.class);
						startActivity(intent);
					}
					break;
				default:
					if (ShortCut.getRestChaoXuanGroups() != null) {
						// The list index is one less than the row: picking row 2 selects
						// groupAry[1].
						selectedGroup = groupAry.get(which - 1);
						editText.setText(selectedGroup.getGroupName());
					}
					break;
				}
			}
		});
		builder.setNegativeButton("取消", null);
		return builder.create();
	}

	private void buildEditMemsBtn() {
		LinearLayout _layout = (LinearLayout) bodyLayout.findViewById(R.id.layout_edit_group_mems_btn);
		if (this.theSetting == null) {
			_layout.setVisibility(View.GONE);
		} else {
			ImageButton btnEdit = (ImageButton) bodyLayout.findViewById(R.id.edit_group_mems_btn);
			btnEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editGroupMembers();
				}
			});
		}

	}

	/**
	 * buildCompleteButton，构建完成按钮并显示铃音内容.
	 */
	private void buildCompleteButton() {
		ringEdit = (EditText) bodyLayout.findViewById(R.id.ring_text);
		if (this.theSetting != null) {
			String content = this.theSetting.getRingContent();
			// Whitespace-only content counts as empty and shows the placeholder text in red. Here
			// getRingContent must not return null.
			if (content.trim().length() == 0) {
				this.ringEdit.setTextColor(Color.RED);
				content = getResources().getString(R.string.socool_no_content_display_text);
			} else {
				this.ringEdit.setTextColor(Color.BLACK);
			}
			this.ringEdit.setText(content);
		}

		ImageButton editBtn = (ImageButton) bodyLayout.findViewById(R.id.complete_btn);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In create mode the screen stays open until the add result is shown; in edit mode
				// it calls modifySetting and then finish right away.
				if (theSetting == null) {
					newSetting();
				} else {
					modifySetting();
					finish();
				}
			}
		});
	}

	private void buildCancelButton() {
		ImageButton cancelBtn = (ImageButton) bodyLayout.findViewById(R.id.cancel_btn);
		if (theSetting == null) {
			// In create mode the button only closes the screen and gets the plain background; in
			// edit mode it deletes the setting.
			cancelBtn.setBackgroundResource(R.drawable.btn_bg);
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {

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

	private void deleteSetting() {
		this.showLoadToast("正在删除群组彩铃...");
		task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				// Starts as the no-connection marker and becomes null only if delRingSettings
				// returns without throwing, so null alone means success.
				String s = "1985732875.234asdgw2351664643d";
				try {
					ne.delRingSettings(ShortCut.getTheCurrentUser().getpNum(), ShortCut.getTheCurrentUser().getPsw(),
							theSetting.getSettingID());
					s = null;
				} catch (ParserException e) {
					s = e.getMessage();
				} catch (IOException e) {
					s = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					s = "1985732875.234asdgw2351664643d";
				}
				return s;
			}
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (result == null) {
					// The deleted setting is removed through ShortCut before the success dialog is
					// shown.
					ShortCut.didDeleteRingSetting(theSetting);
					showErrorDialog("提示", "已成功删除群组彩铃", true);
				} else {
					// The no-connection marker and NetUtils.TIME_OUT pick the localized network or
					// timeout message; any other string is the parser's message, shown as-is.
					if((String)result == "1985732875.234asdgw2351664643d"){
						showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
					}else if((String)result == NetUtils.TIME_OUT){
						showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
					}else{
						showErrorDialog("提示", (String) result, false);
					}
				}
			}
		};
		task.execute();
	}

	private void newSetting() {
		if (this.selectedGroup == null) {
			this.showErrorDialog("错误", "请选择群组", false);
		} else {
			/** 拼装TtyInfo类 */
			TtyInfo tty = new TtyInfo();
			// voiceTag[1] is 1, so the voice type, speed, volume and stall style all end up as 1;
			// the rest of the array is not read.
			int cnt = 6;
			int voiceTag[] = new int[cnt];
			voiceTag[0] = 2;
			voiceTag[1] = 1;
			voiceTag[2] = 5;
			voiceTag[3] = 4;
			voiceTag[5] = 3;
			tty.setVoiceType(voiceTag[1]);
			tty.setVoiceSpeed(Integer.parseInt("1"));
			tty.setVoiceVolume(Integer.parseInt("1"));
			tty.setVoiceStallStyle(Integer.parseInt("1"));

			/** 拼装彩铃类 */
			DiyRingInfo info = new DiyRingInfo();
			// The typed ring text is the content sent; the TTS parameters above go with it.
			info.setContent(ringEdit.getText().toString());
			info.setTtyInfo(tty);
			// The ring info is always rebuilt from the text box when creating, replacing any info
			// set through didFinishEditRingInfo; empty text leaves no ring info.
			theEditedRingInfo = info.getContent().trim().length() == 0 ? null : info;

			if (this.theEditedRingInfo == null) {
				this.showErrorDialog("错误", "请设置铃音内容", false);
			} else {
				this.showLoadToast("正在添加群组彩铃...");
				task = new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						SuperCoolUser user = ShortCut.getTheCurrentUser();
						NetEngine ne = new NetEngine(getApplicationContext());
						// Replaced by the returned RingSetting on success or by an error string on
						// failure; onPostExecute tells the two apart by the result's class.
						Object id = "1985732875.234asdgw2351664643d";
						try {

							RingSetting requestId;
							if (theEditedRingInfo.getClass().equals(ZoneRingInfo.class)) {
								ZoneRingInfo info = (ZoneRingInfo) theEditedRingInfo;
								requestId = ne.addSettingZone(user.getpNum(), user.getPsw(), info.getId(),
										String.format("%02d", 8), selectedGroup.getGroupId());
							} else {
								DiyRingInfo info = (DiyRingInfo) theEditedRingInfo;
								requestId = ne.addSettingDiy(user.getpNum(), user.getPsw(), info.getContent(),
										(new Integer(info.getTtyInfo().getVoiceType())).toString(),
										(new Integer(info.getTtyInfo().getVoiceSpeed())).toString(),
										(new Integer(info.getTtyInfo().getVoiceVolume())).toString(),
										(new Integer(info.getTtyInfo().getVoiceStallStyle())).toString(), String.format("%02d", 8),
										selectedGroup.getGroupId());
							}
							id =requestId;
						} catch (ParserException e) {
							id = e.getMessage();
						} catch (IOException e) {
							id = NetUtils.TIME_OUT;
						} catch (NoConnectException e) {
							id = "1985732875.234asdgw2351664643d";
						}
						return id;
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						hideLoadToast();
						// Only an exact RingSetting counts as success. It is filled with the group
						// id parsed from the selected group's string id, plus the group name,
						// display content and type before it is added to the shared list. parseInt
						// throws if that id is not numeric.
						if (result.getClass().equals(RingSetting.class)) {
							RingSetting setting = (RingSetting) result;
							setting.setGroupId(Integer.parseInt(selectedGroup.getGroupId()));
							setting.setGroupName(selectedGroup.getGroupName());
							setting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
							setting.setSettingType(String.format("%d", 8));
							ShortCut.didAddRingSetting(setting);
							SuperCoolCallingGroupPicker.this.showErrorDialog("提示", "已成功添加群组彩铃", true);
						} else {
							if((String)result == "1985732875.234asdgw2351664643d"){
								SuperCoolCallingGroupPicker.this.showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
							}else if((String)result == NetUtils.TIME_OUT){
								SuperCoolCallingGroupPicker.this.showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
							}else{
								SuperCoolCallingGroupPicker.this.showErrorDialog("提示", (String) result, false);
							}
						}
					}
				};
				task.execute();
			}
		}
	}

	private void modifySetting() {
		// A request is sent only after a ring was chosen through didFinishEditRingInfo; otherwise
		// nothing goes to the server.
		if (this.theEditedRingInfo != null) {
			this.showLoadToast("正在修改群组彩铃...");
			task = new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					NetEngine ne = new NetEngine(getApplicationContext());
					// Stays null on success. The catch order differs from deleteSetting, but the
					// exception-to-string mapping is the same.
					String s = null;
					try {
						if (theEditedRingInfo.getClass().equals(ZoneRingInfo.class)) {
							ZoneRingInfo info = (ZoneRingInfo) theEditedRingInfo;
							ne.modifySettingRingzone(user.getpNum(), user.getPsw(), theSetting.getSettingID(), info.getId());
						} else {
							DiyRingInfo info = (DiyRingInfo) theEditedRingInfo;
							ne.modifySettingRingDIY(user.getpNum(), user.getPsw(), theSetting.getSettingID(), info.getContent(),
									(new Integer(info.getTtyInfo().getVoiceType())).toString(),
									(new Integer(info.getTtyInfo().getVoiceSpeed())).toString(),
									(new Integer(info.getTtyInfo().getVoiceVolume())).toString(),
									(new Integer(info.getTtyInfo().getVoiceStallStyle())).toString());
						}
					} catch (ParserException e) {
						s = e.getMessage();
					} catch (NoConnectException e) {
						s = "1985732875.234asdgw2351664643d";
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
						// Updates the shared setting object directly, so anything holding it sees
						// the new ring text.
						theSetting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
						showErrorDialog("提示", "已成功修改群组铃音", true);
					} else {
						if((String)result == "1985732875.234asdgw2351664643d"){
							SuperCoolCallingGroupPicker.this.showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
						}else if((String)result == NetUtils.TIME_OUT){
							SuperCoolCallingGroupPicker.this.showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
						}else{
							SuperCoolCallingGroupPicker.this.showErrorDialog("提示", (String) result, false);
						}
					}
				}
			};
			task.execute();
		}
	}

	/**
	 * Reached only in create mode when the user has no groups. Cancel also closes this screen,
	 * because the form cannot be used without a group.
	 */
	private void tipNewGroup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您还没有群组，请创建群组后再执行此操作");
		builder.setTitle("提示");
		builder.setNeutralButton("新建群组", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(SuperCoolCallingGroupPicker.this, SuperCoolCallingGroupMemList.class);
				startActivity(intent);
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}

	private void editGroupMembers() {
		List<Group> list = ShortCut.getTheChaoXuanGroups();
		// An empty or missing group list makes the members button do nothing.
		if (list == null || list.size() == 0) {
			return;
		} else {
			Group target = null;
			for (Group g : list) {
				Log.i(theSetting.getGroupName(), g.getGroupName() + "|" + list.size());
				// Groups are matched by name, and the first match wins; if no group has the
				// setting's group name, nothing is opened.
				if (g.getGroupName().equals(theSetting.getGroupName())) {
					target = g;
					break;
				}
			}
			if (target != null) {
				// The matched group is passed through ShortCut, and the FROM_GROUP_CHAOXUAN extra
				// set to 1 marks the launch.
				ShortCut.setTheEditingGroup(target);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FROM_GROUP_CHAOXUAN", 1);
				intent.putExtras(bundle);
				intent.setClass(SuperCoolCallingGroupPicker.this, SuperCoolCallingGroupMemList.class);
				startActivity(intent);
			}
		}
	}

	private void loadGroups() {
		this.showLoadToast("正在载入群组列表...");
		task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				String s_num = ShortCut.getTheCurrentUser().getpNum();
				// Kept as the no-connection marker and returned unchanged when NoConnectException
				// is caught.
				String ns = "1985732875.234asdgw2351664643d";
				try {
					List<Group> groups = ne.getGroups(s_num);
					// Copying into a new ArrayList turns a null list into an empty one and ensures
					// the result is an ArrayList, which onPostExecute casts to.
					ArrayList<Group> gro = new ArrayList<Group>();
					if (groups != null) {
						gro.addAll(groups);
					}
					return gro;
				} catch (ParserException e) {
					ns = e.getMessage();
					return ns;
				} catch (IOException e) {
					ns = NetUtils.TIME_OUT;
					return ns;
				} catch (NoConnectException e) {
					return ns;
				}
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (result != null) {
					if (result.getClass().equals(String.class)) {
						if ((String) result == "1985732875.234asdgw2351664643d") {
							showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
						} else if ((String) result == NetUtils.TIME_OUT) {
							showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
						} else {
							// Unlike the network and timeout cases, a parser error message is
							// shown with true as the third argument.
							showErrorDialog("提示", (String) result, true);
						}
					} else {
						ArrayList<Group> groups = (ArrayList<Group>) result;
						ShortCut.setTheChaoXuanGroups(groups);
						// A missing group list becomes the no-group prompt only in create mode;
						// edit mode always builds the form, since its group is already fixed.
						if (theSetting == null) {
							if (groups == null || groups.size() <= 0) {
								tipNewGroup();
							} else {
								showContent();
							}
						} else {
							showContent();
						}
					}
				}
			}
		};
		task.execute();
	}
}
