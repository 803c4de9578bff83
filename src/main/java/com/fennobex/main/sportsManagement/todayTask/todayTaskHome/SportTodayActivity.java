/*
 * Shows today's exercise prescription and is the way into device connection. onCreate builds the
 * views, sends the request for the user's evaluation list and asks for location permissions. The
 * server reply sets hasPrescription and fills the sport type, target heart rate, step range and
 * total duration. A click on the heart button is refused unless hasPrescription is true. Otherwise
 * it first makes sure Bluetooth is on, then opens DeviceConnectActivity. onActivityResult finishes
 * that path once the user answers the Bluetooth prompt. The sliding animation shared by two images
 * stops in onPause and starts again in onResume.
 */
package com.fennobex.main.sportsManagement.todayTask.todayTaskHome;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.appcommon.Constant;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.DestinyUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.utils.XinDianUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.SpecialFontTextView;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.DeviceConnectActivity;
import com.fennobex.model.main.sportsManagement.todayTask.todayTaskHome.SportyTodayResponse;
import com.fennobex.utils.LogUtil;
import com.fennobex.utils.PermissionUtils;
import com.fennobex.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SportTodayActivity extends RootActivity implements PageRuler {


    private Button btnHeart;
    private Button btnSetp;


    /**
     * Starts false and becomes true only after a successful reply whose data gets past
     * XinDianUtils.configXinDian. Each failure path in the response handler sets it to false, and
     * onLimiteClick refuses to start without it.
     */
    private boolean hasPrescription;
    /**
     * One instance drives both moving images, so cancelling or restarting it affects both at once.
     */
    private Animation animation;
    private ImageView move_1;
    private ImageView move_2;
    private SpecialFontTextView target_step;
    private SpecialFontTextView target_hr;
    private TextView tvCxsj;
    private TextView tvYdfs;
    /**
     * Created in onCreate before the permission request is made; onRequestPermissionsResult
     * forwards to it, so it must exist before any result comes back.
     */
    private PermissionUtils mPermissionUtils;
    private TextView todaySportStatus;
    private int comFlag;

    @Override
    public void flushPage() {

    }

    @Override
    public void initBar() {
        nvSetTitle("今日运动");
    }

    @Override
    public void initData() {
        sendRequest();
    }

    @Override
    public void initView() {
        initBar();
        tvCxsj = findViewById(R.id.tv_cxsj);
        tvYdfs = findViewById(R.id.tv_ydfs);
        todaySportStatus = findViewById(R.id.todaySportStatus);
        target_step = findViewById(R.id.tv_target_step);
        target_hr = findViewById(R.id.tv_target_hr);
        move_1 = findViewById(R.id.imageView44);
        move_2 = findViewById(R.id.imageView45);
        // Moves the images 400 dp to the right, converted to pixels by DestinyUtils.dp2px, over 3
        // seconds at constant speed, and repeats without end.
        animation = new TranslateAnimation(0, DestinyUtils.dp2px(this, 400), 0, 0);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        move_1.setAnimation(animation);
        move_2.setAnimation(animation);
        animation.startNow();
        btnHeart = findViewById(R.id.btn_heart);
        btnHeart.setOnClickListener(getFastClickListener());

        //不再显示这个声明
        if (!((Boolean) SPUtils.get(getBaseContext(), "show_disclaimer", false))) {
            final Dialog disclaimerDialog = new Dialog(mContext);
            // Not cancelable, so back presses and outside taps cannot close it; only its two
            // buttons do.
            disclaimerDialog.setCancelable(false);
            disclaimerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(mContext).inflate(R.layout.sport_disclaimer, null);
            TextView tvContent = view.findViewById(R.id.tv_content);
            // Rewrites every occurrence of one phrase in the layout's text before the dialog is
            // shown.
            tvContent.setText(tvContent.getText().toString().replace("示例品牌", "演示平台"));
            view.findViewById(R.id.button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disclaimerDialog.dismiss();
                        SPUtils.put(getBaseContext(), "show_disclaimer", true);
                    }
                }
            );
            view.findViewById(R.id.button_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disclaimerDialog.dismiss();
                        finish();
                    }
                }
            );
            disclaimerDialog.addContentView(view,
                new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            disclaimerDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the Bluetooth enable prompt started in onLimiteClick. RESULT_OK
        // continues to the device connection screen, just as a click does when Bluetooth is
        // already on. Other result codes match no case and do nothing.
        if (requestCode == 2) {
            switch (resultCode) {
                case RESULT_CANCELED:
                    ToastUtils.showToast(mContext, "蓝牙开启失败");
                    break;
                case RESULT_OK:
                    if (Constant.IS_WANKANG) {
                        Intent intent = new Intent(this,
                            DeviceConnectActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this,
                            DeviceConnectActivity.class
                        );
                        startActivity(intent);
                    }
                    break;
            }
        } else if (requestCode == PERMISSION_ASK_CODE) {
            Toast.makeText(this,"系统权限页返回",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request code for the settings page, kept apart from the 2 used for the Bluetooth prompt.
     */
    private static final int PERMISSION_ASK_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before content is added, so it comes before
        // setContentView, and both come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sport_today);
        super.onCreate(savedInstanceState);
        // initView runs before initData, so the views that the response callback writes to are
        // already looked up when the request goes out.
        initView();
        initData();

        //申请权限
        mPermissionUtils = new PermissionUtils(this);
        // Asks for fine and coarse location, with the outcome reported through three callbacks. If
        // a permission was refused with never ask again, the dialog offers the app's system
        // settings page, opened with PERMISSION_ASK_CODE, or closes this screen.
        mPermissionUtils.requestPermission(new PermissionUtils.RequestPermission() {
                @Override
                public void onRequestPermissionSuccess() {
                    Toast.makeText(SportTodayActivity.this,"Success",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onRequestPermissionFailure(List<String> permissions) {
                    Toast.makeText(SportTodayActivity.this,"Failure:" + permissions.toString(),Toast.LENGTH_LONG).show();
                }

                @Override
                public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                    new AlertDialog.Builder(SportTodayActivity.this)
                            .setMessage("请打开已禁止的权限")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(),
                                            null);
                                    intent.setData(uri);
                                    try {
                                        // If no activity can handle the settings intent,
                                        // startActivityForResult throws; the exception is only
                                        // printed, and the dialog has already been dismissed.
                                        startActivityForResult(intent,PERMISSION_ASK_CODE);
                                    }  catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                }
            },Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void onLimiteClick(View v) {
        if (v.getId() == R.id.btn_heart) {
            // hasPrescription stays false until sendRequest gets a successful reply, so a click
            // before the reply arrives, or after any failure, only shows a toast.
            if (hasPrescription) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // If Bluetooth is off, the system is asked to turn it on and the flow continues in
                // onActivityResult with request code 2. If it is already on, the flow goes
                // straight to DeviceConnectActivity.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 2);
                } else {
                    if (Constant.IS_WANKANG) {
                        Intent intent = new Intent(this,
                            DeviceConnectActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this,
                            DeviceConnectActivity.class);
                        startActivity(intent);
                    }
                }
            } else {
                ToastUtils.showToast(mContext, "没有处方，无法开始运动");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops both images, since they share this animation; onResume starts it again.
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on so that the PermissionUtils instance created in onCreate can
        // settle the request it made.
        mPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    public void saveData() {

    }

    /**
     * Posts the stored userCode under the method name hrms.userSport.evalList to
     * UrlConstants.URL_MAIN with the stored token, after passing the parameters through
     * APIUtils.getParams. The reply arrives later in the VolleyInterface callbacks, which set
     * hasPrescription and fill the views.
     */
    public void sendRequest() {

        Map<String, Object> params0 = new LinkedHashMap<>();

        CommonDataSharedPrefes commonSharedPrefes = new CommonDataSharedPrefes(mContext);
        String userCode = commonSharedPrefes.getUserCode();
        String token = commonSharedPrefes.getUserToken();
        params0.put("userCode", userCode);
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.userSport.evalList", params0);
        VolleyRequest.postStringRegister(
            mContext,
            UrlConstants.URL_MAIN,
            token, this, params, new VolleyInterface(mContext) {
                @Override
                public void onError(VolleyError v) {
                    // A network error greys out the button but does not touch hasPrescription,
                    // which is still false on a first load.
                    btnHeart.setBackgroundResource(R.drawable.bg_btn_login_diable);
                }

                @Override
                public void onSuccess(String rs) {
                    Logg.i(rs);
                    SportyTodayResponse sportyTodayResponse;
                    try {
                        // A reply that fastjson cannot parse is handled like a missing
                        // prescription: flag cleared, toast shown, button greyed out.
                        sportyTodayResponse = JSON.parseObject(rs, SportyTodayResponse.class);
                    } catch (Exception e) {
                        Logg.e(e.toString());
                        hasPrescription = false;
                        ToastUtils.showToast(SportTodayActivity.this.mContext, getResources().getString(
                            R.string.data_format_error));
                        btnHeart.setBackgroundResource(R.drawable.bg_btn_login_diable);
                        return;
                    }
                    // Code "000004" is checked first, so a response without data still signs the
                    // user out. Null data is then checked before the success flag.
                    if (!sportyTodayResponse.isSuccess()
                        && "000004".equals(sportyTodayResponse.getCode())) {
                        UserUtils.logout(SportTodayActivity.this.mContext);
                        return;
                    }
                    if (sportyTodayResponse.getData() == null) {
                        hasPrescription = false;
                        btnHeart.setBackgroundResource(R.drawable.bg_btn_login_diable);
                        return;
                    }
                    if (sportyTodayResponse.isSuccess()) {

                        // A comFlag of 1 only changes the status text; hasPrescription is still
                        // set below, so the heart button stays usable after today's exercise is
                        // done.
                        if (sportyTodayResponse.getData().getComFlag() == 1) {
                            todaySportStatus.setText("您已经完成了今日运动");
                            todaySportStatus.setTextColor(Color.WHITE);
                        }
                        hasPrescription = true;

                        try {
                            // The minute getters below are read only after this call returns. If
                            // it throws NumberFormatException, the prescription is dropped and
                            // none of the target views are filled.
                            XinDianUtils.configXinDian(SportTodayActivity.this.mContext,
                                sportyTodayResponse.getData());
                        } catch (NumberFormatException e) {
                            Logg.e(e.toString());
                            hasPrescription = false;
                            ToastUtils.showToast(SportTodayActivity.this.mContext, getResources().getString(
                                R.string.data_format_error));
                            btnHeart.setBackgroundResource(R.drawable.bg_btn_login_diable);
                            return;
                        }
                        //YDFS运动方式
                        LogUtil.i(getSportType(sportyTodayResponse.getData().getSportType()));
                        //靶心率
                        LogUtil.i(sportyTodayResponse.getData().getGoalHeartRateMin()
                            + "~" + sportyTodayResponse.getData().getGoalHeartRateMax());

                        //准备时间
                        LogUtil.i("getWarmUpMinutes= " + HuierPrescriptionManager.getWarmUpMinutes());
                        //  运动时间
                        LogUtil.i("getSportMinutes="+HuierPrescriptionManager.getSportMinutes());
                        //   整理时间
                        LogUtil.i("getAfterSportMinutes()="+HuierPrescriptionManager.getAfterSportMinutes());




                        tvYdfs.setText(getSportType(sportyTodayResponse.getData().getSportType()));
                        // Ranges are shown as min~max; for example, a minimum of 100 and a maximum
                        // of 130 give "100~130".
                        target_hr.setText(sportyTodayResponse.getData().getGoalHeartRateMin()
                            + "~" + sportyTodayResponse.getData().getGoalHeartRateMax());
                        target_step.setText(sportyTodayResponse.getData().getGoalWalkMin()
                            + "~" + sportyTodayResponse.getData().getGoalWalkMax());
                        // Total duration combines the warm-up, sport and after-sport minutes from
                        // HuierPrescriptionManager into one value.
                        tvCxsj.setText(
                            ""+(HuierPrescriptionManager.getWarmUpMinutes() + HuierPrescriptionManager.getSportMinutes() +
                            HuierPrescriptionManager.getAfterSportMinutes())
                        );
                    } else if ("000004".equals(sportyTodayResponse.getCode())) {
                        UserUtils.logout(SportTodayActivity.this.mContext);
                    } else {
                        // Any other failed reply greys out the button, clears the prescription and
                        // shows the generic system error.
                        hasPrescription = false;
                        btnHeart.setBackgroundResource(R.drawable.bg_btn_login_diable);
                        ToastUtils.showToast(SportTodayActivity.this.mContext, R.string.error_system);
                    }
                }
            });
    }

    /**
     * Maps sport type code 1 to its label; every other code gives an empty string, so tvYdfs shows
     * no text.
     */
    private String getSportType(int sportType) {
        String tag = "";
        switch (sportType) {
            case 1:
                tag = "走，跑";
                break;
            default:
                break;
        }
        return tag;
    }
}
