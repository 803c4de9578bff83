/*
 * Collects an applicant's avatar, name, gender, certificate type and details, skill labels, skill
 * text and introduction, checks each field, and hands all of it as intent extras to
 * CertificateInfoActivity_yun without posting anything itself. Skill labels are fetched from the
 * app service when the screen opens. Certificate types are fetched on the first tap of the type
 * row and then cached. The avatar comes from the camera or the gallery through ImageSelector and
 * is decoded, compressed with Tiny, saved, shown and uploaded by an AsyncTask; the string the
 * upload returns goes into docPhoto, which the submit step requires. All clicks, including those
 * inside the three bottom popups, go through the single id switch in onLimiteClick, and the popups
 * share one popupWindow field.
 */
package com.fennobex.yun;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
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
import com.fennobex.yun.utils.GlideUtils;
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
 * The lint suppression covers TextViews that receive built strings, such as the introduction
 * length counter and the "name(type)" certificate label.
 */
@SuppressLint("SetTextI18n")
public class ApplyHealthManagerActivity_yun extends RootActivity implements PageRuler {
    /**
     * onActivityResult handles both request codes in the same way; the two codes only tell which
     * selector mode started the pick.
     */
    private final static int SELECT_IMAGE = 101; //选择图片请求码
    private final static int CAMERA_IMAGE = 100; //拍照请求码
    /**
     * Holds the file paths returned under the "select_result" extra. It is cleared before each new
     * pick and passed to the selector as its origin list.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Content URI built for the most recently picked file and the full-size bitmap decoded from
     * it, which is then handed to testBitmap.
     */
    private Uri uri;
    private Bitmap bitmap, bitmapCom;
    /**
     * Id of the chosen certificate type, set only by the certificate popup. It stays 0, the int
     * default, until a type is picked. Submit checks the label text, not this field.
     */
    private int certificate_id;
    private TextView tv_gender, tv_male, tv_cancel, tv_certificate_type, tv_leftNum;
    private TextView tv_female;
    private EditText et_certificate_name, et_certificate_no, et_certificate_organ, et_good_at, et_introduction;
    private View ll_certificate_type;
    /**
     * Name and type of the picked certificate, joined into the visible label as name(type).
     */
    private String certificateName, certificateType;
    private LineBreakLayout lineBreakLayout;
    /**
     * Filled from the label service response. It starts as an empty list so it is never null
     * before the response arrives.
     */
    private List<AptitudeInfo_yun> aptitudeInfoYunList;
    /**
     * Null means certificate types have not been loaded yet, and onLimiteClick uses that to decide
     * whether to fetch or just show the popup.
     */
    private List<CertificateInfo_yun> certificateInfoYunList;
    /**
     * Replaced at submit time by the labels currently selected in the flow layout.
     */
    private List<AptitudeInfo_yun> aptitudeInfoYunList_selected;

    private TextView take;
    private TextView cancel;
    private TextView choose;
    /**
     * One field shared by the photo, gender and certificate popups, so it always refers to the
     * popup shown last; the dismiss clicks in onLimiteClick act on it.
     */
    private PopupWindow popupWindow;
    /**
     * Request codes matched in onRequestPermissionsResult to choose which settings dialog to show.
     */
    private final int GET_CAMERA_PERMISSION = 3;//相机权限
    private final int GET_STORAGE_PERMISSION = 2;// 存储权限
    /**
     * Each dialog is built on the first denial and reused afterwards, so repeated denials do not
     * stack new dialogs.
     */
    private AlertDialog alertDialog_storage;
    private AlertDialog alertDialog_camera;
    private boolean showCamera = true;
    private int maxNum = 5;
    /**
     * Number of columns passed to the image selector grid.
     */
    private int imageSpanCount = 3;
    String strImgPath = Constants.SDCARD + "/DCIM";
    /**
     * Directory for compressed avatars. testBitmap appends the generated file name directly to
     * this string with no separator added.
     */
    String storeImgPath = Constants.STORE_IMAGE;
    private String strImgName = "";
    private String imageName = "";
    private String imagePath = "";
    /**
     * 0 until a choice is made, 1 after male and 2 after female; sent on as the string extra
     * "docgender".
     */
    private int gender;
    private ImageView iv_head;
    private EditText et_realname;
    /**
     * Created in testBitmap right before an upload starts, and dismissed in
     * UploadTask.onPostExecute.
     */
    CircleProgressbar4Dialog loadingDialog = null;
    /**
     * Data string returned by a successful avatar upload. Submit is blocked while it is null or
     * empty.
     */
    private String docPhoto;

    @Override
    protected Object getRequestTag() {
        // The activity itself is the request tag; the same object is passed as the tag argument to
        // both VolleyRequest calls.
        return this;
    }

    @Override
    public void initBar() {
        nvSetTitle("专业认证");
    }

    /**
     * Opens the system page for this app so the user can grant permissions that were denied.
     * FLAG_ACTIVITY_NEW_TASK is added to the intent before it is started.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the application details settings action with a "package:" URI is used; the
        // other branch targets the settings app's details class directly and passes the package
        // name as an extra.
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

    @Override
    public void initData() {
        LogUtil.i("initData");
        // Only starts the label request; the labels appear later, when the response calls
        // initLael.
        getAptitudeInfo();
    }

    @Override
    public void initView() {
        // Binds the form views. Every clickable view gets the same listener, so all taps end up in
        // the id switch in onLimiteClick.
        initBar();
        iv_head = findViewById(R.id.iv_head);
        iv_head.setOnClickListener(getFastClickListener());
        et_realname = findViewById(R.id.et_realname);
        findViewById(R.id.ll_gender).setOnClickListener(getFastClickListener());
        tv_gender = findViewById(R.id.tv_gender);
        ll_certificate_type = findViewById(R.id.ll_certificate_type);
        ll_certificate_type.setOnClickListener(getFastClickListener());
        tv_certificate_type = findViewById(R.id.tv_certificate_type);
        et_certificate_name = findViewById(R.id.et_certificate_name);
        et_certificate_no = findViewById(R.id.et_certificate_no);
        et_certificate_organ = findViewById(R.id.et_certificate_organ);
        et_good_at = findViewById(R.id.et_good_at);
        // The same touch listener is attached to both long text fields, here and for the
        // introduction below.
        et_good_at.setOnTouchListener(new SolveEditTextScrollClash(et_good_at));
        lineBreakLayout = findViewById(R.id.lineBreakLayout);
        // Created here so later code can use these lists before any server data has arrived.
        aptitudeInfoYunList = new ArrayList<>();
        aptitudeInfoYunList_selected = new ArrayList<>();
        tv_leftNum = findViewById(R.id.tv_leftNum);
        et_introduction = findViewById(R.id.et_introduction);
        et_introduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current untrimmed length, so "120" means 120 characters typed. Submit
                // checks the trimmed text, so leading or trailing spaces count here but not in
                // validation.
                tv_leftNum.setText(s.length() + "");
            }
        });
        et_introduction.setOnTouchListener(new SolveEditTextScrollClash(et_introduction));
        findViewById(R.id.btn_next).setOnClickListener(getFastClickListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks, and any other request codes, are ignored.
        if ((requestCode == CAMERA_IMAGE || requestCode == SELECT_IMAGE) && resultCode == RESULT_OK) {
            //图片路径 list
            mSelectPath = data.getStringArrayListExtra("select_result");
            // With count(1) the selector returns at most one path, so at most one bitmap is
            // decoded and at most one upload starts. The loop variable has the same name as the
            // field it iterates.
            for (String mSelectPath : mSelectPath) {
                // The file path is turned into a content URI through FileProvider7 before the
                // bitmap is decoded through the content resolver.
                uri = FileProvider7.getUriForFile(this, new File(mSelectPath));
                if (uri != null) {
                    try {
                        // A decode failure shows the generic error toast and leaves docPhoto
                        // unchanged.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        testBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before the content view is set, or Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_health_manager_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        initView();
        initData();
        // Any post on the "finish_apply_base_info" channel closes this screen. The observer is
        // tied to this activity's lifecycle, so it stops receiving once the activity is destroyed.
        LiveEventBus.get("finish_apply_base_info", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String event) {
                finish();
            }
        });
    }

    @Override
    public void onLimiteClick(View v) {
        // Handles both the form's own views and the views inside whichever popup is open, because
        // they all share the same click listener.
        switch (v.getId()) {
            case R.id.iv_head:
                showPopWindow();
                break;
            case R.id.ll_gender:
                showPopWindow_gender();
                break;
            case R.id.ll_certificate_type:
                // The first tap fetches the types, and the popup opens only when the fetch
                // succeeds. Later taps reuse the cached list. After a failed fetch the list stays
                // null, so the next tap tries again.
                if (certificateInfoYunList == null) {
                    getCertificateInfo();
                } else {
                    showPopWindow_certificate();
                }
                break;
            case R.id.btn_next:
                // Checks run in a fixed order, and the first one that fails shows its toast and
                // returns, so the user sees one message at a time. The avatar must already be
                // uploaded, because only a successful upload sets docPhoto.
                if (TextUtils.isEmpty(docPhoto)) {
                    ToastUtils.showToast(mContext, "请上传头像");
                    return;
                }
                String realname = et_realname.getText().toString().trim();
                // Length is counted in characters of any kind after trimming. For example, "  Li
                // " trims to length 2 and passes, while an 11-character name fails.
                if (TextUtils.isEmpty(realname) || realname.length() < 2 || realname.length() > 10) {
                    ToastUtils.showToast(mContext, "姓名为2-10个汉字");
                    return;
                }
                // The gender text is set only by the male and female popup items, so an empty text
                // means no choice was made.
                if (TextUtils.isEmpty(tv_gender.getText().toString().trim())) {
                    ToastUtils.showToast(mContext, "请选择性别");
                    return;
                }
                // This label is set only when an item in the certificate popup is clicked.
                if (TextUtils.isEmpty(tv_certificate_type.getText().toString().trim())) {
                    ToastUtils.showToast(mContext, "请选择证书类型");
                    return;
                }

                String certificate_name = et_certificate_name.getText().toString().trim();
                // Allowed range is 2 to 20 trimmed characters.
                if (TextUtils.isEmpty(certificate_name) || certificate_name.length() < 2 || certificate_name.length() > 20) {
                    ToastUtils.showToast(mContext, "证书名称为2-20个汉字");
                    return;
                }
                String certificate_no = et_certificate_no.getText().toString().trim();
                // Allowed range is 2 to 50 trimmed characters.
                if (TextUtils.isEmpty(certificate_no) || certificate_no.length() < 2 || certificate_no.length() > 50) {
                    ToastUtils.showToast(mContext, "证书编号为2-50个字符");
                    return;
                }
                String certificate_organ = et_certificate_organ.getText().toString().trim();
                // Allowed range is 2 to 30 trimmed characters.
                if (TextUtils.isEmpty(certificate_organ) || certificate_organ.length() < 2 || certificate_organ.length() > 30) {
                    ToastUtils.showToast(mContext, "发证机构为2-30个汉字");
                    return;
                }
                // Selection is read from the flow layout only now, so toggling labels before
                // submit needs no extra bookkeeping.
                aptitudeInfoYunList_selected = lineBreakLayout.getSelectedLables();
                LogUtil.i("ptitudeInfoYunList_selected.size()=      " + aptitudeInfoYunList_selected.size());
                if (aptitudeInfoYunList_selected.isEmpty()) {
                    ToastUtils.showToast(mContext, "请至少选择一种擅长");
                    return;
                }

                String good_at = et_good_at.getText().toString().trim();
                // Allowed range is 20 to 200 trimmed characters.
                if (TextUtils.isEmpty(good_at) || good_at.length() < 20 || good_at.length() > 200) {
                    ToastUtils.showToast(mContext, "擅长为20-200个汉字");
                    return;
                }
                String introduction = et_introduction.getText().toString().trim();
                // Allowed range is 100 to 1500 trimmed characters. Because the on-screen counter
                // shows the untrimmed length, it can read 100 while this check still fails.
                if (TextUtils.isEmpty(introduction) || introduction.length() < 100 || introduction.length() > 1500) {
                    ToastUtils.showToast(mContext, "个人简介为100-1500个汉字");
                    return;
                }

                // Becomes "1" or "2", since passing the gender check means one of the two items
                // was clicked.
                String docgender = "" + gender;
                // Selected label ids are joined with a trailing comma; for example, ids 3 and 7
                // give "3,7,".
                StringBuilder stringBuilder = new StringBuilder();
                for (AptitudeInfo_yun aptitudeInfoYun : aptitudeInfoYunList_selected) {
                    stringBuilder.append(aptitudeInfoYun.id).append(",");
                }
                String labels = stringBuilder.toString();
                // certid is sent as an int extra; every other extra is a string.
                int certid = certificate_id;
                Intent intent = new Intent(mContext, CertificateInfoActivity_yun.class);
                intent.putExtra("docphoto", docPhoto);
                intent.putExtra("docname", realname);
                intent.putExtra("docgender", docgender);
                intent.putExtra("labels", labels);
                intent.putExtra("docgoodat", good_at);
                intent.putExtra("certid", certid);
                intent.putExtra("certname", certificate_name);
                intent.putExtra("certnum", certificate_no);
                intent.putExtra("certorg", certificate_organ);
                intent.putExtra("docresume", introduction);
                // This screen stays on the back stack after the next screen starts; it closes only
                // through the finish event or normal back navigation.
                startActivity(intent);
                break;
            // Cancel item of the gender popup.
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
            case R.id.tv_male:
                tv_gender.setText("男");
                // Setting both the label and the numeric code keeps the visible text and the
                // submitted value in step.
                gender = 1;
                popupWindow.dismiss();
                break;
            case R.id.tv_female:
                tv_gender.setText("女");
                gender = 2;
                popupWindow.dismiss();
                break;

            // Taking a photo needs the camera permission first, then storage. Each missing
            // permission is requested and the tap ends there, so after granting, the user must tap
            // again to open the camera.
            case R.id.photo_pop_take:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, GET_CAMERA_PERMISSION);
                    return;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, GET_STORAGE_PERMISSION);
                    return;
                }
                takePhoto();
                popupWindow.dismiss();
                break;
            case R.id.photo_pop_choose:
                // Choosing from the gallery needs only the storage permissions.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, GET_STORAGE_PERMISSION);
                    return;
                }
                pickPhoto();
                popupWindow.dismiss();
                break;
            case R.id.photo_pop_cancel:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each denied result shows the settings dialog. When several are denied in one request,
        // later iterations find it already showing and do nothing. Granted results start nothing,
        // so the user repeats the tap.
        if (requestCode == GET_STORAGE_PERMISSION) {
            for (int i1 = 0; i1 < grantResults.length; i1++) {
                if (grantResults[i1] == PackageManager.PERMISSION_DENIED) {
                    if (alertDialog_storage == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View view = getLayoutInflater().inflate(R.layout.dialog_permission_setting_yun, null);
                        ((TextView) view.findViewById(R.id.tv_content)).setText("您需要为本软件授予存储权限！");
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
                            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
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
                        // Not cancelable, so only its own two buttons close it.
                        alertDialog_storage.setCancelable(false);
                        alertDialog_storage.show();
                    } else {
                        if (!alertDialog_storage.isShowing()) {
                            alertDialog_storage.show();
                        }
                    }
                }
            }
        } else if (requestCode == GET_CAMERA_PERMISSION) {
            // Same flow as the storage branch, except that its buttons close the dialog with
            // cancel() instead of dismiss().
            for (int i1 = 0; i1 < grantResults.length; i1++) {
                if (grantResults[i1] == PackageManager.PERMISSION_DENIED) {
                    if (alertDialog_camera == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View view = getLayoutInflater().inflate(R.layout.dialog_permission_setting_yun, null);
                        ((TextView) view.findViewById(R.id.tv_content)).setText("您需要为本软件授予拍照权限！");
                        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                                if (alertDialog_camera != null) {
                                    alertDialog_camera.cancel();
                                }
                            }
                        });
                        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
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
                    } else {
                        if (!alertDialog_camera.isShowing()) {
                            alertDialog_camera.show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    /**
     * 从服务端获取医生擅长标签数据
     */
    private void getAptitudeInfo() {
        // The user token from shared preferences and the service method name built by APIUtils are
        // sent with an empty parameter map.
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(this);
        HashMap<String, Object> map = new HashMap<>();
        Map<String, String> paramsMap = APIUtils.getParams(mContext, "hrms.doctorFromUser.getDoctorLabel", map);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, prefes.getUserToken(),this, paramsMap, new VolleyInterface(mContext) {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String result) {
                // A parse failure shows the generic error and leaves the label area empty. A
                // response that is not a success does nothing, and onError is empty, so network
                // failures show no message.
                RootResponse_yun<List<AptitudeInfo_yun>> response;
                try {
                    response = JSON.parseObject(result, new TypeReference<RootResponse_yun<List<AptitudeInfo_yun>>>() {
                    });
                    Logg.i("onSuccess: " + result);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }

                if (response.isSuccess()) {
                    aptitudeInfoYunList = response.getData();
                    // Labels render only after a successful response.
                    initLael(aptitudeInfoYunList);
                }

            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /*获取证书*/
    private void getCertificateInfo() {
        // Disabled while the request is in flight so repeated taps cannot fire duplicate requests.
        // Both onSuccess and onError enable it again.
        ll_certificate_type.setEnabled(false);
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(this);
        HashMap<String, Object> map = new HashMap<>();
        Map<String, String> paramsMap = APIUtils.getParams(mContext, "hrms.doctorFromUser.getDoctorCertificate", map);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, prefes.getUserToken(),this, paramsMap, new VolleyInterface(mContext) {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String result) {
                // Enabled again before parsing, so the row stays usable even when parsing fails.
                ll_certificate_type.setEnabled(true);
                RootResponse_yun<List<CertificateInfo_yun>> response;
                try {
                    response = JSON.parseObject(result, new TypeReference<RootResponse_yun<List<CertificateInfo_yun>>>() {
                    });
                    Logg.i("onSuccess: " + result);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }

                // On a response that is not a success the list stays null and the next tap fetches
                // again.
                if (response.isSuccess()) {
                    certificateInfoYunList = response.getData();
                    showPopWindow_certificate();
                }

            }

            @Override
            public void onError(VolleyError error) {
                ll_certificate_type.setEnabled(true);
            }
        });
    }

    /**
     * 创建标签流式布局标签
     */
    private void initLael(List<AptitudeInfo_yun> lables) {
        //标签列表
        List labelList = new ArrayList<>();

        //将数据写入标签列表
        for (AptitudeInfo_yun lable : lables) {
            // Each label is copied into the list passed to the layout, and labels the server
            // already marks as selected are marked in the layout before setLables is called.
            labelList.add(lable);
            if (lable.isSelected()) {
                lineBreakLayout.setLableSelected(lable);
            }
        }
        //把标签列表加入流式布局中
        lineBreakLayout.setLables(labelList, true, true);
    }

    /*选择图片*/
    private void pickPhoto() {
        // Clears the previous pick. Single mode with count 1 and no camera tile gives a plain
        // gallery choice of one image, returned under SELECT_IMAGE.
        if (mSelectPath != null) {
            mSelectPath.clear();
        }
        ImageSelector selector = ImageSelector.create();
        selector.single();
        selector.origin(mSelectPath)
                .showCamera(false)             // 是否显示相机
                .count(1)                      // 最大选择图片数量
                .openCameraOnly(false)          // 是否直接开启相机
                .spanCount(imageSpanCount)                  // 每行显示个数
                .start(ApplyHealthManagerActivity_yun.this, SELECT_IMAGE);
    }

    /**
     * Builds the bottom popup with take, choose and cancel. Each call inflates a new view and
     * replaces the shared popupWindow field.
     */
    private void showPopWindow() {
        //    设置contentView
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.take_photo_pop_window_yun, null);
        take = contentView.findViewById(R.id.photo_pop_take);
        choose = contentView.findViewById(R.id.photo_pop_choose);
        cancel = contentView.findViewById(R.id.photo_pop_cancel);
        take.setOnClickListener(getFastClickListener());
        choose.setOnClickListener(getFastClickListener());
        cancel.setOnClickListener(getFastClickListener());

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Being focusable and outside-touchable, with a transparent background drawable, lets a
        // tap outside the popup close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        //设置动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        //设置支持按键事件
        contentView.setFocusableInTouchMode(true);
        //将窗口显示的透明度改为0.5
        final WindowManager.LayoutParams wlBackground = this.getWindow().getAttributes();
        // Dims the activity by setting the window alpha to 0.5. The dismiss listener below
        // restores 1.0, so every way of closing the popup (button, back key, outside tap) undims
        // the screen.
        wlBackground.alpha = 0.5f;
        this.getWindow().setAttributes(wlBackground);
        //返回键关闭弹窗
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back closes the popup and consumes the key; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        //popup dismiss时，改回原来的透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //将透明度改回来
                wlBackground.alpha = 1.0f;
                getWindow().setAttributes(wlBackground);
            }
        });
        //在窗口底部显示
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /*证书类型选择*/
    private void showPopWindow_certificate() {
        //    设置contentView
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.certificate_pop_window_yun, null);
        // Expects certificateInfoYunList to be loaded, because it is only called after a
        // successful fetch or when the cached list exists.
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(ApplyHealthManagerActivity_yun.this, LinearLayoutManager.VERTICAL, false));
        List<Integer> layoutList = new ArrayList<>();
        layoutList.add(R.layout.item_certificate_pop_window_yun);
        // The adapter gets a single item layout, and its data is the same list the click handler
        // indexes.
        CertificateDataAdapter_yun dataAdapter = new CertificateDataAdapter_yun(ApplyHealthManagerActivity_yun.this, layoutList);
        recyclerView.setAdapter(dataAdapter);
        dataAdapter.setData(certificateInfoYunList);
        dataAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The clicked position indexes certificateInfoYunList. For example, a name "A"
                // with type "B" sets the label to "A(B)" and stores that item's id for the certid
                // extra.
                certificateName = certificateInfoYunList.get(position).certname;
                certificateType = certificateInfoYunList.get(position).certtype;
                certificate_id = certificateInfoYunList.get(position).id;
                tv_certificate_type.setText(certificateName + "(" + certificateType + ")");
                // The shared field may point to this popup or be null, so it is checked before
                // dismissing.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        //设置动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        //设置支持按键事件
        contentView.setFocusableInTouchMode(true);
        //将窗口显示的透明度改为0.5
        final WindowManager.LayoutParams wlBackground = this.getWindow().getAttributes();
        wlBackground.alpha = 0.5f;
        this.getWindow().setAttributes(wlBackground);
        //返回键关闭弹窗
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        //popup dismiss时，改回原来的透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //将透明度改回来
                wlBackground.alpha = 1.0f;
                getWindow().setAttributes(wlBackground);
            }
        });
        //在窗口底部显示
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Male, female and cancel go through onLimiteClick, which sets gender and dismisses this popup
     * through the shared field.
     */
    private void showPopWindow_gender() {
        //    设置contentView
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.gender_pop_window_yun, null);
        tv_male = contentView.findViewById(R.id.tv_male);
        tv_female = contentView.findViewById(R.id.tv_female);
        tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_male.setOnClickListener(getFastClickListener());
        tv_female.setOnClickListener(getFastClickListener());
        tv_cancel.setOnClickListener(getFastClickListener());

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        //设置动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        //设置支持按键事件
        contentView.setFocusableInTouchMode(true);
        //将窗口显示的透明度改为0.5
        final WindowManager.LayoutParams wlBackground = this.getWindow().getAttributes();
        wlBackground.alpha = 0.5f;
        this.getWindow().setAttributes(wlBackground);
        //返回键关闭弹窗
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        //popup dismiss时，改回原来的透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //将透明度改回来
                wlBackground.alpha = 1.0f;
                getWindow().setAttributes(wlBackground);
            }
        });
        //在窗口底部显示
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /*拍照*/
    private void takePhoto() {
        // Opens the camera directly with openCameraOnly. Multi mode is capped at one image by
        // count(1), and the result returns under CAMERA_IMAGE.
        if (mSelectPath != null) {
            mSelectPath.clear();
        }
        ImageSelector selector = ImageSelector.create();
        selector.multi();
        selector.origin(mSelectPath)
                .showCamera(true)             // 是否显示相机
                .count(1)                      // 最大选择图片数量
                .openCameraOnly(true)          // 直接开启相机, 不使用内置相册
                .spanCount(imageSpanCount)                  // 每行显示个数
                .start(ApplyHealthManagerActivity_yun.this, CAMERA_IMAGE);
    }

    /**
     * Takes file paths, skips null or empty ones and sends the rest in one call. It returns the
     * raw response string, or null if any exception is thrown.
     */
    private class UploadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                List<File> files = new ArrayList<>();
                for (int i = 0; i < params.length; i++) {
                    if (params[i] != null && !"".equals(params[i])) {
                        files.add(new File(params[i]));
                    }
                }
                return UploadUtils.uploadFile(files, UrlConstants.URL_UPLOAD);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed first, whatever the outcome. It is always set before
            // execute is called in testBitmap.
            if (loadingDialog.isVisible()) {
                loadingDialog.dismiss();
            }

            LogUtil.i("onPostExecute: " + result);

            RootResponse_yun<String> response;
            try {
                response = JSON.parseObject(result, new TypeReference<RootResponse_yun<String>>() {
                });
            } catch (Exception e) {
                Logg.e(e.toString());
                ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                return;
            }
            // 上传失败时结果为空
            if (response == null) {
                ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                return;
            }

            // On success the returned data string becomes docPhoto. On failure the server's
            // message is shown and docPhoto keeps any earlier value.
            if (response.isSuccess()) {
                docPhoto = response.getData();
            } else {
                ToastUtils.showToast(mContext, response.getMessage());
            }
        }
    }

    /*压缩图片并上传*/
    private void testBitmap(Bitmap inbitmap) {
        // Compresses the decoded bitmap with Tiny into ARGB_8888 asynchronously. A compression
        // failure is only logged, so no avatar is saved or uploaded.
        try {
            Bitmap.Config outConfig = Bitmap.Config.ARGB_8888;
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            options.config = outConfig;
            Tiny.getInstance().source(inbitmap).asBitmap().withOptions(options).compress(new BitmapCallback() {
                @Override
                public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                    if (!isSuccess) {
                        LogUtil.e("error: " + t.getMessage());
                    } else {
                        // A random UUID name keeps each new avatar from overwriting an earlier
                        // saved file.
                        imageName = RandomIdUtils.getUUID() + ".jpg";
                        File file = new File(storeImgPath);
                        // Creates the storage directory on first use so saving the bitmap does not
                        // fail on a missing folder.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // 图片保存路径
                        imagePath = storeImgPath + imageName;
                        try {
                            ImageUtils.saveBitmap(bitmap, imagePath);
                            // Shows the saved file as a circle right away, before the upload ends;
                            // tx_default is used as both placeholder and error image.
                            GlideUtils.getInstance().LoadContextCircleBitmap(mContext, imagePath, R.drawable.tx_default, R.drawable.tx_default, iv_head);
                            // 图片上传
                            loadingDialog = CircleProgressbar4Dialog.getInstance("上传图片，请稍后...");
                            loadingDialog.show(getFragmentManager(), "");
                            new UploadTask().execute(imagePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while setting up compression are only printed; docPhoto is not
            // touched.
            e.printStackTrace();
        }
    }
}
