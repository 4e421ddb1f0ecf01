/*
 * Lets the user add a member to the group being edited, or rename or delete an existing member;
 * which of these applies depends on whether a shared editing member is set when the content is
 * built. With no editing member, the number field takes typed input with suggestions or a contact
 * pick. Otherwise the number is shown read-only and the cancel button becomes a delete button.
 * When the editing group has no id, changes go only to its local member list. Otherwise an
 * AsyncTask calls NetEngine and, on success, makes the same local change before finishing.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.Group;
import com.evrovan.shanxisign.model.GroupMember;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.SuperCoolTextWatcher;

import java.io.IOException;
import java.util.HashMap;

public class SuperCoolCallingGroupMem extends SuperCoolActivity {

	private LinearLayout linearLayout = null; // 数字框，备注框，删除按钮的视图

	private AutoCompleteTextView numInput = null;
	private EditText commentInput = null;

	/**
	 * Copied from the shared editing member in initContent; null means add mode, and every build
	 * method and the complete button branch on it.
	 */
	private GroupMember theGroupMember;

	/**
	 * The in-flight network task; each onPostExecute resets it to null, and onDestroy cancels it
	 * while it is still unfinished.
	 */
	private AsyncTask<?, ?, ?> task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The shared editing member is cleared so the next launch of this screen starts in add
		// mode.
		// A configuration change (rotation) recreates this screen, which still needs it.
		if (getChangingConfigurations() == 0) {
			ShortCut.setTheEditingGroupMember(null);
		}
		// cancel(true) may interrupt the background thread, and a cancelled AsyncTask delivers
		// onCancelled instead of onPostExecute, so no dialog or finish runs on a destroyed screen.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
			task = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if (ShortCut.getTheEditingGroupMember() == null) {
			titleContent.setText(R.string.socool_add_num_title);
		} else {
			titleContent.setText("编辑群组成员");
		}
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		// Must be set before the build methods below, which all read theGroupMember.
		theGroupMember = ShortCut.getTheEditingGroupMember();
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sc_calling_group_mem, null).findViewById(
				R.id.sc_calling_group_mem_body);
		contentLayout.addView(linearLayout);
		buildNumberInput();
		buildCommentInput();
		buildCompleteBtn();
		buildTelNumPickerBtn();
		// In edit mode the same cancel_btn view is reused as the delete button, so only one of the
		// two listeners is ever attached.
		if (ShortCut.getTheEditingGroupMember() == null) {
			buildCancelBtn();
		} else {
			buildDeleteBtn();
		}
	}

	/** 构造备注输入框 **/
	private void buildCommentInput() {
		commentInput = (EditText) linearLayout.findViewById(R.id.remark_input);
		if (theGroupMember != null) {
			// The remark field shows the member's name, so remark and name are the same value
			// throughout this screen.
			commentInput.setText(theGroupMember.getName());
		}
	}

	/** 构造号码输入框 **/
	private void buildNumberInput() {
		numInput = (AutoCompleteTextView) linearLayout
				.findViewById(R.id.num_input);
		if (theGroupMember != null) {
			numInput.setText(theGroupMember.getNumber());
			// The number identifies the member in modifyMember and deleteMember, so the field is
			// locked to keep the original number.
			numInput.setEnabled(false);
			numInput.setClickable(false);
			numInput.setFocusable(false);
		} else {
			// Add mode only: the field suggests entries from LEGALNUMBERLIST, and the watcher is
			// attached to this field.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					SuperCoolTextWatcher.LEGALNUMBERLIST);
			numInput.setAdapter(adapter);
			SuperCoolTextWatcher watcher = new SuperCoolTextWatcher(this,
					numInput);
			numInput.addTextChangedListener(watcher);
		}
	}

	/** 构造完成按钮 **/
	private void buildCompleteBtn() {

		ImageButton btn = (ImageButton) linearLayout
				.findViewById(R.id.complete_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode comes from the field read in initContent, not from a fresh read of
				// shared state.
				if (theGroupMember == null) {
					newMember();
				} else {
					modifyMember();
				}
			}
		});
	}

	/** 构造取消按钮 **/
	private void buildCancelBtn() {

		ImageButton btn = (ImageButton) linearLayout
				.findViewById(R.id.cancel_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 构造删除按钮 **/
	private void buildDeleteBtn() {
		ImageButton btn = (ImageButton) linearLayout
				.findViewById(R.id.cancel_btn);
		btn.setBackgroundResource(R.drawable.delete_btn_bg);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deleting the last member is refused: with a member count of 1 the dialog's
				// button just closes the screen and nothing is removed.
				if (ShortCut.getTheEditingGroup().getMemberCount() == 1) {
					new AlertDialog.Builder(SuperCoolCallingGroupMem.this)
							.setMessage("群组至少需要一个成员")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).create().show();
				} else {
					// A group without an id exists only locally, so the member is removed from its
					// list directly with no network call.
					if (ShortCut.getTheEditingGroup().getGroupId() == null) {
						ShortCut.getTheEditingGroup().getMemberList()
								.remove(ShortCut.getTheEditingGroupMember());
						finish();
					} else {
						deleteMember();
					}
				}
			}
		});
	}

	private void buildTelNumPickerBtn() {
		ImageButton selBtn = (ImageButton) linearLayout
				.findViewById(R.id.from_tel_book_btn);
		// The picker is offered only in add mode; its request code 0 is the one handled in
		// onActivityResult.
		if (theGroupMember == null) {
			selBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("vnd.android.cursor.dir/phone");
					startActivityForResult(intent, 0);
				}
			});
		} else {
			selBtn.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes fall through to super; for code 0 a null intent returns early and
		// skips super.
		switch (requestCode) {
		case 0:
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver reContentResolverol = getContentResolver();
				Cursor cursor = reContentResolverol.query(uri, null, null,
						null, null);
				// Reads the first row of the picked phone entry, taking its "number" and "name"
				// columns.
				cursor.moveToFirst();

				int phoneNumIndex = cursor
						.getColumnIndexOrThrow("number");
				String phoneNum = SuperCoolTextWatcher
						.parseNumberFromList(cursor.getString(phoneNumIndex));
				// A null parsed number shows an error dialog, yet the contact name below is still
				// copied into the remark field.
				if (phoneNum != null) {
					numInput.setText(phoneNum);
				} else {
					showErrorDialog("没有号码");
				}

				int contactNameIndex = cursor
						.getColumnIndexOrThrow("name");
				String contactName = cursor.getString(contactNameIndex);
				commentInput.setText(contactName);
			} else {
				// 未选择联系人时直接返回
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 号码合法检查+调用后台添加当前组成员 **/
	private void newMember() {

		String memberNumber = numInput.getText().toString().trim();
		String memberName = commentInput.getText().toString().trim();
		if (SuperCoolTextWatcher.isNumberValidate(memberNumber) == false) {
			showErrorDialog(getResources().getString(
					R.string.socool_wrong_number_view));
			return;
		}
		// Input is trimmed above, so a remark of only spaces counts as empty here.
		if (memberName.length() <= 0) {
			showErrorDialog("提示", "请输入成员备注", false);
			return;
		}
		// The number must not already appear in any group from getTheChaoXuanGroups; the first
		// match shows a dialog and stops before any local or network change.
		for (int i = 0; i < ShortCut.getTheChaoXuanGroups().size(); i++) {
			Group mCGroup = (Group) ShortCut.getTheChaoXuanGroups().get(i);
			for (int j = 0; j < mCGroup.getMemberCount(); j++) {
				if (((GroupMember) mCGroup.getMemberList().get(j)).getNumber()
						.equals(memberNumber)) {
					showErrorDialog("提示", "分组成员信息已经存在，不能重复添加",
							false);
					return;
				}
			}
		}
		// The editing group's own members are also checked against the number.
		for (int k = 0; k < ShortCut.getTheEditingGroup().getMemberCount(); k++) {
			if (((GroupMember) ShortCut.getTheEditingGroup().getMemberList()
					.get(k)).getNumber().equals(memberNumber)) {
				showErrorDialog("提示", "分组成员信息已经存在，不能重复添加", false);
				return;
			}
		}

		// Local-only case: the member is appended and the screen closes at once.
		if (ShortCut.getTheEditingGroup().getGroupId() == null) { // 新建群组案
			GroupMember mem = new GroupMember(memberNumber, memberName);
			ShortCut.getTheEditingGroup().addMember(mem);
			finish();
		} else {
			showLoadToast("正在添加...");
			// doInBackground encodes its outcome in one value: null on success, the marker string
			// when NoConnectException is caught, NetUtils.TIME_OUT on IOException, or the
			// ParserException message.
			task = new AsyncTask<Object, Object, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					NetEngine ne = new NetEngine(getApplicationContext());
					// 无网络时保持此标记值
					Object result = "1985732875.234asdgw2351664643d";
					try {
						// A single-entry map from the number to its remark.
						HashMap<String, String> numData = new HashMap<String, String>();
						numData.put(numInput.getText().toString(), commentInput
								.getText().toString());
						ne.addGroupMember(ShortCut.getTheCurrentUser()
								.getpNum(), ShortCut.getTheCurrentUser()
								.getPsw(), ShortCut.getTheEditingGroup()
								.getGroupId(), numData);
						result = null;
					} catch (ParserException e) {
						result = e.getMessage();
					} catch (IOException e) {
						result = NetUtils.TIME_OUT;
					} catch (NoConnectException e) {
					}
					return result;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// Cleared first, so a later onDestroy does not try to cancel a task that has
					// already finished.
					task = null;
					hideLoadToast();
					if (result == null) {
						Toast.makeText(getApplicationContext(), "添加成功",
								Toast.LENGTH_LONG).show();
						// 更新本地数据
						GroupMember mem = new GroupMember(numInput.getText()
								.toString(), commentInput.getText().toString());
						// The local group gets the member only after the server call succeeded.
						ShortCut.getTheEditingGroup().addMember(mem);
						finish();
					} else if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message),
										false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message),
										false);
					} else {
						// Any other string is the ParserException message, shown as is.
						showErrorDialog("提示", (String) result, false);
					}
				}
			};
			task.execute();
		}
	}

	/** 修改成员备注 **/
	private void modifyMember() {
		// Only the remark can change; the number field is locked in edit mode.
		final String memberName = commentInput.getText().toString();
		if (memberName.length() <= 0) {
			showErrorDialog("提示", "请输入成员备注", false);
			return;
		}
		// Local-only case: the name is changed in place on the member object held by the group.
		if (ShortCut.getTheEditingGroup().getGroupId() == null) { // 新建群组案无需联网修改
			theGroupMember.setName(memberName);
			finish();
		} else {
			showLoadToast("正在修改...");
			task = new AsyncTask<Object, Object, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					NetEngine ne = new NetEngine(getApplicationContext());
					Object result = "1985732875.234asdgw2351664643d";
					try {
						// Sends the remark before the number; the number is the one locked into
						// the field from the member.
						ne.modifyGroupMember(ShortCut.getTheCurrentUser()
								.getpNum(), ShortCut.getTheCurrentUser()
								.getPsw(), ShortCut.getTheEditingGroup()
								.getGroupId(), commentInput.getText()
								.toString(), numInput.getText().toString());
						result = null;
					} catch (ParserException e) {
						result = e.getMessage();
					} catch (IOException e) {
						result = NetUtils.TIME_OUT;
					} catch (NoConnectException e) {
					}
					return result;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					task = null;
					hideLoadToast();
					if (result == null) {
						Toast.makeText(getApplicationContext(), "修改成功",
								Toast.LENGTH_LONG).show();
						// 更新本地数据
						ShortCut.getTheEditingGroupMember().setName(
								commentInput.getText().toString());
						finish();
					} else if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message),
										false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message),
										false);
					} else {
						showErrorDialog("提示", (String) result, false);
					}
				}
			};
			task.execute();
		}
	}

	/** 删除成员 **/
	public void deleteMember() {
		showLoadToast("正在删除...");
		task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(
						SuperCoolCallingGroupMem.this.getApplicationContext());
				Object result = "1985732875.234asdgw2351664643d";
				try {
					// Sends the current remark and the locked number, in the same order as
					// modifyMember.
					ne.delGroupMember(
							ShortCut.getTheCurrentUser().getpNum(),
							ShortCut.getTheCurrentUser().getPsw(),
							ShortCut.getTheEditingGroup().getGroupId(),
							commentInput.getText().toString(), numInput
									.getText().toString());
					result = null;
				} catch (ParserException e) {
					result = e.getMessage();
				} catch (IOException e) {
					result = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				task = null;
				hideLoadToast();
				// The three failure branches below match those in newMember and modifyMember.
				if (result == null) {
					Toast.makeText(getApplicationContext(), "删除成功",
							Toast.LENGTH_LONG).show();
					// 更新本地数据
					ShortCut.getTheEditingGroup().getMemberList().remove(ShortCut.getTheEditingGroupMember());
					finish();
				} else if ((String) result == "1985732875.234asdgw2351664643d") {
					showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message),
									false);
				} else if ((String) result == NetUtils.TIME_OUT) {
					showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message),
									false);
				} else {
					showErrorDialog("提示", (String) result, false);
				}
			}
		};
		task.execute();
	}
}
