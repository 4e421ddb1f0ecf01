/*
 * Lets the user choose whether the current scene applies to all callers or to a chosen list of at
 * most ten contacts. The screen reads and writes the shared ShortCut.currentSceneSign. BindData
 * sets the radios from the scene's stored contact list, and buildGridView lists
 * ShortCut.contactslist with the stored numbers marked. Item taps keep mSelectedContact,
 * mSelectedNumber and each row's "selected" flag in step. The confirm button stores either null,
 * meaning all callers, or the chosen list, then finishes.
 */
package com.evrovan.shanxisign.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.model.LocalContact;
import com.evrovan.shanxisign.model.ModelContactAdapter;
import com.evrovan.shanxisign.model.SceneSign;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设置生效的对象
 * 
 */
public class ModeChooseContact extends BaseActivity {

	private LayoutInflater inflater = null;
	private RelativeLayout bodyLayout = null;
	private RelativeLayout allRl = null;
	private RelativeLayout partRl = null;
	private Button confirmBtn = null;
	private ListView listView = null;
	private ImageView allRadio = null;
	private ImageView partRadio = null;
	private TextView partTextView = null;

	private ModelContactAdapter myAdapter = null;

	private List<Map<String, String>> mAdapterContactList = null;// 目前列表中可供显示的联系人
	private List<String> mSelectedNumber = null;// 列表中已选中的号码
	private List<Map<String, String>> mSelectedContact = null;// 列表中已选中的联系人

	/**
	 * True means all callers. The part branch is entered only from this state, so buildGridView
	 * runs once for each switch to part.
	 */
	private boolean isAll = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		super.initContent();
		// 找到视图
		inflater = LayoutInflater.from(this);
		// The body is taken from the inflated layout and added to the content layout inherited
		// from BaseActivity.
		bodyLayout = (RelativeLayout) inflater.inflate(
				R.layout.act_set_contacts, null).findViewById(
				R.id.set_contact_body);

		allRl = (RelativeLayout) bodyLayout.findViewById(R.id.all_rl);

		partRl = (RelativeLayout) bodyLayout.findViewById(R.id.part_rl);

		listView = (ListView) bodyLayout.findViewById(R.id.contact_listview);

		confirmBtn = (Button) bodyLayout.findViewById(R.id.confirm_btn);

		allRadio = (ImageView) bodyLayout.findViewById(R.id.all_radio);

		partRadio = (ImageView) bodyLayout.findViewById(R.id.part_radio);

		partTextView = (TextView) bodyLayout.findViewById(R.id.part_text);

		contentLayout.addView(bodyLayout);

		allRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 全部来电单选框打开
				allRadio.setImageResource(R.drawable.radio_checked);
				// 部分单选框关闭
				partRadio.setImageResource(R.drawable.radio_unchecked);
				// 隐藏联系人列表
				listView.setVisibility(View.INVISIBLE);
				// 部分来电回复
				partTextView.setText("部分来电");
				// 底色 灰色
				partRl.setBackgroundColor(getResources().getColor(
						R.color.mode_part_bg));
				// The chosen lists are kept; switching back to part rebuilds them from the scene.
				isAll = true;
			}
		});

		partRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Repeated taps on part do nothing, so a half-edited selection is not rebuilt from
				// the scene.
				if (isAll) {
					// 全部来电单选框关闭
					allRadio.setImageResource(R.drawable.radio_unchecked);
					// 部分单选框打开
					partRadio.setImageResource(R.drawable.radio_checked);
					partRl.setBackgroundResource(R.drawable.barbg);
					isAll = false;
					buildGridView();
				}
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SceneSign scensign = ShortCut.currentSceneSign;
				// All callers are stored as a null list. In part mode, an empty selection shows a
				// prompt and returns without finishing; mSelectedContact was set by buildGridView
				// when part mode was entered.
				if (isAll) {
					scensign.setContactList(null);
				} else {
					if (mSelectedContact.size() == 0) {
						new AlertDialog.Builder(ModeChooseContact.this)
								.setTitle("提示")
								.setMessage("您没有选择任何生效对象!")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create().show();

						return;
					}
					scensign.setContactList(mSelectedContact);
				}
				finish();
			}
		});

		BindData();

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("生效对象编辑");
		rightBtn.setVisibility(View.GONE);
		leftBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void BindData() {
		SceneSign currentMode = ShortCut.currentSceneSign;
		List<Map<String, String>> selectedList = currentMode.getContactList();
		// A null or empty stored list means all callers, so the list stays hidden; any stored
		// contact selects part mode and builds the list.
		if (selectedList == null || selectedList.size() == 0) {
			isAll = true;
			// 全部来电单选框打开
			allRadio.setImageResource(R.drawable.radio_checked);
			// 部分单选框关闭
			partRadio.setImageResource(R.drawable.radio_unchecked);
			// 隐藏联系人列表
			listView.setVisibility(View.INVISIBLE);

			partRl.setBackgroundColor(getResources().getColor(
					R.color.mode_part_bg));

		} else {
			isAll = false;
			// 全部来电单选框关闭
			allRadio.setImageResource(R.drawable.radio_unchecked);
			// 部分单选框打开
			partRadio.setImageResource(R.drawable.radio_checked);
			// 构造从表
			
			partRl.setBackgroundResource(R.drawable.barbg);
			
			buildGridView();
		}
	}

	private void buildGridView() {
		listView.setVisibility(View.VISIBLE);
		List<LocalContact> list = ShortCut.contactslist;// 所有联系人
		
		SceneSign currentMode = ShortCut.currentSceneSign;
		// 已选择的联系人
		mSelectedContact = currentMode.getContactList();
		// 已选择的号码
		mSelectedNumber = currentMode.getNumberList();

		// Lists missing from the scene are replaced with empty ones, so the click handler can add
		// to them.
		if (mSelectedContact == null)
			mSelectedContact = new ArrayList<Map<String, String>>();
		if (mSelectedNumber == null)
			mSelectedNumber = new ArrayList<String>();

		partTextView.setText("部分来电(0/10)");

		if (mSelectedNumber != null) {
			// The label starts from the stored number count; for example, 3 stored numbers show
			// 部分来电(3/10). After taps it counts mSelectedContact instead.
			partTextView.setText("部分来电(" + mSelectedNumber.size() + "/10)");
		}
		
		myAdapter = new ModelContactAdapter(ModeChooseContact.this, list,
				mSelectedNumber);

		listView.setAdapter(myAdapter);
		mAdapterContactList = myAdapter.getContactList();

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows are read from the adapter's own list, so position maps to the row the user
				// tapped.
				Map<String, String> aMap = mAdapterContactList.get(position);
				// 如果已经选了
				if (mSelectedNumber.contains(aMap.get("number"))) {
					// 如果已选了此联系人，再次选择则为删除
					for(int i=0;i<mSelectedContact.size();i++)
					{
						// Removes the first selected contact whose number matches, then also
						// removes an equal map and the number, and clears the row's flag.
						if(mSelectedContact.get(i).get("number").equals(aMap.get("number")))
						{
							mSelectedContact.remove(i);
							break;
						}
					}

					mSelectedContact.remove(aMap);
					mSelectedNumber.remove(aMap.get("number"));
					mAdapterContactList.get(position).put("selected", "false");
				} else {
					// The cap is ten contacts. With ten chosen, a tap on an unchosen row shows a
					// notice and changes nothing, while tapping a chosen row still removes it, so
					// 10 becomes 9.
					if (mSelectedContact.size() == 10) {

						new AlertDialog.Builder(ModeChooseContact.this)
								.setTitle("提示")
								.setMessage("您最多可选择10个来电对象!")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create().show();
						return;

					} else {
						mSelectedContact.add(aMap);
						mAdapterContactList.get(position).put("selected", "true");
						mSelectedNumber.add(aMap.get("number"));
					}
				}
				partTextView.setText("部分来电(" + mSelectedContact.size() + "/10)");
				// 更新适配器
				myAdapter.setContactList(mAdapterContactList);
				myAdapter.notifyDataSetChanged();
			}
		});
	}
}
