/*
 * Hosts the sport ECG flow. onCreate shows a non-cancelable progress dialog and binds
 * BluetoothService. When the binder arrives, the dialog is dismissed, the device connection and
 * prescription are started, and initView picks the first screen. A "continueLastSport" flag goes
 * straight to the on-sport fragment; otherwise the quiet ECG fragment runs first and stopQuietEcg
 * moves on unless the user stopped manually. Back press opens a stop-sport popup, and the
 * title-bar icon opens a reminder-interval picker. isDestory keeps fragment transactions from
 * being committed after onDestroy.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.log.Logger;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.sportecg.TotalSportEcgManager;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodPressure.ScrollPickerAdapter;
import com.fennobex.main.quietECG.QuietEcgManager;
import com.fennobex.model.comm.blutooth.HeartBluetoothInfo;
import com.fennobex.model.comm.sportecg.SportDIspInfo;

import java.util.ArrayList;
import java.util.List;

public class EcgSportActivity extends RootActivity {
    /**
     * Kept so onDestroy can unbind the same connection object that onCreate bound.
     */
    private KrlServiceConnection mBluetoothServiceConnection;
    private BluetoothService mBluetoothService;
    private EcgWaitStartFragment mWaitStartFragment;
    private KrlEcgOnSportFragment mKrlEcgOnSportFragment;
    private CircleProgressbar4Dialog dialog;
    private TotalSportEcgManager mTotalSportEcgManager;
    private EcgSportQuietFragment mQuiertFragment;

    private QuietEcgManager mQuietEcgManager;
    /**
     * Set first thing in onDestroy; startQuietEcg and startWarmUpEcg return early once it is true.
     */
    private boolean isDestory = false;
    private PopupWindow popupWindow;
    private CoverFlowForTimeSet coverFlow;
    private LinearLayout select;
    private ConstraintLayout selected;
    private Button confirm;
    private Button continue_sport;
    private Button stop_sport;
    private TextView voice_time;
    /**
     * Set by the stop button in the stop-sport popup; once true, stopQuietEcg no longer opens the
     * on-sport fragment.
     */
    private boolean manulStop = false;
    /**
     * Field initializer runs at construction, so it refers to this activity before onCreate.
     */
    private Context mContext = this;

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; leaving goes through the popup's stop button.
        showStopSportPopWindon();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sportecg_krl);
        super.onCreate(savedInstanceState);
        App.setContext(getApplicationContext());
        App.getInstance().setCurrentActivity(this);
        App.getInstance().ini();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        nvSetTitle("运动");
        ImageView imageView = (ImageView) nvGetRightButton();
        nvShowRightButton(true);
        imageView.setImageResource(R.mipmap.ecg_set);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindon();
            }
        });
        // Cannot be dismissed by the user; it stays up until onServiceConnected receives a binder
        // of the expected type.
        dialog = CircleProgressbar4Dialog.getInstance("正在开启蓝牙连接服务");
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "");
        mBluetoothServiceConnection = new KrlServiceConnection();
        Intent intent = new Intent(this, BluetoothService.class);
        // BIND_AUTO_CREATE starts the service if needed, and the binder arrives asynchronously
        // through KrlServiceConnection.
        bindService(intent, mBluetoothServiceConnection, BIND_AUTO_CREATE);
        AppTools.checkAPI(getWindow());
        AppTools.applyPermission(this);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so any later call to startQuietEcg or startWarmUpEcg is
        // ignored.
        isDestory = true;
        super.onDestroy();
        // The device connection is stopped before unbinding, while the service reference is still
        // usable.
        if (mBluetoothService != null) {
            mBluetoothService.stopConnectDevice();
        }
        if (mBluetoothServiceConnection != null) {
            unbindService(mBluetoothServiceConnection);
        }
        mWaitStartFragment = null;
        mKrlEcgOnSportFragment = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.t(10).d("onResume");
        App.getInstance().setCurrentActivity(this);
        // Reconnects only when device_connected is not 1 and the service is bound. Until the
        // binder arrives mBluetoothService is null and this is skipped, so onServiceConnected
        // starts the connection instead.
        if (HeartBluetoothInfo.device_connected != 1 && mBluetoothService != null) {
            mBluetoothService.startConnectDevice();
        }
    }

    private class KrlServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // Any other binder type is ignored, which leaves the progress dialog showing and the
            // screen empty.
            if (service instanceof BluetoothService.BluetoothServiceBinder) {
                dialog.dismissAllowingStateLoss();
                BluetoothService.BluetoothServiceBinder binder = (BluetoothService.BluetoothServiceBinder) service;
                mBluetoothService = binder.getService();
                mBluetoothService.startConnectDevice();
                mBluetoothService.getHuierEcgManager().iniPrescription();
                // initView runs only after mBluetoothService is set, because loadingLastSportData
                // reads it through getBluetoothService.
                initView();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

    }

    private void initView() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("AppCrash", MODE_PRIVATE);
        // Defaults to false when the key is missing, so a fresh install starts with the quiet ECG.
        boolean continueLastSport = sp.getBoolean("continueLastSport", false);
        if (continueLastSport) {
            // The earlier session's start time is given to the ECG manager before the on-sport
            // fragment is shown.
            loadingLastSportData();
            startWarmUpEcg();
        } else {
            startQuietEcg();
        }
    }

    private void loadingLastSportData() {
        String startTime = SportDIspInfo.startTime;
        BluetoothService bluetoothService = getBluetoothService();
        bluetoothService.getHuierEcgManager().setMeasureTime(startTime);

    }

    public BluetoothService getBluetoothService() {
        return mBluetoothService;
    }

    public void startQuietEcg() {
        if (isDestory) {
            return;
        }
        // The same fragment instance is reused, and it is added rather than replaced into
        // R.id.content.
        if (mQuiertFragment == null) {
            mQuiertFragment = new EcgSportQuietFragment();
        }
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.animator.push_left_in, R.animator.push_left_out);
        transaction.add(R.id.content, mQuiertFragment);
        // commitAllowingStateLoss lets the transaction commit even after state has been saved, at
        // the cost of losing it if that state is restored.
        transaction.commitAllowingStateLoss();
        return;
    }

    public void startWarmUpEcg() {
        if (isDestory) {
            return;
        }
        if (mKrlEcgOnSportFragment == null) {
            mKrlEcgOnSportFragment = new KrlEcgOnSportFragment();
        }
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.animator.push_left_in, R.animator.push_left_out);
        // replace removes every fragment in R.id.content, including a quiet fragment added
        // earlier, before adding the on-sport one.
        transaction.replace(R.id.content, mKrlEcgOnSportFragment);
        transaction.commitAllowingStateLoss();
        return;
    }

    public void stopQuietEcg() {
        // After a manual stop the on-sport fragment is not opened; otherwise this is the step from
        // the quiet ECG to the warm-up.
        if (!manulStop) {
            startWarmUpEcg();
        }
    }

    public void stopAfterSportEcg() {
        // Only clears the global after-sport flag; no fragment is changed here.
        App.getInstance().onAfterSport = false;
    }

    /**
     * Opens this app's system settings page in a new task so the user can grant permissions.
     */
    private void getAppDetailSettingIntent(Context mContext) {

        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On SDK 9 and above the app-details action is used with a package URI. The branch for 8
        // and below names the settings component directly and passes the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);

            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        startActivity(localIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled; any other code is ignored.
        switch (requestCode) {
            case 1:
                for (int i = 0; i < grantResults.length; i++) {
                    // The first denied permission shows one non-cancelable dialog and returns, so
                    // one dialog appears however many were denied. Yes opens the settings page,
                    // and No only shows a toast.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        new AlertDialog.Builder(mContext).setCancelable(false).setMessage("您需要为本软件添加位置和存储权限！").setTitle("提示：").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getAppDetailSettingIntent(mContext);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                            }
                        }).create().show();
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showPopWindon() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View content = mLayoutInflater.inflate(R.layout.ecg_sport_voice_set, null);
        select = (LinearLayout) content.findViewById(R.id.ecg_voice_select);
        selected = (ConstraintLayout) content.findViewById(R.id.ecg_voice_selected);
        confirm = (Button) content.findViewById(R.id.confirm);
        coverFlow = (CoverFlowForTimeSet) content.findViewById(R.id.voice_time);
        voice_time = (TextView) content.findViewById(R.id.voice_time_selected);
        // The picker offers 1, 2, 5 and 10 minutes, and the switch maps the stored interval to its
        // index.
        List<String> data = new ArrayList<String>();
        data.add("1");
        data.add("2");
        data.add("5");
        data.add("10");
        ScrollPickerAdapter scrollPickerAdapter = new ScrollPickerAdapter(data, mContext);
        coverFlow.setAdapter(scrollPickerAdapter);
        // Default index 2 (5 minutes) stays for any stored value not in the list: a stored 3 shows
        // "3" in the label but 5 in the picker.
        int selection = 2;
        int ecgNoticeSpaceMinutes = HuierPrescriptionManager.getEcgNoticeSpaceMinutes();
        voice_time.setText(ecgNoticeSpaceMinutes + "");
        switch (ecgNoticeSpaceMinutes) {
            case 1:
                selection = 0;
                break;
            case 2:
                selection = 1;
                break;
            case 5:
                selection = 2;
                break;
            case 10:
                selection = 3;
                break;
        }
        coverFlow.setSelection(selection);
        voice_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the current value swaps the summary row for the picker.
                select.setVisibility(View.VISIBLE);
                selected.setVisibility(View.GONE);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value is saved only when the picker is showing. The selected item's text is
                // parsed, so "10" becomes 10 and is stored as both the ECG and the measure
                // reminder interval.
                if (select.getVisibility() == View.VISIBLE) {
                    TextView v = (TextView) coverFlow.getSelectedView();
                    String ecgNoticeSpaceMinutes = v.getText().toString();
                    int ecgNoticeSpaceMinutes_int = Integer.valueOf(ecgNoticeSpaceMinutes).intValue();
                    HuierPrescriptionManager.saveEcgNoticeSpaceMinutes(ecgNoticeSpaceMinutes_int);
                    HuierPrescriptionManager.saveMeasureNoticeSpaceMinutes(ecgNoticeSpaceMinutes_int);
                }
                // Dismisses whether or not anything was saved; the dismiss listener then restores
                // the window alpha.
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(content,
                ViewGroup.LayoutParams.MATCH_PARENT, // 宽度
                ViewGroup.LayoutParams.WRAP_CONTENT); // 高度
        popupWindow.setFocusable(true); // 设置可以聚焦
        popupWindow.setOutsideTouchable(true); // 设置 这个才能让其他地方 触发 popuwindon 自动隐藏的效果
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 设置 透明效果
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar); // 设置 动画风格
        content.setFocusableInTouchMode(true); // 设置 View 在触摸模式下可获取焦点
        // The same params object is dimmed here and restored to alpha 1 in the dismiss listener,
        // so every way of closing the popup undims the window.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        content.setOnKeyListener(new View.OnKeyListener() { // 监听 回退键
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Because the popup is focusable, Back reaches this listener and only closes the
                // popup instead of reaching onBackPressed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { // popu 消失 监听
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // Anchored to the decor view so it slides up from the bottom of the whole window.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Builds a new popup on each Back press, with the same dimming and dismiss handling as
     * showPopWindon.
     */
    private void showStopSportPopWindon() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View v = mLayoutInflater.inflate(R.layout.stop_sport_inquiry, null);
        continue_sport = (Button) v.findViewById(R.id.continue_sport);
        stop_sport = (Button) v.findViewById(R.id.stop_sport);
        final PopupWindow stopPopup = new PopupWindow(v,
                ViewGroup.LayoutParams.MATCH_PARENT, // 宽度
                ViewGroup.LayoutParams.WRAP_CONTENT); // 高度
        continue_sport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPopup.dismiss();
            }
        });
        stop_sport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before anything else so a later stopQuietEcg does not open the on-sport
                // fragment.
                manulStop = true;
                // While a sport is running in the on-sport fragment, ending it goes through that
                // fragment's terminate dialog; otherwise the activity finishes at once.
                if (mKrlEcgOnSportFragment!=null && App.getInstance().onSport) {
                    mKrlEcgOnSportFragment.showTerminateDialog();
                }else {
                    finish();
                }
                // Dismissed after either branch; the dismiss listener restores the window alpha.
                stopPopup.dismiss();
            }
        });
        stopPopup.setFocusable(true); // 设置可以聚焦
        stopPopup.setOutsideTouchable(true); // 设置 这个才能让其他地方 触发 popuwindon 自动隐藏的效果
        stopPopup.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 设置 透明效果
        stopPopup.setAnimationStyle(R.style.anim_menu_bottombar); // 设置 动画风格
        v.setFocusableInTouchMode(true); // 设置 View 在触摸模式下可获取焦点
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        v.setOnKeyListener(new View.OnKeyListener() { // 监听 回退键
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    stopPopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        stopPopup.setOnDismissListener(new PopupWindow.OnDismissListener() { // popu 消失 监听
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        stopPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
