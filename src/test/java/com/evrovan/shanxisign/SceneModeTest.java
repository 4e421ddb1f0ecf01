/*
 * Tests the scene modes on the main activity's first tab, ModeSet, and the screens reached from a
 * mode's detail page: caller choice, recommended and edited signatures, and the duration wheel.
 * Each screen is built as its own Robolectric controller by follow(), which clicks a view, checks
 * the class the started intent names and opens it with that intent. Screens hand results back
 * through shared state such as ShortCut.currentSceneSign. An earlier screen is paused and resumed
 * so that it shows what later screens changed. Saving writes to the fake server's SignPages state
 * and to the local SuperCoolDatabase; resuming the tab then shows what the server reports.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.main.EditTextAct;
import com.evrovan.shanxisign.main.MainActivity;
import com.evrovan.shanxisign.main.ModeChooseContact;
import com.evrovan.shanxisign.main.ModeDetail;
import com.evrovan.shanxisign.main.ModeSet;
import com.evrovan.shanxisign.main.ModifySceneSign;
import com.evrovan.shanxisign.main.SceneSignEdit;
import com.evrovan.shanxisign.model.SceneSign;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.SignPages;

public class SceneModeTest extends AppTestBase {

	private static final String NUMBER = "13912345678";

	@Before
	public void logIn() {
		server.accounts.put(NUMBER, "123456");
		ShortCut.setTheCurrentUser(new SuperCoolUser(NUMBER, "123456"));
		// A static flag, reset so each test starts from the same contacts state.
		ShortCut.hasUpdateContacts = false;
	}

	/**
	 * Inserts a raw contact, then a phone row linked to it by the id from the returned Uri's last
	 * segment.
	 */
	private void contact(String name, String number) {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		Uri raw = cr.insert(Uri.parse("content://com.android.contacts/raw_contacts"), v);
		v = new ContentValues();
		v.put("raw_contact_id", Long.parseLong(raw.getLastPathSegment()));
		v.put("data1", number);
		cr.insert(Uri.parse("content://com.android.contacts/data/phones"), v);
	}

	/**
	 * setup() takes the activity through create, start and resume before settle() runs.
	 */
	private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent i) {
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
		settle();
		return c;
	}

	/** The main screen, whose first tab is the scene modes. */
	private ActivityController<MainActivity> modeTab() {
		return open(MainActivity.class, new Intent());
	}

	/** Clicks a row of the screen and opens the screen it starts. */
	private <T extends Activity> ActivityController<T> follow(Activity from, int id, Class<T> to) {
		from.findViewById(id).performClick();
		Intent i = next(from);
		// Fails early if the click started a different screen than expected.
		assertEquals(to.getName(), i.getComponent().getClassName());
		return open(to, i);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the local database, reads the scene row by id and closes the database. The busy mode
	 * is stored as "1" and the custom mode as "5", matching currentModeId 1 and 5.
	 */
	private static SceneSign localRow(String id) {
		SuperCoolDatabase db = new SuperCoolDatabase(RuntimeEnvironment.getApplication());
		SceneSign s = db.getSignDetails(id);
		db.close();
		return s;
	}

	@Test
	public void aBusyModeIsSetForChosenCallersAndShownOnTheModeTab() {
		contact("张三", "13512345678");
		contact("李四", "13612345678");
		ActivityController<MainActivity> main = modeTab();
		ModeSet set = ModeSet.instance;
		ActivityController<ModeDetail> dc = follow(set, R.id.mode_busy, ModeDetail.class);
		ModeDetail detail = dc.get();
		assertEquals("忙碌", text(detail, R.id.tv_mode_name));
		assertEquals("全部来电", text(detail, R.id.tv_numberlist));

		ModeChooseContact choose = follow(detail, R.id.rl_active_target, ModeChooseContact.class).get();
		choose.findViewById(R.id.part_rl).performClick();
		ListView list = (ListView) choose.findViewById(R.id.contact_listview);
		// Both inserted contacts are listed once "some callers" is selected.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		// The label shows selected callers over the limit of 10.
		assertEquals("部分来电(2/10)", text(choose, R.id.part_text));
		choose.findViewById(R.id.confirm_btn).performClick();
		assertTrue(choose.isFinishing());

		// A recommended signature is picked, then rewritten in the editor.
		ModifySceneSign pick = follow(detail, R.id.rl_sign_content, ModifySceneSign.class).get();
		ListView recommended = (ListView) pick.findViewById(R.id.recom_sign);
		// Populating the list creates its row views, so getChildAt can reach a row's button.
		shadowOf(recommended).populateItems();
		// Row 1's button copies that recommendation into cur_sign.
		recommended.getChildAt(1).findViewById(R.id.signset_re).performClick();
		assertEquals("正在开会，稍后给您回电。", text(pick, R.id.cur_sign));
		// The editor opens with the signature just picked and saves its edited text back.
		SceneSignEdit edit = follow(pick, R.id.current, SceneSignEdit.class).get();
		assertEquals("正在开会，稍后给您回电。", text(edit, R.id.cur_sign));
		((TextView) edit.findViewById(R.id.cur_sign)).setText("开会中，稍后回电");
		edit.findViewById(R.id.commit).performClick();
		assertTrue(edit.isFinishing());

		// Pausing and resuming the detail screen makes it show the caller choice and the edited
		// signature.
		dc.pause().resume();
		assertEquals("开会中，稍后回电", text(detail, R.id.tv_sign_content));
		// Contact order is not fixed, so either order is accepted, with an optional leading space.
		assertTrue(text(detail, R.id.tv_numberlist).matches(" ?(张三,李四|李四,张三)"));
		detail.findViewById(R.id.rl_mode_period).performClick();
		Dialog hours = ShadowDialog.getLatestDialog();
		((WheelView) hours.findViewById(R.id.wheelview_time)).setCurrentItem(3);
		hours.findViewById(R.id.btn_ok).performClick();
		assertEquals("4小时", text(detail, R.id.tv_mode_period));

		detail.findViewById(R.id.btn_ok).performClick();
		settle();
		assertEquals("您已成功设置~", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		// The server gets the mode name, signature, hours and numbers; the numbers are sorted
		// before comparing because their order is not fixed.
		SignPages.Scene scene = SignPages.state(server).scenes.get(NUMBER);
		assertEquals("忙碌", scene.name);
		assertEquals("开会中，稍后回电", scene.signature);
		assertEquals(4, scene.hours);
		assertEquals(Arrays.asList("13512345678", "13612345678"), scene.numbers.stream().sorted().toList());
		// The same save also writes the busy mode's local row, storing the hours as the string
		// "4".
		SceneSign row = localRow("1");
		assertEquals("开会中，稍后回电", row.getSignature());
		assertEquals("4", row.getTime());
		assertEquals(2, row.getNumberList().size());

		// Back on the tab, the mode is read from the server (scen/getsetting.do) and shown.
		main.pause().resume();
		settle();
		assertEquals(1, ShortCut.currentModeId);
		assertEquals("4小时后结束", text(set, R.id.left_time));
		assertEquals("开会中，稍后回电", text(set, R.id.tv_sign));
		assertTrue(text(set, R.id.sign_num).matches("生效对象：(张三,李四|李四,张三)"));
		assertEquals(View.GONE, set.findViewById(R.id.normal_re).getVisibility());
	}

	@Test
	public void aLongRecommendationIsSavedAsItIsShownCut() {
		// The recommendation is 15 characters repeated 4 times, 60 in all; picking it keeps and
		// saves only the first 45.
		String sign = "工作再忙，也要记得照顾好自己。".repeat(4);
		// Inserting at index 0 makes this recommendation the list's first row.
		SignPages.state(server).chart.add(0, new String[] { "1", sign });
		modeTab();
		ModeDetail detail = follow(ModeSet.instance, R.id.mode_busy, ModeDetail.class).get();
		ModifySceneSign pick = follow(detail, R.id.rl_sign_content, ModifySceneSign.class).get();
		ListView recommended = (ListView) pick.findViewById(R.id.recom_sign);
		shadowOf(recommended).populateItems();
		recommended.getChildAt(0).findViewById(R.id.signset_re).performClick();
		assertEquals(sign.substring(0, 45), text(pick, R.id.cur_sign));
		detail.findViewById(R.id.btn_ok).performClick();
		settle();
		assertEquals(sign.substring(0, 45), SignPages.state(server).scenes.get(NUMBER).signature);
	}

	@Test
	public void theCustomModeIsRenamedSavedAndCancelledByTheNormalTile() {
		SignPages.state(server).signatures.put(NUMBER, "标准彩印");
		ActivityController<MainActivity> main = modeTab();
		ModeSet set = ModeSet.instance;
		ActivityController<ModeDetail> dc = follow(set, R.id.mode_lesson, ModeDetail.class);
		ModeDetail detail = dc.get();
		assertEquals("自定义", text(detail, R.id.tv_mode_name));
		EditTextAct name = follow(detail, R.id.rl_mode_name, EditTextAct.class).get();
		assertEquals("修改情景名称", text(name, R.id.title_content));
		TextView field = (TextView) name.findViewById(R.id.edittext);
		// An empty name is refused with a toast.
		name.findViewById(R.id.title_right).performClick();
		assertEquals("亲！内容不能为空~", ShadowToast.getTextOfLatestToast());
		// Six characters exceed the 5-character limit, so the screen stays open.
		field.setText("上课上课上课");
		name.findViewById(R.id.title_right).performClick();
		assertEquals("亲！情景名称不能超过5个字符~", ShadowToast.getTextOfLatestToast());
		assertFalse(name.isFinishing());
		// Surrounding spaces are trimmed, so this is saved as the 2-character name.
		field.setText(" 上课 ");
		name.findViewById(R.id.title_right).performClick();
		assertTrue(name.isFinishing());
		assertEquals("上课", localRow("5").getSceneName());

		dc.pause().resume();
		assertEquals("上课", text(detail, R.id.tv_mode_name));
		detail.findViewById(R.id.btn_ok).performClick();
		settle();
		assertEquals("上课", SignPages.state(server).scenes.get(NUMBER).name);
		// With all callers chosen, the server stores an empty number list.
		assertEquals(Arrays.asList(), SignPages.state(server).scenes.get(NUMBER).numbers);
		main.pause().resume();
		settle();
		assertEquals(5, ShortCut.currentModeId);
		assertEquals("上课(自定义)", text(set, R.id.self_sign));
		assertEquals("生效对象：全部来电", text(set, R.id.sign_num));

		// The normal tile deletes the scene on the server (scen/delsetting.do) and shows the standard signature.
		set.findViewById(R.id.mode_normal).performClick();
		settle();
		assertEquals("情景设置删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(SignPages.state(server).scenes.get(NUMBER));
		assertEquals(0, ShortCut.currentModeId);
		assertEquals("标准彩印", text(set, R.id.tv_normal_sign));
		assertEquals(View.VISIBLE, set.findViewById(R.id.normal_re).getVisibility());
	}

	@Test
	public void renamingTheCustomModeKeepsItsSignature() {
		modeTab();
		ModeSet set = ModeSet.instance;
		ModeDetail detail = follow(set, R.id.mode_lesson, ModeDetail.class).get();
		EditTextAct name = follow(detail, R.id.rl_mode_name, EditTextAct.class).get();
		((TextView) name.findViewById(R.id.edittext)).setText("上课");
		name.findViewById(R.id.title_right).performClick();
		// Finishing the detail screen and opening it again shows that the rename reached the
		// stored mode without replacing its default signature.
		detail.finish();
		detail = follow(set, R.id.mode_lesson, ModeDetail.class).get();
		assertEquals("上课", text(detail, R.id.tv_mode_name));
		assertEquals("我正在上课，下课后给您回电。", text(detail, R.id.tv_sign_content));
	}

	@Test
	public void someCallersMeansOneToTen() {
		for (int i = 0; i < 11; i++)
			contact("友" + i, String.format("135123456%02d", i));
		modeTab();
		ModeDetail detail = follow(ModeSet.instance, R.id.mode_drive, ModeDetail.class).get();
		ModeChooseContact choose = follow(detail, R.id.rl_active_target, ModeChooseContact.class).get();
		choose.findViewById(R.id.part_rl).performClick();
		// Confirming "some callers" with none selected is refused, and the screen stays open.
		choose.findViewById(R.id.confirm_btn).performClick();
		assertEquals("您没有选择任何生效对象!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(choose.isFinishing());
		ListView list = (ListView) choose.findViewById(R.id.contact_listview);
		assertEquals(11, list.getAdapter().getCount());
		for (int i = 0; i < 11; i++)
			list.performItemClick(null, i, i);
		assertEquals("您最多可选择10个来电对象!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("部分来电(10/10)", text(choose, R.id.part_text));
		list.performItemClick(null, 0, 0);
		assertEquals("部分来电(9/10)", text(choose, R.id.part_text));
		choose.findViewById(R.id.confirm_btn).performClick();
		assertTrue(choose.isFinishing());
		assertEquals(9, ShortCut.currentSceneSign.getNumberList().size());
	}

	@Test
	public void theSignatureEditorRefusesEmptyOrOverlongText() {
		modeTab();
		ModeDetail detail = follow(ModeSet.instance, R.id.mode_rest, ModeDetail.class).get();
		ModifySceneSign pick = follow(detail, R.id.rl_sign_content, ModifySceneSign.class).get();
		SceneSignEdit edit = follow(pick, R.id.current, SceneSignEdit.class).get();
		TextView field = (TextView) edit.findViewById(R.id.cur_sign);
		String before = field.getText().toString();
		// Text of only spaces counts as empty.
		field.setText("   ");
		edit.findViewById(R.id.commit).performClick();
		assertEquals("彩印不能为空！", ShadowToast.getTextOfLatestToast());
		// 46 characters are one over the limit of 45, the same length a long recommendation is cut
		// to, so commit is disabled.
		field.setText("很长".repeat(23));
		assertEquals("已经超过1字", text(edit, R.id.words));
		assertFalse(edit.findViewById(R.id.commit).isEnabled());
		// Cancel restores the text the editor opened with and keeps the editor open; the shared
		// scene signature is left unchanged.
		edit.findViewById(R.id.cancel).performClick();
		assertEquals(before, field.getText().toString());
		assertFalse(edit.isFinishing());
		assertEquals(before, ShortCut.currentSceneSign.getSignature());
	}

	@Test
	public void aNewUserWithNoSignatureSeesTheNormalMode() {
		modeTab();
		assertEquals(View.GONE, ModeSet.instance.findViewById(R.id.tv_sign).getVisibility());
		// With no default signature on the server, the normal tile shows a prompt and the
		// signature view is hidden.
		assertEquals("【您还没有设置默认彩印，去彩印设置页面设置一个吧~】", text(ModeSet.instance, R.id.tv_normal_sign));
	}

	@Test
	public void aServerRefusalIsShownAndNothingIsStored() {
		modeTab();
		ModeDetail detail = follow(ModeSet.instance, R.id.mode_meeting, ModeDetail.class).get();
		// The password is changed after the detail screen opens, so only the save is refused.
		server.accounts.put(NUMBER, "654321");
		detail.findViewById(R.id.btn_ok).performClick();
		settle();
		// The server's message is shown, the detail screen stays open, and no scene is stored.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		assertNull(SignPages.state(server).scenes.get(NUMBER));
	}
}
