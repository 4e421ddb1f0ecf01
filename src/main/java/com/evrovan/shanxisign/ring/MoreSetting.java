/*
 * Shows the Settings screen in the ring tab host. The title bar hides its right button, and its
 * left button returns through goToSuperiorTab. The content area holds the more_setting body.
 * Resume and pause are reported to MobclickAgent.
 */
package com.evrovan.shanxisign.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.main.MoreNav;
import com.umeng.analytics.MobclickAgent;

public class MoreSetting extends BaseActivity {
	private ScrollView bodyLayout = null;
	private ImageButton chechImage;
	private boolean isRremembered = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		superiorActivity = MoreNav.class;
		RingMainActivity.instance.switchActivity(this);
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.more_setting);
		rightBtn.setVisibility(View.GONE);
		leftBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				RingMainActivity.instance.goToSuperiorTab();
			}});
	}
	@Override
	protected void initContent() {
		super.initContent();
		// Only the view with id more_setting_body is kept from the inflated layout and added to
		// contentLayout. No listeners are attached to its contents here.
		bodyLayout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.more_setting, null)
				.findViewById(R.id.more_setting_body);
		contentLayout.addView(bodyLayout);
	}
}
