/*
 * Shows one of several introduction pages, chosen by the integer extra "IntroType". The same value
 * picks both the title text and the bundled HTML asset that is loaded into a WebView. onCreate
 * reads the type before the base setup runs. initTitleBar then sets the title and hides the right
 * button, and initContent inflates the layout, adds its body to the content area and calls
 * buildIntro to load the page.
 */
package com.evrovan.shanxisign.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;

public class SuperCoolIntroduction extends SuperCoolActivity {

	private LinearLayout linearLayout = null;
	/**
	 * 0 matches none of the named types, so an intent without extras falls to the default title
	 * and default page.
	 */
	private int cur_intro_type = 0;
	public static final int WEIBO_INTRO = 0x0001;
	public static final int TTH_INTRO = 0x0002;
	public static final int SUPER_COOL_INTRO = 0x0003;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The type is read before super.onCreate, so it is already set if the base setup leads to
		// initTitleBar or initContent.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			cur_intro_type = bundle.getInt("IntroType");
		}
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		switch(cur_intro_type) {
		case WEIBO_INTRO:
			titleContent.setText(R.string.socool_sc_weibo_intro_title);
			break;
		case TTH_INTRO:
			titleContent.setText(R.string.socool_change_title);
			break;
		case SUPER_COOL_INTRO:
			titleContent.setText(R.string.socool_introduction_view);
			break;
		default:
			titleContent.setText(R.string.socool_introduction_view);
		}
		
		rightBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void initContent() {
		super.initContent();

		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.sc_introduction, null);
		LinearLayout ll = (LinearLayout)v.findViewById(R.id.sc_intro_body);
		linearLayout = ll;
		contentLayout.addView(linearLayout);

		buildIntro();
	}
	
	private void buildIntro() {
		WebView webv = (WebView)linearLayout.findViewById(R.id.webview);
		try {
			webv.getSettings().setJavaScriptEnabled(false);
			// Color 0 is fully transparent, so the layout behind the page shows through.
			webv.setBackgroundColor(0);
			switch(cur_intro_type) {
			case WEIBO_INTRO:
				webv.loadUrl("file:///android_asset/WeiboIntro.html");
				break;
			case TTH_INTRO:
				webv.loadUrl("file:///android_asset/TthIntro.html");
				break;
			case SUPER_COOL_INTRO:
				webv.loadUrl("file:///android_asset/WeiboBindedHeader.html");
				break;
			default:
				webv.loadUrl("file:///android_asset/WeiboBindedHeader.html");
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
