/*
 * Lets the user create a calling group or edit an existing one: name it, list its members, and
 * delete members or the whole group on the server. onCreate takes the group from ShortCut's
 * editing slot, or puts a new empty one there, and that choice sets editMode. editMode picks the
 * title, what the two bottom buttons do and whether member deletes reach the server. Each server
 * call runs in an AsyncTask held in task; its background half returns null on success or a String
 * naming the failure, and onPostExecute turns that into a toast with cache updates or an error
 * dialog. The member list is rebuilt on every resume, so changes made on the member screen through
 * the shared editing group appear when the user returns.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.Group;
import com.evrovan.shanxisign.model.GroupMember;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.PhoneNumberDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements PhoneNumberDialog.OnOperatePhoneNumber so the long-press member menu calls back into
 * onEdit and onDelete here.
 */
public class SuperCoolCallingGroupMemList extends SuperCoolActivity implements
		PhoneNumberDialog.OnOperatePhoneNumber {

	private LinearLayout linearLayout = null;
	private PhoneNumberDialog numDlg = null;
	private EditText groupNameEdit = null;
	private Group theGroup = null;
	/**
	 * Member chosen by the last long press; onEdit and onDelete act on it after the menu dialog
	 * closes.
	 */
	private GroupMember groupMember2Operate = null;

	// 1=新建群组，2=编辑已有群组
	private int editMode = 0;
	/**
	 * True only when the intent carries a "FromCalling" extra; onDestroy then copies the editing
	 * group into the selected-group slot.
	 */
	private boolean isFromCalling = false;
	/**
	 * The single pending or running server request; each new request replaces it, onPostExecute
	 * clears it, and onDestroy cancels it if unfinished.
	 */
	private AsyncTask<?, ?, ?> task = null;
	/**
	 * Read from the FROM_GROUP_CHAOXUAN extra; the value 1 turns the edit screen's left button
	 * into a plain cancel instead of group deletion.
	 */
	private int isSettingChaoXuan = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A null editing group means new-group mode; the fresh Group goes back into ShortCut so
		// the member screen, which reads that shared slot, adds members to this same object.
		theGroup = ShortCut.getTheEditingGroup();
		if (theGroup == null) {
			editMode = 1;
			theGroup = new Group();
			ShortCut.setTheEditingGroup(theGroup);
		} else {
			editMode = 2;
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			if (bundle.containsKey("FromCalling"))
			{
				isFromCalling = true;
			}
			else
			{
				// Bundle.getInt yields 0 when the key is missing, so only an explicit 1 changes
				// what buildCancleOrDelBtn builds.
				isSettingChaoXuan = bundle.getInt("FROM_GROUP_CHAOXUAN");
			}
		}
		
		Log.v("gtoup", "start");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		if (task != null) {
			// A task still pending (for example a delete whose dialog was cancelled) or running is
			// cancelled, so AsyncTask skips onPostExecute and never touches the destroyed screen.
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
				task = null;
			}
		}
		if (isFromCalling) {
			// Hands the group, possibly just created or renamed, to the caller's selected-group
			// slot; it reads the editing slot before that slot is cleared below.
			ShortCut.setTheSlectedGroup(ShortCut.getTheEditingGroup());
		}	
		// A configuration change (rotation) recreates this screen, which still needs it.
		if (getChangingConfigurations() == 0) {
			ShortCut.setTheEditingGroup(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		buildGroupMemList();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if (editMode == 2) {
			titleContent.setText(R.string.socool_edit_group_title);
		} else {
			titleContent.setText(R.string.socool_add_group_title);
		}
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		// The inflated body goes into the base class's contentLayout; its EditText holds the group
		// name, prefilled only when editing.
		linearLayout = ((LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sc_calling_group_mem_list, null)
				.findViewById(R.id.sc_calling_group_mem_list_body));
		contentLayout.addView(linearLayout);

		groupNameEdit = (EditText) linearLayout
				.findViewById(R.id.mem_num_input);
		if (editMode == 2) {
			groupNameEdit.setText(theGroup.getGroupName());
		}

		buildCancleOrDelBtn();
		buildCompleteBtn();
	}

	private void buildCompleteBtn() {
		ImageButton btnOk = (ImageButton) linearLayout
				.findViewById(R.id.complete_btn);
		// In edit mode the OK button renames and in new mode it creates; both first validate the
		// name with checkGroupName.
		if (editMode == 2) {
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					modifyGroupName();
				}
			});
		} else {
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					newGroup();
				}
			});
		}
	}

	private void modifyGroupName() {
		final String groupName = groupNameEdit.getText().toString();
		// Codes from checkGroupName: 0 empty, 1 too long, 2 name already cached, 3 usable.
		switch (checkGroupName(groupName)) {
		case 0:
			showErrorDialog("提示", "请输入群组名称", false);
			break;
		case 1:
			showErrorDialog("提示", "群组名不能超过20字符", false);
			break;
		case 2:
			// An unchanged name also returns code 2 because the group's own name is in the cache;
			// then the screen just closes without a request.
			if (!groupName.equals(theGroup.getGroupName())) {
				showErrorDialog("提示", "组名已经存在，请另外填写", false);
			} else {
				finish();
			}
			break;
		default: {
			showLoadToast("正在修改...");
			task = new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					NetEngine ne = new NetEngine(
							SuperCoolCallingGroupMemList.this
									.getApplicationContext());
					// Stays as the result only when NoConnectException is thrown, since success
					// sets null, ParserException its message and IOException TIME_OUT;
					// onPostExecute maps it to the no-network message.
					Object o = "1985732875.234asdgw2351664643d";
					theGroup.setGroupName(groupName);
					try {
						ne.renameGroup(ShortCut.getTheCurrentUser().getpNum(),
								ShortCut.getTheCurrentUser().getPsw(), theGroup
										.getGroupId(), groupName);
						o = null;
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
					task = null;
					hideLoadToast();
					if (result == null) {
						Toast.makeText(getApplicationContext(), "群组名称修改成功",
								Toast.LENGTH_LONG).show();
						// 更新本地缓存
						List<Group> groups = ShortCut.getTheChaoXuanGroups();
						for (Group group : groups) {
							if (group.getGroupId().equals(theGroup.getGroupId())) {
								group.setGroupName(groupName);
							}
						}
						
						List<RingSetting> groupssss = ShortCut
								.getCallingGroupList();
						for (RingSetting group : groupssss) {
							// The RingSetting id is turned into text with StringBuilder before
							// comparing with the Group's String id; for example id 42 becomes
							// "42".
							if (new StringBuilder().append(group.getGroupId()).toString().equals(theGroup.getGroupId())) {
								group.setGroupName(groupName);
							}
						}
						
						RingSetting theSetting = ShortCut.getTheEditingSetting();
						if (theSetting != null) {
							String settingId = new StringBuilder().append(
									theSetting.getGroupId()).toString();
							if (settingId.equals(theGroup.getGroupId())) {
								theSetting.setGroupName(groupName);
							}
						}

						// Set only on a successful rename, after all three caches carry the new
						// name.
						ShortCut.changed = true;
						finish();
					} else {
						// The two identity checks recognise the no-connection string and the
						// TIME_OUT object themselves; any other String is a parser message and is
						// shown as it is.
						if ((String) result == "1985732875.234asdgw2351664643d") {
							showErrorDialog("提示", getResources().getString(
									R.string.socool_no_net_message), false);
						} else if ((String) result == NetUtils.TIME_OUT) {
							showErrorDialog("提示", getResources().getString(
									R.string.socool_net_timeout_message), false);
						} else {
							showErrorDialog("提示", (String) result, false);
						}
					}
				}
			};
			task.execute();

		}
		}
	}

	private void buildCancleOrDelBtn() {
		final ImageButton cancelOrDelBtn = (ImageButton) linearLayout
				.findViewById(R.id.cancel_or_del_btn);
		// New groups, and edits opened with isSettingChaoXuan 1, get a cancel that just finishes;
		// all other edits get a delete button.
		if (editMode == 1 || (editMode == 2 && isSettingChaoXuan == 1)) {
			cancelOrDelBtn.setBackgroundResource(R.drawable.btn_bg);
			cancelOrDelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else if (editMode == 2 && isSettingChaoXuan != 1) {
			cancelOrDelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The task is built on each click but started only from the dialog's confirm
					// button; choosing cancel leaves it pending until the next click replaces it
					// or onDestroy cancels it.
					task = new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object... params) {
							NetEngine ne = new NetEngine(
									SuperCoolCallingGroupMemList.this
											.getApplicationContext());
							Object o = "1985732875.234asdgw2351664643d";
							try {
								ne.delGroup(ShortCut.getTheCurrentUser()
										.getpNum(), ShortCut
										.getTheCurrentUser().getPsw(), theGroup
										.getGroupId());
								o = null;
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
							task = null;
							hideLoadToast();
							if (result == null) {
								Toast.makeText(getApplicationContext(),
										"已成功删除群组", Toast.LENGTH_LONG).show();

								// 更新本地缓存
								List<Group> groups = ShortCut
										.getTheChaoXuanGroups();
								// Removal relies on Group equality in both cached lists; the
								// screen then closes because the group no longer exists.
								groups.remove(theGroup);
								ShortCut.getRestChaoXuanGroups().remove(theGroup);
								finish();
							} else {
								if ((String) result == "1985732875.234asdgw2351664643d") {
									showErrorDialog("提示", getResources()
											.getString(
													R.string.socool_no_net_message),
											false);
								} else if ((String) result == NetUtils.TIME_OUT) {
									showErrorDialog(
											"提示",
											getResources()
													.getString(
															R.string.socool_net_timeout_message),
											false);
								} else {
									showErrorDialog("提示", (String) result,
											false);
								}
							}
						}
					};
					new AlertDialog.Builder(SuperCoolCallingGroupMemList.this)
							.setMessage(
									"删除群组将会同时删除已经设置的群组彩铃，确定删除？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											showLoadToast("正在删除...");
											task.execute();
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
			});
		}
	}

	private void buildGroupMemList() {
		LinearLayout memBody = (LinearLayout) linearLayout
				.findViewById(R.id.mem_list);
		// Rebuilt from scratch on every call, so repeated resumes and refreshes after a delete
		// never duplicate rows.
		memBody.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);

		RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(
				R.layout.sc_calling_group_mem_list_item, null).findViewById(
				R.id.item_body);
		itemLayout.setClickable(true);
		TextView tv = (TextView) itemLayout.findViewById(R.id.mem_num_text);
		tv.setText("添加群组成员");
		tv.setTextColor(0xffff0000);
		Button bt = (Button) itemLayout.findViewById(R.id.click_btn);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Caps a group at five members; at five the add row shows an error instead of
				// opening the member screen, which is otherwise opened without setting an editing
				// member here.
				if (theGroup.getMemberList().size() >= 5) {
					showErrorDialog("提示", "群组成员数量已经达到上限，请删除后再试", false);
				} else {
					Intent intent = new Intent();
					intent.setClass(SuperCoolCallingGroupMemList.this,
							SuperCoolCallingGroupMem.class);
					startActivity(intent);
				}
			}
		});
		memBody.addView(itemLayout);
		// Each member row comes after a 2-pixel divider, below the add row; for example three
		// members give 1 + 3×2 = 7 child views.
		for (int i = 0; i < theGroup.getMemberCount(); i++) {
			View divider = new View(this);
			divider.setBackgroundResource(R.drawable.divider);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 2);
			divider.setLayoutParams(params);
			memBody.addView(divider);

			itemLayout = (RelativeLayout) inflater.inflate(
					R.layout.sc_calling_group_mem_list_item, null)
					.findViewById(R.id.item_body);
			itemLayout.setClickable(true);
			tv = (TextView) itemLayout.findViewById(R.id.mem_num_text);
			tv.setText((theGroup.getMemberList().get(i)).getNumber());
			tv = (TextView) itemLayout.findViewById(R.id.mem_name_text);
			tv.setText((theGroup.getMemberList().get(i)).getName());
			bt = (Button) itemLayout.findViewById(R.id.click_btn);

			// The button id stores the member index so both listeners can find their member; it
			// stays in step because the list is rebuilt after each local removal and on every
			// resume.
			bt.setId(i);
			bt.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					int position = v.getId();
					groupMember2Operate = theGroup.getMemberList().get(position);
					openMenuDlg("成员操作");
					return true;
				}
			});

			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = v.getId();
					ShortCut.setTheEditingGroupMember(theGroup.getMemberList().get(
							position));
					Intent intent = new Intent();
					intent.setClass(SuperCoolCallingGroupMemList.this,
							SuperCoolCallingGroupMem.class);
					startActivity(intent);
				}
			});
			memBody.addView(itemLayout);
		}
	}

	private void openMenuDlg(String title) {
		// The activity is both context and callback; numDlg is kept so onEdit and onDelete can
		// dismiss it.
		numDlg = new PhoneNumberDialog(this, this, title);
		numDlg.setTitle(title);

		numDlg.show();
	}

	@Override
	public void onEdit(String title) {
		numDlg.dismiss();
		// Same route as a plain click on the row, but through the member saved at the long press.
		ShortCut.setTheEditingGroupMember(groupMember2Operate);
		Intent intent = new Intent();
		intent.setClass(this, SuperCoolCallingGroupMem.class);
		startActivity(intent);
	}

	@Override
	public void onDelete(String title) {
		numDlg.dismiss();
		// A group must keep at least one member, so deleting the last one is refused before any
		// other case.
		if (ShortCut.getTheEditingGroup().getMemberCount() == 1) {
			showErrorDialog("群组至少需要一个成员");
		} else if (editMode == 1) {
			theGroup.getMemberList().remove(groupMember2Operate);
			buildGroupMemList();
		} else {
			// An existing group deletes the member on the server by group id, name and number, and
			// drops it locally only after success.
			showLoadToast("正在删除群组成员...");
			task = new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					NetEngine ne = new NetEngine(
							SuperCoolCallingGroupMemList.this
									.getApplicationContext());
					Object o = "1985732875.234asdgw2351664643d";
					try {
						ne.delGroupMember(ShortCut.getTheCurrentUser()
								.getpNum(), ShortCut.getTheCurrentUser()
								.getPsw(), theGroup.getGroupId(),
								groupMember2Operate.getName(),
								groupMember2Operate.getNumber());
						o = null;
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
					task = null;
					hideLoadToast();
					if (result == null) {
						Toast.makeText(getApplicationContext(), "已成功删除群组成员",
								Toast.LENGTH_LONG).show();
						theGroup.getMemberList().remove(groupMember2Operate);
						buildGroupMemList();
					} else {
						if ((String) result == "1985732875.234asdgw2351664643d") {
							showErrorDialog("提示", getResources().getString(
									R.string.socool_no_net_message), false);
						} else if ((String) result == NetUtils.TIME_OUT) {
							showErrorDialog("提示", getResources().getString(
									R.string.socool_net_timeout_message), false);
						} else {
							showErrorDialog("提示", (String) result, false);
						}
					}
				}
			};
			task.execute();
		}
	}

	private void newGroup() {
		final String groupName = groupNameEdit.getText().toString();
		switch (checkGroupName(groupName)) {
		case 0:
			showErrorDialog("提示", "请输入群组名称", false);
			break;
		case 1:
			showErrorDialog("提示", "群组名不能超过20字符", false);
			break;
		case 2:
			showErrorDialog("提示", "组名已经存在，请另外填写", false);
			break;
		default: {
			// Creation also needs at least one member; this check runs after name validation, so
			// name errors are reported first.
			if (theGroup.getMemberList().size() <= 0) {
				showErrorDialog("提示", "请至少添加一位群组成员", false);
				return;
			}
			theGroup.setGroupName(groupName);
			showLoadToast("正在创建群组...");
			task = new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					NetEngine ne = new NetEngine(
							SuperCoolCallingGroupMemList.this
									.getApplicationContext());
					Object o = "1985732875.234asdgw2351664643d";
					try {
						// Two requests in sequence: createGroup returns the new id, then all
						// members are added under it; the id is stored on the group only if both
						// succeed.
						String groupId = ne.createGroup(ShortCut
								.getTheCurrentUser().getpNum(), ShortCut
								.getTheCurrentUser().getPsw(),
								theGroup.getGroupName());

						// Keyed by number, so two members with the same number become one entry
						// and the later name wins.
						HashMap<String, String> map = new HashMap<String, String>();
						for (int i = 0; i < theGroup.getMemberCount(); i++) {
							map.put(theGroup.getMemberList().get(i).getNumber(),
									theGroup.getMemberList().get(i).getName());
						}
						ne.addGroupMember(ShortCut.getTheCurrentUser()
								.getpNum(), ShortCut.getTheCurrentUser()
								.getPsw(), groupId, map);
						theGroup.setGroupId(groupId);
						o = null;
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
					task = null;
					hideLoadToast();
					if (result == null) {
						Toast.makeText(getApplicationContext(), "群组创建成功",
								Toast.LENGTH_LONG).show();
						// The new group joins both cached lists only after the server accepted it.
						ShortCut.getTheChaoXuanGroups().add(theGroup);
						ShortCut.getRestChaoXuanGroups().add(theGroup);
						finish();
					} else {
						if ((String) result == "1985732875.234asdgw2351664643d") {
							showErrorDialog("提示", getResources().getString(
									R.string.socool_no_net_message), false);
						} else if ((String) result == NetUtils.TIME_OUT) {
							showErrorDialog("提示", getResources().getString(
									R.string.socool_net_timeout_message), false);
						} else {
							showErrorDialog("提示", (String) result, false);
						}
					}
				}
			};
			task.execute();
		}
		}
	}

	private int checkGroupName(String groupName) {
		// Only the trimmed name is checked; for example "  Family " is checked as "Family", length
		// 6, and is a duplicate if a cached group has that exact name.
		groupName = groupName.trim();
		List<Group> groups = ShortCut.getTheChaoXuanGroups();
		if (groupName.length() <= 0) {
			return 0;
		} else if (groupName.length() > 20) {
			return 1;
		} else {
			// Linear scan; an exact, case-sensitive match with any cached group name gives 2.
			Iterator<Group> iterator = groups.iterator();
			while (iterator.hasNext()) {
				Group group = iterator.next();
				if (group.getGroupName().equals(groupName)) {
					return 2;
				}
			}
		}

		// 3 means the name passed every check: not empty, at most 20 chars and not already cached.
		return 3;
	}
}
