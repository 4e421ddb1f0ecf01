package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.MyRingNav;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalSettingTest extends AppTestBase {

	static final String ME = "13912345678", PSW = "123456";
	RingMainActivity main;

	@Before
	public void loggedIn() {
		server.accounts.put(ME, PSW);
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, PSW));
		android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
	}

	static void dump(View v, String ind) {
		String s = ind + v.getClass().getSimpleName() + (v.getId() > 0 && v.getId() < 0x7f000000 ? " id=" + v.getId() : v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "");
		if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
		if (v.getVisibility() != View.VISIBLE) s += " (hidden)";
		System.out.println(s);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	void show(String label, Activity a) {
		settle();
		System.out.println("=== " + label + ": " + a.getClass().getSimpleName());
		dump(a.getWindow().getDecorView().findViewById(R.id.all_layout), "");
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " DLG " + (ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	String query() throws Exception {
		java.net.URL u = new java.net.URL(server.url() + "/music/api/ringsettings.do?msisdn=" + ME + "&type=00");
		return new String(u.openStream().readAllBytes(), "UTF-8");
	}

	<T extends Activity> T open(Activity from, Class<T> cls) {
		Intent i = next(from);
		System.out.println("NEXT " + i);
		return start(cls, i);
	}

	@Test
	public void explore() throws Exception {
		main = start(RingMainActivity.class, new Intent());
		main.goToSecondaryTab(MyRingNav.class, null);
		settle();
		Activity nav = main.getLocalActivityManager().getCurrentActivity();
		show("nav", nav);
		ViewGroup days = (ViewGroup) nav.findViewById(R.id.day_list);
		days.getChildAt(0).findViewById(R.id.click_btn).performClick();
		com.evrovan.shanxisign.ring.SuperCoolMemoDay day = open(nav, com.evrovan.shanxisign.ring.SuperCoolMemoDay.class);
		show("memo day", day);
		day.findViewById(R.id.change_btn).performClick();
		com.evrovan.shanxisign.ring.SuperCoolSettingMenu menu = open(day, com.evrovan.shanxisign.ring.SuperCoolSettingMenu.class);
		show("menu", menu);
		ListView l = (ListView) menu.findViewById(R.id.menu_list);
		l.performItemClick(l.getChildAt(0), 0, 0);
		com.evrovan.shanxisign.ring.SuperCoolRingSetting diy = open(menu, com.evrovan.shanxisign.ring.SuperCoolRingSetting.class);
		show("diy", diy);
		((EditText) diy.findViewById(R.id.ring_detail_input)).setText("明天是我们的纪念日");
		diy.findViewById(R.id.set_as_sc_btn).performClick();
		System.out.println("diy finishing " + diy.isFinishing() + " menu finishing " + menu.isFinishing());
		day.findViewById(R.id.right_plus).performClick();
		show("memo day filled", day);
		day.findViewById(R.id.complete_btn).performClick();
		show("memo day added", day);
		System.out.println(query());
		System.out.println("day finishing " + day.isFinishing());
		main.getLocalActivityManager().dispatchPause(false);
		main.getLocalActivityManager().dispatchResume();
		show("nav after", nav);
		ViewGroup days2 = (ViewGroup) nav.findViewById(R.id.day_list);
		System.out.println("days " + days2.getChildCount());
		days2.getChildAt(2).findViewById(R.id.click_btn).performLongClick();
		settle();
		android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView ops = (ListView) dlg.findViewById(R.id.operate_list);
		ops.performItemClick(null, 1, 1);
		com.evrovan.shanxisign.ring.SuperCoolMemoDay edit = open(nav, com.evrovan.shanxisign.ring.SuperCoolMemoDay.class);
		show("edit day", edit);
		edit.findViewById(R.id.change_btn).performClick();
		menu = open(edit, com.evrovan.shanxisign.ring.SuperCoolSettingMenu.class);
		l = (ListView) menu.findViewById(R.id.menu_list);
		l.performItemClick(l.getChildAt(1), 1, 1);
		com.evrovan.shanxisign.ring.SuperCoolBank bank = open(menu, com.evrovan.shanxisign.ring.SuperCoolBank.class);
		show("bank", bank);
		l = (ListView) bank.findViewById(R.id.common_list);
		l.performItemClick(l.getChildAt(1), 1, 1);
		com.evrovan.shanxisign.ring.SuperCoolBankDetailList det = open(bank, com.evrovan.shanxisign.ring.SuperCoolBankDetailList.class);
		show("detail", det);
		l = (ListView) det.findViewById(R.id.detail_list);
		l.getChildAt(1).findViewById(R.id.set_btn).performClick();
		settle();
		System.out.println("det finishing " + det.isFinishing() + " bank " + bank.isFinishing() + " menu " + menu.isFinishing());
		edit.findViewById(R.id.complete_btn).performClick();
		show("edit done", edit);
		System.out.println(query());
		nav = main.getLocalActivityManager().getCurrentActivity();
		show("nav after edit", nav);
		days2 = (ViewGroup) nav.findViewById(R.id.day_list);
		days2.getChildAt(2).findViewById(R.id.click_btn).performLongClick();
		settle();
		dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ops = (ListView) dlg.findViewById(R.id.operate_list);
		ops.performItemClick(null, 2, 2);
		show("nav after delete", nav);
		System.out.println(query());
	}
}
