/*
 * Manages the devices bound to the indicator passed in the "indicatorId" extra. Startup loads the
 * bound devices, then chains a request for the brand models that can be bound, and shows them as
 * rows and radio buttons. Binding needs a selected brand and camera permission; it then opens the
 * QR scanner, and the scanned text and brandId are posted to the server. On success the bound list
 * is reloaded. Deleting goes from a row button through a confirmation dialog to okCallback. The
 * fields device and buttonDel carry the tapped row from the click to the later server response.
 */
package com.fennobex.main.bindDevice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.zxing.activity.CaptureActivity;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.appcommon.MyCallback;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterfaceAbs;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.base.BaseBean;
import com.fennobex.model.main.bindDevice.BindResult;
import com.fennobex.model.main.bindDevice.Brand;
import com.fennobex.model.main.bindDevice.Device;
import com.fennobex.utils.LogUtil;
import com.fennobex.widget.MyDialog;
import com.fennobex.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定设备页面
 */
public class BindDeviceActivity extends RootActivity implements PageRuler, MyCallback, CompoundButton.OnCheckedChangeListener {
    /**
     * Both lists are cleared and refilled from each server response, so they mirror the latest
     * load rather than adding to it.
     */
    private List<Device> deviceList = new ArrayList<>();
    private List<Brand> brandList = new ArrayList<>();
    private LinearLayout ll_device_binded;
    /**
     * Created on the first delete tap and reused for later taps.
     */
    private MyDialog mMyDialog;

    private String indicatorId;
    /**
     * Holds the Device from the most recent delete tap; okCallback reads it when the dialog is
     * confirmed, so a later tap replaces the target.
     */
    private Device device;
    /**
     * Kept so the delete response can find and remove the row that holds this button.
     */
    private Button buttonDel;

    //扫码Code
    private static final int REQUEST_CODE = 1001;
    /**
     * brandModelId of the checked brand; it stays null until brands load, and the bind tap refuses
     * to scan while it is empty.
     */
    private String brandId;

    @Override
    public void initBar() {
        nvSetTitle("绑定设备");
        nvShowLeftButton(true);
    }

    @Override
    public void initView() {
        initBar();
        View tv_bind = findViewById(R.id.tv_bind);
        tv_bind.setOnClickListener(this.getFastClickListener());
    }

    @Override
    public void initData() {
        getDeviceList(indicatorId);
    }

    @Override
    protected Object getRequestTag() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//将标题栏隐去
        setContentView(R.layout.activity_bind_device);
        super.onCreate(savedInstanceState);
        // Reused for every reload, including the one after a successful bind.
        indicatorId = getIntent().getStringExtra("indicatorId");
        LogUtil.i("indicatorId=     " + indicatorId);
        initView();
        initData();
    }

    /**
     * 获取设备列表
     */
    private void getDeviceList(String indicatorId) {
        // LinkedHashMap keeps the form parameters in insertion order.
        Map<String, String> map = new LinkedHashMap<>();
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String token = commonDataSharedPrefes.getUserToken();
        map.put("userCode", commonDataSharedPrefes.getUserCode());
        map.put("indicator", indicatorId);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_DEVICE_LIST, token, this, map, new VolleyInterfaceAbs<List<Device>>(mContext) {
            @Override
            public void onSuccess(@NonNull BaseBean<List<Device>> response) {
                List<Device> devices = response.data;
                // Null data leaves the current rows untouched, but the brand request below still
                // runs.
                if (devices != null) {
                    LogUtil.i("devices.size()=   " + devices.size());
                    initBindedDeviceView(devices);
                }
                // Chained here so brands load only after the device list succeeds. Because a
                // successful bind also calls getDeviceList, the radio group is rebuilt each time
                // and the selection resets to the first brand.
                getDeviceBrands(indicatorId);//安排获取其他品牌后面
            }

            // Errors are ignored, so a failed load leaves the screen as it was and never requests
            // brands.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 获取可绑定的设备品牌列表
     *
     * @param indicatorId
     */
    private void getDeviceBrands(String indicatorId) {
        Map<String, String> map = new LinkedHashMap<>();
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String token = commonDataSharedPrefes.getUserToken();
        map.put("indicatorId", indicatorId);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_DEVICE_BRANDS, token, this, map, new VolleyInterfaceAbs<List<Brand>>(mContext) {
            @Override
            public void onSuccess(@NonNull BaseBean<List<Brand>> response) {
                List<Brand> brands = response.data;
                LogUtil.i(String.valueOf(brands));
                if (brands != null) {
                    initBindedDeviceAvailableView(brands);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 初始化已绑定的设备列表
     */
    private void initBindedDeviceView(List<Device> pEcgDetails) {
        deviceList.clear();
        deviceList.addAll(pEcgDetails);
        // Looked up once and cached, because delDevice also removes rows from it.
        if (ll_device_binded == null)
            ll_device_binded = (LinearLayout) findViewById(R.id.ll_device_binded);
        ll_device_binded.removeAllViews();
        // No bound devices shows a single placeholder layout instead of rows; delDevice calls this
        // again with an empty list to show it.
        if (deviceList.size() == 0) {//当前没有已经绑定的设备//空页面
            View child = getLayoutInflater().inflate(R.layout.layout_activity_bind_device_binded_empty, ll_device_binded, false);
            ll_device_binded.addView(child);
        } else {//已经绑定的设备列表
            for (int i = 0; i < deviceList.size(); i++) {
                View child = getLayoutInflater().inflate(R.layout.item_activity_bind_device_binded, ll_device_binded, false);
                TextView tv_device_type = (TextView) child.findViewById(R.id.tv_device_type);
                TextView tv_device_id = (TextView) child.findViewById(R.id.tv_device_id);
                View btnDel = child.findViewById(R.id.btnDel);
                // The click remembers the button and the Device tagged on it for the confirm step.
                // The tag is set further down, before the row is added, so it is present by the
                // time any click can happen.
                btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("条目点击删除按钮");
                        buttonDel = (Button) v;
                        if (mMyDialog == null)
                            mMyDialog = new MyDialog(BindDeviceActivity.this, R.layout.dialog_del_binded_device, R.style.DialogTheme);
                        mMyDialog.showDialog();
                        device = (Device) v.getTag();

                    }
                });
                Device device = deviceList.get(i);
                // A null or empty field shows the label with nothing after it.
                tv_device_type.setText(getString(R.string.brand_type) + (TextUtils.isEmpty(device.brandModel) ? "" : device.brandModel));//设备类型
                tv_device_id.setText(getString(R.string.device_id) + (TextUtils.isEmpty(device.deviceId) ? "" : device.deviceId));//设备Id

                btnDel.setTag(device);
                ll_device_binded.addView(child);
            }
        }
    }

    /**
     * 初始化可绑定的设备品牌列表
     */
    private void initBindedDeviceAvailableView(List<Brand> pEcgDetails) {
        brandList.clear();
        brandList.addAll(pEcgDetails);
        RadioGroup ll_device_available = (RadioGroup) findViewById(R.id.rg_Orientation);
        ll_device_available.removeAllViews();
        for (int i = 0; i < brandList.size(); i++) {
            View child = getLayoutInflater().inflate(R.layout.item_activity_bind_device_avialable, ll_device_available, false);
            RadioButton rb = (RadioButton) child.findViewById(R.id.rb);
            // Ids are the list indexes, for example 0, 1 and 2 for three brands, so each radio in
            // the group has a distinct id, which RadioGroup relies on to keep a single selection.
            rb.setId(i);//顺序现排列方式Id正序
            Brand brand = brandList.get(i);
            // brandId is set directly for the first brand because setChecked runs before the
            // listener is attached below, so onCheckedChanged does not fire for this default.
            if (i == 0) {//默认选中第一个
                rb.setChecked(true);
                brandId = brandList.get(i).brandModelId;
            }
            rb.setText("品牌型号：" + (TextUtils.isEmpty(brand.brandModel) ? "" : brand.brandModel));//设备类型
            // The tag carries the brandModelId that onCheckedChanged reads back into brandId.
            rb.setTag(brand.brandModelId);
            rb.setOnCheckedChangeListener(this);
            ll_device_available.addView(rb);
        }
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    public void okCallback(Object tag) {
        // Runs when the delete dialog is confirmed and acts on the device stored by the latest
        // delete tap.
        delDevice(device);
    }

    @Override
    public void cancleCallback(Object tag) {

    }

    @Override
    public void onLimiteClick(View v) {
        super.onLimiteClick(v);
        switch (v.getId()) {
            case R.id.tv_bind: {//点击绑定
                if (TextUtils.isEmpty(brandId))
                    ToastUtils.showToast(mContext, R.string.selcet_device_id);
                else {
                    //需要扫面功能模块
                    //检查权限
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED)
                    //相机需要的动态权限
                    {
                        // When the rationale applies, a toast points the user to the settings, and
                        // permission is still requested. Code 100 is what
                        // onRequestPermissionsResult checks.
                        if ((ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.CAMERA))) {

                            Toast.makeText(this, "请至权限中心打开本应用的相机访问权限",
                                    Toast.LENGTH_LONG).show();
                        }
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                    } else {
                        startQrCode();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//有权限点击用户行为
                startQrCode();
            } else {
                Toast.makeText(this, "请至权限中心打开本应用的相机访问权限",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 启动二维码扫描
     */
    private void startQrCode() {
        Intent intent = new Intent(BindDeviceActivity.this,
                CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the scanner is handled; cancelling the scan does nothing.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {//扫码成功
                Bundle bundle = data.getExtras();
                // The scanned text is sent as the device id, together with whichever brand is
                // checked at the moment the result arrives.
                String scanResult = bundle.getString("qr_scan_result");
                LogUtil.i("scanResult=  " + scanResult);
                bindDevice(scanResult, brandId);
            }
        }
    }

    /**
     * 绑定设备
     */
    public void bindDevice(String deviceIdStr, String brandModelId) {
        Map<String, String> map = new LinkedHashMap<>();
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String userCode = commonDataSharedPrefes.getUserCode();
        String token = commonDataSharedPrefes.getUserToken();
        map.put("userCode", userCode);
        map.put("deviceId", deviceIdStr);
        map.put("brandId", brandModelId);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_DEVICE_ADD, token, this, map, new VolleyInterfaceAbs<BindResult>(mContext) {
            @Override
            public void onSuccess(BaseBean<BindResult> response) {
                BindResult bindResult = response.data;
                if (bindResult == null) {
                    LogUtil.e("... bindResult= null");
                    return;
                }
                // Bind flags: "1" unknown device, "2" already bound by another user, "3" success,
                // which reloads both lists. Any other value, or null, is only logged.
                if ("1".equals(bindResult.flag)) {//设备ID不存在
                    ToastUtils.showToast(mContext, getString(R.string.device_id_error));
                } else if ("2".equals(bindResult.flag)) {//该设备已被其他用户绑定
                    ToastUtils.showToast(mContext, getString(R.string.device_id_binded));
                } else if ("3".equals(bindResult.flag)) {//绑定成功后，刷新页面
                    ToastUtils.showToast(mContext, getString(R.string.device_id_bind_success));
                    LogUtil.i("绑定成功后，刷新页面   indicatorId=    " + indicatorId);
                    getDeviceList(indicatorId);
                } else {
                    LogUtil.e("... bindResult.flag= " + bindResult.flag);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 删除设备
     */
    public void delDevice(Device device) {
        Map<String, String> map = new LinkedHashMap<>();
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String token = commonDataSharedPrefes.getUserToken();
        // The delete is keyed by the record's id field, not by deviceId.
        map.put("id", device.id);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_DEVICE_DEL, token, this, map, new VolleyInterfaceAbs<BindResult>(mContext) {
            @Override
            public void onSuccess(BaseBean<BindResult> response) {
                BindResult bindResult = response.data;
                if (bindResult == null) {
                    LogUtil.e("... bindResult= null");
                    return;
                }
                // For delete, "2" means success, unlike bind, where "2" means the device is bound
                // elsewhere.
                if ("1".equals(bindResult.flag)) {//设备ID不存在
                    ToastUtils.showToast(mContext, getString(R.string.device_id_error));
                } else if ("2".equals(bindResult.flag)) {//删除成功，刷新页面
                    ToastUtils.showToast(mContext, getString(R.string.del_device_id_bind_success));
                    // The row is the delete button's parent SwipeMenuLayout; it is closed and then
                    // removed from the container without reloading the list.
                    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) buttonDel.getParent();
                    if (swipeMenuLayout != null)
                        swipeMenuLayout.quickClose();

                    if (ll_device_binded != null) {
                        ll_device_binded.removeView(swipeMenuLayout);
                    }
                    //本地删除
                    if (deviceList != null) {
                        // The Device from the button tag is the same object added to deviceList,
                        // so remove finds it.
                        deviceList.remove(device);
                        // Removing the last device re-renders with the empty list so the
                        // placeholder appears.
                        if (deviceList.size() == 0) {
                            initBindedDeviceView(deviceList);//显示空页面
                        }
                    }
                } else {
                    LogUtil.e("... bindResult.flag= " + bindResult.flag);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and every event still goes on to super, so rows and buttons
        // get their touches as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
            // A touch down outside the open row closes its swipe menu. A touch inside leaves it
            // open.
            if (isTouchPointInView(viewCache, (int) event.getX(), (int) event.getY())) {

            } else {
                if (viewCache != null)
                    viewCache.smoothClose();
            }
        }
        return super.dispatchTouchEvent(event);
    }
    /*点击某区域*/
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null)
            return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }

    private void showQuiteNotice(String noticeString) {
        DialogInterface.OnClickListener btnLister = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // -2 is the value of DialogInterface.BUTTON_NEGATIVE, the only button added below.
                if (which == -2) {
                    dialog.dismiss();
                }
            }
        };
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle(noticeString);
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "确定", btnLister);

        dlg.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the previous radio also calls this with false, and that call is ignored.
        // brandId comes from the tag; the label is stripped only for the log.
        if (isChecked) {
            String brandName = buttonView.getText().toString();
            int id = buttonView.getId();
            brandId = (String) buttonView.getTag();
            LogUtil.i(brandId + "          " + brandName.replace("品牌型号：", ""));
        }
    }
}
