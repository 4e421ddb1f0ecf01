package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.DiyRingInfo;
import com.evrovan.shanxisign.model.TtyInfo;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.RingTryDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 个性DIY：输入彩铃文字，选择音色，可进入高级设置(特效、音频、语速)并试听；
 * 确定后交给正在编辑的设置页面，或者进入设置类型选择。
 */
public class SuperCoolRingSetting extends SuperCoolActivity {

	private static final int ADV_SETTING = 1;

	private LinearLayout linearLayout = null;
	private EditText ringEdit = null;
	private Button[] voiceBtns = null;
	// 音色按钮位置对应的音色值，与其他设置页面新建DIY设置时使用的一致
	private int[] voiceTag = { 2, 1, 5, 4, 0, 3 };
	private int curVoice = 1;
	private int voiceSpeed = 1;
	private int voiceVolume = 1;
	private int stallStyle = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.socool_sc_diy_title);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sc_ring_detail, null);
		ringEdit = (EditText) linearLayout.findViewById(R.id.ring_detail_input);
		buildVoiceBtns();
		buildAdvSetting();
		buildTryBtn();
		buildSetBtn();
		contentLayout.addView(linearLayout);
	}

	private void buildVoiceBtns() {
		int[] ids = { R.id.male_btn, R.id.female_btn, R.id.adult_female_btn,
				R.id.young_female_btn, R.id.young_cantonese_btn, R.id.tw_female_btn };
		voiceBtns = new Button[ids.length];
		for (int i = 0; i < ids.length; i++) {
			voiceBtns[i] = (Button) linearLayout.findViewById(ids[i]);
			voiceBtns[i].setTag(new Integer(i));
			voiceBtns[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					curVoice = ((Integer) v.getTag()).intValue();
					markVoice();
				}
			});
		}
		markVoice();
	}

	// 当前音色的按钮文字标为红色
	private void markVoice() {
		for (int i = 0; i < voiceBtns.length; i++) {
			voiceBtns[i].setTextColor(i == curVoice ? Color.RED : Color.BLACK);
		}
	}

	private void buildAdvSetting() {
		TextView advTxt = (TextView) linearLayout.findViewById(R.id.SettingDiyTxt);
		advTxt.setText(R.string.socool_advanced_set_title);
		advTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 高级设置页面用"voiceSpeed"预选音频、用"voiceVolume"预选语速
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("StallStyle", stallStyle);
				bundle.putInt("voiceSpeed", voiceSpeed);
				bundle.putInt("voiceVolume", voiceVolume);
				intent.putExtras(bundle);
				intent.setClass(SuperCoolRingSetting.this, SuperCoolRingAdvSetting.class);
				startActivityForResult(intent, ADV_SETTING);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADV_SETTING && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			stallStyle = bundle.getInt("StallStyle");
			// 与传给高级设置的键对应保存，再次进入时显示上次的选择
			voiceSpeed = bundle.getInt("AudioFreq");
			voiceVolume = bundle.getInt("AudioSpeed");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void buildTryBtn() {
		Button tryBtn = (Button) linearLayout.findViewById(R.id.trySoundBtn);
		tryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ringEdit.getText().toString().trim().length() == 0) {
					showErrorDialog(getResources().getString(
							R.string.socool_no_content_listen_display_text));
				} else {
					RingTryDialog dialog = new RingTryDialog(SuperCoolRingSetting.this,
							getRingInfo(), m_bundle.getString("msisdn"));
					dialog.show();
				}
			}
		});
	}

	private void buildSetBtn() {
		Button setBtn = (Button) linearLayout.findViewById(R.id.set_as_sc_btn);
		setBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ringEdit.getText().toString().trim().length() == 0) {
					showErrorDialog(getResources().getString(R.string.socool_pls_enter_sth));
				} else if (ShortCut.getTheEditingActivity() != null) {
					// 从设置页面进入：把铃音交回该页面
					ShortCut.getTheEditingActivity().didFinishEditRingInfo(getRingInfo());
					BaseActivity.popActivityTo(ShortCut.getTheEditingActivity());
				} else {
					ShortCut.setTheEditingRingInfo(getRingInfo());
					// 标记当前正在编辑
					ShortCut.setTheEditingActivity(SuperCoolRingSetting.this);
					Intent inte = new Intent();
					inte.setClass(SuperCoolRingSetting.this, SuperCoolCategoryMenu.class);
					startActivity(inte);
				}
			}
		});
	}

	private DiyRingInfo getRingInfo() {
		TtyInfo tty = new TtyInfo();
		tty.setVoiceType(voiceTag[curVoice]);
		tty.setVoiceSpeed(voiceSpeed);
		tty.setVoiceVolume(voiceVolume);
		tty.setVoiceStallStyle(stallStyle);

		DiyRingInfo info = new DiyRingInfo();
		info.setContent(ringEdit.getText().toString());
		info.setTtyInfo(tty);
		return info;
	}
}
