/*
 * Serves a two-level list of contact groups and their members to an expandable list view, copying
 * both levels out of GroupDatabase into memory. groupData and childData are parallel: index i in
 * each describes the same group, and the view callbacks read only these cached lists. Every
 * mutating method opens the database, makes one change, closes it, and then calls refreshList,
 * which rebuilds both lists and notifies the view. getGroups, getMemberNumbers and getMemberNames
 * read the database directly instead, so they can see changes the cached lists have not picked up
 * yet.
 */
package com.evrovan.shanxisign.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.GroupDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupAdapter extends BaseExpandableListAdapter {

	
	// 组列表页面显示的数据
	// 组名
	private static final String G_TEXT = "g_text";
	// 组内成员名
	private static final String C_TEXT1 = "c_text1";
	// 组内成员号码
	private static final String C_TEXT2 = "c_text2";
	// 复选框状态
	private static final String C_CB = "C_CB";

	// 外部数据
	private Context context;
	/**
	 * One map per group, holding its name under G_TEXT, in the order GetGroupName returns the
	 * names.
	 */
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	/**
	 * One list per group, at the same index as in groupData; each child map holds a member's name
	 * under C_TEXT1 and number under C_TEXT2.
	 */
	private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	/**
	 * Shared by every getChildView call; it only holds the holder of the row being bound at that
	 * moment.
	 */
	ViewHolder holder;
	// 数据库访问
	private GroupDatabase aColorRingDbase;

	/**
	 * Loads the lists once here without notifying, since no view is attached yet; later reloads go
	 * through refreshList.
	 */
	public GroupAdapter(Context context) {
		this.context = context;
		// 铃音管家实例数据库
		aColorRingDbase = new GroupDatabase(this.context, "ColorRingTable",
				null, 1);
		// 打开铃音管家数据库并更新铃音组列表信息
		aColorRingDbase.getReadableDatabase();
		String[] groupNames = aColorRingDbase.GetGroupName();
		for (int i = 0; i < groupNames.length; i++) {
			// 创建新组并添加组名
			Map<String, String> curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put(G_TEXT, groupNames[i]);
			String[] memberNames = aColorRingDbase
					.GetGroupPeople(groupNames[i]);
			// 添加新的子数据
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			List<Map<String, Boolean>> childCB = new ArrayList<Map<String, Boolean>>();
			for (int j = 0; j < memberNames.length; j++) {
				// 给一个组添加数据
				Map<String, String> curChildMap = new HashMap<String, String>();
				children.add(curChildMap);

				// Each member string must contain ",,". It is split at the first occurrence, so
				// "A,,13512345678" gives the name "A" (indexOf is 1) and the number "13512345678"
				// (from index 3). A string without ",," makes indexOf return -1, and substring
				// then throws.
				String curName = memberNames[j].substring(0, memberNames[j]
						.indexOf(",,"));// 得到名字
				String curNumber = memberNames[j].substring(memberNames[j]
						.indexOf(",,") + 2);// 得到号码
				curChildMap.put(C_TEXT1, curName);
				curChildMap.put(C_TEXT2, curNumber);
				// 给复选框按钮添加内容
				Map<String, Boolean> curCB = new HashMap<String, Boolean>();
				childCB.add(curCB);
				curCB.put(C_CB, false);
			}
			childData.add(children);
		}
		// 关闭数据库
		aColorRingDbase.close();
	}

	/**
	 * Clearing first keeps the two lists aligned. The rebuild mirrors the constructor and ends
	 * with notifyDataSetChanged, so the list redraws with the new rows and positions.
	 */
	public void refreshList() {
		groupData.clear();
		childData.clear();
		// 打开铃音管家数据库并更新铃音组列表信息
		aColorRingDbase.getReadableDatabase();
		String[] groupNames = aColorRingDbase.GetGroupName();
		for (int i = 0; i < groupNames.length; i++) {
			// 创建新组并添加组名
			Map<String, String> curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put(G_TEXT, groupNames[i]);
			String[] memberNames = aColorRingDbase
					.GetGroupPeople(groupNames[i]);
			// 添加新的子数据
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			List<Map<String, Boolean>> childCB = new ArrayList<Map<String, Boolean>>();
			for (int j = 0; j < memberNames.length; j++) {
				// 给一个组添加数据
				Map<String, String> curChildMap = new HashMap<String, String>();
				children.add(curChildMap);

				String curName = memberNames[j].substring(0, memberNames[j]
						.indexOf(",,"));// 得到名字
				String curNumber = memberNames[j].substring(memberNames[j]
						.indexOf(",,") + 2);// 得到号码
				curChildMap.put(C_TEXT1, curName);
				curChildMap.put(C_TEXT2, curNumber);
				// 给复选框按钮添加内容
				Map<String, Boolean> curCB = new HashMap<String, Boolean>();
				childCB.add(curCB);
				curCB.put(C_CB, false);
			}
			childData.add(children);
		}
		// 关闭数据库
		aColorRingDbase.close();
		// 通知组列表页面更新
		notifyDataSetChanged();
	}
	
	
	/**
	 * Reads the names straight from the database rather than from groupData.
	 */
	public String[] getGroups() {
		aColorRingDbase.getReadableDatabase();
		String[] groupNames = aColorRingDbase.GetGroupName();
		aColorRingDbase.close();
		return groupNames;
	}
	
	/**
	 * resultNum and resultName are read pairwise by index, so resultName needs at least as many
	 * entries as resultNum. With an empty resultNum no contact is added, but the list is still
	 * reloaded.
	 */
	public void addGroup(String newGroupName, ArrayList<String> resultNum,
			ArrayList<String> resultName) {
		aColorRingDbase.getWritableDatabase();
		for (int i = 0; i < resultNum.size(); i++) {
			aColorRingDbase.AddGroupContact(newGroupName, resultNum.get(i),
					resultName.get(i));
		}
		aColorRingDbase.close();
		refreshList();
	}
	
	/**
	 * Returns whatever GroupCopy reports; the list is reloaded whatever the result.
	 */
	public int copyGroup(String destgname, String source) {
		int ifsucess=0;
		aColorRingDbase.getWritableDatabase();
		ifsucess = aColorRingDbase.GroupCopy(destgname, source);
		aColorRingDbase.close();
		refreshList();
		return ifsucess;
	}
	
	public void deleteGroup(String groupName) {
		aColorRingDbase.getWritableDatabase();
		aColorRingDbase.DeleteGroup(groupName);
		aColorRingDbase.close();
		refreshList();
	}
	
	public ArrayList<String> getMemberNumbers(String groupName) {
		aColorRingDbase.getReadableDatabase();
		ArrayList<String> mColorRingNumbers = aColorRingDbase.GetNumbers(groupName);
		aColorRingDbase.close();
		return mColorRingNumbers;
	}
	
	/**
	 * Returns the raw member strings with the ",," separator still in place, unlike the split
	 * values shown in the list.
	 */
	public String[] getMemberNames(String groupName) {
		aColorRingDbase.getReadableDatabase();
		String[] mColorRingNumbers = aColorRingDbase.GetGroupPeople(groupName);
		aColorRingDbase.close();
		return mColorRingNumbers;
	}
	
	public void renameGroup(String groupName, String newName) {
		aColorRingDbase.getWritableDatabase();
		aColorRingDbase.RenameGroup(groupName, newName);
		aColorRingDbase.close();
		refreshList();
	}
	
	public void deleteMember(String groupName, String childName, String childPhone) {
		aColorRingDbase.getWritableDatabase();
		aColorRingDbase.DeletePeople(groupName, childName, childPhone);
		aColorRingDbase.close();
		refreshList();
	}
	
	/**
	 * The result of MoveContact is passed through unchanged after the reload.
	 */
	public int moveMember(String groupName, String number, String contactName,
			String destination) {
		int ifsucess=0;
		aColorRingDbase.getWritableDatabase();
		ifsucess = aColorRingDbase.MoveContact(groupName, number, contactName, destination);
		aColorRingDbase.close();
		refreshList();
		return ifsucess;
	}
	
	/**
	 * Only the member's name is returned; the number is read separately in getChildView.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition).get(C_TEXT1)
				.toString();
	}

	/**
	 * Ids are just positions, so they change whenever a reload reorders or removes rows.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup arg4) {
		// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.group_member_childitem, null);
			holder = new ViewHolder();
			holder.cTitle = (TextView) v.findViewById(R.id.childName);
			holder.cText = (TextView) v.findViewById(R.id.childNumber);

			v.setTag(holder);
		} else {

			holder = (ViewHolder) v.getTag();
		}
		holder.cTitle.setText(childData.get(groupPosition).get(childPosition)
				.get(C_TEXT1).toString());
		holder.cText.setText(childData.get(groupPosition).get(childPosition)
				.get(C_TEXT2).toString());
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup arg3) {
		// Group rows use no holder and look their views up on every call.
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.group_member_listview, null);
		}
		TextView title = (TextView) v.findViewById(R.id.groupName);
		title.setText(getGroup(groupPosition).toString());

		ImageView image = (ImageView) v.findViewById(R.id.tubiao);
		// The arrow follows the expansion state passed in by the list view, pointing down when the
		// group is expanded.
		if (isExpanded) {
			image.setBackgroundResource(R.drawable.arrow_down);
		} else {
			image.setBackgroundResource(R.drawable.arrow_right);
		}
		return v;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition).get(G_TEXT).toString();
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	static class ViewHolder {

		TextView cText;
		TextView cTitle;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
