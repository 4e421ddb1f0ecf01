/*
 * Shows the About screen inside the ring tab host. onCreate records MoreNav as the superior screen
 * and registers with RingMainActivity. The title bar hides its right button, and its left button
 * calls goToSuperiorTab. The content area gets a scrolling body whose version label shows
 * UpdateDetail.Version. Resume and pause are reported to MobclickAgent.
 */
package com.evrovan.shanxisign.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.main.MoreNav;
import com.evrovan.shanxisign.model.UpdateDetail;
import com.umeng.analytics.MobclickAgent;

public class MoreAbout extends BaseActivity {
	private ScrollView bodyLayout = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		superiorActivity = MoreNav.class;
		RingMainActivity.instance.switchActivity(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.more_about);
		rightBtn.setVisibility(View.GONE);
		leftBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				RingMainActivity.instance.goToSuperiorTab();
			}});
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
	protected void initContent() {
		super.initContent();
		// Only the view with id more_about_body is kept from the inflated layout, so tv_version is
		// looked up inside that view.
		bodyLayout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.more_about, null)
				.findViewById(R.id.more_about_body);
		TextView versionText = (TextView)bodyLayout.findViewById(R.id.tv_version);
		versionText.setText(UpdateDetail.Version);
		contentLayout.addView(bodyLayout);
	}
}
