/*
 * Asks the server to recover a forgotten password for a phone number the user types in. The send
 * handler checks the number with SuperCoolTextWatcher.isNumberValidate, and sendGetPswRequest then
 * runs NetEngine.queryPassword in an AsyncTask whose background step folds each outcome into one
 * Object. onPostExecute shows a failure toast for null, an error dialog for any String (no
 * network, timeout or a parser message) and a success toast for a NetResult. The page itself stays
 * open.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.SuperCoolTextWatcher;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class GansuGetPasswordBack extends SuperCoolActivity {

    private LinearLayout linearLayout = null;
    private Button sendBtn = null;
    private Button cancel = null;
    private String captcha = null;
    private CharSequence num = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
    }

    @Override
    protected void initContent() {
        super.initContent();
        linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sc_get_psw_back, null)
                .findViewById(R.id.sc_get_psw_back_body);
        contentLayout.addView(linearLayout);
        buildGetPswBackBtn();
        buildCancleBtn();
        // initTitleBar hides leftBtn while this line shows it, so its final visibility depends on
        // which of the two hooks runs last.
        leftBtn.setVisibility(View.VISIBLE);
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

    private void buildCancleBtn() {
        cancel = (Button) linearLayout.findViewById(R.id.get_psw_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the activity outright rather than switching tabs as the pages hosted in
                // RingMainActivity do.
                GansuGetPasswordBack.this.finish();
            }
        });

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleContent.setText(R.string.socool_get_psw_view);

        rightBtn.setVisibility(View.GONE);
        leftBtn.setVisibility(View.GONE);
    }

    private void buildGetPswBackBtn() {
        sendBtn = (Button) linearLayout.findViewById(R.id.get_back_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText numE = ((EditText) linearLayout.findViewById(R.id.num_input));
                String num = numE.getText().toString();

                // An invalid number never reaches the network; the user sees a single-message
                // error dialog instead.
                if (SuperCoolTextWatcher.isNumberValidate(num)) {
                    sendGetPswRequest(num);
                } else {
                    showErrorDialog(GansuGetPasswordBack.this.getResources().getString(R.string.socool_wrong_number_view));
                }
            }
        });

    }

    private void showRemindDialog(String remindMsg) {
        Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.btn_star)
                .setTitle(R.string.socool_get_psw_view).setMessage(remindMsg)
                .setNegativeButton(R.string.socool_login_dialog_confirm, null).create();
        dialog.show();
    }

    private void sendGetPswRequest(String pnum) {
        // Final copy captured by the task; it shadows the num field.
        final String num = pnum;
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
                showLoadToast("正在发送...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                NetEngine ne = new NetEngine(getApplicationContext());
                // Kept only when NoConnectException is thrown; every other path reassigns o, and
                // onPostExecute matches it against the same literal.
                Object o = "1985732875.234asdgw2351664643d";
                try {
                    NetResult net = ne.queryPassword(num);
                    o = net;
                } catch (NoConnectException e) {
                    // o keeps the no-network marker
                } catch (IOException e) {
                    // Connection and read failures show up as the shared timeout constant.
                    o = NetUtils.TIME_OUT;
                } catch (ParserException e) {
                    // A parser message reaches the user unchanged through the last else branch
                    // below.
                    o = e.getMessage();
                }
                return o;
            }

            @Override
            protected void onPostExecute(Object result) {
                hideLoadToast();
                // Null arises only if queryPassword returns null or a ParserException carries no
                // message.
                if (result == null) {
                    showToast(GansuGetPasswordBack.this.getResources().getString(R.string.socool_find_psw_fail));
                } else if (result.getClass().equals(String.class)) {
                    if ((String) result == "1985732875.234asdgw2351664643d") {
                        showErrorDialog("提示", GansuGetPasswordBack.this.getResources()
                                .getString(R.string.socool_no_net_message), false);
                    } else if ((String) result == NetUtils.TIME_OUT) {
                        showErrorDialog("提示", GansuGetPasswordBack.this.getResources().getString(
                                R.string.socool_net_timeout_message), false);
                    } else {
                        showErrorDialog("提示", (String) result, false);
                    }
                } else {
                    // Any non-String result counts as success; the NetResult contents are not read
                    // here, and unlike the change-password page, no one is signed out.
                    showToast(GansuGetPasswordBack.this.getResources().getString(R.string.socool_find_psw_success));
                }
            }
        };
        task.execute();
    }

}
