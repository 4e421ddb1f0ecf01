/*
 * Lets the user pick a sound effect, an audio frequency and an audio speed from three radio-style
 * grids, then returns the chosen values to the activity that started it. initContent reads the
 * incoming Intent extras and turns each stored value into a grid position through the matching tag
 * array. It then builds the three panels and wires the confirm button. Each grid keeps its
 * selection in one of the cur* index fields. A click swaps the selected icon in the adapter's row
 * maps, and confirm maps the positions back through the same tag arrays into a result Bundle
 * before finishing.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.evrovan.shanxisign.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SuperCoolRingAdvSetting extends SuperCoolActivity {

	/**
	 * These hold grid positions, not stored values; the defaults stay in place when no tag matches
	 * the incoming extra.
	 */
	private int curStallStyle = 0;
	private int curAudioFreq = 1;
	private int curAudioSpeed = 1;
	/**
	 * Tag arrays map a grid position to the value passed in and out through the Intent: position p
	 * stands for tag[p], so for audioFreqTag position 0 means value 2 and position 1 means value
	 * 0.
	 */
	private int[] stallStyleTag = { 0, 1, 2, 3 };
	private int[] audioFreqTag = { 2, 0, 1 };
	private int[] audioSpeedTag = { 2, 0, 1 };
	private Object i;

	// adapters
	private SimpleAdapter stallStyleAdapter = null, audioFreqAdapter = null,
			audioSpeedAdapter = null;

	private LinearLayout contentBody = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.socool_advanced_set_title);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		// Inflated without a parent; only the body view is attached to contentLayout, and only at
		// the end, after all panels are wired.
		contentBody = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sc_adv_settings, null)
				.findViewById(R.id.sc_adv_settings_body);
		Intent i = getIntent();
		// getExtras is used without a check, so the activity must be started with extras present.
		Bundle bundle = i.getExtras();
		Log.v(":1", String.valueOf(bundle.getInt("StallStyle")) + "| "
				+ bundle.getInt("AudioSpeed") + "|" +bundle.getInt("AudioFreq") );
		// Reverse lookup from stored value to grid position. For example, an incoming 1 for the
		// frequency grid matches audioFreqTag[2], so curAudioFreq becomes 2. A missing key reads
		// as 0 from the Bundle.
		for (int s = 0; s < 4; s++) {
			if (stallStyleTag[s] == bundle.getInt("StallStyle"))
			{
				curStallStyle = s;
			}
		}
		for (int f = 0; f < 3; f++) {
			if (audioFreqTag[f] == bundle.getInt("voiceSpeed")) {
				curAudioFreq = f;
			}
		}
		for (int m = 0; m < 3; m++) {
			if (audioSpeedTag[m] == bundle.getInt("voiceVolume")) {
				curAudioSpeed = m;
			}
		}
		// The panels are built only after the positions are resolved, because each panel marks its
		// current position as selected when it finishes.
		makeSoundEffectPanel();
		makeAudioFreqPanel();
		makeAudioSpeedPanel();
		buildConfirmBtn();
		contentLayout.addView(contentBody);
	}

	private void buildConfirmBtn() {
		ImageButton btn = (ImageButton) contentBody
				.findViewById(R.id.confirm_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				// Converts the selected positions back to stored values with the same tag arrays
				// used on entry, so the index-to-value mapping is consistent in both directions.
				bundle.putInt("StallStyle", stallStyleTag[curStallStyle]);
				bundle.putInt("AudioFreq", audioFreqTag[curAudioFreq]);
				bundle.putInt("AudioSpeed", audioSpeedTag[curAudioSpeed]);
				i.putExtras(bundle);
				Log.v(":5", String.valueOf(stallStyleTag[curStallStyle]) + "| "
						+ audioFreqTag[curAudioFreq] + "|" + audioSpeedTag[curAudioSpeed]);
				// The caller receives the choices as RESULT_OK with the three ints in the extras.
				setResult(RESULT_OK, i);
				Log.i("SuperCoolRingAdvSetting", "action");
				finish();
			}
		});
	}

	private void makeAudioSpeedPanel() {
		String[] audioSpeedStr;
		Resources res = getResources();

		audioSpeedStr = new String[] { res.getString(R.string.socool_slow),
				res.getString(R.string.socool_normal),
				res.getString(R.string.socool_fast), };
		audioSpeedAdapter = getRadioButtonAdapter(R.drawable.grid_radio,
				audioSpeedStr);
		GridView mGrid = (GridView) contentBody
				.findViewById(R.id.audio_speed_grid);
		mGrid.setAdapter(audioSpeedAdapter);
		mGrid.requestFocus();
		mGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Clicking the cell that is already selected does nothing. Otherwise the old
				// cell's icon is turned off before the new one is turned on, so only one cell
				// shows the selected image.
				if (curAudioSpeed != arg2) {
					if (curAudioSpeed >= 0) {
						ChangeRadioImg(audioSpeedAdapter, curAudioSpeed, false);
					}
					curAudioSpeed = arg2;
					ChangeRadioImg(audioSpeedAdapter, arg2, true);
				}
			}
		});
		// Marks the initial selection; the selected state lives in the adapter's row maps, not in
		// the views.
		ChangeRadioImg(audioSpeedAdapter, curAudioSpeed, true);
	}

	private void makeAudioFreqPanel() {
		String[] audioFreqStr;
		Resources res = getResources();

		audioFreqStr = new String[] { res.getString(R.string.socool_low),
				res.getString(R.string.socool_medium),
				res.getString(R.string.socool_high), };
		audioFreqAdapter = getRadioButtonAdapter(R.drawable.grid_radio,
				audioFreqStr);
		GridView mGrid = (GridView) contentBody
				.findViewById(R.id.audio_freq_grid);
		mGrid.setAdapter(audioFreqAdapter);
		mGrid.requestFocus();
		mGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Same single-selection swap as the speed grid, applied to curAudioFreq.
				if (curAudioFreq != arg2) {
					if (curAudioFreq >= 0) {
						ChangeRadioImg(audioFreqAdapter, curAudioFreq, false);
					}
					curAudioFreq = arg2;
					ChangeRadioImg(audioFreqAdapter, arg2, true);
				}
			}
		});
		ChangeRadioImg(audioFreqAdapter, curAudioFreq, true);
	}

	private void makeSoundEffectPanel() {
		String[] soundEffectStr;
		Resources res = getResources();
		// Four labels to match the four entries in stallStyleTag; the label order must stay
		// aligned with the tag array.
		soundEffectStr = new String[] { res.getString(R.string.socool_none),
				res.getString(R.string.socool_stress),
				res.getString(R.string.socool_child_voice),
				res.getString(R.string.socool_mechanical_sound) };
		stallStyleAdapter = getRadioButtonAdapter(R.drawable.grid_radio,
				soundEffectStr);
		GridView mGrid = (GridView) contentBody
				.findViewById(R.id.sound_effect_grid);
		mGrid.setAdapter(stallStyleAdapter);
		mGrid.requestFocus();
		mGrid.setOnItemClickListener(new GridView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Same single-selection swap, applied to curStallStyle.
				if (curStallStyle != arg2) {
					if (curStallStyle >= 0) {
						ChangeRadioImg(stallStyleAdapter, curStallStyle, false);
					}
					curStallStyle = arg2;
					ChangeRadioImg(stallStyleAdapter, arg2, true);
				}
			}
		});
		ChangeRadioImg(stallStyleAdapter, curStallStyle, true);
	}

	// 用设定好的imegview和textview方式来存放初始化数据并得到返回值
	private SimpleAdapter getRadioButtonAdapter(int redioImage,
			String[] radioNameArray) {
		// data是网格中的各个选项
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		for (int i = 0; i < radioNameArray.length; i++) {
			// 用map映射关系来存放键值数据进去
			map = new HashMap<String, Object>();
			// Every row starts with the unselected image; ChangeRadioImg later swaps it for the
			// chosen row.
			map.put("itemRadioImg", redioImage);
			map.put("itemRadioText", radioNameArray[i]);
			data.add(map);
		}
		// Binds the two map keys, in order, to the image and text views of the grid_radio_button
		// row layout.
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.grid_radio_button, new String[] { "itemRadioImg",
						"itemRadioText" }, new int[] { R.id.item_radioimg,
						R.id.item_radiotext });
		return simperAdapter;
	}

	private void ChangeRadioImg(SimpleAdapter adapter, int selectedItem,
			boolean on) {
		// SimpleAdapter.getItem returns the row map itself, so changing it alters what the grid
		// draws once notifyDataSetChanged asks for a refresh.
		HashMap<String, Object> map = (HashMap<String, Object>) adapter
				.getItem(selectedItem);
		if (on) {
			map.put("itemRadioImg", R.drawable.grid_radio_sel);
		} else {
			map.put("itemRadioImg", R.drawable.grid_radio);
		}
		adapter.notifyDataSetChanged();

	}

}
