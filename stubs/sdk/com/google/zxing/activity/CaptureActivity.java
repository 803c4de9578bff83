// Stand-in for the ZXing scanner module com.google.zxing.activity.CaptureActivity: instead of the
// camera, the user types the code the camera would read; it is returned as "qr_scan_result".
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    private EditText mCodeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mCodeEdit = new EditText(this);
        mCodeEdit.setHint("二维码内容");
        root.addView(mCodeEdit);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCodeEdit.getText().toString().trim();
                if (code.length() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("qr_scan_result", code);
                    setResult(RESULT_OK, new Intent().putExtras(bundle));
                    finish();
                }
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
