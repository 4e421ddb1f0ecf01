/*
 * Lets the user type or pick a phone number and bind the ring being edited (taken from ShortCut
 * when the activity is created) to that calling number through NetEngine. The complete button runs
 * newSetting, which validates the number and compares it with ShortCut.getCallingNumList. If the
 * number is already in the list, the user is asked whether to overwrite it, and confirming runs
 * modifySetting. Otherwise, while fewer than ten numbers are bound, a new setting is added. Both
 * paths do network work in an AsyncTask and pick the request from the runtime class of the edited
 * ring: ZoneRingInfo, DiyRingInfo, or otherwise a String. The background step returns either a
 * RingSetting, null, a sentinel string or an error message, and the UI step shows the matching
 * dialog.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.DiyRingInfo;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.SuperCoolTextWatcher;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class SuperCoolCallingNumberSelect extends SuperCoolActivity {

    // Sentinel result meaning no network connection was available
    private static final String NO_NET = "1985732875.234asdgw2351664643d";
    // Setting type code for a calling-number setting
    private static final int CALLING_NUMBER_TYPE = 7;
    /**
     * Upper bound checked in newSetting before adding: with 9 numbers already bound an add is
     * allowed, giving 10; with 10 or more the add is refused with an error dialog.
     */
    private static final int MAX_CALLING_NUMBERS = 10;

    private LinearLayout linearLayout = null;
    /**
     * Either a ZoneRingInfo, a DiyRingInfo, or any other object that the background tasks cast to
     * String; null means no ring content has been chosen, which newSetting and modifySetting each
     * turn into an error dialog.
     */
    private Object theEditedRingInfo = null;
    /**
     * Set by newSetting to the existing entry whose calling number matches the input;
     * modifySetting reads its setting ID and, on success, updates its ring content in place.
     */
    private RingSetting theSetting = null;
    /**
     * Shared by the UI and both background tasks, which read its text again inside doInBackground
     * rather than using the value validated in newSetting.
     */
    private AutoCompleteTextView numberEdit = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate so the field is already set when the superclass's onCreate
        // runs.
        theEditedRingInfo = ShortCut.getTheEditingRingInfo();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        titleContent.setText(R.string.socool_calling_num);
        rightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initContent() {
        super.initContent();

        // The layout is inflated without a parent and only its body view is kept and attached to
        // contentLayout, so the builders below must search linearLayout, not the activity, for
        // their views.
        linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.sc_calling_number_select, null)
                .findViewById(R.id.sc_calling_num_body);
        contentLayout.addView(linearLayout);

        // These calls depend on linearLayout being assigned just above, because each one looks up
        // its button or field inside it.
        buildNumberInput();
        buildTelNumPickerBtn();
        buildCompleteBtn();
        buildDelOrCancelBtn();
    }

    private void buildNumberInput() {
        numberEdit = (AutoCompleteTextView) linearLayout
                .findViewById(R.id.phone_number);

        // Dropdown suggestions come from SuperCoolTextWatcher.LEGALNUMBERLIST, and the watcher
        // added below is bound to the same field.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line,
                SuperCoolTextWatcher.LEGALNUMBERLIST);
        numberEdit.setAdapter(adapter);

        SuperCoolTextWatcher watcher = new SuperCoolTextWatcher(this,
                numberEdit);
        numberEdit.addTextChangedListener(watcher);
    }

    private void buildDelOrCancelBtn() {
        ImageButton delOrCancelBtn = (ImageButton) linearLayout
                .findViewById(R.id.del_or_cancel_btn);

        delOrCancelBtn.setBackgroundResource(R.drawable.btn_bg);

        delOrCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the screen without saving anything; no setting request is sent.
                SuperCoolCallingNumberSelect.this.finish();
            }
        });
    }

    private void buildCompleteBtn() {
        ImageButton completeBtn = (ImageButton) linearLayout
                .findViewById(R.id.complete_btn);

        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All validation, duplicate handling and network work start here.
                newSetting();
            }
        });
    }

    private void buildTelNumPickerBtn() {

        ImageButton selBtn = (ImageButton) linearLayout
                .findViewById(R.id.from_tel_book_btn);

        selBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("vnd.android.cursor.dir/phone");
                // Request code 0 is the only one onActivityResult handles; the picker asks for
                // phone entries so the returned row has a "number" column.
                startActivityForResult(intent, 0);
            }
        });

    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Any other request code skips this block and goes straight to the superclass handler.
        switch (reqCode) {
            case (0): {
                // resultCode is not checked; a null intent returns early, before
                // super.onActivityResult is called.
                if (data != null) {
                    Uri uri = data.getData();

                    Cursor cursor = getContentResolver().query(uri, null,
                            null, null, null);
                    // Only the first row of the returned cursor is read, and the number is taken
                    // from its "number" column.
                    cursor.moveToFirst();

                    String number;
                    number = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("number"));

                    // parseNumberFromList reduces the raw contact number; a null result means no
                    // usable number, so an error dialog is shown and the field keeps its text.
                    number = SuperCoolTextWatcher.parseNumberFromList(number);

                    if (number != null) {
                        numberEdit.setText(number);
                    } else {
                        showErrorDialog("没有号码");
                    }
                } else {
                    return;
                }
            }
            break;
        }

        super.onActivityResult(reqCode, resultCode, data);
    }

    private void newSetting() {

        String msisdn = numberEdit.getText().toString();

        // Invalid input stops here with an error dialog; nothing is compared against the existing
        // list.
        if (!SuperCoolTextWatcher.isNumberValidate(msisdn)) {
            showErrorDialog(getResources().getString(
                    R.string.socool_wrong_number_view));
        } else {
            if (theEditedRingInfo != null) {
                List<RingSetting> nums = ShortCut.getCallingNumList();
                // Duplicates are found by exact string equality with each stored calling number.
                // The first match becomes theSetting, and the dialog's positive button runs
                // modifySetting while the negative one does nothing. The return ensures no add
                // request is made for a duplicate.
                for (RingSetting st : nums) {
                    if (msisdn.equals(st.getCallingNumber())) {
                        theSetting = st;
                        new AlertDialog.Builder(SuperCoolCallingNumberSelect.this)
                                .setMessage("您选定的号码已经存在，是否覆盖？")
                                .setPositiveButton("覆盖",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                modifySetting();
                                            }
                                        }
                                ).setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        ).create().show();
                        return;
                    }
                }
                // The cap is checked only after the duplicate scan, so overwriting an existing
                // number still works when the list is full.
                if (nums.size() >= MAX_CALLING_NUMBERS) {
                    showErrorDialog("错误", "主叫号码超炫数量已经超出上限", false);
                } else {
                    showLoadToast("正在添加...");
                    AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            SuperCoolUser user = ShortCut.getTheCurrentUser();
                            NetEngine ne = new NetEngine(
                                    getApplicationContext());
                            // NO_NET is the default result, so if no branch assigns a value the UI
                            // shows the no-network message.
                            Object result = NO_NET;

                            try {
                                // The class is compared exactly, so a subclass of ZoneRingInfo or
                                // DiyRingInfo would fall through to the String branch.
                                if (theEditedRingInfo.getClass().equals(
                                        ZoneRingInfo.class)) {
                                    ZoneRingInfo info = (ZoneRingInfo) theEditedRingInfo;

                                    // The type code is zero-padded to two digits, so 7 is sent as
                                    // "07".
                                    result = ne.addSettingZone(
                                            user.getpNum(),
                                            user.getPsw(),
                                            info.getId(),
                                            String.format("%02d",
                                                    CALLING_NUMBER_TYPE),
                                            numberEdit.getText().toString());
                                } else if (theEditedRingInfo.getClass().equals(
                                        DiyRingInfo.class)) {
                                    DiyRingInfo info = (DiyRingInfo) theEditedRingInfo;

                                    // The DIY request carries the ring text plus four voice
                                    // parameters, each converted to a decimal string, followed by
                                    // the padded type code and the number.
                                    result = ne.addSettingDiy(
                                            user.getpNum(),
                                            user.getPsw(),
                                            info.getContent(),
                                            new Integer(info.getTtyInfo()
                                                    .getVoiceType()).toString(),
                                            new Integer(info.getTtyInfo()
                                                    .getVoiceSpeed()).toString(),
                                            new Integer(info.getTtyInfo()
                                                    .getVoiceVolume())
                                                    .toString(),
                                            new Integer(info.getTtyInfo()
                                                    .getVoiceStallStyle())
                                                    .toString(),
                                            String.format("%02d",
                                                    CALLING_NUMBER_TYPE),
                                            numberEdit.getText().toString());
                                } else {
                                    // Any other edited value is treated as a String identifier of
                                    // a ring to copy; this request sends no password.
                                    String info = (String) theEditedRingInfo;

                                    result = ne
                                            .copyRing(
                                                    user.getpNum(),
                                                    info,
                                                    String.format(
                                                            "%02d",
                                                            CALLING_NUMBER_TYPE),
                                                    numberEdit.getText()
                                                            .toString());
                                }
                            } catch (NoConnectException e) {
                                result = NO_NET;
                            } catch (ParserException e) {
                                result = e.getMessage();
                            } catch (IOException e) {
                                result = NetUtils.TIME_OUT;
                            }

                            return result;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            hideLoadToast();
                            // Success is recognised only when the result's class is exactly
                            // RingSetting; every other result is handled as a String below.
                            if (result.getClass().equals(RingSetting.class)) {
                                RingSetting setting = (RingSetting) result;

                                // The returned setting is completed locally. Here the type is
                                // formatted with "%d", so it is stored as "7", while "07" was sent
                                // to the server.
                                setting.setCallingNumber(numberEdit.getText()
                                        .toString());
                                setting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
                                setting.setSettingType(String.format("%d",
                                        CALLING_NUMBER_TYPE));

                                // Registering the new setting with ShortCut adds it to the list
                                // that later duplicate checks and the cap count read.
                                ShortCut.didAddRingSetting(setting);

                                showErrorDialog("提示", "创建成功", true);
                            } else if ((String) result == NO_NET) {
                                showErrorDialog(
                                        "提示",
                                        getResources().getString(
                                                R.string.socool_no_net_message),
                                        false);
                            } else if ((String) result == NetUtils.TIME_OUT) {
                                showErrorDialog(
                                        "提示",
                                        getResources()
                                                .getString(
                                                        R.string.socool_net_timeout_message),
                                        false);
                            } else {
                                // The remaining case is a parser error message, which is shown as
                                // it is.
                                showErrorDialog("提示", (String) result, false);
                            }
                        }

                    };

                    task.execute();
                }
            } else {
                showErrorDialog("错误", "请设置铃音内容", false);
            }
        }
    }

    /**
     * Overwrite path for an existing entry; it relies on theSetting having been set by
     * newSetting's duplicate scan.
     */
    private void modifySetting() {
        if (theEditedRingInfo == null) {
            showErrorDialog("错误", "请编辑铃音内容", false);
        } else {
            showLoadToast("正在修改...");
            AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

                @Override
                protected Object doInBackground(Object... params) {
                    SuperCoolUser user = ShortCut.getTheCurrentUser();
                    NetEngine ne = new NetEngine(getApplicationContext());

                    RingSetting setting = null;
                    Object result = NO_NET;

                    try {
                        if (theEditedRingInfo.getClass().equals(
                                ZoneRingInfo.class)) {
                            ZoneRingInfo info = (ZoneRingInfo) theEditedRingInfo;
                            // The return values of both modify calls are discarded, so for zone
                            // and DIY rings the result stays null and the UI treats it as success.
                            ne.modifySettingRingzone(user.getpNum(),
                                    user.getPsw(), theSetting.getSettingID(),
                                    info.getId());
                        } else if (theEditedRingInfo.getClass().equals(
                                DiyRingInfo.class)) {
                            DiyRingInfo info = (DiyRingInfo) theEditedRingInfo;
                            ne.modifySettingRingDIY(
                                    user.getpNum(),
                                    user.getPsw(),
                                    theSetting.getSettingID(),
                                    info.getContent(),
                                    new Integer(info.getTtyInfo().getVoiceType())
                                            .toString(),
                                    new Integer(info.getTtyInfo()
                                            .getVoiceSpeed()).toString(),
                                    new Integer(info.getTtyInfo()
                                            .getVoiceVolume()).toString(),
                                    new Integer(info.getTtyInfo()
                                            .getVoiceStallStyle()).toString());
                        } else {
                            String info = (String) theEditedRingInfo;
                            setting = ne
                                    .copyRing(
                                            user.getpNum(),
                                            info,
                                            String.format(
                                                    "%02d",
                                                    CALLING_NUMBER_TYPE),
                                            numberEdit.getText().toString());
                            // In the copy branch, a RingSetting result is replaced by null, which
                            // onPostExecute also treats as success.
                            if (setting.getClass().equals(RingSetting.class)) {
                                setting = null;
                            }
                        }
                        // Reached only when no exception occurred; for the zone and DIY branches
                        // setting is still null.
                        result = setting;
                    } catch (NoConnectException e) {
                        result = NO_NET;
                    } catch (ParserException e) {
                        result = e.getMessage();
                    } catch (IOException e) {
                        result = NetUtils.TIME_OUT;
                    }

                    return result;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    hideLoadToast();
                    // Either null or a RingSetting counts as success. Only the ring content of the
                    // existing theSetting is updated; its calling number and ID stay unchanged.
                    if (result == null
                            || result.getClass().equals(RingSetting.class)) {
                        theSetting
                                .setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
                        showErrorDialog("提示", "修改成功", true);
                    } else {
                        // Failure results are matched by reference against the same constants as
                        // in newSetting, and any other string is shown as an error message.
                        if ((String) result == NO_NET) {
                            showErrorDialog(
                                    "提示",
                                    getResources().getString(
                                            R.string.socool_no_net_message),
                                    false);
                        } else if ((String) result == NetUtils.TIME_OUT) {
                            showErrorDialog(
                                    "提示",
                                    getResources()
                                            .getString(
                                                    R.string.socool_net_timeout_message),
                                    false);
                        } else {
                            showErrorDialog("提示", (String) result, false);
                        }
                    }
                }

            };

            task.execute();
        }
    }
}
