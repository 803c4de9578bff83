/*
 * Collects one feedback report: the user picks one of three server-supplied feedback types, writes
 * up to 200 characters of text, may enter a mobile number, and may attach up to three photos
 * before submitting. Tapping an empty photo slot records it in iv_current and opens a bottom
 * popup. Taking or picking a picture returns through onActivityResult, then testBitmap compresses,
 * saves and previews it, and UploadTask uploads it. The returned server filename is stored as that
 * slot's view tag and in photosSet. The close buttons delete an upload through deUpload and shift
 * later photos down, and the submit button validates the fields and posts everything in
 * feedback().
 */
package com.fennobex.yun;

import android.Manifest;
import android.app.AlertDialog;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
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
import com.fennobex.utils.ChannelUtil;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.FeedBack_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.fennobex.yun.utils.GlideUtils;
import com.fennobex.yun.utils.MatcherUtils;
import com.fennobex.yun.utils.SolveEditTextScrollClash;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import free.com.fileproviderlibrary.FileProvider7;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Every view registered here with getFastClickListener has its id handled in onLimiteClick, which
 * is where all button, type, slot and popup actions start.
 */
public class ToastFeedBackActivity_yun extends RootActivity implements PageRuler {

    /**
     * The three type buttons get their text and a FeedBack_yun tag from getFeedbackTypes; until
     * that succeeds their tags are null and taps on them are ignored.
     */
    private TextView tv_suggestion;
    private TextView tv_use_problem;
    private TextView tv_other;

    /**
     * Holds the type buttons in the order suggestion, usage problem, other, so changeSelectedState
     * can highlight one and clear the rest.
     */
    private List<TextView> textViewList;
    private EditText et_toast_feedback;
    /**
     * Made visible only after the server accepts a submitted report.
     */
    private View ll_success;
    /**
     * Frames for the photo slots; slots 2 and 3 are shown once the slot before them holds an
     * upload, so filled slots stay contiguous from slot 1.
     */
    private View fl_1;
    private View fl_2;
    private View fl_3;
    /**
     * Each slot image keeps its server filename as a tag keyed by its own id (R.id.iv_1 for iv_1
     * and so on); a null or empty tag means the slot is free.
     */
    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    /**
     * A close button is visible only while its slot holds an uploaded photo, and tapping it starts
     * deUpload for that slot.
     */
    private ImageView iv_close_1;
    private ImageView iv_close_2;
    private ImageView iv_close_3;

    /**
     * Built again on each showPopWindow call; the take, choose and cancel handlers dismiss
     * whichever instance is current.
     */
    private PopupWindow popupWindow;
    private TextView take;
    private TextView choose;
    private TextView cancel;

    /**
     * The two request codes differ so that onRequestPermissionsResult can tell a storage denial
     * from a camera denial and show the matching dialog.
     */
    private static final int GET_STORAGE_PERMISSION = 2;
    private final int GET_CAMERA_PERMISSION = 3;

    /**
     * Request codes handed to ImageSelector; onActivityResult treats both results the same way.
     */
    private static final int CAMERA_IMAGE = 100;
    private static final int SELECT_IMAGE = 101;
    /**
     * Number of image columns in the selector grid, passed by both takePhoto and pickPhoto.
     */
    private int imageSpanCount = 3;

    /**
     * Paths returned by the selector under "select_result"; the list is cleared before each new
     * selection and passed back as origin.
     */
    private ArrayList<String> mSelectPath;
    private Bitmap bitmap;
    private Uri uri;

    /**
     * Built on the first denial of each permission and reused afterwards, so repeated denials show
     * the same dialog rather than stacking new ones.
     */
    private AlertDialog alertDialog_storage;
    private AlertDialog alertDialog_camera;

    /**
     * -1 means no feedback type is chosen, and submission is refused until a type button sets a
     * real id.
     */
    private int feedbackId;
    private String content;
    private String phone;
    /**
     * Server filenames of the uploaded photos: added when an upload succeeds, removed when a
     * deletion succeeds, and joined into the submitted report.
     */
    private HashSet<String> photosSet;

    /**
     * Posts the "hrms.feedback.getTypes" call with an empty parameter map and the user token. The
     * first three returned entries are bound, in order, to the suggestion, usage-problem and other
     * buttons. A list with fewer than three entries makes get throw; the catch then shows the
     * unknown-error toast, and buttons already filled keep their values.
     */
    private void getFeedbackTypes() {
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(this);
        HashMap<String, Object> map = new HashMap<>();
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.feedback.getTypes", map);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, sp.getUserToken(),
                this, params, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        Logg.i("onSuccess: " + result);
                        try {
                            RootResponse_yun<List<FeedBack_yun>> feedbackTypes
                                    = JSON.parseObject(result, new TypeReference<RootResponse_yun<List<FeedBack_yun>>>() {
                            });
                            // When isSuccess is false the buttons keep their layout text and null
                            // tags, so type selection stays impossible.
                            if (feedbackTypes.isSuccess()) {
                                List<FeedBack_yun> data = feedbackTypes.getData();
                                // Storing the whole FeedBack_yun as the tag lets onLimiteClick
                                // read its id when the button is tapped.
                                tv_suggestion.setText(data.get(0).typeName);
                                tv_suggestion.setTag(data.get(0));

                                tv_use_problem.setText(data.get(1).typeName);
                                tv_use_problem.setTag(data.get(1));

                                tv_other.setText(data.get(2).typeName);
                                tv_other.setTag(data.get(2));
                            }

                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {

                    }
                });
    }

    /**
     * Compares views by reference: the passed view gets white text and the selected state, and
     * every other button in textViewList gets the 333333 colour and is deselected. Exactly one
     * button is selected afterwards.
     */
    private void changeSelectedState(TextView tv) {
        for (TextView tv1 : textViewList) {
            if (tv == tv1) {
                tv1.setTextColor(getResources().getColor(R.color.white));
                tv1.setSelected(true);
            } else {
                tv1.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv1.setSelected(false);
            }
        }
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    public void initBar() {
        nvSetTitle("吐槽与反馈");
    }

    /**
     * Resets the submission state and then requests the types; onCreate runs it after initView, so
     * the type buttons already exist when the response arrives.
     */
    @Override
    public void initData() {
        LogUtil.i("initData");
        feedbackId = -1;
        content = "";
        phone = "";
        photosSet = new HashSet<>();
        getFeedbackTypes();
    }

    private EditText et_phone;

    /**
     * Binds the type buttons, the text box with its counter, the photo slots, the phone field and
     * the submit button, routing all their clicks through getFastClickListener.
     */
    @Override
    public void initView() {
        initBar();
        ll_success = findViewById(R.id.ll_success);

        tv_suggestion = findViewById(R.id.tv_suggestion);
        tv_suggestion.setOnClickListener(getFastClickListener());
        tv_use_problem = findViewById(R.id.tv_use_problem);
        tv_use_problem.setOnClickListener(getFastClickListener());
        tv_other = findViewById(R.id.tv_other);
        tv_other.setOnClickListener(getFastClickListener());

        textViewList = new ArrayList<>();
        textViewList.add(tv_suggestion);
        textViewList.add(tv_use_problem);
        textViewList.add(tv_other);

        et_toast_feedback = findViewById(R.id.et_toast_feedback);

        // After every edit, afterTextChanged writes the current length of the text into
        // tv_leftNum; for example, typing "abc" shows 3.
        TextView leftNum = findViewById(R.id.tv_leftNum);
        et_toast_feedback = findViewById(R.id.et_toast_feedback);
        et_toast_feedback.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                leftNum.setText(s.length() + "");
            }

        });

        et_toast_feedback.setOnTouchListener(new SolveEditTextScrollClash(et_toast_feedback));

        // Photo slots are bound here, before initData triggers any network work.
        initCameraView();

        // The phone field is read only when submitting; leaving it empty is allowed.
        et_phone = findViewById(R.id.et_phone);
        findViewById(R.id.btn_apply).setOnClickListener(getFastClickListener());
    }

    /**
     * Binds the three slot images and their close buttons; every one of the six gets the shared
     * fast click listener so onLimiteClick can tell them apart by id.
     */
    private void initCameraView() {
        fl_1 = findViewById(R.id.fl_1);
        fl_2 = findViewById(R.id.fl_2);
        fl_3 = findViewById(R.id.fl_3);

        iv_1 = findViewById(R.id.iv_1);
        iv_2 = findViewById(R.id.iv_2);
        iv_3 = findViewById(R.id.iv_3);

        iv_1.setOnClickListener(getFastClickListener());
        iv_2.setOnClickListener(getFastClickListener());
        iv_3.setOnClickListener(getFastClickListener());

        iv_close_1 = findViewById(R.id.iv_close_1);
        iv_close_2 = findViewById(R.id.iv_close_2);
        iv_close_3 = findViewById(R.id.iv_close_3);

        iv_close_1.setOnClickListener(getFastClickListener());
        iv_close_2.setOnClickListener(getFastClickListener());
        iv_close_3.setOnClickListener(getFastClickListener());
    }

    /**
     * Runs when the selector returns. Each returned path is turned into a content Uri with
     * FileProvider7 and decoded through MediaStore, and the bitmap is handed to testBitmap
     * together with iv_current. Every path in the list goes to the same slot, the one tapped
     * before the popup opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed selections, where resultCode is not RESULT_OK, leave the slot
        // unchanged.
        if ((requestCode == CAMERA_IMAGE || requestCode == SELECT_IMAGE) && resultCode == RESULT_OK) {
            //返回路径存放在集合中，对集合进行遍历
            mSelectPath = data.getStringArrayListExtra("select_result");
            for (String imagePath : mSelectPath) {
                //将返回的图片路径封装成一个新的File，然后使用转换的方法，即可得到Uri
                uri = FileProvider7.getUriForFile(this, new File(imagePath));
                if (null != uri) {
                    try {
                        //使用contentProvider通过URI获取原始图片
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        testBitmap(bitmap, iv_current);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    }
                }
            }
        }
    }

    /**
     * imagePath is built by plain concatenation with imageName, so this prefix needs to end with a
     * separator for the saved file to land inside the directory.
     */
    String storeImgPath = Constants.STORE_IMAGE;
    private String imageName = "";
    private String imagePath = "";


    /**
     * Returns the activity itself as the request tag, the same object getFeedbackTypes passes when
     * it registers its request.
     */
    @Override
    protected Object getRequestTag() {
        return this;
    }

    /**
     * Holds the filename from the latest successful upload; onPostExecute copies it into the
     * current slot's tag and into photosSet.
     */
    private String feedbackPhoto;

    /**
     * doInBackground uploads the given paths on a worker thread through UploadUtils to URL_UPLOAD
     * and returns the raw response text, or null if anything throws. onPostExecute then runs on
     * the UI thread and updates whichever slot iv_current points to.
     */
    private class UploadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                List<File> files = new ArrayList<>();
                for (int i = 0; i < strings.length; i++) {
                    // Null or empty paths are skipped; if every path is skipped, an empty list is
                    // still passed to uploadFile.
                    if (strings[i] != null && !"".equals(strings[i])) {
                        File file = new File(strings[i]);
                        files.add(file);
                    }
                }
                String result = UploadUtils.uploadFile(files, UrlConstants.URL_UPLOAD);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Closes the progress dialog that testBitmap opened just before starting this task.
            if (loadingDialog.isVisible()) {
                loadingDialog.dismiss();
            }
            LogUtil.i("onPostExecute: " + s);
            // A null result or text that does not parse ends in the catch, which resets the slot
            // to the camera placeholder and shows the unknown-error toast.
            try {
                RootResponse_yun<String> response
                        = JSON.parseObject(s, new TypeReference<RootResponse_yun<String>>() {
                });
                if (response.isSuccess()) {
                    feedbackPhoto = response.getData();
                    // Filling slot 1 reveals frame 2 with its close button hidden, so slot 2
                    // becomes the next free slot; filling slot 2 does the same for slot 3, and
                    // slot 3 reveals nothing further.
                    if (iv_current == iv_1) {
                        iv_1.setTag(R.id.iv_1, feedbackPhoto);
                        iv_close_1.setVisibility(View.VISIBLE);
                        fl_2.setVisibility(View.VISIBLE);
                        iv_close_2.setVisibility(View.INVISIBLE);
                    } else if (iv_current == iv_2) {
                        iv_2.setTag(R.id.iv_2, feedbackPhoto);
                        iv_close_2.setVisibility(View.VISIBLE);
                        fl_3.setVisibility(View.VISIBLE);
                        iv_close_3.setVisibility(View.INVISIBLE);
                    } else {
                        iv_3.setTag(R.id.iv_3, feedbackPhoto);
                        iv_close_3.setVisibility(View.VISIBLE);
                    }
                    // Being a set, a filename the server returns twice is counted once in the
                    // submitted report.
                    photosSet.add(feedbackPhoto);
                } else {
                    // A rejected upload replaces the Glide preview with the camera placeholder and
                    // leaves the tag empty, so the slot can be tapped again.
                    iv_current.setImageResource(R.drawable.sc_camera);
                }
                // The server message is shown whether or not the upload was accepted.
                ToastUtils.showToast(mContext, response.getMessage());
            } catch (Exception e) {
                LogUtil.e(e.toString());
                iv_current.setImageResource(R.drawable.sc_camera);
                ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
            }
        }
    }

    /**
     * Posts the filename to URL_DEUPLOAD under the request tag "deUpload". Once the server
     * confirms, the filename leaves photosSet and the later photos move forward, so filled slots
     * stay packed from slot 1. For example, with slots holding a, b and c, closing slot 1 leaves b
     * in slot 1, c in slot 2 and slot 3 free.
     */
    private void deUpload(ImageView iv, final String filenames) {
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("filenames", filenames);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_DEUPLOAD,
                sp.getUserToken(), "deUpload", params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String s) {
                Logg.i("onSuccess: " + s);
                try {
                    RootResponse_yun<Object> response = JSON.parseObject(s, new TypeReference<RootResponse_yun<Object>>() {
                    });
                    if (response.isSuccess()) {
                        photosSet.remove(filenames);
                        if (iv == iv_1) {
                            // Only slot 1 was filled: it returns to the camera placeholder and
                            // frames 2 and 3 are hidden, leaving a single empty slot.
                            if (TextUtils.isEmpty((String) iv_2.getTag(R.id.iv_2))
                                    && TextUtils.isEmpty((String) iv_3.getTag(R.id.iv_3))) {
                                iv_1.setImageResource(R.drawable.sc_camera);
                                iv_1.setTag(R.id.iv_1, "");
                                iv_close_1.setVisibility(View.INVISIBLE);
                                fl_2.setVisibility(View.INVISIBLE);
                                fl_3.setVisibility(View.INVISIBLE);
                            } else if (!TextUtils.isEmpty((String) iv_2.getTag(R.id.iv_2))
                                    && TextUtils.isEmpty((String) iv_3.getTag(R.id.iv_3))) {
                                iv_1.setImageDrawable(iv_2.getDrawable());
                                iv_1.setTag(R.id.iv_1, iv_2.getTag(R.id.iv_2));
                                fl_2.setVisibility(View.VISIBLE);
                                iv_2.setImageResource(R.drawable.sc_camera);
                                iv_2.setTag(R.id.iv_2, "");
                                iv_close_2.setVisibility(View.INVISIBLE);
                                fl_3.setVisibility(View.INVISIBLE);
                            } else {
                                iv_1.setImageDrawable(iv_2.getDrawable());
                                iv_1.setTag(R.id.iv_1, iv_2.getTag(R.id.iv_2));
                                iv_2.setImageDrawable(iv_3.getDrawable());
                                iv_2.setTag(R.id.iv_2, iv_3.getTag(R.id.iv_3));
                                iv_3.setImageResource(R.drawable.sc_camera);
                                iv_3.setTag(R.id.iv_3, "");
                                iv_close_3.setVisibility(View.INVISIBLE);
                            }
                        } else if (iv == iv_2) {
                            // With slot 3 empty, slot 2 is cleared and frame 3 hidden; otherwise
                            // slot 3 moves into slot 2 and slot 3 is cleared but stays visible as
                            // the free slot.
                            if (TextUtils.isEmpty((String) iv_3.getTag(R.id.iv_3))) {
                                iv_2.setImageResource(R.drawable.sc_camera);
                                iv_2.setTag(R.id.iv_2, "");
                                iv_close_2.setVisibility(View.INVISIBLE);
                                fl_3.setVisibility(View.INVISIBLE);
                            } else {
                                iv_2.setImageDrawable(iv_3.getDrawable());
                                iv_2.setTag(R.id.iv_2, iv_3.getTag(R.id.iv_3));
                                iv_close_2.setVisibility(View.VISIBLE);
                                fl_3.setVisibility(View.VISIBLE);
                                iv_3.setImageResource(R.drawable.sc_camera);
                                iv_3.setTag(R.id.iv_3, "");
                                iv_close_3.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            iv_3.setImageResource(R.drawable.sc_camera);
                            iv_3.setTag(R.id.iv_3, "");
                            iv_close_3.setVisibility(View.INVISIBLE);
                        }
                        // The toast appears only for a confirmed deletion; a response whose
                        // isSuccess is false changes nothing on screen.
                        ToastUtils.showToast(mContext, response.getMessage());
                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }


    /**
     * Dispatches every click by view id. The slot, close and popup cases work together through
     * iv_current and the slot tags.
     */
    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            // Checks run in this order: a type is chosen, the trimmed text is not empty, the text
            // is at most 200 characters (201 characters is rejected), and any phone number passes
            // MatcherUtils.isMobile. Only after all of them does feedback() run.
            case R.id.btn_apply: {
                if (feedbackId == -1) {
                    ToastUtils.showToast(mContext, "您还未选择您要吐槽与反馈的类型");
                    return;
                }
                // Kept in a field because feedback() reads content rather than the text box.
                content = et_toast_feedback.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(mContext, "您还未描述您的问题");
                    return;
                }
                if (content.length() > 200) {
                    ToastUtils.showToast(mContext, "吐槽与反馈最大200个汉字");
                    return;
                }
                phone = et_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (!MatcherUtils.isMobile(phone)) {
                        ToastUtils.showToast(this, "请输入正确的手机号");
                        return;
                    }
                }
                feedback();
            }
            break;
            // Before the types load the tag is null, so the tap is ignored and feedbackId stays
            // -1.
            case R.id.tv_suggestion: {
                if (v.getTag() == null) {
                    break;
                }
                changeSelectedState(tv_suggestion);
                if (tv_suggestion.isSelected()) {
                    // The server's id for the chosen type becomes the typeId sent in feedback().
                    feedbackId = ((FeedBack_yun) v.getTag()).id;
                } else {
                    feedbackId = -1;
                }
            }
            break;
            case R.id.tv_use_problem: {
                if (v.getTag() == null) {
                    break;
                }
                changeSelectedState(tv_use_problem);
                if (tv_use_problem.isSelected()) {
                    feedbackId = ((FeedBack_yun) v.getTag()).id;
                } else {
                    feedbackId = -1;
                }
            }
            break;
            case R.id.tv_other: {
                if (v.getTag() == null) {
                    break;
                }
                changeSelectedState(tv_other);
                if (tv_other.isSelected()) {
                    feedbackId = ((FeedBack_yun) v.getTag()).id;
                } else {
                    feedbackId = -1;
                }
            }
            break;
            // iv_current must be set before the popup opens, because the selector result,
            // testBitmap and UploadTask all act on it; a slot whose tag already holds a filename
            // does not open the popup.
            case R.id.iv_1: {
                iv_current = iv_1;
                if (TextUtils.isEmpty((String) iv_current.getTag(R.id.iv_1))) {
                    showPopWindow();
                }
            }
            break;
            case R.id.iv_2: {
                iv_current = iv_2;
                if (TextUtils.isEmpty((String) iv_current.getTag(R.id.iv_2))) {
                    showPopWindow();
                }
            }
            break;
            case R.id.iv_3: {
                iv_current = iv_3;
                if (TextUtils.isEmpty((String) iv_current.getTag(R.id.iv_3))) {
                    showPopWindow();
                }
            }
            break;
            // A slot with no uploaded filename has nothing to delete, so its close tap does
            // nothing.
            case R.id.iv_close_1: {
                String fe = (String) iv_1.getTag(R.id.iv_1);
                if (!TextUtils.isEmpty(fe)) {
                    deUpload(iv_1, fe);
                }
            }
            break;
            case R.id.iv_close_2: {
                String fe = (String) iv_2.getTag(R.id.iv_2);
                if (!TextUtils.isEmpty(fe)) {
                    deUpload(iv_2, fe);
                }
            }
            break;
            case R.id.iv_close_3: {
                String fe = (String) iv_3.getTag(R.id.iv_3);
                if (!TextUtils.isEmpty(fe)) {
                    deUpload(iv_3, fe);
                }
            }
            break;
            // The camera is checked first, then storage. A grant does not resume the action,
            // because onRequestPermissionsResult reacts only to denials, so the user taps again
            // once permission is given.
            case R.id.photo_pop_take: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            GET_CAMERA_PERMISSION);
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, GET_STORAGE_PERMISSION);
                    } else {
                        takePhoto();
                        // The popup closes only when the selector actually starts; while
                        // permission is being requested it stays open.
                        popupWindow.dismiss();
                    }
                }
            }
            break;
            case R.id.photo_pop_choose: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, GET_STORAGE_PERMISSION);
                } else {
                    pickPhoto();
                    popupWindow.dismiss();
                }
            }
            break;
            case R.id.photo_pop_cancel: {
                popupWindow.dismiss();
            }
            break;
        }
    }

    /**
     * The slot targeted by the current pick and upload; it is written only when a slot is tapped.
     */
    private ImageView iv_current;

    /**
     * 拍照
     */
    private void takePhoto() {
        // Clearing the previous paths means origin carries no earlier pick, and the selector opens
        // straight into the camera for a single image, returning under CAMERA_IMAGE.
        if (mSelectPath != null) {
            mSelectPath.clear();
        }
        //打开拍照的选择框
        ImageSelector.create().multi()
                .origin(mSelectPath)//设置保存上次的选择记录
                .showCamera(true) // 是否显示相机
                .count(1) // 最大选择图片数量
                .openCameraOnly(true)//直接开启相机
                .spanCount(this.imageSpanCount) //列表中每行的图片个数
                .start(this, CAMERA_IMAGE);
    }

    /**
     * 相册
     */
    private void pickPhoto() {
        // Opens the gallery in single mode without a camera tile, limited to one image and
        // returning under SELECT_IMAGE.
        if (mSelectPath != null) {
            mSelectPath.clear();
        }
        //打开相册选择
        ImageSelector.create()
                .single()
                .origin(mSelectPath)//设置上次保存的选择记录
                .showCamera(false) // 是否显示相机
                .count(1) // 最大选择图片数量
                .openCameraOnly(false)//是否直接开启相机
                .spanCount(this.imageSpanCount)//显示列数
                .start(this, SELECT_IMAGE); //启动
    }

    /**
     * Any denied entry shows the matching dialog, built on first use and only re-shown later if
     * hidden. Because setCancelable(false) is set, the user must press cancel, which shows a
     * toast, or OK, which opens the app's settings page; both close the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GET_STORAGE_PERMISSION) {//存储权限
            // For a request covering two storage permissions, a second denial finds the dialog
            // already showing and does nothing more.
            for (int i = 0; i < grantResults.length; i++) {
                //权限被拒绝时提示前往设置
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (alertDialog_storage == null) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ToastFeedBackActivity_yun.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View view = inflater.inflate(R.layout.dialog_permission_setting_yun, null);
                        ((TextView) view.findViewById(R.id.tv_content)).setText("您需要为本软件授予存储权限！");
                        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                                if (alertDialog_storage != null && alertDialog_storage.isShowing())
                                    alertDialog_storage.dismiss();
                            }
                        });
                        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getAppDetailSettingIntent();
                                if (alertDialog_storage != null && alertDialog_storage.isShowing())
                                    alertDialog_storage.dismiss();
                            }
                        });
                        builder.setView(view);
                        alertDialog_storage = builder.create();
                        alertDialog_storage.setCancelable(false);
                        alertDialog_storage.show();
                    } else if (!alertDialog_storage.isShowing()) {
                        alertDialog_storage.show();
                    }
                }
            }
        } else if (requestCode == GET_CAMERA_PERMISSION) {//相机权限
            for (int i = 0; i < grantResults.length; i++) {
                //权限被拒绝时提示前往设置
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (alertDialog_camera == null) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ToastFeedBackActivity_yun.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View view = inflater.inflate(R.layout.dialog_permission_setting_yun, null);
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
                            @Override
                            public void onClick(View v) {
                                getAppDetailSettingIntent();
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

    /**
     * 前往设置界面
     */
    private void getAppDetailSettingIntent() {
        //调起系统设置应用界面，便于用户改变权限配置
        Intent localIntent = new Intent();
        // NEW_TASK lets the settings screen start as its own task. On SDK 9 and later the
        // app-details action gets a "package:" Uri; the older branch names the settings app's
        // details class and passes the package name as an extra.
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

    /**
     * Inflates a fresh popup with the take, choose and cancel actions, dims the activity window to
     * half opacity, and restores full opacity in the dismiss listener. The back key also closes
     * it.
     */
    private void showPopWindow() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.take_photo_pop_window_yun, null);
        take = popView.findViewById(R.id.photo_pop_take);
        choose = popView.findViewById(R.id.photo_pop_choose);
        cancel = popView.findViewById(R.id.photo_pop_cancel);
        take.setOnClickListener(getFastClickListener());
        choose.setOnClickListener(getFastClickListener());
        cancel.setOnClickListener(getFastClickListener());
        // Full screen width and content height, later anchored to the bottom of the decor view.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        // The same attributes object is changed here and in the dismiss listener, so dismissing in
        // any way (back key, outside touch or an action) sets alpha back to 1.0.
        final WindowManager.LayoutParams wlBackground = getWindow()
                .getAttributes();
        wlBackground.alpha = 0.5f;// 0.0-1.0
        getWindow().setAttributes(wlBackground);
        popView.setFocusableInTouchMode(true);
        popView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕捉返回键
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // popWindow消失后屏幕恢复不透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                getWindow().setAttributes(wlBackground);
            }
        });
        // 设置popView的弹出位置
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Stays null until the first upload begins; UploadTask reads it in onPostExecute, so uploads
     * need to be started from testBitmap, which assigns it first.
     */
    CircleProgressbar4Dialog loadingDialog = null;

    /**
     * Compresses the bitmap asynchronously with Tiny using ARGB_8888 output. On success it saves
     * the result under a random UUID .jpg name, previews it in the given slot with Glide, shows
     * the progress dialog and starts UploadTask with the saved path. A failed compression only
     * logs, leaving the slot untouched, and exceptions while setting up compression are only
     * printed.
     */
    private void testBitmap(Bitmap bitmap, final ImageView iv) {
        try {
            Bitmap.Config outConfig = Bitmap.Config.ARGB_8888;
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            options.config = outConfig;
            Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compress(new BitmapCallback() {
                @Override
                public void callback(boolean isSuccess, Bitmap compressedBitmap, Throwable t) {
                    if (!isSuccess) {
                        LogUtil.e("error: " + t.getMessage());
                        return;
                    }
                    // imageName and imagePath are overwritten for each compressed picture; the
                    // upload receives the path by value, so a later picture does not change an
                    // upload already started.
                    imageName = RandomIdUtils.getUUID() + ".jpg";
                    File dir = new File(storeImgPath);
                    // The directory is created before saving, since saveBitmap writes straight to
                    // imagePath.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    imagePath = storeImgPath + imageName;
                    try {
                        ImageUtils.saveBitmap(compressedBitmap, imagePath);
                        GlideUtils.getInstance().LoadContextBitmap(mContext, imagePath,
                                R.drawable.tx_default, R.drawable.tx_default, iv, null);
                        loadingDialog = CircleProgressbar4Dialog.getInstance("上传图片，请稍后...");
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
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getSystemModel() {
        // The device model and OS release are sent in the report as phoneModel and osVersion.
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机系统版本
     *
     * @return 手机系统版本
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 提交反馈
     */
    private void feedback() {
        // Builds the report map from the stored user code, the chosen type id, the validated text,
        // the joined photo filenames, the phone (empty when not given), platform 1, the install
        // channel, a fixed app version string and the device details. APIUtils.getParams wraps it
        // for the "hrms.feedback.feedback" call.
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(this);
        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put("userCode", sp.getUserCode());
        contentMap.put("typeId", feedbackId);
        contentMap.put("content", content);
        StringBuilder photosBuilder = new StringBuilder();
        // Server filenames are joined in the set's iteration order, which a HashSet does not fix,
        // separated by ",". Duplicate names appear only once.
        for (String i : photosSet
        ) {
            // With an empty set no name is appended, so photos is sent as an empty string.
            photosBuilder.append(photosBuilder.length() == 0 ? "" : ",").append(i);
        }
        contentMap.put("photos", photosBuilder.toString());
        contentMap.put("mobile", phone);
        contentMap.put("platform", 1);
        contentMap.put("channel", ChannelUtil.getChannel(mContext));
        contentMap.put("appVersion", "2.0.0");
        contentMap.put("osVersion", getSystemVersion());
        contentMap.put("phoneModel", getSystemModel());
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.feedback.feedback", contentMap);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, sp.getUserToken(),
                "feedback", params, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        Logg.i("onSuccess: " + result);
                        try {
                            RootResponse_yun<Object> response
                                    = JSON.parseObject(result, new TypeReference<RootResponse_yun<Object>>() {
                            });
                            // Only an accepted report shows the success view; a response whose
                            // isSuccess is false shows no toast.
                            if (response.isSuccess()) {
                                ToastUtils.showToast(mContext, response.getMessage());
                                ll_success.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * requestWindowFeature has to come before setContentView, and both run before super.onCreate
     * here. initView then binds the views before initData starts the type request whose callback
     * writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_toast_feedback_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        initView();
        initData();
    }

}
