/*
 * Lets the user view and edit a greeting text that is saved on the server. On create, initData
 * calls getGreetings, which posts the user code and puts the returned text into the edit box.
 * Pressing the save button goes through onLimiteClick, which checks the trimmed length and then
 * calls addOrUpdateGreetings. That method posts the text and, if the server reports success,
 * closes the screen. Both requests use the user code and token kept in CommonDataSharedPrefes, and
 * both parse the reply into RootResponse_yun.
 */
package com.fennobex.yun;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.HashMap;
import java.util.Map;

/**
 * function: 编辑问候语
 */
public class EditActivity_yun extends RootActivity implements PageRuler {
    /**
     * Filled by getGreetings and read on save; the user edits the greeting here.
     */
    private EditText et_chat_msg;
    private CommonDataSharedPrefes commSP;
    private CircleProgressbar4Dialog loadingDialog;
    /**
     * Holds the instruction text, which is set only after the greeting has loaded.
     */
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.activity_edit_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        // mContext is read here, after super.onCreate has run; the request methods build their own
        // local instances instead of using this field.
        commSP = new CommonDataSharedPrefes(this.mContext);
        initView();
        initData();
    }

    @Override
    public void initView() {
        //1.实例化titile
        this.initBar();
        tv = (TextView) findViewById(R.id.tv);
        // Final so the anonymous watcher below can update the counter.
        final TextView leftNum = (TextView) findViewById(R.id.tv_leftNum);

        //3.实例跟进内容
        et_chat_msg = (EditText) findViewById(R.id.et_chat_msg);
        et_chat_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the raw length, spaces included, while saving checks the trimmed length;
                // for "  abcdefghij" the counter reads 12 and validation sees 10. setText in
                // getGreetings also fires this, so the counter is right after loading.
                leftNum.setText(s.length() + "");
            }
        });

        //6.实例保存按钮
        findViewById(R.id.btn_ok).setOnClickListener(this.getFastClickListener());

    }

    /**
     * 初始化标签
     */
    @Override
    public void initBar() {
        this.nvSetTitle("编辑");
        this.nvShowLeftButton(true);
    }

    @Override
    public void initData() {
        getGreetings();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:

                String str = et_chat_msg.getText().toString().trim();
                // The bound is on characters of any kind, not only Chinese ones: a trimmed length
                // of 9 is rejected, and 10 through 100 pass.
                if (TextUtils.isEmpty(str) || str.length() < 10 || str.length() > 100) {

                    //保存失败
                    ToastUtils.showToast(mContext, "请输入10-100个汉字");
                    return;
                }
                // The request runs asynchronously; the screen stays open until the success
                // callback calls finish.
                addOrUpdateGreetings(str);

                break;

        }
    }

    @Override
    protected Object getRequestTag() {
        return this;
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    /**
     * 新增或修改问候语
     */
    private void addOrUpdateGreetings(String greetings) {
        final CommonDataSharedPrefes commSP = new CommonDataSharedPrefes(mContext);
        String userCode = commSP.getUserCode();

        Map<String, Object> param = new HashMap<>();
        param.put("userCode", userCode);
        param.put("greetings", greetings);
        // Wraps the business parameters under the method name hrms.freeChat.addOrUpdateGreetings
        // into the string map that the request posts.
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.freeChat.addOrUpdateGreetings",param);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commSP.getUserToken(), this, params, new VolleyInterface(mContext) {

            @Override
            public void onSuccess(String result) {
                RootResponse_yun response;
                try {
                    // A reply that cannot be parsed shows the generic unknown-error toast and
                    // returns, so response is never read uninitialised below.
                    response = JSON.parseObject(result, new TypeReference<RootResponse_yun>() {
                    });
                    Logg.i("onSuccess: " + result);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                // In both branches the server's message is shown; only on success does the screen
                // close.
                if (response.isSuccess()) {
                    //修改成功
                    ToastUtils.showToast(mContext, response.getMessage());
                    finish();

                } else {
                    ToastUtils.showToast(mContext, response.getMessage());
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 获取问候语
     */
    private void getGreetings() {
        final CommonDataSharedPrefes commSP = new CommonDataSharedPrefes(mContext);
        String userCode = commSP.getUserCode();

        Map<String, Object> param = new HashMap<>();
        param.put("userCode", userCode);
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.freeChat.getGreetings",param);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commSP.getUserToken(), this, params, new VolleyInterface(mContext) {

            @Override
            public void onSuccess(String result) {
                RootResponse_yun<String> response;
                try {
                    // Parses with String as the data type, so getData gives the stored greeting
                    // text directly.
                    response = JSON.parseObject(result, new TypeReference<RootResponse_yun<String>>() {
                    });
                    Logg.i("onSuccess: " + result);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                // On failure nothing changes, so the box stays empty and the instruction text
                // keeps its layout default.
                if (response.isSuccess()) {
                    //获取成功
                    String data = response.getData();
                    // Setting the text triggers the watcher, so the character counter updates as
                    // well.
                    et_chat_msg.setText(data);
                    tv.setText("请编辑与粉丝的问候语，被用户关注后，即自动发送给用户。");

                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
