/*
 * Mutable group with an id, a name and a member list. The list starts empty and is never replaced,
 * so getMemberCount always matches the list the getter hands out.
 */
package com.evrovan.shanxisign.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 超炫群组：组id、组名和成员列表。新建的群组在服务器保存前没有组id（为null）。
 */
public class Group {

	private String groupId = null;
	private String groupName = null;
	/**
	 * Created empty, so a new group has a non-null list and a count of 0.
	 */
	private List<GroupMember> memberList = new ArrayList<GroupMember>();

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * 返回成员列表本身，调用方对它的增删直接改变本群组。
	 */
	public List<GroupMember> getMemberList() {
		return memberList;
	}

	public int getMemberCount() {
		return memberList.size();
	}

	/**
	 * There is no duplicate check, so the same number can be added twice.
	 */
	public void addMember(GroupMember member) {
		memberList.add(member);
	}

}
