/*
 * Displays a purchased card's number and password, read from the launching Intent's "makeCard" and
 * "cardPass" extras, under a fixed congratulation message. onCreate sets up the window and layout,
 * then initBar and initView fill the screen, and the confirm button, dispatched through
 * onLimiteClick, simply closes the screen.
 */
package com.fennobex.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;

public class ActivationActivity extends RootActivity implements PageRuler {
    private Button confirm;


    private TextView title, num, password;

    @Override
    protected void onCreate(Bundle arg0) {
        // Window features must be requested before any content view is set, or Android throws, so
        // this call comes ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_activation);
        super.onCreate(arg0);
        initBar();
        initView();
    }

    @Override
    public void initBar() {
        nvSetTitle("激活码");
        // Hides the bar's left button, which leaves the confirm button as the screen's own exit
        // control.
        nvShowLeftButton(false);
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void initView() {
        confirm = (Button) findViewById(R.id.btn_code_confirm);
        title = (TextView) findViewById(R.id.title);
        num = (TextView) findViewById(R.id.num);
        password = (TextView) findViewById(R.id.password);
        confirm.setOnClickListener(getFastClickListener());
        title.setText("恭喜您,您已经成功购买了\"闻康云健康 精准健康管理年卡\",您的卡号和密码如下:");

        num.setText(getIntent().getStringExtra("makeCard"));

        password.setText(getIntent().getStringExtra("cardPass"));


    }

    @Override
    public void initData() {

    }

    @Override
    public void saveData() {

    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code_confirm:
                finish();
                break;
        }
    }
}
