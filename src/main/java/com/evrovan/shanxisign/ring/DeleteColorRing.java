/*
 * Shows a confirmation screen for a delete over a blurred background and reports the answer to the
 * activity that started it. Confirming finishes with RESULT_OK; declining finishes without setting
 * a result, so the caller sees the default cancelled code.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;

public class DeleteColorRing extends Activity {
    private LinearLayout linearLayout = null;
    private Button yesBtn;
    private Button noBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Blurs whatever lies behind this window, so it reads as a dialog over the previous
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setContentView(R.layout.delete);
        linearLayout = (LinearLayout) this.findViewById(R.id.delete_body);

        // The button builders search inside linearLayout, so they must run after it is found
        // above.
        builtYesBtn();
        builtNoBtn();

        TextView infotext = (TextView) this.findViewById(R.id.info);
        // The intent must carry a "type" extra. "YINYUEHE" gets the music-box wording, and any
        // other value gets the repurchase warning.
        if (this.getIntent().getExtras().get("type").equals("YINYUEHE")) {
            infotext.setText("确认要删除当前音乐盒吗？");
        } else {
            infotext.setText("删除之后，再次使用需要重新购买。\n是否确定删除？");
        }
    }

    void builtYesBtn() {
        yesBtn = (Button) linearLayout.findViewById(R.id.yes_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    void builtNoBtn() {
        noBtn = (Button) linearLayout.findViewById(R.id.no_btn);
        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void builtcloseButton() {
        ImageButton closebtn = (ImageButton) findViewById(R.id.order_close);
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
