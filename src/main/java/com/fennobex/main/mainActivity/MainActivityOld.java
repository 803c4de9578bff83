/*
 * Runs the home screen that shows the user's name, cached score, current date and a set of tiles
 * that open the measurement and management screens. onCreate builds the views and fills them from
 * preferences, posts a delayed version check to mHandler, and starts a background thread that
 * looks for a sport session that ended abnormally or was never uploaded. That thread reads the
 * "AppCrash" preferences and the latest ECG minute record into recordTime, startTime and
 * SportDIspInfo, then sends mHandler messages that upload data, dismiss the progress dialog or
 * show a toast. Each onResume asks the server for the order state, which can show a notice and
 * toggles the pay button. Back must be pressed twice within two seconds to leave.
 */
package com.fennobex.main.mainActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.aboutus.SettingActivity;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.db.EcgMinuteRecordDb;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.update.UpdateManager;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.DateUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.loading.LoadingActivity;
import com.fennobex.login.InstructionsActivity;
import com.fennobex.main.DryMeasure.DryMeasureActivity;
import com.fennobex.main.bfMeasure.DeviceTypeSelectActivity;
import com.fennobex.main.bpMeasure.MeasureSpActivity;
import com.fennobex.main.bsMeasure.BloodTestBleFirstActivity;
import com.fennobex.main.commAssessH5.AssessH5Activity;
import com.fennobex.main.foodManagement.foodHome.FoodIndexActivity;
import com.fennobex.main.healthAssessment.AssessListActivity;
import com.fennobex.main.monitoringData.monitoringDataHome.MonitorMainActivity;
import com.fennobex.main.sportsManagement.sportsHome.SportIndexActivity;
import com.fennobex.model.comm.sportecg.SportDIspInfo;
import com.fennobex.model.comm.update.FirUpdateResponse;
import com.fennobex.model.login.OOrderResponse;
import com.fennobex.model.main.mainActivity.PointResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Of the PageRuler callbacks, onCreate calls initView, which calls initBar, and then initData;
 * saveData and flushPage do nothing here.
 */
public class MainActivityOld extends RootActivity implements PageRuler {

    /**
     * Created only in the crash branch of checkLastSportDataUploadStatus; the mHandler message
     * cases dismiss it once the check finishes.
     */
    private CircleProgressbar4Dialog loadingDialog;

    /**
     * Time of the last back press that showed the exit toast; it starts at zero, so the first
     * press always shows the toast.
     */
    private long mExitTime;
    /**
     * Request code that onRequestPermissionsResult checks before it inspects the grant results.
     */
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    /**
     * The what-codes of mHandler run 34, 35, 36 and 37 in order, so they never collide with each
     * other or with GET_POINT (120).
     */
    private final int MSG_DIALOG_DIMISS_Y = 34;
    private final int MSG_DIALOG_DIMISS_N = MSG_DIALOG_DIMISS_Y + 1;
    private final int MSG_DIALOG_DIMISS_M = MSG_DIALOG_DIMISS_N + 1;

    private final int MSG_CHECK_VERSION = MSG_DIALOG_DIMISS_M + 1;

    /**
     * Built during construction on the main thread without an explicit Looper, so the background
     * check thread can post to it and the UI work in these cases runs on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Upload path: "uploadStatus" defaults to false here, so a missing key also
                // triggers the upload of all data for startTime; the dialog is dismissed only if
                // it exists and is visible.
                case MSG_DIALOG_DIMISS_Y:
                    SportDIspInfo.timeInterval = 0;
                    App.setContext(getApplicationContext());
                    SharedPreferences preferences = getApplicationContext().getSharedPreferences("AppCrash", Context.MODE_PRIVATE);
                    boolean bUpdateSuccess = preferences.getBoolean("uploadStatus", false);
                    if (!bUpdateSuccess) {
                        APIUtils.sendJsonRequest(startTime, MainActivityOld.this, MainActivityOld.this, AppTools.upLoadAllData(startTime));
                    }
                    if (loadingDialog != null && loadingDialog.isVisible()) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Pauses one second before dismissing the dialog and telling the user that the
                // last session was too short to upload.
                case MSG_DIALOG_DIMISS_N:
                    SportDIspInfo.timeInterval = 0;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    loadingDialog.dismiss();
                    ToastUtils.showToast(MainActivityOld.this, "由于您上次运动的时间太短，且没有及时继续运动，数据无法上传，请您重新开始运动");
                    break;
                // Minutes left in the 10-minute resume window, using whole elapsed minutes: a last
                // record 200000 ms ago gives 200000 / 60000 = 3, so the toast says 7 minutes.
                case MSG_DIALOG_DIMISS_M:
                    loadingDialog.dismiss();
                    long time = 10 - (System.currentTimeMillis() - AppTools.String2Utc(recordTime)) / (60 * 1000);
                    ToastUtils.showToast(MainActivityOld.this, "由于您上次运动发生异常，请您在" + time + "分钟内继续运动或重新运动");
                    break;
                // Requests the update info without a loading indicator; on success the response is
                // parsed and its changelog, integer version and install URL go to
                // UpdateManager.checkUpdate with false as the first argument, and errors are
                // ignored.
                case MSG_CHECK_VERSION:
                    VolleyRequest.getStringRegisterNoLoading(MainActivityOld.this, UrlConstants.URL_UPDATE, MainActivityOld.this, new VolleyInterface(MainActivityOld.this) {
                        private FirUpdateResponse updateResponse;

                        @Override
                        public void onSuccess(String response) {
                            updateResponse = JSON.parseObject(response, FirUpdateResponse.class);
                            UpdateManager updateManager = new UpdateManager(MainActivityOld.this);
                            updateManager.checkUpdate(false, updateResponse.getChangelog(), Integer.valueOf(updateResponse.getVersion()), updateResponse.getInstallUrl());
                        }

                        @Override
                        public void onError(VolleyError error) {
                        }
                    });
                    // Runs as soon as the version request is queued, without waiting for its
                    // response.
                    AppTools.applyPermission(MainActivityOld.this);
                    break;
            }
        }
    };
    /**
     * Created in initData, so updatePoint and sendRequestGetPoint depend on initData having run
     * first.
     */
    private CommonDataSharedPrefes sp;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvTime;
    private TextView tv_score;
    /**
     * Tiles on the home screen; each one's id is a case in onLimiteClick.
     */
    private LinearLayout llAssess, llFood, llNews, llBP, llSB, llPerformance, ll_sjx, ll_zytz, llSurvey, llSport, llXLCX;
    /**
     * Time of the latest ECG minute record, written by the check thread and read by the
     * MSG_DIALOG_DIMISS_M case to compute the minutes left.
     */
    private String recordTime;
    /**
     * Session start of the latest record; it also keys the row count and the upload in the
     * MSG_DIALOG_DIMISS_Y case.
     */
    private String startTime;

    private RelativeLayout userInfo;

    /**
     * Looked up again on every performance-tile click.
     */
    private BluetoothAdapter mAdapter;

    /**
     * Runs checkLastSportDataUploadStatus on a separate thread with its own Looper, one second
     * after start. The looper quits after the single check, and the results
     * reach the UI only through mHandler.
     */
    protected void startLastSportCheckThread() {
        Thread lastSportCheckThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A Handler can only be created on a thread that has a Looper, so the Looper must
                // be prepared before the handler below is built.
                Looper.prepare();
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        checkLastSportDataUploadStatus();
                        // Quitting makes Looper.loop() return, so the thread ends after this
                        // single check.
                        getLooper().quit();
                    }
                };
                // The what value is not inspected; only the one-second delay matters.
                handler.sendEmptyMessageDelayed(1, 1000);//延时开启检测
                Looper.loop();
            }
        });
        lastSportCheckThread.start();
    }

    /**
     * Runs on the check thread. When the "crash" flag is set it shows a progress dialog,
     * reinitialises App, clears SportDIspInfo and loads the latest session, then chooses the
     * MSG_DIALOG_DIMISS_Y or MSG_DIALOG_DIMISS_M message by the time since the last record.
     * Without the flag it returns when "uploadStatus" is true or absent; otherwise it loads the
     * latest session and sends MSG_DIALOG_DIMISS_Y.
     */
    private void checkLastSportDataUploadStatus() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("AppCrash", Context.MODE_PRIVATE);
        if (preferences == null) return;
        boolean bCrash = preferences.getBoolean("crash", false);
        if (bCrash == true) {

            loadingDialog = CircleProgressbar4Dialog.getInstance("检测到您上次运动异常结束，正在提交上次检测结果...");
            loadingDialog.show(getFragmentManager(), "");
            App.setContext(getApplicationContext());
            App.getInstance().ini();
            SportDIspInfo.clear();

            // An unfiltered query; moveToLast takes the last row in the order the query returns,
            // and an empty table leaves recordTime and startTime unchanged.
            Cursor cursorAll = EcgMinuteRecordDb.getInstance().query(null, null, null, null);
            if (cursorAll.moveToLast()) {
                recordTime = cursorAll.getString(cursorAll.getColumnIndex("record_time"));
                startTime = cursorAll.getString(cursorAll.getColumnIndex("start_time"));
                SportDIspInfo.startTime = startTime;
                SportDIspInfo.recordTime = recordTime;
                //获取该次运动的数据条数
                Cursor c = EcgMinuteRecordDb.getInstance().query(null, "start_time = '" + startTime + "'", null, null);
                SportDIspInfo.recordNum = c.getCount();
                c.close();
            }
            cursorAll.close();
            // Milliseconds since the last stored minute record; for example, a record 12 minutes
            // old gives 720000.
            SportDIspInfo.timeInterval = System.currentTimeMillis() - AppTools.String2Utc(recordTime);  //计算当前时间与最后一条数据时间间隔
            long time = 0;
            if (SportDIspInfo.recordNum == 0) {  //无一分钟心率数据
                time = (AppTools.String2Utc(recordTime) - AppTools.String2Utc(startTime)) / (60 * 1000);
            }

            // The limit is 600000 ms: 720000 takes the upload path right away, while 300000 posts
            // the resume-window message after one second.
            if (SportDIspInfo.timeInterval > 10 * 60 * 1000) {    //超过10分钟
                mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS_Y);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS_M, 1000);
            }
        } else {
            // Unlike the mHandler case, this default is true, so a missing key means there is
            // nothing to upload.
            if (preferences.getBoolean("uploadStatus", true) == true) {
                return;
            } else {
                Cursor cursor = EcgMinuteRecordDb.getInstance().query(null, null, null, null);
                if (cursor.moveToLast()) {
                    recordTime = cursor.getString(cursor.getColumnIndex("record_time"));
                    startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                    SportDIspInfo.startTime = startTime;
                    SportDIspInfo.recordTime = recordTime;
                    //获取该次运动的数据条数
                    Cursor c = EcgMinuteRecordDb.getInstance().query(null, "start_time = '" + startTime + "'", null, null);
                    SportDIspInfo.recordNum = c.getCount();
                    c.close();
                }
                cursor.close();
            }
            // Reached only when "uploadStatus" is false, so the handler case will always start the
            // upload.
            mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS_Y);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    new AlertDialog.Builder(mContext).setCancelable(false).setMessage("您需要为本软件添加位置和存储权限！").setTitle("提示:").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getAppDetailSettingIntent(mContext);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                        }
                    }).create().show();
                    break;
                }
            }
        }
    }

    //引导用户到应用详细页面进行设置权限操作
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // Needed because the intent may be started from a non-Activity context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later opens the app details screen through a package: URI; older releases
        // address the settings component directly and pass the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    @Override
    public void initBar() {
        nvSetTitle("享寿明天健康管理");
        nvShowLeftButton(false);
        nvShowRightTextViewPay(true);
        (nvGetRightTextViewPay()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, InstructionsActivity.class));
            }
        });

    }

    @Override
    public void initData() {
        sp = new CommonDataSharedPrefes(mContext);

        tvName.setText(sp.getUserRealName());
        // 积分在创建时也需要初始化
        updatePoint();
        if ("2".equals(sp.getUserGender())) {
            ivHeader.setBackgroundResource(R.drawable.icon_pepole_women);
        }
        tvTime.setText(DateUtils.convertDate2String(new Date(), "yyyy-MM-dd HH:mm:ss") + " " + DateUtils.getDayOfWeekCN(new Date()));
    }

    @Override
    public void initView() {
        initBar();
        userInfo = (RelativeLayout) findViewById(R.id.main_rl);
        userInfo.setOnClickListener(getFastClickListener());

        tvPhone = ((TextView) findViewById(R.id.tv_phone));
        tvPhone.setOnClickListener(getFastClickListener());
        // Underlines the service phone number; tapping it opens the dialer through onLimiteClick.
        tvPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPhone.getPaint().setAntiAlias(true);

        tvName = ((TextView) findViewById(R.id.tv_name));
        tvTime = ((TextView) findViewById(R.id.tv_time));
        tv_score = ((TextView) findViewById(R.id.tv_score));
        ivHeader = ((ImageView) findViewById(R.id.iv_header));

        llAssess = ((LinearLayout) findViewById(R.id.ll_assess));
        llAssess.setOnClickListener(getFastClickListener());
        llFood = ((LinearLayout) findViewById(R.id.ll_food));
        llFood.setOnClickListener(getFastClickListener());
        llNews = ((LinearLayout) findViewById(R.id.ll_more));
        llNews.setOnClickListener(getFastClickListener());
        ll_sjx = ((LinearLayout) findViewById(R.id.ll_sjx));
        ll_sjx.setOnClickListener(getFastClickListener());

        ll_zytz = ((LinearLayout) findViewById(R.id.ll_zytz));
        ll_zytz.setOnClickListener(getFastClickListener());
        llPerformance = ((LinearLayout) findViewById(R.id.ll_performance));
        llPerformance.setOnClickListener(getFastClickListener());
        llSport = ((LinearLayout) findViewById(R.id.ll_sport));
        llSport.setOnClickListener(getFastClickListener());
        llSurvey = ((LinearLayout) findViewById(R.id.ll_survey));
        llSurvey.setOnClickListener(getFastClickListener());
        llBP = ((LinearLayout) findViewById(R.id.ll_bp));
        llBP.setOnClickListener(getFastClickListener());

        llSB = ((LinearLayout) findViewById(R.id.ll_sb));
        llSB.setOnClickListener(getFastClickListener());

        llXLCX = ((LinearLayout) findViewById(R.id.ll_xlcs));
        llXLCX.setOnClickListener(getFastClickListener());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView adds content; Android
        // throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        setContentView(R.layout.activity_main_old);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        initView();
        initData();
        // The version check is posted 200 ms later so it runs after onCreate returns; the sport
        // check thread waits a further second on its own.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_VERSION, 200);
        startLastSportCheckThread();
    }

    @Override
    public void saveData() {
    }

    @Override
    public void flushPage() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                Activity loadingActivity = LoadingActivity.loadingActivity;
                if (loadingActivity != null) {
                    loadingActivity.finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLimiteClick(View v) {
        super.onLimiteClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_assess:
                intent = new Intent(mContext, AssessListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_food:
                intent = new Intent(mContext, FoodIndexActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_more:
                ToastUtils.showToast(mContext, "正在开发中...");
                break;
            case R.id.ll_bp:
                intent = new Intent(mContext, MeasureSpActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_sb:
                intent = new Intent(mContext, BloodTestBleFirstActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_survey:
                intent = new Intent(mContext, MonitorMainActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_sport:

                intent = new Intent(mContext, SportIndexActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_performance:

                // No adapter means the device has no Bluetooth, so the click stops with a toast.
                mAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mAdapter == null) {
                    Toast.makeText(this, R.string.bluetooth_no, Toast.LENGTH_LONG).show();
                    return;
                }
                // enable() is asynchronous, so isEnabled() right after it can still be false; in
                // that case the system enable request is started with code 2, which
                // onActivityResult handles.
                mAdapter.enable();
                //蓝牙是否已开启
                if (!mAdapter.isEnabled()) {
                    Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE); // 请求打开蓝牙
                    startActivityForResult(btIntent, 2);
                } else {
                    intent = new Intent(mContext, DeviceTypeSelectActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_sjx:
                // The two assessment tiles open the same H5 screen and differ only by the "type"
                // extra ("0" or "1"); onActivityResult does nothing for request code 10.
                intent = new Intent(mContext, AssessH5Activity.class);
                intent.putExtra("type", "0");
                startActivityForResult(intent, 10);
                break;
            case R.id.ll_zytz:
                intent = new Intent(mContext, AssessH5Activity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 10);
                break;
            case R.id.ll_xlcs:
                intent = new Intent(mContext, DryMeasureActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_phone:
                // ACTION_DIAL only fills in the service number in the dialer and does not place
                // the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.service_call)));
                startActivity(dialIntent);
                break;
            case R.id.main_rl:
                intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 开启蓝牙返回数据，如果不选择开启蓝牙，返回resultCode 为0，
     * data为null*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted Bluetooth request (code 2 with RESULT_OK) continues, reaching the same
        // device-type screen as a click made while Bluetooth is already on.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(mContext, DeviceTypeSelectActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Sends the user code and the given heart rate, in insertion order, as the
     * "hrms.userSport.hartRateUpload" call to URL_MAIN with the stored session token; both
     * callbacks ignore the result.
     */
    public void sendRequest(int heartRate) {
        Map<String, Object> params = new LinkedHashMap<>();
        CommonDataSharedPrefes mSp = new CommonDataSharedPrefes(mContext);
        String userCode = mSp.getUserCode();

        String sessionId = mSp.getUserToken();
        params.put("userCode", userCode);
        params.put("heartRate", heartRate);
        Map<String, String> paramsMap = APIUtils.getParams(mContext, "hrms.userSport.hartRateUpload", params);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN,
                sessionId, this, paramsMap, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    /**
     * A fixed heart rate value.
     */
    private int heartRate = 80;

    /**
     * Posts the user code to the score endpoint. A response that fails to parse shows a toast and
     * stops; success caches the score as text and posts GET_POINT; code "000004" logs the user
     * out; any other failure or network error shows the system-error message.
     */
    private void sendRequestGetPoint() {
        String userCode = sp.getUserCode();
        String sessionId = sp.getUserToken();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userCode", userCode);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_GET_POINT, sessionId, this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                PointResponse r = null;
                try {
                    r = JSON.parseObject(response, PointResponse.class);
                    Log.i("tag", "onSuccess: " + response);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, "积分更新失败");
                    return;
                }
                if (r.isSuccess()) {
                    sp.setUserScore(r.getData() + "");
                    mHandler.sendEmptyMessage(GET_POINT);
                } else {
                    if ("000004".equals(r.getCode())) {
                        UserUtils.logout(mContext);
                    } else {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(mContext, R.string.error_system);
            }
        });
    }

    private static final int GET_POINT = 120;

    /**
     * Shows the score from the preference cache; a null cache leaves the text as it was.
     */
    private void updatePoint() {
        if (sp.getUserScore() != null) {
            tv_score.setText("积分：" + sp.getUserScore());
        }
    }

    /**
     * Posts an empty parameter map as "hrms.userSport.saveSportDiary" to MAIN_STATE. A message
     * other than "0" is shown in a dialog; ifShowPay "show" or "no_show" shows or hides the pay
     * button, and any other value leaves it unchanged. Any exception, such as a missing field, is
     * only logged.
     */
    private void getOrder() {
        String sessionId = new CommonDataSharedPrefes(mContext).getUserToken();
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.userSport.saveSportDiary", map);
        VolleyRequest.postStringRegister(mContext, UrlConstants.MAIN_STATE, sessionId, this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                Log.i("tag", "onSuccess: " + response);
                try {
                    OOrderResponse r = JSON.parseObject(response, OOrderResponse.class);
                    Log.i("tag", "onSuccess: " + response);
                    if (!r.getMessage().toString().equals("0")) {
                        showQuiteNotice(r.getMessage().toString());
                    }
                    if (r.getData().getIfShowPay().toString().equals("show")) {
                        //加缴费图标
                        nvShowRightTextViewPay(true);
                    } else if (r.getData().getIfShowPay().toString().equals("no_show")) {
                        nvShowRightTextViewPay(false);
                    }

                } catch (Exception e) {
                    Logg.e(e.toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i("tag", "onSuccess: " + error);
            }
        });
    }


    //提示
    private void showQuiteNotice(String msg) {
        // Only the negative button is attached below, and pressing it dismisses the dialog.
        DialogInterface.OnClickListener quiteListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {

                    case AlertDialog.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case AlertDialog.BUTTON_POSITIVE:
                        break;
                    default:
                        break;
                }
            }
        };
        // The message is shown as the dialog title; the dialog has no body text.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(msg);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确定", quiteListener);
        dialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        getOrder();
    }

}
