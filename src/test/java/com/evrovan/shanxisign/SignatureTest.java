/*
 * Drives the signature tab against the stub server. Each test seeds the server's accounts and held
 * signatures for one number, sets that number as the current user, opens MainActivity and presses
 * the personal tab. It then works on the SignActivity that the main screen hosts in its local
 * activity manager. The tests cover showing and editing the held signature, filling the field from
 * the recommendation list and paging that list, refusing blank or forbidden text, and the SMS
 * offer made to a number with no account. settle() follows each action that reaches the server,
 * before anything is asserted.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.main.MainActivity;
import com.evrovan.shanxisign.main.SignActivity;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.SignPages;

public class SignatureTest extends AppTestBase {

	/**
	 * The same number is the server account key, the key of the stored signatures and the
	 * logged-in user.
	 */
	private static final String NUM = "13912345678";

	/** Logs in and opens the signature tab from the main screen. */
	private SignActivity signTab(boolean subscriber, String held) {
		// With subscriber false no account exists, and the tab then shows the open button instead
		// of the field.
		if (subscriber)
			server.accounts.put(NUM, "123456");
		// A null held signature stores nothing, which gives the "no default signature" toast.
		if (held != null)
			SignPages.state(server).signatures.put(NUM, held);
		// The user must be set before MainActivity starts, because without one the personal tab
		// goes to the login screen.
		ShortCut.setTheCurrentUser(new SuperCoolUser(NUM, "123456"));
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.geren_btn).performClick();
		settle();
		// The tab's screen is the local activity manager's current activity; the cast fails if
		// another screen is current.
		return (SignActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private static EditText field(SignActivity sign) {
		return (EditText) sign.findViewById(R.id.cur_sign);
	}

	private void commit(SignActivity sign) {
		sign.findViewById(R.id.commit).performClick();
		settle();
	}

	@Test
	public void showsTheHeldSignatureAndSavesANewOne() {
		SignActivity sign = signTab(true, "正在开会，稍后回电");
		assertEquals("正在开会，稍后回电", field(sign).getText().toString());
		// The field stays read-only until modify is pressed.
		assertFalse(field(sign).isEnabled());

		sign.findViewById(R.id.modify).performClick();
		field(sign).setText("今天休假，有事请留言");
		commit(sign);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("今天休假，有事请留言", SignPages.state(server).signatures.get(NUM));
		assertFalse(field(sign).isEnabled());
	}

	@Test
	public void aRecommendationFillsTheFieldAndCanBeSaved() {
		SignActivity sign = signTab(true, null);
		assertEquals("您还没有设置默认彩印，快来设置一个吧。", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) sign.findViewById(R.id.recom_sign);
		assertEquals(10, list.getAdapter().getCount());
		// Child 1 is the second visible row, which is numbered "02": row numbers are one-based
		// with two digits.
		View row = list.getChildAt(1);
		assertEquals("02", ((TextView) row.findViewById(R.id.number_text)).getText().toString());
		assertEquals("正在开会，稍后给您回电。", ((TextView) row.findViewById(R.id.signature)).getText().toString());

		row.findViewById(R.id.set_sign).performClick();
		assertEquals("正在开会，稍后给您回电。", field(sign).getText().toString());
		commit(sign);
		assertEquals("正在开会，稍后给您回电。", SignPages.state(server).signatures.get(NUM));

		// Stopping at the end of the list asks for the next page.
		list.setSelection(9);
		settle();
		// Robolectric does not scroll, so the list's private scroll listener is read by reflection
		// and called with SCROLL_STATE_IDLE. With row 9 (the last of 10) selected, this loads the
		// next page and the count goes from 10 to 14.
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertEquals(14, list.getAdapter().getCount());
	}

	@Test
	public void anEmptyOrRefusedSignatureIsNotStored() {
		SignActivity sign = signTab(true, "正在开会，稍后回电");
		sign.findViewById(R.id.modify).performClick();
		sign.findViewById(R.id.clear).performClick();
		field(sign).setText("   ");
		commit(sign);
		assertEquals("彩印不能为空！", ShadowToast.getTextOfLatestToast());
		// A refused blank commit leaves the field empty rather than restoring the held text.
		assertEquals("", field(sign).getText().toString());

		field(sign).setText("代开发票");
		commit(sign);
		assertEquals("彩印内容包含违禁词“发票”", ShadowToast.getTextOfLatestToast());
		// After both refusals the server still holds the first signature.
		assertEquals("正在开会，稍后回电", SignPages.state(server).signatures.get(NUM));
	}

	@Test
	public void aNonSubscriberIsOfferedTheServiceBySms() {
		SignActivity sign = signTab(false, null);
		// With no account, the field is hidden and the open button is shown.
		assertEquals(View.GONE, field(sign).getVisibility());
		assertEquals(View.VISIBLE, sign.findViewById(R.id.open).getVisibility());
		assertTrue(((TextView) sign.findViewById(R.id.introduce_detail)).getText().toString().startsWith("彩印：设置您的个性彩印"));
		sign.findViewById(R.id.open).performClick();
		// The open button asks for confirmation first; the positive button sends the SMS intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent sms = next(sign);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getData().toString());
		assertEquals("KTCY", sms.getStringExtra("sms_body"));
		// Offering the service stores no signature.
		assertNull(SignPages.state(server).signatures.get(NUM));
	}
}
