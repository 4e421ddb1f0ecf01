/*
 * Shows the about page: a scroll view whose version label is filled from UpdateDetail.Version,
 * placed in the base page's content area. On create it registers itself with MainActivity.instance
 * through switchActivity. Its back button asks MainActivity to go to the superior tab instead of
 * finishing the page.
 */
package com.evrovan.shanxisign.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.model.UpdateDetail;
import com.umeng.analytics.MobclickAgent;

public class MoreAbout extends BaseActivity {
	
	private ScrollView bodyLayout = null;
	
	//页面创建
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		superiorActivity = MoreActivity.class;
		// Requires MainActivity.instance to be set, since it is dereferenced without a check.
		MainActivity.instance.switchActivity(this);
	}
	
	//初始化标题栏
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.more_about);
		
		rightBtn.setVisibility(View.GONE);

		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.goToSuperiorTab();
			}
		});
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	//加载内容页
	@Override
	protected void initContent() {
		super.initContent();
		bodyLayout = (ScrollView)LayoutInflater.from(this).inflate(R.layout.more_about, null).findViewById(R.id.more_about_body);
		
		// Looked up inside bodyLayout, because that view is not yet added to the page at this
		// point.
		TextView versionText = (TextView) bodyLayout.findViewById(R.id.tv_version);
		versionText.setText(UpdateDetail.Version);
		contentLayout.addView(bodyLayout);
	}	
}
