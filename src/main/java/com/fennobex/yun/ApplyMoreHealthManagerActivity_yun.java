/*
 * Collects an application for an extra professional certificate and posts it to the server as a
 * hrms.doctorFromUser.applyMoreCareerDirection call. onCreate sets the layout, initView wires the
 * views and pre-fills them from CommonDataSharedPrefes, five empty photo slots are created, and
 * initData loads the aptitude labels; the certificate types are fetched only when the type row is
 * first tapped. A photo travels from a tapped slot through a take/choose popup, a permission
 * check, ImageSelector, onActivityResult, Tiny compression in testBitmap, a local save and an
 * UploadTask, which writes the server's file name into the matching slot of certphotoList.
 * iv_current, popupWindow and certphotoList are shared across these steps, so a slot must be
 * tapped before its photo is taken or chosen. The apply button checks every field in a fixed order
 * and submits only when all checks pass and the service agreement is ticked.
 */
package com.fennobex.yun;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.fennobex.widget.WrapContentLinearLayoutManager;
import com.fennobex.yun.domain.AptitudeInfo_yun;
import com.fennobex.yun.domain.CertificateInfo_yun;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.fennobex.yun.utils.SolveEditTextScrollClash;
import com.fennobex.yun.view.LineBreakLayout;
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
 * Form screen for certificate applications. The views given getFastClickListener are the ones
 * whose ids onLimiteClick handles; the two agreement views use plain listeners instead.
 */
public class ApplyMoreHealthManagerActivity_yun extends RootActivity implements PageRuler {
    /**
     * Request code for the camera permission; onRequestPermissionsResult compares it with
     * GET_STORAGE_PERMISSION (2) to choose which dialog to show, so the two values must stay
     * different.
     */
    private final int GET_CAMERA_PERMISSION = 3;
    private static final int GET_STORAGE_PERMISSION = 2;
    /**
     * Built lazily on the first storage denial and reused afterwards; alertDialog_camera follows
     * the same pattern for the camera.
     */
    private AlertDialog alertDialog_storage;
    private AlertDialog alertDialog_camera;
    private EditText et_certificate_name;
    private EditText et_certificate_no;
    private EditText et_certificate_organ;
    private EditText et_good_at;
    private EditText et_introduction;
    private Bitmap bitmapCom;
    String strImgPath = Constants.SDCARD + "/DCIM";// 存放照相机照片的位置
    /**
     * testBitmap appends the generated name straight onto this string, so the saved file path is
     * this value followed by something like <uuid>.jpg, with no separator added.
     */
    String storeImgPath = Constants.STORE_IMAGE;// 存放待上传图片的位置



    /**
     * Paths returned by ImageSelector under the "select_result" extra; it is cleared before each
     * new pick and passed back as the selector's origin list.
     */
    private ArrayList<String> mSelectPath;
    private Uri uri;
    private Bitmap bitmap;
    private boolean showCamera = true;
    private int maxNum = 5;
    /**
     * Request codes handed to ImageSelector.start; onActivityResult accepts either code and treats
     * both results the same way.
     */
    private final static int CAMERA_IMAGE = 100;
    private final static int SELECT_IMAGE = 101;
    /**
     * Grid column count passed to ImageSelector by both takePhoto and pickPhoto.
     */
    private int imageSpanCount = 3;
    private String strImgName = "";

    /**
     * Set inside the Tiny compression callback; imagePath is the local file that is previewed and
     * passed to UploadTask.
     */
    private String imageName = "";
    private String imagePath = "";
    /**
     * Holds the label chips; at submit time its selected labels replace
     * aptitudeInfoYunList_selected.
     */
    private LineBreakLayout lineBreakLayout;
    /**
     * Full label list; getAptitudeInfo replaces it with the server data and marks the items
     * already stored in preferences.
     */
    private List<AptitudeInfo_yun> aptitudeInfoYunList;
    /**
     * Seeded from the stored labels, replaced from lineBreakLayout on submit, and written back to
     * preferences only after a successful submit.
     */
    private List<AptitudeInfo_yun> aptitudeInfoYunList_selected;
    /**
     * Stays null until the first successful certificate fetch; onLimiteClick fetches while it is
     * null and reuses the cached list afterwards.
     */
    private List<CertificateInfo_yun> certificateInfoYunList;
    private ImageView iv_certificate_1;
    private ImageView iv_certificate_2;
    private ImageView iv_certificate_3;
    private ImageView iv_certificate_4;
    private ImageView iv_certificate_5;
    /**
     * The photo slot tapped last. It decides where the preview is drawn and, when the upload
     * finishes, which certphotoList index receives the server file name.
     */
    private ImageView iv_current;
    private View ll_certificate_type;
    private TextView tv_certificate_type;
    /**
     * Filled by an item click in the certificate popup; certificate_id is sent as certid and stays
     * 0 until an item is picked.
     */
    private String certificateName;
    private String certificateType;
    private int certificate_id;
    /**
     * Five entries whose indexes 0 to 4 match iv_certificate_1 to iv_certificate_5; an empty
     * string marks a slot with no finished upload.
     */
    private List<String> certphotoList;
    private ImageView iv_service_policy;
    private TextView tv_service_policy;
    /**
     * The activity instance acts as the request tag; every VolleyRequest call in this class also
     * passes the activity itself.
     */
    @Override
    protected Object getRequestTag() {
        return ApplyMoreHealthManagerActivity_yun.this;
    }

    @Override
    public void initBar() {
        nvSetTitle("专业认证");
    }


    /**
     * Finds the views, registers click handlers and restores the title, specialty text, labels and
     * résumé saved in CommonDataSharedPrefes.
     */
    @Override
    public void initView() {
        initBar();

        TextView tvTitle = findViewById(R.id.tv_title);
        ll_certificate_type = findViewById(R.id.ll_certificate_type);
        ll_certificate_type.setOnClickListener(getFastClickListener());
        tv_certificate_type = findViewById(R.id.tv_certificate_type);
        et_certificate_name = findViewById(R.id.et_certificate_name);
        et_certificate_no = findViewById(R.id.et_certificate_no);
        et_certificate_organ = findViewById(R.id.et_certificate_organ);
        et_good_at = findViewById(R.id.et_good_at);


        lineBreakLayout = findViewById(R.id.lineBreakLayout);
        aptitudeInfoYunList = new ArrayList<>();
        aptitudeInfoYunList_selected = new ArrayList<>();

        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(this);
        // The header shows the career already stored in preferences.
        tvTitle.setText("您目前已申请完成：" + commonDataSharedPrefes.getDocCareer());
        //已选择的擅长实例变量初始化
        et_good_at.setText(commonDataSharedPrefes.getDocGoodAt());
        // The specialty box gets the same touch listener as the résumé box, for multi-line text
        // inside a scrolling page.
        et_good_at.setOnTouchListener(new SolveEditTextScrollClash(et_good_at));
        //已选择的资质实例变量初始化
        List<AptitudeInfo_yun> doclabels = commonDataSharedPrefes.getDoclabels();
        // Seed the selection with the stored labels; the submit handler replaces this list before
        // it is sent.
        aptitudeInfoYunList_selected.addAll(doclabels);

        // Stored labels are marked as selected in the layout now, before initLael later passes the
        // full server list to setLables.
        for (AptitudeInfo_yun aptitudeInfo : doclabels) {
            lineBreakLayout.setLableSelected(aptitudeInfo);
        }
        final TextView leftNum = findViewById(R.id.tv_leftNum);
        et_introduction = findViewById(R.id.et_introduction);
        //个人简介初始化
        et_introduction.setText(commonDataSharedPrefes.getDocRsume());
        //已输入字数
        leftNum.setText("" + commonDataSharedPrefes.getDocRsume().toString().length());
        // Only afterTextChanged does work, so the counter follows every edit, paste or deletion.
        et_introduction.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Uses the full untrimmed length, while the submit check measures the trimmed
                // text, so the two can differ by the spaces at either end.
                leftNum.setText("" + editable.length());
            }
        });
        et_introduction.setOnTouchListener(new SolveEditTextScrollClash(et_introduction));

        //add listener
        iv_certificate_1 = findViewById(R.id.iv_certificate_1);
        iv_certificate_1.setOnClickListener(getFastClickListener());
        iv_certificate_2 = findViewById(R.id.iv_certificate_2);
        iv_certificate_2.setOnClickListener(getFastClickListener());
        iv_certificate_3 = findViewById(R.id.iv_certificate_3);
        iv_certificate_3.setOnClickListener(getFastClickListener());
        iv_certificate_4 = findViewById(R.id.iv_certificate_4);
        iv_certificate_4.setOnClickListener(getFastClickListener());
        iv_certificate_5 = findViewById(R.id.iv_certificate_5);
        iv_certificate_5.setOnClickListener(getFastClickListener());

        //-------------------------------------------服务协议--------------------------------//
        iv_service_policy = findViewById(R.id.iv_service_policy);
        tv_service_policy = findViewById(R.id.tv_service_policy);
        // Each tap flips checkedServicePolicy and swaps the icon between the ticked and unticked
        // drawables; submit is refused while the flag is false.
        iv_service_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_service_policy:
                        checkedServicePolicy = !checkedServicePolicy;
                        iv_service_policy.setImageResource(checkedServicePolicy?R.drawable.gx:R.drawable.wgx);
                        break;

                }
            }
        });
        tv_service_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_service_policy:
                        // Opens the agreement page in the web activity, which reads the address
                        // from the "data" extra.
                        Intent intent = new Intent(ApplyMoreHealthManagerActivity_yun.this, CommonH5WithWebTitleActivity_yun.class);
                        intent.putExtra("data", UrlConstants_yun.USER_SERVICE_AGREEMENT_POLICY);
                        startActivity(intent);
                        break;

                }
            }
        });
        //-------------------------------------------服务协议--------------------------------//

        Button btn_apply = findViewById(R.id.btn_apply);
        // The apply button goes through onLimiteClick, which runs the whole validation chain.
        btn_apply.setOnClickListener(getFastClickListener());
    }

    //初始化lael
    private void initLael(List<AptitudeInfo_yun> aptitudeInfoYunList) {
        List<AptitudeInfo_yun> list = new ArrayList<>();
        for (AptitudeInfo_yun aptitudeInfo : aptitudeInfoYunList) {
            list.add(aptitudeInfo);
            if (aptitudeInfo.isSelected()) {
                lineBreakLayout.setLableSelected(aptitudeInfo);
            }
        }
        lineBreakLayout.setLables(list, true, true);
    }

    /**
     * 申请更多职业证书
     */
    private void applyMoreCareerDirection(String labels, String docgoodat, int certid, String certname, String certnum, String certorg, String docresume, String certphotos) {

        final CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(this);
        Map<String, Object> params = new HashMap<>();
        params.put("userCode", commonDataSharedPrefes.getUserCode());
        params.put("labels", labels);
        params.put("docgoodat", docgoodat);
        // The id is sent as text; certificate 7 becomes "7".
        params.put("certid", certid + "");
        params.put("certname", certname);
        params.put("certnum", certnum);
        params.put("certorg", certorg);
        params.put("docresume", docresume);
        params.put("certphotos", certphotos);
        Map<String, String> hashMap = APIUtils.getParams(mContext, "hrms.doctorFromUser.applyMoreCareerDirection", params);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commonDataSharedPrefes.getUserToken(), ApplyMoreHealthManagerActivity_yun.this, hashMap, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                RootResponse_yun responseGetServiceCategory_yun;
                try {
                    responseGetServiceCategory_yun = JSON.parseObject(result, new TypeReference<RootResponse_yun>() {
                    });
                    Logg.i("onSuccess: " + result);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                // Only a successful response saves the labels, closes the screen and notifies
                // listeners; otherwise the form stays as it is so the user can correct and
                // resubmit.
                if (responseGetServiceCategory_yun.isSuccess()) {
                    //提交成功后将已选择的擅长更新到本地
                    new CommonDataSharedPrefes(mContext).setDoclabels(aptitudeInfoYunList_selected);
                    ToastUtils.showToast(mContext, "提交成功，审核结果将在1-15个工作日告知您");
                    // Posts a null payload on the "finish_apply_base_info" channel before this
                    // activity finishes; observers of that channel react to the event itself.
                    LiveEventBus.get("finish_apply_base_info").post(null);
                    ApplyMoreHealthManagerActivity_yun.this.finish();
                } else {
                    ToastUtils.showToast(mContext, responseGetServiceCategory_yun.getMessage());
                }
            }

            // A network error leaves the screen unchanged and shows no message.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * One field shared by the certificate popup and the photo popup; it always refers to the popup
     * created last, and the popup handlers dismiss through it.
     */
    private PopupWindow popupWindow;
    private TextView take;
    private TextView choose;
    private TextView cancel;


    //获取擅长标签
    private void getAptitudeInfo() {
        final CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(this);
        Map<String, Object> params1 = new HashMap<>();

        Map<String, String> hashMap = APIUtils.getParams(mContext, "hrms.doctorFromUser.getDoctorLabel", params1);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commonDataSharedPrefes.getUserToken(), ApplyMoreHealthManagerActivity_yun.this, hashMap, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {

                RootResponse_yun<List<AptitudeInfo_yun>> rootResponse;
                try {
                    rootResponse = JSON.parseObject(result, new TypeReference<RootResponse_yun<List<AptitudeInfo_yun>>>() {
                    });
                    Logg.i("onSuccess: " + result);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                if (rootResponse.isSuccess()) {
                    aptitudeInfoYunList = rootResponse.getData();
                    CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
                    //设置已选择的擅长
                    LogUtil.i(commonDataSharedPrefes.getDoclabels().toString());
                    List<AptitudeInfo_yun> doclabels = commonDataSharedPrefes.getDoclabels();
                    // Nested comparison of stored labels against server labels by id; a server
                    // label is marked once per stored label with the same id, and unmatched stored
                    // ids are ignored.
                    for (AptitudeInfo_yun ai_yun : doclabels) {
                        for (AptitudeInfo_yun aptitudeInfo : aptitudeInfoYunList) {
                            if (ai_yun.id == aptitudeInfo.id) {
                                aptitudeInfo.setSelected(true);
                            }
                        }
                    }

                    initLael(aptitudeInfoYunList);

                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }


    //获取证书信息
    private void getCertificateInfo() {
        ll_certificate_type.setEnabled(false);
        final CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(this);
        Map<String, Object> params1 = new HashMap<>();

        Map<String, String> hashMap = APIUtils.getParams(mContext, "hrms.doctorFromUser.getDoctorCertificate", params1);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commonDataSharedPrefes.getUserToken(), ApplyMoreHealthManagerActivity_yun.this, hashMap, new VolleyInterface(mContext) {
            @Override
            public void onError(VolleyError error) {
                ll_certificate_type.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                // The row is enabled before parsing, so it stays usable even when parsing fails
                // and the method returns early.
                ll_certificate_type.setEnabled(true);

                RootResponse_yun<List<CertificateInfo_yun>> rootResponse;
                try {
                    rootResponse = JSON.parseObject(result, new TypeReference<RootResponse_yun<List<CertificateInfo_yun>>>() {
                    });
                    Logg.i("onSuccess: " + result);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                if (rootResponse.isSuccess()) {
                    // Caching the list here makes later taps skip the network and open the popup
                    // directly.
                    certificateInfoYunList = rootResponse.getData();

                    showPopWindow_certificate();
                }
            }
        });
    }

    /**
     * Only the labels are loaded at start; certificate types wait until the user taps the type
     * row.
     */
    @Override
    public void initData() {

        LogUtil.i("initData");
        getAptitudeInfo();
    }


    private boolean checkedServicePolicy = false;//是否勾选了服务协议

    /**
     * Dispatches every click that was registered with getFastClickListener, including the photo
     * popup buttons and the apply button.
     */
    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.ll_certificate_type:
                // First tap fetches the certificate list and the fetch opens the popup itself;
                // later taps open it straight from the cache.
                if (certificateInfoYunList == null) {
                    //获取证书信息
                    getCertificateInfo();
                } else {
                    //显示证书列表
                    showPopWindow_certificate();
                }
                break;
            case R.id.iv_certificate_1:
                // iv_current must be set before the popup opens, because the image selector result
                // and the upload both use it later to find their target slot.
                iv_current = iv_certificate_1;
                //从手机获取证书
                showPopWindow();
                break;
            case R.id.iv_certificate_2:
                iv_current = iv_certificate_2;
                //从手机获取证书
                showPopWindow();
                break;
            case R.id.iv_certificate_3:
                iv_current = iv_certificate_3;
                //从手机获取证书
                showPopWindow();
                break;
            case R.id.iv_certificate_4:
                iv_current = iv_certificate_4;
                //从手机获取证书
                showPopWindow();
                break;
            case R.id.iv_certificate_5:
                iv_current = iv_certificate_5;
                //从手机获取证书
                showPopWindow();
                break;

            // Camera permission is checked first, then storage. Each missing permission is
            // requested and the method returns with the popup still open, so the user taps again
            // once it is granted.
            case R.id.photo_pop_take://拍照

                //检测相机权限
                if ((ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED) {
                    //申请CAMERA权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            GET_CAMERA_PERMISSION);
                    return;
                }

                //检测存储卡权限
                if ((ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                    //申请WRITE_EXTERNAL_STORAGE权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            GET_STORAGE_PERMISSION);
                    return;
                }
                // The popup is dismissed only after the selector has been launched, which happens
                // only once both permissions are held.
                takePhoto();
                popupWindow.dismiss();
                break;
            // Choosing from the gallery needs only storage permission, not the camera.
            case R.id.photo_pop_choose://选择(有权限)本地图片
                //检测存储卡权限
                if ((ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                    //申请WRITE_EXTERNAL_STORAGE权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            GET_STORAGE_PERMISSION);
                    return;
                }
                pickPhoto();
                popupWindow.dismiss();
                break;
            case R.id.photo_pop_cancel://取消
                popupWindow.dismiss();
                break;
            // Fields are checked in screen order; the first one that fails shows a toast and stops
            // the submit. Lengths are measured after trimming, so a 1-character name fails and a
            // 20-character name passes.
            case R.id.btn_apply://申请加入
                //证书类型
                String trim_certificate_type = tv_certificate_type.getText().toString().trim();
                if (TextUtils.isEmpty(trim_certificate_type)) {
                    ToastUtils.showToast(mContext, "请选择证书类型");
                    return;
                }
                //证书名称
                String trim_certificate_name = et_certificate_name.getText().toString().trim();
                if (TextUtils.isEmpty(trim_certificate_name) || trim_certificate_name.length() < 2 || trim_certificate_name.length() > 20) {
                    ToastUtils.showToast(mContext, "证书名称为2-20个汉字");
                    return;
                }
                //证书编号
                String trim_certificate_no = et_certificate_no.getText().toString().trim();
                if (TextUtils.isEmpty(trim_certificate_no) || trim_certificate_no.length() < 2 || trim_certificate_no.length() > 50) {
                    ToastUtils.showToast(mContext, "证书编号为2-50个字符");
                    return;
                }
                //发证机构
                String trim_certificate_organ = et_certificate_organ.getText().toString().trim();
                if (TextUtils.isEmpty(trim_certificate_organ) || trim_certificate_organ.length() < 2 || trim_certificate_organ.length() > 30) {
                    ToastUtils.showToast(mContext, "发证机构为2-30个汉字");
                    return;
                }
                //擅长分类名称
                aptitudeInfoYunList_selected = lineBreakLayout.getSelectedLables();
                if (aptitudeInfoYunList_selected.isEmpty()) {
                    ToastUtils.showToast(mContext, "请至少选择一种擅长");
                    return;
                }
                //擅长
                String trim_goodAt = et_good_at.getText().toString().trim();
                // The specialty text must be 20 to 200 characters after trimming; 19 fails and 200
                // passes.
                if (TextUtils.isEmpty(trim_goodAt) || trim_goodAt.length() < 20 || trim_goodAt.length() > 200) {
                    ToastUtils.showToast(mContext, "擅长为20-200个汉字");
                    return;
                }
                //个人简介
                String trim_introduction = et_introduction.getText().toString().trim();
                // The résumé must be 100 to 1500 characters after trimming.
                if (TextUtils.isEmpty(trim_introduction) || trim_introduction.length() < 100 || trim_introduction.length() > 1500) {
                    ToastUtils.showToast(mContext, "个人简介为100-1500个汉字");
                    return;
                }
                //证书照片
                StringBuilder stringBuilder = new StringBuilder();
                for (String name : certphotoList) {
                    if (!TextUtils.isEmpty(name)) {
                        stringBuilder.append(name).append(",");
                    }
                }
                if (stringBuilder.length() == 0) {
                    ToastUtils.showToast(mContext, "您还有图片未上传");
                    return;
                }
                String certphotos = stringBuilder.toString();
                //擅长Id
                String trim_goodAtId = "";
                // Label ids are joined the same way with a trailing comma; ids 3 and 8 give
                // "3,8,".
                StringBuilder sb = new StringBuilder();
                for (AptitudeInfo_yun aptitudeInfoYun : aptitudeInfoYunList_selected) {
                    sb.append(aptitudeInfoYun.id).append(",");
                }
                trim_goodAtId = sb.toString();
                //证书Id
                int certificate_id = this.certificate_id;

                //提交请求
                if(!checkedServicePolicy) {
                    Toast.makeText(this, "请先阅读并同意《云健康平台服务协议》", Toast.LENGTH_SHORT).show();
                    return;
                }
                applyMoreCareerDirection(trim_goodAtId, trim_goodAt, certificate_id, trim_certificate_name, trim_certificate_no, trim_certificate_organ, trim_introduction, certphotos);
                break;
        }
    }

    /**
     * 显示证书列表
     */
    private void showPopWindow_certificate() {
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.certificate_pop_window_yun, null);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        List<Integer> items = new ArrayList<>();
        items.add(R.layout.item_certificate_pop_window_yun);
        // The adapter gets a one-element list holding the row layout id.
        final CertificateDataAdapter_yun hospitalDataAdapter = new CertificateDataAdapter_yun(this, items);
        recyclerView.setAdapter(hospitalDataAdapter);
        hospitalDataAdapter.setData(certificateInfoYunList);
        hospitalDataAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                certificateName = certificateInfoYunList.get(position).certname;
                certificateType = certificateInfoYunList.get(position).certtype;
                certificate_id = certificateInfoYunList.get(position).id;
                // Certificate name "X" with type "Y" is displayed as "X(Y)"; the submit check only
                // requires this text to be non-empty.
                tv_certificate_type.setText(certificateName + "(" + certificateType + ")");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Replaces the shared popupWindow, so the item click and back-key handlers dismiss this
        // popup.
        popupWindow = new PopupWindow(layout,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Focusable together with outside touch and a transparent background lets a tap outside
        // the popup close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        layout.setFocusableInTouchMode(true);
        // The activity window is dimmed to half alpha; the dismiss listener sets the same params
        // object back to full alpha.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        // The back key closes only the popup and consumes the event, so the activity does not
        // finish.
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // Anchored to the bottom of the decor view, full width and as tall as its content.
        popupWindow.showAtLocation(this.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);

    }

    /**
     * Same bottom popup setup as the certificate list, holding take, choose and cancel buttons
     * whose clicks go to onLimiteClick.
     */
    private void showPopWindow() {
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.take_photo_pop_window_yun, null);
        take = (TextView) layout.findViewById(R.id.photo_pop_take);
        choose = (TextView) layout.findViewById(R.id.photo_pop_choose);
        cancel = (TextView) layout.findViewById(R.id.photo_pop_cancel);

        // Because these buttons use the shared click listener, their permission checks and
        // dismissal are handled in onLimiteClick.
        take.setOnClickListener(getFastClickListener());
        choose.setOnClickListener(getFastClickListener());
        cancel.setOnClickListener(getFastClickListener());

        popupWindow = new PopupWindow(layout,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        layout.setFocusableInTouchMode(true);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        popupWindow.showAtLocation(this.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * 异步上传图片到服务器
     */
    private class UploadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                List<File> filesToUpload = new ArrayList<File>();
                // Null or empty paths are skipped, so only real files go into the upload list.
                for (int i = 0; i < params.length; i++) {
                    if (params[i] == null || "".equals(params[i])) {
                        continue;
                    }
                    filesToUpload.add(new File(params[i]));
                }

                String result = UploadUtils
                        .uploadFile(
                                filesToUpload,
                                UrlConstants.URL_UPLOAD);
                // Returns the raw response text; any exception is printed and the method returns
                // null.
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Closes the dialog shown in testBitmap before the result is checked, so it disappears
            // on both success and failure.
            if (loadingDialog.isVisible()) {
                loadingDialog.dismiss();
            }
            LogUtil.i("onPostExecute: " + result);

            RootResponse_yun<String> rootResponse1;
            try {
                rootResponse1 = JSON.parseObject(result, new TypeReference<RootResponse_yun<String>>() {
                });
            } catch (Exception e) {
                Logg.e(e.toString());
                ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                return;
            }
            // A null result, such as one from a failed upload, ends with the generic error toast.
            if (rootResponse1 == null) {
                ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                return;
            }
            if (rootResponse1.isSuccess()) {
                final String imageName = rootResponse1.getData();

                // Slot ids map to indexes 0 to 4, so iv_certificate_3 stores its name at index 2.
                // iv_current is read when the upload finishes, not when it started.
                switch (iv_current.getId()) {
                    case R.id.iv_certificate_1:
                        ApplyMoreHealthManagerActivity_yun.this.certphotoList.set(0, imageName);
                        break;
                    case R.id.iv_certificate_2:
                        ApplyMoreHealthManagerActivity_yun.this.certphotoList.set(1, imageName);
                        break;
                    case R.id.iv_certificate_3:
                        ApplyMoreHealthManagerActivity_yun.this.certphotoList.set(2, imageName);
                        break;
                    case R.id.iv_certificate_4:
                        ApplyMoreHealthManagerActivity_yun.this.certphotoList.set(3, imageName);
                        break;
                    case R.id.iv_certificate_5:
                        ApplyMoreHealthManagerActivity_yun.this.certphotoList.set(4, imageName);
                        break;
                }

            } else {
                ToastUtils.showToast(mContext, rootResponse1.getMessage());
            }
        }
    }

    /**
     * Opens ImageSelector straight into the camera for one picture and returns the result under
     * CAMERA_IMAGE.
     */
    private void takePhoto() {

        if (mSelectPath != null) {
            mSelectPath.clear();
        }
        ImageSelector selector = ImageSelector.create();
        selector.multi();
        selector.origin(mSelectPath) // 原始已选数据(二次选择时传入)
                .showCamera(true) // 是否显示相机
                .count(1)
                .openCameraOnly(true) // 直接进入相机
                .spanCount(imageSpanCount) // 每行显示个数
                .start(this, CAMERA_IMAGE);
    }

    /**
     * Opens ImageSelector in single mode without the camera and returns the result under
     * SELECT_IMAGE.
     */
    private void pickPhoto() {
        if (mSelectPath != null) {
            mSelectPath.clear();
        }
        ImageSelector selector = ImageSelector.create();
        selector.single();
        selector.origin(mSelectPath) // 原始已选数据(二次选择时传入)
                .showCamera(false) // 是否显示相机
                .count(1)
                .openCameraOnly(false)
                .spanCount(imageSpanCount) // 每行显示个数
                .start(this, SELECT_IMAGE);
    }

    /**
     * A new dialog is created for each upload in testBitmap and dismissed in
     * UploadTask.onPostExecute.
     */
    CircleProgressbar4Dialog loadingDialog = null;

    /**
     * For either selector code with RESULT_OK, each returned path is turned into a content Uri
     * through FileProvider7, decoded into a full bitmap and handed to testBitmap. Both selectors
     * request a count of 1, so usually one path arrives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == CAMERA_IMAGE|| requestCode == SELECT_IMAGE) && resultCode == RESULT_OK) {

            mSelectPath = data.getStringArrayListExtra("select_result");

            for (String path : mSelectPath) {
                uri = FileProvider7.getUriForFile(this, new File(path));
                if (uri != null) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        // Compression, saving and upload all continue asynchronously from here; a
                        // decode failure shows the generic error toast and nothing is uploaded.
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
     * Compresses the bitmap with Tiny using ARGB_8888. On success it saves the result under a
     * random name, previews it in iv_current, shows a loading dialog and starts UploadTask; a
     * failed compression is only logged.
     */
    private void testBitmap(Bitmap bitmap) {
        try {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            options.config = config;

            Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compress(new BitmapCallback() {
                @Override
                public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {

                    if (!isSuccess) {
                        LogUtil.e("error: " + t.getMessage());
                        return;
                    }
                    // A fresh UUID name for each image keeps a new file from overwriting a
                    // previous one in the same folder.
                    imageName = RandomIdUtils.getUUID() + ".jpg";
                    File head_file = new File(storeImgPath);
                    // The folder is created on demand before the first save.
                    if (!head_file.exists()) {
                        head_file.mkdirs();
                    }
                    imagePath = storeImgPath + imageName;

                    try {
                        ImageUtils.saveBitmap(bitmap, imagePath);

                        //展示
                        Glide.with(mContext)
                                .load(imagePath)
                                .into(iv_current);

                        //上传
                        loadingDialog = CircleProgressbar4Dialog.getInstance("上传图片，请稍后...");
                        // The dialog is shown before the task starts so onPostExecute always has
                        // one to dismiss.
                        loadingDialog.show(getFragmentManager(), "");
                        new UploadTask().execute(imagePath);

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

    /**
     * The title feature is requested before setContentView, as Android requires before the content
     * is set. certphotoList is filled after initView but before any tap can trigger an upload, and
     * initData runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐去标题栏
        setContentView(R.layout.activity_apply_more_health_manager_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        initView();
        certphotoList = new ArrayList<>(5);
        // Five empty strings, one per photo slot, so the index-based set calls in UploadTask never
        // fall outside the list.
        for( int i=0;i <5;i++) {
            certphotoList.add("");
        }
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void saveData() {

    }

    @Override
    public void flushPage() {

    }


    /**
     * Opens the system details page for this app so the user can grant permissions there; builds
     * below API 9 use the legacy settings component and package-name extra instead.
     */
    private void getAppDetailSettingIntent(Context context) {

        Intent intent = new Intent();

        // NEW_TASK lets the settings screen start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }

        startActivity(intent);

    }

    /**
     * On any denied result for a known request code, a custom dialog offers a shortcut to the
     * settings page. Each dialog is built once and reshown later, and a grant does nothing here,
     * so the user repeats the tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GET_STORAGE_PERMISSION) {
            // The storage request asks for two permissions; if both are denied, the first pass
            // builds and shows the dialog and the second finds it showing and skips it.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    //用户拒绝了权限申请，使用AlertDialog警告框进行提示

                    if (alertDialog_storage == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View view = getLayoutInflater().inflate(R.layout.dialog_permission_setting_yun, null);
                        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                        tvContent.setText("您需要为本软件授予存储权限！");
                        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                                if (alertDialog_storage != null && alertDialog_storage.isShowing()) {
                                    alertDialog_storage.dismiss();
                                }
                            }
                        });

                        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getAppDetailSettingIntent(mContext);
                                if (alertDialog_storage != null && alertDialog_storage.isShowing()) {
                                    alertDialog_storage.dismiss();
                                }
                            }
                        });

                        builder.setView(view);
                        alertDialog_storage = builder.create();
                        // Not cancelable, so only the dialog's own cancel or settings button
                        // closes it.
                        alertDialog_storage.setCancelable(false);
                        alertDialog_storage.show();
                    } else if (!alertDialog_storage.isShowing()) {
                        alertDialog_storage.show();
                    }
                }
            }
        } else if (requestCode == GET_CAMERA_PERMISSION) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    //用户拒绝了权限申请，使用AlertDialog警告框进行提示

                    if (alertDialog_camera == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View view = getLayoutInflater().inflate(R.layout.dialog_permission_setting_yun, null);
                        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                        tvContent.setText("您需要为本软件授予拍照权限！");
                        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                                // The camera dialog closes through cancel while the storage dialog
                                // uses dismiss; both hide the dialog and keep it for reuse.
                                if (alertDialog_camera != null) {
                                    alertDialog_camera.cancel();
                                }
                            }
                        });

                        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getAppDetailSettingIntent(mContext);
                                if (alertDialog_camera != null) {
                                    alertDialog_camera.cancel();
                                }
                            }
                        });

                        builder.setView(view);
                        alertDialog_camera = builder.create();
                        alertDialog_camera.setCancelable(false);
                        alertDialog_camera.show();
                    } else if (!alertDialog_camera.isShowing()) {
                        alertDialog_camera.show();
                    }
                }
            }

        }
    }

}
