/*
 * Shows the current user's calling groups as a list and lets the user open, edit, delete or create
 * one. The group list lives in ShortCut shared state: loadGroups fetches it through NetEngine on a
 * background AsyncTask and stores it there, and buildGroupItemList renders it. A tap or the
 * title-bar button stores the group to edit in ShortCut (null for a new group) before starting
 * SuperCoolCallingGroupMemList. A long press records group2Operate and opens a GroupDialog, which
 * calls back onEdit or onDelete. Delete asks for confirmation, runs its own task, then removes the
 * group from both shared lists and redraws.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.Group;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.GroupDialog;
import com.evrovan.shanxisign.view.OnOperateGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperCoolCallingGroupList extends SuperCoolActivity implements OnOperateGroup{
	/**
	 * One slot is shared by the load and the delete task, so onDestroy can cancel whichever was
	 * started last.
	 */
	private AsyncTask<?, ?, ?> task = null;
	private LinearLayout linearLayout = null;
	/**
	 * Set by the long-press handler before the GroupDialog opens, and read by onEdit, onDelete and
	 * the delete task.
	 */
	private Group group2Operate = null;
	private GroupDialog groupDlg = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy(){
		// Cancel an unfinished delete or load so its onPostExecute does not touch a destroyed
		// activity.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED){
			task.cancel(true);
			task = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void initTitleBar(){
		super.initTitleBar();
		
		titleContent.setText(R.string.socool_my_group_title);
		rightBtn.setText(this.getResources().getString(R.string.socool_new_group));
		rightBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){	
				// When CheckGroupSize returns true, the error dialog is shown and the member page
				// is not opened.
				if(ShortCut.CheckGroupSize()){
					showErrorDialog("提示", "群组数量已经达到上限，请删除后再试", false);
					return;
				}
				
				Intent intent = new Intent();
				//传地一个参数null进去给下个页面，代表是一个新建群组
				ShortCut.setTheEditingGroup(null);
				intent.setClass(SuperCoolCallingGroupList.this, SuperCoolCallingGroupMemList.class);
				SuperCoolCallingGroupList.this.startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// On return from the member page, the list is redrawn from the shared groups, which may
		// have been changed there; nothing is drawn while they are still null.
		if (ShortCut.getTheChaoXuanGroups() != null){
			Log.v("calling group", "rebind list");
			buildGroupItemList();
		}
	}
	
	@Override
	protected void initContent(){
		super.initContent();
		
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sc_calling_group_list, null).findViewById(R.id.sc_group_list_body);
		contentLayout.addView(linearLayout);
		
		//从一成员页面创建群组或编辑群组跳过来，不需要重新loaaGroups，自然进入buildGroupItemList在onResume中进行
		if (ShortCut.getTheEditingSetting() != null) return;
		
		loadGroups();
	}
	
	private void buildGroupItemList(){
		// A new adapter is built on each call, and its rows match ShortCut's group list index for
		// index, so the click positions below can index that list directly.
		ListView list = (ListView) linearLayout.findViewById(R.id.common_list);
		List<Map<String, Object>> listItem = getData();
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				listItem,
				R.layout.sc_calling_group_list_item,
				new String[] {"ItemText"},
				new int[] {R.id.group_mem_list_item_txt});
		
		list.setAdapter(listItemAdapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int postion,
					long id) {
				group2Operate = ShortCut.getTheChaoXuanGroups().get(postion);
				openMenuDlg("群组操作");
				return true;
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ShortCut.setTheEditingGroup((Group) ShortCut.getTheChaoXuanGroups().get(position));
				Intent intent = new Intent();
				intent.setClass(SuperCoolCallingGroupList.this, SuperCoolCallingGroupMemList.class);
				SuperCoolCallingGroupList.this.startActivity(intent);
			}
			
		});
	}
	
	private List<Map<String, Object>> getData(){
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>(); 
		
		List<Group> groups = ShortCut.getTheChaoXuanGroups();
		int len = groups.size();
		for (int i = 0; i < len; i++){
			String name = groups.get(i).getGroupName();
			Map<String, Object> map = new HashMap<String, Object>();
			//防止群组名字长度太长，在这里增加处理，超过7个字之后加...
			if (name.length() >= 7) name = name.substring(0, 7) + "...";
			map.put("ItemText", name);
			listItem.add(map);
		}
		return listItem;
	}
	
	private void openMenuDlg(String title){
	    // This activity is passed as the OnOperateGroup listener, so the dialog's choices come
	    // back to onEdit or onDelete.
	    groupDlg = new GroupDialog(this, this, title);
	    groupDlg.show();
	}

	@Override
	public void onEdit(int index) {
		// The index argument is not used; the target is group2Operate.
		groupDlg.dismiss();
		ShortCut.setTheEditingGroup(group2Operate);
		Intent intent = new Intent();
		intent.setClass(this, SuperCoolCallingGroupMemList.class);
		this.startActivity(intent);
	}

	@Override
	public void onDelete(int index) {
		groupDlg.dismiss();
		
		// The task is only built here and stored in the field; it runs only when the user
		// confirms. A new task is built on each onDelete because an AsyncTask can execute once.
		task = new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				// The result protocol is null for success, the ParserException message for a
				// server error, TIME_OUT for an IOException, or this marker when there is no
				// connection.
				String s = "1985732875.234asdgw2351664643d";
				
				try{
					ne.delGroup(ShortCut.getTheCurrentUser().getpNum(), ShortCut.getTheCurrentUser().getPsw(), group2Operate.getGroupId());
					s = null;
				}
				catch(ParserException e){
					s = e.getMessage();
				}
				catch(IOException e){
					s = NetUtils.TIME_OUT;
				}
				catch(NoConnectException e){
					//s keeps the no-connection marker
				}
				return s;
			}
			
			@Override
			protected void onPostExecute(Object result){
				super.onPostExecute(result);
				// The field is cleared first, so onDestroy has nothing to cancel once the delete
				// has finished.
				task = null;
				hideLoadToast();
				
				if (result == null){
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
					// The deleted group is removed from both shared lists so they stay consistent,
					// and then the list is redrawn from the updated data.
					ShortCut.getTheChaoXuanGroups().remove(group2Operate);
					ShortCut.getRestChaoXuanGroups().remove(group2Operate);
					buildGroupItemList();
				}
				else{
					// The marker and TIME_OUT select localized messages; any other string is the
					// server's own message.
					if ((String) result == "1985732875.234asdgw2351664643d")
						showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
					else if ((String) result == NetUtils.TIME_OUT)
						showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
					else
						showErrorDialog("提示", (String) result, false);
				}
			}
		};
		//如果删除了一个群组，则该群组超炫会被自动清除，当然，在后台操作，这里需要提示用户
		String message = "删除群组？";
		List<RingSetting> ses = ShortCut.getCallingGroupList();
		for (RingSetting s : ses){
			// The setting's numeric group id is turned into a string before comparing it with the
			// Group id. A match switches to the stronger warning that the group's ring setting
			// will also be removed.
			if (new StringBuilder(String.valueOf(s.getGroupId())).toString().equals(group2Operate.getGroupId())){
				message = "删除群组将会同时删除已经设置的群组超炫，确定删除？";
				break;
			}
		}
		
		
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				showLoadToast("正在删除...");
				// The task starts only from the positive button; cancelling leaves it unexecuted.
				task.execute();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				
			}
		}).create().show();
	}
	
	private void loadGroups(){

		showLoadToast("正在载入...");
		// The load is kept in the field so onDestroy can cancel it while it is running.
		task = new AsyncTask<Object, Object, Object>(){

			@Override
			protected Object doInBackground(Object... arg0) {
				NetEngine ne = new NetEngine(getApplicationContext());
				Object s = "1985732875.234asdgw2351664643d";
				List<Group> groups=null;
				try{
					groups = ne.getGroups(ShortCut.getTheCurrentUser().getpNum());
				} catch (ParserException e){
					return e.getMessage();
				} catch (IOException e){
					return NetUtils.TIME_OUT;
				} catch (NoConnectException e){
					return s;
				} 
				
				// A successful result is always wrapped in a new ArrayList, and a null response
				// becomes an empty list. This lets onPostExecute tell success from failure by
				// class, because every failure returns a String.
				s = new ArrayList<Group>();
				if (groups != null)	((ArrayList<Group>)s).addAll(groups);
				return s;
			}
			
			@Override
			protected void onPostExecute(Object result){
				super.onPostExecute(result);
				
				hideLoadToast();
				if(result != null){
					// A String result means one of the error cases from doInBackground; any other
					// result is the group list.
					if(result.getClass().equals(String.class)){
						//连接失败
						if ((String) result == "1985732875.234asdgw2351664643d")
							showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
						else if ((String) result == NetUtils.TIME_OUT)
							showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
						else
							showErrorDialog("提示", (String) result, true);
					}
					else{
						@SuppressWarnings("unchecked")
						ArrayList<Group> groups = (ArrayList<Group>) result;
						if(groups != null)
							ShortCut.setTheChaoXuanGroups(groups);
						buildGroupItemList();
					}
				}
			}
		};
		
		// Unlike delete, the load starts at once with no confirmation, and the loading toast is
		// already showing.
		task.execute();
	}
}
