package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.ring.*;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SettingPages;

public class CallingGroupTest extends AppTestBase {
	private static final String ME = "13912345678";

	private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c;
	}
	static String dlg() { return ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + ""; }

	@Test
	public void explore() {
		server.accounts.put(ME, "123456");
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, "123456"));
		ActivityController<SuperCoolCallingGroupList> lc = open(SuperCoolCallingGroupList.class, new Intent());
		SuperCoolCallingGroupList list = lc.get();
		ListView lv = (ListView) list.findViewById(R.id.common_list);
		for (String name : new String[] { "家人", "同事" }) {
			list.findViewById(R.id.title_right).performClick();
			ActivityController<SuperCoolCallingGroupMemList> mlc = open(SuperCoolCallingGroupMemList.class, next(list));
			SuperCoolCallingGroupMemList memList = mlc.get();
			((EditText) memList.findViewById(R.id.mem_num_input)).setText(name);
			for (String n : new String[] { "1380000000" + name.length(), "1370000000" + name.length() }) {
				memList.findViewById(R.id.click_btn).performClick();
				ActivityController<SuperCoolCallingGroupMem> mc = open(SuperCoolCallingGroupMem.class, next(memList));
				((EditText) mc.get().findViewById(R.id.num_input)).setText(name.equals("同事") ? n.replace("1380", "1390") : n);
				((EditText) mc.get().findViewById(R.id.remark_input)).setText("m" + n);
				mc.get().findViewById(R.id.complete_btn).performClick();
				settle();
				System.out.println("mem finishing: " + mc.get().isFinishing() + " " + dlg());
				mc.pause().stop().destroy();
				mlc.pause().resume();
			}
			memList.findViewById(R.id.complete_btn).performClick();
			settle();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + " finishing " + memList.isFinishing() + " " + dlg());
			mlc.pause().stop().destroy();
			lc.pause().resume();
		}
		System.out.println("server: " + SettingPages.groups(server, ME));
		System.out.println("groups shown: " + lv.getAdapter().getCount());
		// rename 家人 via long click
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("dialog: " + d);
		ListView ops = (ListView) d.findViewById(R.id.operate_list);
		ops.performItemClick(null, 0, 0);
		ActivityController<SuperCoolCallingGroupMemList> mlc = open(SuperCoolCallingGroupMemList.class, next(list));
		SuperCoolCallingGroupMemList memList = mlc.get();
		LinearLayout body = (LinearLayout) memList.findViewById(R.id.mem_list);
		System.out.println("mem rows: " + body.getChildCount() + " name " + ((EditText) memList.findViewById(R.id.mem_num_input)).getText());
		// edit member 0 remark
		View row = body.getChildAt(2);
		row.findViewById(0).performClick();
		ActivityController<SuperCoolCallingGroupMem> mc = open(SuperCoolCallingGroupMem.class, next(memList));
		System.out.println("edit num: " + ((EditText) mc.get().findViewById(R.id.num_input)).getText());
		((EditText) mc.get().findViewById(R.id.remark_input)).setText("老妈");
		mc.get().findViewById(R.id.complete_btn).performClick();
		settle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + " " + mc.get().isFinishing());
		mc.pause().stop().destroy();
		mlc.pause().resume();
		// add member to existing group
		memList.findViewById(R.id.click_btn).performClick();
		mc = open(SuperCoolCallingGroupMem.class, next(memList));
		((EditText) mc.get().findViewById(R.id.num_input)).setText("13600000000");
		((EditText) mc.get().findViewById(R.id.remark_input)).setText("爸爸");
		mc.get().findViewById(R.id.complete_btn).performClick();
		settle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + " " + mc.get().isFinishing() + " " + dlg());
		mc.pause().stop().destroy();
		mlc.pause().resume();
		// long click member 1 -> delete
		body.getChildAt(4).findViewById(1).performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list)).performItemClick(null, 1, 1);
		settle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + " rows " + body.getChildCount());
		// delete member 0 via Mem screen
		body.getChildAt(2).findViewById(0).performClick();
		mc = open(SuperCoolCallingGroupMem.class, next(memList));
		mc.get().findViewById(R.id.cancel_btn).performClick();
		settle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + " " + mc.get().isFinishing() + " " + dlg());
		mc.pause().stop().destroy();
		mlc.pause().resume();
		System.out.println("server: " + SettingPages.groups(server, ME));
		((EditText) memList.findViewById(R.id.mem_num_input)).setText("同事");
		memList.findViewById(R.id.complete_btn).performClick();
		settle();
		System.out.println("dup: " + dlg());
		((EditText) memList.findViewById(R.id.mem_num_input)).setText("亲人");
		memList.findViewById(R.id.complete_btn).performClick();
		settle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + " " + memList.isFinishing());
		mlc.pause().stop().destroy();
		lc.pause().resume();
		System.out.println("list: " + lv.getAdapter().getItem(0) + lv.getAdapter().getItem(1));
		System.out.println("server: " + SettingPages.groups(server, ME));

		// picker
		ShortCut.setTheEditingSetting(null);
		ActivityController<SuperCoolCallingGroupPicker> pc = open(SuperCoolCallingGroupPicker.class, new Intent());
		SuperCoolCallingGroupPicker p = pc.get();
		System.out.println("picker dlg " + dlg());
		p.findViewById(R.id.dropdown_btn).performClick();
		android.app.AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("items " + ad.getListView().getAdapter().getCount());
		shadowOf(ad).clickOnItem(0);
		Intent toNew = next(p);
		System.out.println("new: " + toNew + " " + toNew.getExtras());
		mlc = open(SuperCoolCallingGroupMemList.class, toNew);
		memList = mlc.get();
		((EditText) memList.findViewById(R.id.mem_num_input)).setText("朋友");
		memList.findViewById(R.id.click_btn).performClick();
		mc = open(SuperCoolCallingGroupMem.class, next(memList));
		((EditText) mc.get().findViewById(R.id.num_input)).setText("13500000000");
		((EditText) mc.get().findViewById(R.id.remark_input)).setText("老王");
		mc.get().findViewById(R.id.complete_btn).performClick();
		settle();
		mc.pause().stop().destroy();
		mlc.pause().resume();
		memList.findViewById(R.id.complete_btn).performClick();
		settle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + " " + memList.isFinishing());
		mlc.pause().stop().destroy();
		pc.pause().resume();
		System.out.println("group_input " + ((EditText) p.findViewById(R.id.group_input)).getText());
		((EditText) p.findViewById(R.id.ring_text)).setText("朋友来电请稍候");
		p.findViewById(R.id.complete_btn).performClick();
		settle();
		System.out.println("picker result: " + dlg());
		System.out.println("server: " + SettingPages.groups(server, ME));
		for (String[] x : SettingPages.settings(server, ME)) System.out.println("setting " + String.join(",", x));
	}
}
