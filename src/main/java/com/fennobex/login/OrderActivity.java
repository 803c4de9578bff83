/*
 * Runs the order-confirmation screen for a fixed goods item. A pay button builds the order, sends
 * it to the server AES-encrypted and signed, and hands the returned payment data to Alipay or
 * WeChat Pay. After a successful payment it reports the result, and the server's card number and
 * password open ActivationActivity. The isZhifubao flag chosen at the button is carried through
 * every step to pick the SDK and the payType code, while a separate SMS code button starts a
 * countdown driven by mHandler and the shared verificationTime field.
 */
package com.fennobex.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tsy.sdk.pay.weixin.WXPay;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.widget.LimitEditText;
import com.fennobex.model.comm.web.RootResponse;
import com.fennobex.model.login.OrderResponse;
import com.fennobex.model.login.UserNumberResponse;
import com.fennobex.network.OkHttp666;
import com.fennobex.network.RequestCallBack;
import com.fennobex.network.ToastUtils;
import com.fennobex.utils.CheckInputUtils;
import com.fennobex.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class OrderActivity extends RootActivity implements PageRuler {

    /**
     * Seconds the SMS button stays locked after a successful send; copied into verificationTime,
     * which mHandler counts down one tick per second.
     */
    private static final int VERIFICATION_TIME_OUT = 60;
    private int verificationTime;


    private EditText et_phone_gm;
    private LimitEditText et_name_gm;
    private LimitEditText et_name_tjr;
    private EditText et_yzm_gm;
    private EditText et_number_tjr;
    private Button btn_zfb, btn_wx;
    private TextView verification_send;
    private CommonDataSharedPrefes commonSP;

    private String recommendCode;
    private String goodsCode;
    private String amount;
    private String phone;
    private String userName;
    private String orderTime;
    private String payType;
    public static final String regex = "[A-Z]{3}[1](\\d){10}";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            verification_send.setText(--verificationTime + "秒后再次发送");
            if (verificationTime > 0) {
                mHandler.sendEmptyMessageDelayed(0, 1000L);
            } else {
                verification_send.setText("发送验证码");
                if (CheckInputUtils.isPhoneNumberValid(et_phone_gm.getText().toString())) {
                    verificationBtnEnable();
                } else {
                    verificationBtnDisable();
                }
            }
        }

    };

    @Override
    public void initBar() {
        nvSetTitle("确认订单");
    }

    private String recommender;                   //推荐人用户名
    private String mobile;
    private String smsCode;

    /**
     * Fills the order fields from fixed goods values, the stored user mobile and name, and the
     * current time, with payType "1" for Alipay and "2" for WeChat Pay. The map is serialized to
     * JSON and AES-encrypted as the order payload, while getSign signs the same plaintext map;
     * both go to getOrder.
     */
    private void check(boolean isZhifubao) {//微信，支付宝

        goodsCode = "jkglnk";
        amount = "980";
        phone = commonSP.getUserMobile();
        userName = commonSP.getUserName();
        orderTime = DateUtils.getCurrTime();

        if (isZhifubao) {
            payType = "1";
        } else {
            payType = "2";
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsCode", goodsCode);
        map.put("amount", amount);
        map.put("userName", userName);
        map.put("phone", phone);
        map.put("orderTime", orderTime);
        map.put("payType", payType);


        String json = new Gson().toJson(map);
        OkHttp666.encryptAES(json);

        getOrder(OkHttp666.encryptAES(json), getSign(map), isZhifubao);
    }

    /**
     * 发起支付宝支付请求
     * <p/>
     * 调用支付类发起支付 ，并设置回调函数
     */


    private void doAlipay(String orderInfo, boolean isZhifubao) {

        //调用支付类发起支付
        Alipay alipay = new Alipay(OrderActivity.this, orderInfo,
                new Alipay.AlipayResultCallBack() {

                    //支付成功
                    @Override
                    public void onSuccess(String resultInfo) {
                        // The SDK's result string, not an order id, is what getUserNumber encrypts
                        // into resultStr on the Alipay path.
                        getUserNumber(resultInfo, isZhifubao);

                    }

                    //支付出错
                    @Override
                    public void onError(int type) {
                        // Error types 1 to 3 get specific messages; any other type falls to the
                        // generic payment-error toast.
                        switch (type) {
                            case 1:
                                Toast.makeText(getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
                                break;

                            case 2:
                                Toast.makeText(getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                Toast.makeText(getApplication(), "支付错误", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    //中途取消
                    @Override
                    public void onCancel() {
                        Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
                    }

                    //支付结果确认中
                    @Override
                    public void onDealing() {
                        Toast.makeText(getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
                    }
                });

        alipay.doPay();

    }

    /**
     * 发起微信支付请求
     * <p/>
     * 调用支付类发起支付 ，并设置回调函数
     */
    private void doWXPay(String orderInfo, boolean isZhifubao, String appid, final String orderId) {

        /** 调用支付类发起支付 */
        WXPay.getInstance().doPay(orderInfo, new WXPay.WXPayResultCallBack() {

            /** 支付成功回调函数*/
            @Override
            public void onSuccess() {
                // The WeChat success callback carries no result, so the server order id captured
                // in getOrder is reported instead.
                getUserNumber(orderId, isZhifubao);


            }

            /** 支付失败回调函数*/
            @Override
            public void onError(int error_code) {
                // There is no default branch here, so a code other than 1 to 3 shows no message.
                switch (error_code) {
                    case 1:
                        Toast.makeText(getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;

                    case 2:
                        Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                        break;

                    case 3:
                        Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                        break;

                }

            }

            /** 支付取消回调函数*/
            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts the encrypted order and its signature as "orders" and "keys". The response data holds
     * either an Alipay order string or the WeChat prepay fields, and isZhifubao decides which one
     * is read.
     */
    private void getOrder(String orders, String keys, final boolean isZhifubao) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orders", orders);
        map.put("keys", keys);

        OkHttp666.post(mContext, map, UrlConstants.MOBILE_ORDER, new RequestCallBack<OrderResponse>(mContext, true) {
            @Override
            public void onSuccess(OrderResponse result, int requstCode) {

                if (isZhifubao) {
                    doAlipay(result.getData().getAliPay(), isZhifubao);
                } else {
                    // Renames the server fields to the WeChat request keys (mch_id to partnerid,
                    // prepay_id to prepayid, nonce_str to noncestr) and adds the fixed package
                    // value Sign=WXPay, then serializes them to JSON for doWXPay.
                    Map<String, String> data = new HashMap<>();


                    data.put("appid", result.getData().getWxPay().getAppid());
                    data.put("partnerid", result.getData().getWxPay().getMch_id());
                    data.put("prepayid", result.getData().getWxPay().getPrepay_id());
                    data.put("noncestr", result.getData().getWxPay().getNonce_str());
                    data.put("timestamp", result.getData().getWxPay().getTimestamp());
                    data.put("sign", result.getData().getWxPay().getSign());
                    data.put("package", "Sign=WXPay");

                    Gson gson = new Gson();
                    String s = gson.toJson(data);
                    String appid = result.getData().getWxPay().getAppid();

                    WXPay.init(getApplicationContext(), appid);   //要在支付前调用
                    doWXPay(s, isZhifubao, result.getData().getWxPay().getAppid(), result.getData().getWxPay().getOrder_id());
                }

            }

            @Override
            public OrderResponse parseNetworkResponse(Response response, int i) throws Exception {
                Gson gson = new Gson();


                return gson.fromJson(response.body().string(), OrderResponse.class);


            }
        });


    }

    //作MD5
    public static String getSign(Map<String, String> params) {
        // Sorts entries by key so the signed text does not depend on HashMap order, joins them as
        // key=value&, drops the trailing & and returns OkHttp666's MD5 of the result. For example,
        // {payType=1, amount=980} becomes amount=980&payType=1 before hashing. Entries with a null
        // value are skipped, and if nothing is appended, substring(0, -1) throws and the catch
        // returns null.
        try {
            List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(params.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return o1.getKey().toString().compareTo(o2.getKey());
                }
            });
            StringBuilder builder = new StringBuilder();
            String key;
            String value;
            for (Map.Entry<String, String> item : list) {
                if (item.getKey() == null && item.getKey() == "") {
                    continue;
                } else {
                    key = item.getKey();
                    value = item.getValue();
                    if (value == "" || value == null) {
                        continue;
                    } else {
                        builder.append(key + "=" + value + "&");
                    }
                }
            }
            //最后去掉&
            return OkHttp666.getMD5(builder.toString().substring(0, builder.toString().length() - 1));
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Reports a finished payment: the id, which is the Alipay result string or the WeChat order
     * id, is AES-encrypted as resultStr and sent with payType "1" or "2".
     */
    private void getUserNumber(String orderId, final boolean isZhifubao) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("resultStr", OkHttp666.encryptAES(orderId));
        if (isZhifubao) {
            map.put("payType", "1");
        } else {
            map.put("payType", "2");
        }


        OkHttp666.post(mContext, map, UrlConstants.MOBILE_CODE, new RequestCallBack<UserNumberResponse>(mContext, true) {
            @Override
            public void onSuccess(UserNumberResponse result, int requstCode) {
                Toast.makeText(getApplication(), "您已开通【闻康云健康，精准健康管理服务】。", Toast.LENGTH_SHORT).show();
                // When data is present, the card number and password go to ActivationActivity as
                // makeCard and cardPass; the order screen finishes either way, so it does not stay
                // on the back stack.
                if (result.getData() != null) {
                    // The card bought, to be activated at registration.
                    Intent intent = new Intent(mContext, ActivationActivity.class);
                    intent.putExtra("makeCard", result.getData().getMakeCard());
                    intent.putExtra("cardPass", result.getData().getCardPass());
                    startActivity(intent);
                }
                OrderActivity.this.finish();


            }

            @Override
            public UserNumberResponse parseNetworkResponse(Response response, int i) throws Exception {

                Gson gson = new Gson();
                return gson.fromJson(response.body().string(), UserNumberResponse.class);
            }
        });


    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        TextView tv_gm = (TextView) findViewById(R.id.tv_year_card);
        tv_gm.setText("闻康云健康" + getString(R.string.year_card));

        this.btn_zfb = (Button) findViewById(R.id.btn_zfb);
        this.btn_wx = (Button) findViewById(R.id.btn_wx);
        this.verification_send = (TextView) findViewById(R.id.verification_send);
        this.et_phone_gm = (EditText) findViewById(R.id.et_phone_gm);
        this.et_name_gm = (LimitEditText) findViewById(R.id.et_name_gm);
        this.et_name_tjr = (LimitEditText) findViewById(R.id.et_name_tjr);
        this.et_yzm_gm = (EditText) findViewById(R.id.et_yzm_gm);
        this.et_number_tjr = (EditText) findViewById(R.id.et_number_tjr);

        {
            // The pay buttons and the SMS label share the fast-click listener from RootActivity;
            // onLimiteClick switches on these three view ids.
            this.btn_zfb.setOnClickListener(this.getFastClickListener());
            this.btn_wx.setOnClickListener(this.getFastClickListener());
        }

        {
            this.verification_send.setOnClickListener(this.getFastClickListener());
        }
        // commonSP is only created here, so check depends on initView having run before a pay
        // button is clicked.
        commonSP = new CommonDataSharedPrefes(mContext);
    }

    @Override
    public void saveData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, since Android requires window
        // features before content is added. initView runs after the layout is set so that
        // findViewById finds the views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order);
        super.onCreate(savedInstanceState);
        this.initBar();
        this.initView();
    }

    public void flushPage() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so dispatchMessage does not update views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zfb: {
                check(true);

            }
            break;
            case R.id.btn_wx: {
                check(false);
            }
            break;
            // Only the length is checked here: an empty field asks for a number, fewer than 11
            // characters asks to check it, and anything else sends the request.
            case R.id.verification_send: {
                //重新发送验证码
                if (et_phone_gm.getText().toString().length() < 1) {
                    ToastUtils.showToast(OrderActivity.this, "请输入手机号码");
                } else if (et_phone_gm.getText().toString().length() < 11) {
                    ToastUtils.showToast(OrderActivity.this, "请核对手机号码");
                } else {
                    this.sendVerificationCodeRequest();
                }
            }
            break;
        }
    }

    /**
     * Starts the countdown with the first tick at once; the button stays disabled until mHandler
     * reaches zero and re-checks the phone number.
     */
    private void onSendVerificationCodeSuccess() {
        Toast.makeText(this, "发送验证码成功", Toast.LENGTH_SHORT).show();
        verificationTime = VERIFICATION_TIME_OUT;
        mHandler.sendEmptyMessage(0);
        verificationBtnDisable();
    }

    /**
     * 请求发送验证码
     */
    private void sendVerificationCodeRequest() {
        // The number is read from the field at send time and kept in mobile.
        mobile = this.et_phone_gm.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", mobile);


        OkHttp666.post(mContext, map, UrlConstants.MOBILE_SMS, new RequestCallBack<RootResponse>(mContext, true) {
            @Override
            public void onSuccess(RootResponse result, int requstCode) {


                OrderActivity.this.onSendVerificationCodeSuccess();
            }

            @Override
            public RootResponse parseNetworkResponse(Response response, int i) throws Exception {

                Gson gson = new Gson();
                return gson.fromJson(response.body().string(), RootResponse.class);
            }
        });

    }

    /**
     * 验证码按钮置灰
     */
    private void verificationBtnDisable() {
        // Disabling blocks clicks as well as greying the label, so the countdown cannot be
        // restarted while it runs.
        this.verification_send.setEnabled(false);
        this.verification_send.setBackgroundResource(R.color.space_dcdcdc);
        this.verification_send.setTextColor(this.getResources().getColor(R.color.text_color_666666));
    }

    /**
     * 验证码按钮恢复可用
     */
    private void verificationBtnEnable() {
        // Restores the clickable state and the green style that verificationBtnDisable replaced.
        this.verification_send.setEnabled(true);
        this.verification_send.setBackgroundResource(R.drawable.verification_code_btn);
        this.verification_send.setTextColor(this.getResources().getColor(R.color.green));
    }

}
