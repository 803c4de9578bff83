/*
 * Hosts the chat page in a WebView. initView enables JavaScript and DOM storage, binds MyJSObject
 * and mirrors the page title into the bar. initData builds the page address from the stored user
 * code, the token and the receive code. The right bar text opens one of two settings screens.
 */
package com.fennobex.yun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.utils.LogUtil;

/**
 * Free chat with the user whose code is the int extra "freeChatReceiveCode", on the server's chat
 * page. The bar title follows the page; "设置" opens the chat settings. The page opens the other
 * user's home page through MyJSObject.toDoctorPage(id).
 */
public class ChatH5Activity_yun extends RootActivity implements PageRuler {
    private WebView webView;
    private int freeChatReceiveCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_h5);
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        initData();
    }

    @Override
    public void initBar() {
        nvSetTitle(getResources().getText(R.string.app_name) + "");
        nvShowLeftButton(true);
        TextView setting = (TextView) nvGetRightTextView();
        setting.setText("设置");
        nvShowRightTextView(true);
        setting.setOnClickListener(getFastClickListener());
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.addJavascriptInterface(new MyJSObject(), "MyJSObject");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A null title clears the bar text instead of showing "null".
                nvSetTitle(title == null ? "" : title);
            }
        });
    }

    @Override
    public void initData() {
        // Defaults to -1 when the extra is missing, and that value then goes into the URL.
        freeChatReceiveCode = getIntent().getIntExtra("freeChatReceiveCode", -1);
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(mContext);
        String url = UrlConstants.URL_JSP_HOST + "chat.html?userCode=" + prefes.getUserCode()
                + "&token=" + prefes.getUserToken() + "&receiveCode=" + freeChatReceiveCode;
        // Logs the same address, but without the token.
        LogUtil.i(UrlConstants.URL_JSP_HOST + "chat.html?userCode=" + prefes.getUserCode()
                + "&receiveCode=" + freeChatReceiveCode);
        webView.loadUrl(url);
    }

    @Override
    public void onLimiteClick(View v) {
        if (v.getId() == R.id.navigation_right_txt) {
            // One's own chat (one's own page's "发消息") has the settings of all chats: the greeting.
            boolean own = String.valueOf(freeChatReceiveCode).equals(new CommonDataSharedPrefes(mContext).getUserCode());
            // The comparison is done on strings: a receive code of 1024 matches a stored user code
            // of "1024" and opens the common settings; any other code opens the per-chat settings.
            Intent intent = new Intent(mContext, own ? ChatCommonSettingActivity_yun.class : ChatSettingActivity_yun.class);
            // Both settings screens receive the code under the same key.
            intent.putExtra("freeChatReceiveCode", freeChatReceiveCode);
            startActivity(intent);
        }
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    protected Object getRequestTag() {
        return this;
    }

    /**
     * Exposed to page scripts under the name "MyJSObject"; its annotated methods are called on a
     * WebView thread, not the main thread.
     */
    class MyJSObject {
        /**
         * Opens the home page of the health manager with this id; from there "问一问" comes back here.
         */
        @JavascriptInterface
        public void toDoctorPage(int id) {
            Intent intent = new Intent(mContext, MyPageActivity_yun.class);
            intent.putExtra("data", id);
            // Names this screen as the caller of the home page.
            intent.putExtra("data_from", "ChatH5Activity_yun");
            startActivity(intent);
        }
    }
}
