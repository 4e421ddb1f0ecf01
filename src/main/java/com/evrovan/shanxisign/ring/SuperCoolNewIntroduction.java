/*
 * Shows the static introduction layout in the base activity's content area, with the title bar's
 * left button shown and its right button hidden.
 */
package com.evrovan.shanxisign.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;

public class SuperCoolNewIntroduction extends BaseActivity {
	RelativeLayout bodyLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initContent(){
		super.initContent();
		bodyLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.sc_introduction_new, null).findViewById(R.id.sc_get_psw_back_body);
		contentLayout.addView(bodyLayout);
	}
	
	@Override
	protected void initTitleBar(){
		super.initTitleBar();
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.GONE);
	}
}
