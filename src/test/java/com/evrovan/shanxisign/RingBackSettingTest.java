package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.ring.SuperCoolSettingNav;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.RingPages;

public class RingBackSettingTest extends AppTestBase {

	static final String ME = "13912345678", PSW = "123456";
	RingMainActivity main;

	@Before
	public void loggedInWithRings() {
		server.accounts.put(ME, PSW);
		for (String id : new String[] { "1001", "1002", "1003" })
			RingPages.of(server).order(ME, id);
		ShortCut.hasGotMyring = false;
		new MyRingSetting();
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, PSW));
	}

	Activity shown() {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	static void dump(View v, String ind) {
		String s = ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "");
		if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
		if (v.getVisibility() != View.VISIBLE) s += " (hidden)";
		System.out.println(s);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	void show(String label) {
		settle();
		Activity a = shown();
		System.out.println("=== " + label + ": " + a.getClass().getSimpleName());
		dump(a.getWindow().getDecorView().findViewById(R.id.all_layout), "");
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " DLG " + (ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		System.out.println("SERVER " + server.url());
	}

	void click(int id) {
		shown().findViewById(id).performClick();
	}

	void item(int list, int pos) {
		ListView l = (ListView) shown().findViewById(list);
		l.performItemClick(l.getChildAt(pos), pos, pos);
	}

	String query() throws Exception {
		java.net.URL u = new java.net.URL(server.url() + "/music/api/queryRingSetting.do?msisdn=" + ME + "&psw=" + PSW);
		return new String(u.openStream().readAllBytes(), "UTF-8");
	}

	void addContact(String name, String number) {
		android.content.ContentResolver r = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("display_name", name);
		android.net.Uri raw = r.insert(android.net.Uri.parse("content://com.android.contacts/raw_contacts"), v);
		android.content.ContentValues p = new android.content.ContentValues();
		p.put("raw_contact_id", Long.parseLong(raw.getLastPathSegment()));
		p.put("data1", number);
		r.insert(android.net.Uri.parse("content://com.android.contacts/data/phones"), p);
	}

	void time(int id, int h, int m) {
		click(id);
		android.app.TimePickerDialog tp = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		tp.updateTime(h, m);
		tp.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void explore2() throws Exception {
		addContact("张三", "138-0000-0002");
		addContact("李四", "12345");
		main = start(RingMainActivity.class, new Intent());
		main.findViewById(R.id.chaoxuan_btn).performClick();
		settle();
		click(R.id.title_right);
		show("hub");
		click(R.id.linear_specific);
		click(R.id.add_button);
		settle();
		click(R.id.pNum);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		show("contacts");
		item(R.id.listview_contactchoose, 0);
		click(R.id.title_right);
		show("num from contact");
		click(R.id.select_ring);
		settle();
		item(R.id.listview_ringchoose, 0);
		click(R.id.title_right);
		settle();
		click(R.id.title_right);
		show("special added");
		System.out.println(query());
		item(R.id.listview_special, 0);
		show("special edit");
		click(R.id.select_ring);
		settle();
		item(R.id.listview_ringchoose, 1);
		click(R.id.title_right);
		settle();
		click(R.id.title_right);
		show("special modified");
		System.out.println(query());
		item(R.id.listview_special, 0);
		settle();
		click(R.id.deleteCaller);
		show("special deleted");
		System.out.println(query());
		click(R.id.title_left);
		settle();
		click(R.id.linear_time);
		settle();
		time(R.id.start_time, 9, 0);
		time(R.id.end_time, 11, 0);
		click(R.id.select_ring);
		settle();
		item(R.id.listview_ringchoose, 2);
		click(R.id.title_right);
		settle();
		click(R.id.title_right);
		show("time added");
		click(R.id.linear_time);
		show("time reopened");
		time(R.id.end_time, 12, 0);
		click(R.id.title_right);
		show("time modified");
		System.out.println(query());
		click(R.id.linear_time);
		show("time reopened2");
		click(R.id.deleteTime);
		show("time deleted");
		System.out.println(query());
		// fresh session: settings from the server
		new MyRingSetting();
		click(R.id.title_left);
		settle();
		click(R.id.title_right);
		show("hub fresh");
		click(R.id.linear_time);
		show("time fresh");
	}

	@Test
	public void explore3() throws Exception {
		main = start(RingMainActivity.class, new Intent());
		main.findViewById(R.id.chaoxuan_btn).performClick();
		settle();
		click(R.id.title_right);
		settle();
		click(R.id.linear_time);
		settle();
		time(R.id.start_time, 9, 0);
		time(R.id.end_time, 11, 0);
		click(R.id.select_ring);
		settle();
		item(R.id.listview_ringchoose, 2);
		click(R.id.title_right);
		settle();
		click(R.id.title_right);
		show("time added");
		new MyRingSetting();
		click(R.id.title_left);
		settle();
		click(R.id.title_right);
		show("hub fresh");
		click(R.id.linear_time);
		show("time fresh");
		click(R.id.deleteTime);
		show("time deleted");
		System.out.println(query());
		click(R.id.linear_time);
		show("time after delete");
	}
	@Test
	public void explore() throws Exception {
		main = start(RingMainActivity.class, new Intent());
		main.findViewById(R.id.chaoxuan_btn).performClick();
		settle();
		click(R.id.title_right);
		show("hub");
		click(R.id.linear_default);
		show("basic chooser");
		item(R.id.listview_ringchoose, 1);
		click(R.id.title_right);
		show("after basic");
		System.out.println(query());
		click(R.id.linear_specific);
		show("special nav");
		click(R.id.add_button);
		show("special num");
		click(R.id.pNum);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		android.app.AlertDialog in = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) shadowOf(in).getView()).setText("13800000001");
		in.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		show("num typed");
		click(R.id.select_ring);
		show("special chooser");
		item(R.id.listview_ringchoose, 2);
		click(R.id.title_right);
		show("back to num");
		click(R.id.title_right);
		show("after special");
		System.out.println(query());
		click(R.id.title_left);
		show("hub2");
		click(R.id.linear_week);
		show("week");
		item(R.id.listview_week, 2);
		show("week chooser");
		item(R.id.listview_ringchoose, 0);
		click(R.id.title_right);
		show("after week");
		System.out.println(query());
		click(R.id.title_left);
		show("hub3");
		click(R.id.linear_time);
		show("time");
		click(R.id.start_time);
		android.app.TimePickerDialog tp = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		tp.updateTime(8, 0);
		tp.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		click(R.id.end_time);
		tp = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		tp.updateTime(12, 30);
		tp.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		click(R.id.select_ring);
		show("time chooser");
		item(R.id.listview_ringchoose, 1);
		click(R.id.title_right);
		show("back to time");
		click(R.id.title_right);
		show("after time");
		System.out.println(query());
		click(R.id.linear_yinyuehe);
		show("playturn nav");
		click(R.id.sc_setting_playturn_set);
		show("playturn");
		item(R.id.playturn_song_list, 0);
		item(R.id.playturn_song_list, 2);
		click(R.id.btn_setting_playturn_set);
		show("after playturn");
		System.out.println(query());
		click(R.id.title_left);
		show("hub4");
		click(R.id.linear_group);
		show("group");
	}
}
