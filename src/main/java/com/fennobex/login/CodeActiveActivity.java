/*
 * Checks a registration card. The user enters a card number and password, sendRequest posts them
 * to URL_CHECKCARD, and the reply's code decides between toasting an error and opening
 * UserRegisterActivity with the returned token. A result code of 100 coming back from that screen
 * is passed on unchanged to this screen's own caller, so to the caller the card check and
 * registration act as one step.
 */
package com.fennobex.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.MyPreference;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.login.RegisterCardResponse;

import java.util.HashMap;
import java.util.Map;

public class CodeActiveActivity extends RootActivity implements PageRuler {
    private Button confirm;

    private EditText cardName, cardPwd;

    @Override
    protected void onCreate(Bundle arg0) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_code_active);
        super.onCreate(arg0);
        initBar();
        initView();
    }

    @Override
    public void initBar() {
        nvSetTitle("邀请码");
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void initView() {
        cardName = (EditText) findViewById(R.id.rcdf_cardName);
        cardPwd = (EditText) findViewById(R.id.rcdf_cardPwd);
        confirm = (Button) findViewById(R.id.btn_code_confirm);
        confirm.setOnClickListener(getFastClickListener());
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
                sendRequest();
                break;
        }
    }

    private void sendRequest() {
        //必填项判断
        if ("".equals(cardName.getText().toString())) {
            ToastUtils.showToast(this, "卡号不能为空");
            return;
        } else {
            if ("".equals(cardPwd.getText().toString())) {
                ToastUtils.showToast(this, "卡密不能为空");
                return;
            }
        }

        //上传数据
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("cardName", cardName.getText().toString());
        maps.put("cardPwd", cardPwd.getText().toString());
        // The request runs asynchronously. onSuccess receives the raw response body, which is
        // parsed into RegisterCardResponse and switched on its code string.
        VolleyRequest.postStringRegister(this, UrlConstants.URL_CHECKCARD, null, this, maps, new VolleyInterface(CodeActiveActivity.this) {
            @Override
            public void onSuccess(String response) {
                Log.i("tag", "onSuccess");
                RegisterCardResponse fromJson = JSON.parseObject(response, RegisterCardResponse.class);
                String code = fromJson.getCode();
                switch (code) {
                    case "000000":
                        //校验成功，跳转注册页面
                        String token = fromJson.getData().getToken();
                        new MyPreference().saveData("USERTOKEN", "token", token);
                        Intent intent = new Intent(CodeActiveActivity.this, UserRegisterActivity.class);
                        intent.putExtra("token", token);
                        // The screen is started for a result with request code 10, so that
                        // onActivityResult can relay the registration outcome.
                        CodeActiveActivity.this.startActivityForResult(intent, 10);
                        break;
                    case "300002":
                        //注册卡不存在
                        ToastUtils.showToast(CodeActiveActivity.this, "注册卡不存在");
                        break;
                    case "300004":
                        //注册卡密码错误
                        ToastUtils.showToast(CodeActiveActivity.this, "注册卡密码错误");
                        break;
                    default:
                        ToastUtils.showToast(CodeActiveActivity.this, "校验失败");
                        break;
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 100 is acted on, whatever the requestCode. Any other result, such as the
        // user backing out of registration, leaves this screen open for another attempt.
        if (resultCode == 100) {
            setResult(100, data);
            finish();
        }
    }
}
