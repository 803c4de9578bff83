/*
 * Collects the photos for a professional certification application: two identity-document slots
 * and five certificate slots, each filled by taking or picking one image. Each image is
 * compressed, saved locally, shown in the tapped ImageView and uploaded, and the value the server
 * returns is stored at that slot's position in papersphotoList or certphotoList. The shared field
 * iv_current records which slot was tapped and routes both the preview and the upload result, so
 * it must be set before the photo popup opens. When the apply button's checks pass, profile fields
 * received through the launching Intent are posted together with the comma-joined photo values.
 * Camera and storage permissions are requested on demand, and a denied result opens a dialog that
 * can lead to the app's system settings page.
 */
package com.fennobex.yun;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jhworks.library.ImageSelector;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.Constants;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.ImageUtils;
import com.fennobex.comm.utils.RandomIdUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UploadUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.CertificateInfo_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import free.com.fileproviderlibrary.FileProvider7;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 证书信息
 */
public class CertificateInfoActivity_yun extends RootActivity implements PageRuler {

    /**
     * The two identity-document slots; their upload results go to papersphotoList index 0 and 1.
     */
    private ImageView iv_identity_card_1;
    private ImageView iv_identity_card_2;
    /**
     * The five certificate slots, mapped in order to certphotoList index 0 to 4 by
     * UploadTask.onPostExecute.
     */
    private ImageView iv_certificate_1;
    private ImageView iv_certificate_2;
    private ImageView iv_certificate_3;
    private ImageView iv_certificate_4;
    private ImageView iv_certificate_5;

    /**
     * The slot tapped last. onLimiteClick sets it; the compression callback and
     * UploadTask.onPostExecute read it. An upload result is written to whichever slot this names
     * when the upload finishes, not when it started.
     */
    private ImageView iv_current;

    @Override
    protected Object getRequestTag() {
        // The activity itself is the tag for its requests, the same object handed to VolleyRequest
        // in applyToBeDoctorFirst.
        return this;
    }

    @Override
    public void initBar() {
        nvSetTitle("专业认证");
    }

    @Override
    public void initData() {
        // Only logs. onCreate calls it after the photo lists are built.
        LogUtil.i("initData");
    }

    @Override
    public void initView() {
        // onCreate calls this after setContentView. All seven photo slots use the fast-click
        // listener, so their taps arrive in onLimiteClick, while the agreement checkbox and its
        // text use plain listeners.
        initBar();
        iv_identity_card_1 = (ImageView) findViewById(R.id.iv_identity_card_1);
        iv_identity_card_1.setOnClickListener(getFastClickListener());
        iv_identity_card_2 = (ImageView) findViewById(R.id.iv_identity_card_2);
        iv_identity_card_2.setOnClickListener(getFastClickListener());
        iv_certificate_1 = (ImageView) findViewById(R.id.iv_certificate_1);
        iv_certificate_1.setOnClickListener(getFastClickListener());
        iv_certificate_2 = (ImageView) findViewById(R.id.iv_certificate_2);
        iv_certificate_2.setOnClickListener(getFastClickListener());
        iv_certificate_3 = (ImageView) findViewById(R.id.iv_certificate_3);
        iv_certificate_3.setOnClickListener(getFastClickListener());
        iv_certificate_4 = (ImageView) findViewById(R.id.iv_certificate_4);
        iv_certificate_4.setOnClickListener(getFastClickListener());
        iv_certificate_5 = (ImageView) findViewById(R.id.iv_certificate_5);
        iv_certificate_5.setOnClickListener(getFastClickListener());
        iv_service_policy = (ImageView) findViewById(R.id.iv_service_policy);
        tv_service_policy = (TextView) findViewById(R.id.tv_service_policy);
        iv_service_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_service_policy:
                        // Flips the flag that the apply branch of onLimiteClick checks before
                        // submitting, and swaps the checkbox image between the gx and wgx
                        // drawables to match.
                        checkedServicePolicy = !checkedServicePolicy;
                        iv_service_policy.setImageResource(checkedServicePolicy ? R.drawable.gx : R.drawable.wgx);
                        break;
                }
            }
        });
        tv_service_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_service_policy:
                        // The web page activity receives the agreement URL under the "data" extra.
                        Intent intent = new Intent(CertificateInfoActivity_yun.this, CommonH5WithWebTitleActivity_yun.class);
                        intent.putExtra("data", UrlConstants_yun.USER_SERVICE_AGREEMENT_POLICY);
                        startActivity(intent);
                        break;
                }
            }
        });

        // The apply button shares the fast-click listener and is handled by the btn_apply case of
        // onLimiteClick.
        findViewById(R.id.btn_apply).setOnClickListener(getFastClickListener());

    }

    @Override
    public void saveData() {

    }

    /**
     * 上传图片
     */
    private class UploadTask extends AsyncTask<String, Integer, String> {
        /**
         * Runs off the main thread. It builds a File list from every non-null, non-empty path
         * argument and sends them in one upload call. It returns the server's raw response string,
         * or null if any exception is thrown; testBitmap passes exactly one path.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                List<File> p = new ArrayList<>();
                for (int i = 0; i < strings.length; i++) {
                    if (strings[i] != null && !"".equals(strings[i])) {
                        p.add(new File(strings[i]));
                    }
                }
                String ret = UploadUtils.uploadFile(p, UrlConstants.URL_UPLOAD);
                return ret;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. The loading dialog created in testBitmap is closed first,
            // so it goes away whatever the parse outcome.
            if (loadingDialog.isVisible()) {
                loadingDialog.dismiss();
            }
            LogUtil.i("onPostExecute: " + result);
            RootResponse_yun<String> rootResponse = null;
            try {
                // The response is expected to be a RootResponse_yun whose data is a String. Any
                // parse exception ends with the generic unknown-error toast.
                rootResponse = JSON.parseObject(result, new TypeReference<RootResponse_yun<String>>() {
                });
            } catch (Exception e) {
                Logg.e(e.toString());
                ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                return;
            }
            if (rootResponse == null) {
                // 上传失败时没有返回内容
                ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                return;
            }
            if (rootResponse.isSuccess()) {
                // The returned data is the server's value for the uploaded image. It replaces
                // whatever that slot held, so re-uploading a slot overwrites its value rather than
                // adding one; for example iv_certificate_3 writes certphotoList index 2.
                String docPhoto = rootResponse.getData();

                switch (iv_current.getId()) {
                    case R.id.iv_identity_card_1:
                        papersphotoList.set(0, docPhoto);
                        break;
                    case R.id.iv_identity_card_2:
                        papersphotoList.set(1, docPhoto);
                        break;

                    case R.id.iv_certificate_1:
                        certphotoList.set(0, docPhoto);
                        break;
                    case R.id.iv_certificate_2:
                        certphotoList.set(1, docPhoto);
                        break;
                    case R.id.iv_certificate_3:
                        certphotoList.set(2, docPhoto);
                        break;
                    case R.id.iv_certificate_4:
                        certphotoList.set(3, docPhoto);
                        break;
                    case R.id.iv_certificate_5:
                        certphotoList.set(4, docPhoto);
                        break;
                }
            } else {
                // On a failed upload the slot keeps its earlier value, an empty string if it was
                // never uploaded, so the apply checks still report it as missing.
                ToastUtils.showToast(mContext, rootResponse.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results are handled the same way. Each returned path becomes a
        // content Uri through FileProvider7, is decoded at full size through MediaStore and is
        // handed to testBitmap for compression and upload. Both selectors ask for at most one
        // image.
        if ((requestCode == CAMERA_IMAGE || requestCode == SELECT_IMAGE) && resultCode == RESULT_OK) {
            //返回已选择的图片数据
            mSelectPath = data.getStringArrayListExtra("select_result");
            for (String path : mSelectPath) {
                uri = FileProvider7.getUriForFile(this, new File(path));
                if (uri != null) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        testBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    }
                }
            }
        }
    }

    /**
     * The selector's latest result list. It is cleared before each launch and passed as origin, so
     * no earlier pick is preselected.
     */
    private ArrayList<String> mSelectPath;
    /**
     * The permission request codes 3 and 2 tell camera from storage results in
     * onRequestPermissionsResult. The activity request codes 100 and 101 tell camera from gallery
     * in onActivityResult.
     */
    private final int GET_CAMERA_PERMISSION = 3;
    private static final int GET_STORAGE_PERMISSION = 2;
    private static final int CAMERA_IMAGE = 100;
    private static final int SELECT_IMAGE = 101;
    private boolean showCamera = true; //显示照相机
    private int maxNum = 5;//最大数
    /**
     * Passed to both selectors as spanCount, giving three images per row.
     */
    private int imageSpanCount = 3;//一行图片数量
    /**
     * Hold the Uri and decoded bitmap of the most recent selected image.
     */
    private Uri uri;
    private Bitmap bitmap;
    private Bitmap bitmapCom;


    /**
     * Each permission dialog is built on the first denial and reused afterwards.
     */
    private AlertDialog alertDialog_storage;
    private AlertDialog alertDialog_camera;
    private List<CertificateInfo_yun> certificateInfoYunList;
    private String certificateType;
    private String certificateName;
    private int certificate_id;
    private int gender;
    private TextView tv_cancel;
    private TextView tv_female;
    private TextView tv_male;

    private PopupWindow popupWindow;
    private TextView take;
    private TextView choose;
    private TextView cancel;

    /**
     * 弹出PopWindow
     */
    private void showPopWindow() {
        //设置contentView
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.take_photo_pop_window_yun, null);
        // The three popup options route to onLimiteClick through the fast-click listener.
        take = (TextView) contentView.findViewById(R.id.photo_pop_take);
        choose = (TextView) contentView.findViewById(R.id.photo_pop_choose);
        cancel = (TextView) contentView.findViewById(R.id.photo_pop_cancel);
        take.setOnClickListener(getFastClickListener());
        choose.setOnClickListener(getFastClickListener());
        cancel.setOnClickListener(getFastClickListener());
        // A new popup is built on every slot tap, full width and as tall as its content.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置各个参数
        popupWindow.setFocusable(true);
        // Focusable and outside-touchable together let a tap outside the popup close it, which
        // also runs the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        contentView.setFocusableInTouchMode(true);
        //设置屏幕透明度
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        // Dims the activity window to half opacity while the popup is open. onDismiss sets the
        // same attributes object back to 1.0, so every way of closing it restores the window:
        // option tap, cancel, back key or outside tap.
        wlBackground.alpha = 0.5f;//0.0-1.0
        getWindow().setAttributes(wlBackground);
        //返回键关闭弹出窗口
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed and only closes the popup.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        //设置事件监听
        //popupWindow监听事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;//0.0-1.0
                getWindow().setAttributes(wlBackground);
            }
        });
        //展示popupWindow,第一个参数指定popupWindow是基于哪个View进行展示，后面两个参数是位置坐标。主要后四个参数是基于第一个参数指定的View。
        //=Gravity.BOTTOM 在第一个参数指定的View的下方
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Profile values from the launching Intent, forwarded unchanged by applyToBeDoctorFirst. When
     * the extra is absent, certid defaults to -1 and is sent as "-1".
     */
    private String docphoto;
    private String docname;
    private String docgender;
    private String labels;
    private String docgoodat;
    private int certid;
    private String certname;
    private String certnum;
    private String certorg;
    private String docresume;

    /**
     * Fixed-size lists, one entry per photo slot, where an empty string means not yet uploaded.
     */
    private List<String> papersphotoList;
    private List<String> certphotoList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
        setContentView(R.layout.activity_certificate_info_yun);
        super.onCreate(savedInstanceState);

        App.setContext(this);
        Intent intent = getIntent();
        docphoto = intent.getStringExtra("docphoto");
        docname = intent.getStringExtra("docname");
        docgender = intent.getStringExtra("docgender");
        labels = intent.getStringExtra("labels");
        docgoodat = intent.getStringExtra("docgoodat");
        certid = intent.getIntExtra("certid", -1);
        certname = intent.getStringExtra("certname");
        certnum = intent.getStringExtra("certnum");
        certorg = intent.getStringExtra("certorg");
        docresume = intent.getStringExtra("docresume");

        initView();

        // Pre-filling with empty strings is what lets UploadTask call set(index); set on an empty
        // ArrayList would throw IndexOutOfBoundsException. The sizes 2 and 5 match the slot
        // counts.
        papersphotoList = new ArrayList<>();// 0 iv_identity_card_1 1 iv_identity_card_2
        papersphotoList.add("");
        papersphotoList.add("");

        // The constructor argument only reserves capacity; the loop below is what makes the size
        // five.
        certphotoList = new ArrayList<>(5);// 0-4 iv_certificate_1 - iv_certificate_5
        for (int i = 0; i < 5; i++)
            certphotoList.add("");

        initData();
    }

    @Override
    public void onLimiteClick(View v) {
        // The single dispatcher for every fast-click view. A slot tap records the slot in
        // iv_current before showing the popup, because the later result handlers rely on it.
        switch (v.getId()) {
            case R.id.iv_identity_card_1:
                iv_current = iv_identity_card_1;
                showPopWindow();
                break;
            case R.id.iv_identity_card_2:
                iv_current = iv_identity_card_2;
                showPopWindow();
                break;
            case R.id.iv_certificate_1:
                iv_current = iv_certificate_1;
                showPopWindow();
                break;
            case R.id.iv_certificate_2:
                iv_current = iv_certificate_2;
                showPopWindow();
                break;
            case R.id.iv_certificate_3:
                iv_current = iv_certificate_3;
                showPopWindow();
                break;
            case R.id.iv_certificate_4:
                iv_current = iv_certificate_4;
                showPopWindow();
                break;
            case R.id.iv_certificate_5:
                iv_current = iv_certificate_5;
                showPopWindow();
                break;
            case R.id.photo_pop_take: // take
                // The camera permission is checked first, then storage. Each missing permission is
                // requested and the handler returns with the popup still open, so with neither
                // granted the user taps "take" up to three times before the camera opens.
                boolean albumPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                if (!albumPermission) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, GET_CAMERA_PERMISSION);
                    return;
                }
                boolean storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!storagePermission) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, GET_STORAGE_PERMISSION);
                    return;
                }
                takePhoto();
                popupWindow.dismiss();
                break;
            case R.id.photo_pop_choose: // choose
                // Picking from the gallery needs only the storage permission.
                boolean storagePermission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!storagePermission2) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, GET_STORAGE_PERMISSION);
                    return;
                }
                pickPhoto();
                popupWindow.dismiss();
                break;
            case R.id.photo_pop_cancel: // cancel
                popupWindow.dismiss();
                break;
            case R.id.btn_apply: // apply
                StringBuilder stringBuilder = new StringBuilder();
                // Both identity slots are required. The first empty one stops submission with a
                // toast.
                for (String s : papersphotoList)
                    if (!TextUtils.isEmpty(s))
                        stringBuilder.append(s).append(",");
                    else {
                        ToastUtils.showToast(mContext, "您还有图片未上传");
                        return;
                    }
                // The uploaded values are joined in slot order, each followed by a comma. For
                // example, "a" and "b" become "a,b," (the detail screen splits on ",").
                String papersPhotos = stringBuilder.toString();

                // Certificate slots are optional one by one, but at least one is required. Only
                // non-empty values are joined, so filled slots 1 and 3 holding "x" and "y" give
                // "x,y,", and no filled slots give "", which is rejected.
                StringBuilder stringBuilder2 = new StringBuilder();
                for (String s : certphotoList)
                    if (!TextUtils.isEmpty(s))
                        stringBuilder2.append(s).append(",");
                String certPhotos = stringBuilder2.toString();
                if (certPhotos.length() == 0) {
                    ToastUtils.showToast(mContext, "您还有图片未上传");
                    return;
                }
                // The agreement checkbox must be ticked before anything is sent.
                if (checkedServicePolicy)
                    applyToBeDoctorFirst(papersPhotos, certPhotos);
                else
                    Toast.makeText(this, "请先阅读并同意《云健康平台服务协议》", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void applyToBeDoctorFirst(String papersPhotos, String certPhotos) {
        // Sends the user code from shared preferences, the forwarded profile fields and the two
        // joined photo strings. APIUtils.getParams wraps them under the method name, and the
        // result is posted to the app service URL with the stored user token.
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(this);
        Map<String, String> params = new HashMap<>();
        params.put("userCode", commonDataSharedPrefes.getUserCode());
        params.put("docphoto", docphoto);
        params.put("docname", docname);
        params.put("docgender", docgender);
        params.put("labels", labels);
        params.put("docgoodat", docgoodat);
        // String concatenation turns certid into text; the default -1 becomes "-1".
        params.put("certid", certid + "");
        params.put("certname", certname);
        params.put("certnum", certnum);
        params.put("certorg", certorg);
        params.put("docresume", docresume);
        params.put("papersphoto", papersPhotos);
        params.put("certphotos", certPhotos);
        Map<String, String> maps = APIUtils.getParams(mContext, "hrms.doctorFromUser.applyToBeDoctorFirst", params);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commonDataSharedPrefes.getUserToken(), this, maps, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                RootResponse_yun responseRoot = null;
                try {
                    responseRoot = JSON.parseObject(response, new TypeReference<RootResponse_yun>() {
                    });
                    Logg.i("onSuccess: " + response);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                // On success the screen closes and a null event is posted under
                // "finish_apply_base_info" for any screen listening on that key; finish() does not
                // stop the rest of this method from running.
                if (responseRoot.isSuccess()) {
                    ToastUtils.showToast(mContext, "提交成功，审核结果将在1-15个工作日告知您");
                    CertificateInfoActivity_yun.this.finish();
                    LiveEventBus.get("finish_apply_base_info").post(null);
                } else {
                    ToastUtils.showToast(mContext, responseRoot.getMessage());
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every denied entry in grantResults reaches the show logic. The dialog is shown only when
        // it is not already visible, so several denials in one result show it once. No photo
        // action is resumed after a grant; the user taps the option again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GET_STORAGE_PERMISSION) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (alertDialog_storage == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View view2 = getLayoutInflater().inflate(R.layout.dialog_permission_setting_yun, null);
                        TextView tv_content = (TextView) view2.findViewById(R.id.tv_content);
                        tv_content.setText("您需要为本软件授予存储权限！");
                        TextView tv_cancel = (TextView) view2.findViewById(R.id.tv_cancel);
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                                if (alertDialog_storage != null && alertDialog_storage.isShowing())
                                    alertDialog_storage.dismiss();
                            }
                        });
                        TextView tv_ok = (TextView) view2.findViewById(R.id.tv_ok);
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getAppDetailSettingIntent(mContext);
                                if (alertDialog_storage != null && alertDialog_storage.isShowing())
                                    alertDialog_storage.dismiss();
                            }
                        });
                        builder.setView(view2);
                        alertDialog_storage = builder.create();

                        // The dialog can't be cancelled by back or outside touch, so only its two
                        // buttons close it.
                        alertDialog_storage.setCancelable(false);
                        alertDialog_storage.show();
                    } else {
                        if (!alertDialog_storage.isShowing())
                            alertDialog_storage.show();
                    }
                }
            }
        } else if (requestCode == GET_CAMERA_PERMISSION) {
            for (int i = 0; i < grantResults.length; i++) {
                // The camera dialog mirrors the storage one, but its buttons close it with
                // cancel() instead of dismiss().
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (alertDialog_camera == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View view2 = getLayoutInflater().inflate(R.layout.dialog_permission_setting_yun, null);
                        TextView tv_content = (TextView) view2.findViewById(R.id.tv_content);
                        tv_content.setText("您需要为本软件授予拍照权限！");
                        TextView tv_cancel = (TextView) view2.findViewById(R.id.tv_cancel);
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                                if (alertDialog_camera != null)
                                    alertDialog_camera.cancel();
                            }
                        });
                        TextView tv_ok = (TextView) view2.findViewById(R.id.tv_ok);
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getAppDetailSettingIntent(mContext);
                                if (alertDialog_camera != null)
                                    alertDialog_camera.cancel();
                            }
                        });
                        builder.setView(view2);
                        alertDialog_camera = builder.create();

                        // As with the storage dialog, only its own buttons close it.
                        alertDialog_camera.setCancelable(false);
                        alertDialog_camera.show();
                    } else {
                        if (!alertDialog_camera.isShowing())
                            alertDialog_camera.show();
                    }
                }
            }
        }
    }

    @Override
    public void flushPage() {

    }

    private void getAppDetailSettingIntent(Context context) {
        // Builds an intent to this app's details page in system settings, started as a new task.
        // From API 9 it uses the application-details action with a package Uri; the older branch
        // names the settings component and passes the package as an extra.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    private void takePhoto() {
        //先清空选中的图片
        if (mSelectPath != null) {
            mSelectPath.clear();
        }
        // Opens the camera directly, with no picker page, limited to one image. The result returns
        // to onActivityResult under CAMERA_IMAGE.
        ImageSelector selector = ImageSelector.create();
        selector.multi();
        selector.origin(mSelectPath) //已经选中的图片地址
                .showCamera(true) //是否显示拍照
                .count(1) //最大选中数量
                .openCameraOnly(true) //直接调出相机，不打开图片选择页面
                .spanCount(imageSpanCount)
                .start(CertificateInfoActivity_yun.this, CAMERA_IMAGE);
    }

    private void pickPhoto() {
        //先清空选中的图片
        if (mSelectPath != null) {
            mSelectPath.clear();
        }
        // Opens a single-choice gallery with no camera entry, and the result returns under
        // SELECT_IMAGE.
        ImageSelector selector = ImageSelector.create();
        selector.single(); //单选模式
        selector.origin(mSelectPath) //已经选中的图片地址
                .showCamera(false) //是否显示拍照
                .count(1) //最大选中数量
                .openCameraOnly(false) //是否直接调出相机
                .spanCount(imageSpanCount)
                .start(CertificateInfoActivity_yun.this, SELECT_IMAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void testBitmap(Bitmap bitmap) {
        // Compresses the decoded image with Tiny in ARGB_8888, twice the memory of RGB_565. If
        // compression fails the error is logged and nothing is saved or uploaded, so the slot
        // keeps its old value.
        try {
            //两种模式为  Bitmap.Config.RGB565   Bitmap.Config.ARGB_8888
            // 后者清晰, 但所占内存为前者的两倍
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            //这里注意使用 BitmapCompressOptions 而不是 BitmapOptions
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            options.config = config;

            Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compress(new BitmapCallback() {
                @Override
                public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                    if (!isSuccess) {
                        LogUtil.e("error: " + t.getMessage());
                        return;
                    }
                    // A random UUID name keeps each saved image from overwriting earlier ones.
                    imageName = RandomIdUtils.getUUID() + ".jpg";

                    File filepath2 = new File(storeImgPath);
                    // Creates the storage directory, with any missing parents, before saving.
                    if (!filepath2.exists()) {
                        filepath2.mkdirs();  // mkdir
                    }
                    // The directory path and file name are joined directly, so storeImgPath has to
                    // end with a separator for the file to land inside that directory.
                    imagePath = storeImgPath + imageName;
                    try {
                        ImageUtils.saveBitmap(bitmap, imagePath);
                        // The preview goes into the slot named by iv_current, and the loading
                        // dialog is assigned before the task starts because onPostExecute
                        // dismisses it. An IOException from saving skips both and shows the
                        // generic error toast.
                        Glide.with(mContext).load(imagePath).into(iv_current);

                        loadingDialog = CircleProgressbar4Dialog.getInstance("上传图片，请稍后...");
                        loadingDialog.show(getFragmentManager(), "");
                        UploadTask uploadTask = new UploadTask();
                        uploadTask.execute(imagePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String strImgPath = Constants.SDCARD + "/DCIM";
    /**
     * The directory where compressed images are saved before upload.
     */
    String storeImgPath = Constants.STORE_IMAGE;
    private String strImgName = "";
    private String imageName = "";
    private String imagePath = "";
    /**
     * Replaced by a new dialog for each upload in testBitmap and dismissed in
     * UploadTask.onPostExecute.
     */
    CircleProgressbar4Dialog loadingDialog = null;
    private TextView tv_service_policy;
    /**
     * Starts unticked, so the agreement has to be ticked each time the screen opens before apply
     * will submit.
     */
    private boolean checkedServicePolicy = false;
    private ImageView iv_service_policy;
}
