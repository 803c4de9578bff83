/*
 * Lets the user pick a meal type, attach meal photos and submit them. Picked images are compressed
 * into app storage and listed in a horizontal strip whose last entry is an empty-string
 * placeholder that acts as the add slot. Submitting runs a fixed chain, each step started from the
 * success callback of the one before: fetch the user's diet diary, save it back as one entry
 * string, upload the photo files in a background task, then post the returned image URLs with the
 * meal type and description. The fields photoList, mealtype, mSelectPath and progressDialog carry
 * state between these steps.
 */
package com.fennobex.main.foodManagement.foodPicture.pictureUpload;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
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
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.DateUtils;
import com.fennobex.comm.utils.EngineUtils;
import com.fennobex.comm.utils.ImageUtils;
import com.fennobex.comm.utils.RandomIdUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UploadUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.comm.widget.HorizontalListView;
import com.fennobex.main.foodManagement.foodChoices.FoodDiary.FoodDiaryActivity;
import com.fennobex.model.comm.web.RootResponse;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodDiaryDiaryResponse;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodSaveResponse;
import com.fennobex.model.main.foodManagement.foodPicture.pictureUpload.FoodPhotoResponse;
import com.fennobex.model.main.foodManagement.foodPicture.pictureUpload.FoodPhotoSaveResponse;
import com.fennobex.model.main.foodManagement.foodPicture.pictureUpload.ImageUploadResponse;
import com.fennobex.utils.LogUtil;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import free.com.fileproviderlibrary.FileProvider7;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FoodPhotoActivity extends RootActivity implements PageRuler {

  private RadioGroup rgMeal;
  private HorizontalListView gvPhoto;
  /**
   * Paths of compressed photos followed by one empty-string placeholder; clicking an entry equal
   * to "" opens the picker popup and clicking a real path opens the delete dialog, so a size of 1
   * means no photos yet.
   */
  private List<String> photoList;
  private FoodPhotoUploadListAdapter photoListAdapter;
  private EditText rb_et;
  private static final int CAMERA_IMAGE = 100;
  private static final int SELECT_IMAGE = 101;
  /**
   * Meal index from the "addFood" extra; 0 means none, otherwise it preselects and locks that meal
   * and makes a successful submit return the new URLs to the caller instead of opening
   * FoodDiaryActivity.
   */
  private int addFood;
  /**
   * Meal type 1 to 4 from the radio group or from addFood; 0 blocks submission, and the value is
   * sent as eatSort in both the upload query and the final request.
   */
  private int mealtype;
  private Uri uri;
  private Bitmap bitmap;
  /**
   * Folder for full-size camera shots taken through showSelectImgDialog.
   */
  String dcimDir = Constants.SDCARD + "/DCIM";
  /**
   * Folder where the compressed copies of picked images are written.
   */
  String storeImageDir = Constants.STORE_IMAGE;
  private String strImgName = "";
  private String imageName = "";
  private String imagePath = "";
  private Bitmap bitmapCom, bmp;
  private LinearLayout rb_ll;
  private PopupWindow popupWindow;
  private TextView take;
  private TextView choose;
  private TextView cancel;
  private static final int GET_STORAGE_PERMISSION = 2;
  private final int GET_CAMERA_PERMISSION = 3;
  private AlertDialog alertDialog_storage, alertDialog_camera;
  /**
   * Meal code string set by the radio listener together with mealtype; only sendRequestSave reads
   * it.
   */
  private String meal = "";
  /**
   * Cleared before each upload; sendRequestSave turns its non-empty entries into picList items.
   */
  private List<String> webPathList = new ArrayList<>();
  private StringBuffer buffer = new StringBuffer();
  private String pathImage;
  /**
   * Created and shown only after the diary save succeeds; the upload and final request callbacks
   * dismiss it and expect it to be non-null by then.
   */
  CircleProgressbar4Dialog progressDialog = null;
  String userKey = "";
  /**
   * Original paths last returned by the picker under "select_result"; passed back through origin()
   * so the picker opens with them selected, and trimmed when a photo is deleted.
   */
  private ArrayList<String> mSelectPath;
  /**
   * Maps each compressed copy's path to the picker path it came from, so a deletion can find the
   * entry to drop from mSelectPath.
   */
  private Map<String, String> sourcePaths = new HashMap<>();

  /**
   * Picker selection limit; the upload array is sized maxNum + 1 to leave room for the
   * placeholder.
   */
  private int maxNum = 5;
  private int imageSpanCount = 3;   //图片每行的列数
  private boolean showCamera = true;  //是否显示拍照按钮

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_food_photo);
    super.onCreate(savedInstanceState);
    userKey = new CommonDataSharedPrefes(this.mContext).getUserKey();

    // initView must run first: it looks up gvPhoto and rgMeal, which the rest of onCreate uses.
    initView();
    Intent intent = getIntent();
    addFood = intent.getIntExtra("addFood", 0);

    // addFood is a 1-based index into the radio group's children, so it must lie between 1 and the
    // child count; that button is checked and every button disabled so the meal cannot be changed.
    if (addFood != 0) {
      ((RadioButton) rgMeal.getChildAt(addFood - 1)).setChecked(true);
      mealtype = addFood;
      disableRadioGroup(rgMeal);
    }
    // The list starts with only the placeholder, so the submit check of size below 2 rejects until
    // a photo is added.
    photoList = new ArrayList<>();
    photoList.add("");
    photoListAdapter = new FoodPhotoUploadListAdapter(mContext);
    photoListAdapter.setPhotoList(photoList);
    gvPhoto.setAdapter(photoListAdapter);
    gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item id is used as the index into photoList to tell the placeholder from a
        // photo.
        if (photoList.get((int) id).equals("")) {
          showPopWindon();
        } else {
          showDeleteConfirmDialog((int) id);
        }
      }
    });
  }

  /**
   * Disables each child button one by one; setting enabled on the group itself would not reach its
   * children.
   */
  public void disableRadioGroup(RadioGroup radioGroup) {
    for (int i = 0; i < radioGroup.getChildCount(); i++) {
      radioGroup.getChildAt(i).setEnabled(false);
    }
  }


  @Override
  public void initBar() {
    nvSetTitle("就餐拍照");
  }

  @Override
  public void initView() {

    initBar();

    TextView nvRightTxt = (TextView) findViewById(R.id.navigation_right_txt);
    nvRightTxt.setVisibility(View.VISIBLE);
    nvRightTxt.setText("提交");
    nvRightTxt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // mealtype stays 0 until a radio button is checked or addFood is given.
        if (mealtype == 0) {
          ToastUtils.showToast(mContext, "请选择三餐类型");
          return;
        }

        // Size below 2 means only the placeholder is present, so the request chain starts only
        // with at least one photo.
        if (photoList != null && photoList.size() < 2) {
          ToastUtils.showToast(mContext, "请至少添加一张照片");
          return;
        }

        sendRequestForHasDiary();
      }
    });
    gvPhoto = (HorizontalListView) findViewById(R.id.hlv_photo);
    rb_et = (EditText) findViewById(R.id.rb_et);
    rb_ll = (LinearLayout) findViewById(R.id.rb_ll);


    rb_ll.setOnClickListener(getFastClickListener());

    // 初始化早中晚餐的选事件
    rgMeal = (RadioGroup) findViewById(R.id.rg_mealType);
    rgMeal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // An id matching none of the four buttons leaves meal and mealtype as they were.
        int radioButtonId = radioGroup.getCheckedRadioButtonId();
        if (radioButtonId == R.id.rb_m01) {
          meal = "M01";
          mealtype = 1;
        }
        if (radioButtonId == R.id.rb_m02) {
          meal = "M02";
          mealtype = 2;
        }
        if (radioButtonId == R.id.rb_m03) {
          meal = "M03";
          mealtype = 3;
        }
        if (radioButtonId == R.id.rb_m04) {
          meal = "M04";
          mealtype = 4;
        }
      }
    });
  }

  /**
   * @Description 从设备媒体库中获取照片，压缩后加入到照片列表。
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result other than RESULT_OK, such as a cancelled picker, returns without touching the
    // photo list.
    switch (resultCode) {
      // 如果没有选择特定的图片，返回用户操作
      case RESULT_OK:
        break;

      default:
        return;
    }

    switch (requestCode) {
      case SELECT_IMAGE:
        // The list is rebuilt from scratch from the returned selection, so photos no longer
        // selected disappear and the placeholder is put back first.
        photoList.clear();
        photoList.add("");
        // This result replaces mSelectPath and is reused as origin() the next time the picker
        // opens.
        mSelectPath = data.getStringArrayListExtra("select_result");
        for (String pathImage : mSelectPath) {
          // Each path is wrapped in a content URI through FileProvider7 and decoded into a full
          // bitmap before compression; an IOException skips just that image.
          uri = FileProvider7.getUriForFile(this, new File(pathImage));

          if (uri != null) {
            try {
              bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);

              // pathImage must be set before testBitmap, which copies it into a final local so the
              // callback records the right source path.
              this.pathImage = pathImage;
              testBitmap(bitmap);
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
        break;
      case CAMERA_IMAGE:
        break;
    }
  }

  /**
   * @Description 压缩图像
   */
  private void testBitmap(Bitmap btmp) {
    final String sourcePath = pathImage;
    try {
      Bitmap.Config config = Bitmap.Config.ARGB_8888;
      Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
      options.config = config;
      // Tiny compresses the bitmap with ARGB_8888 and hands the result to the callback, where the
      // photo is actually saved and added.
      Tiny.getInstance().source(btmp).asBitmap().withOptions(options).

              compress(new BitmapCallback() {
                @Override
                public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {

                  if (isSuccess) {
                    // Each compressed copy gets a fresh UUID name, so picking the same source
                    // again writes a new file rather than overwriting.
                    imageName = RandomIdUtils.getUUID() + ".jpg";
                    File f = new File(storeImageDir);
                    if (!f.exists()) {
                      f.mkdirs();
                    }
                    imagePath = storeImageDir + imageName;
                    try {
                      ImageUtils.saveBitmap(bitmap, imagePath);
                      // Inserting at size - 1 keeps the placeholder last: with [a, ""] the new
                      // path goes to index 1, giving [a, b, ""].
                      photoList.add(photoList.size() - 1, imagePath);
                      sourcePaths.put(imagePath, sourcePath);
                      photoListAdapter.notifyDataSetChanged();
                    } catch (IOException e) {
                      e.printStackTrace();
                    }
                  } else {
                    // A failed compression only logs, and the image is left out of the list.
                    LogUtil.e("error: " + t.getMessage());
                  }
                }
              });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * @Description 读写手机存储权限申请回调，拍照权限申请回调
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Each denied entry (value -1, PERMISSION_DENIED) shows the storage dialog, which is built
    // once, kept in alertDialog_storage and shown again only when not already showing, so several
    // denials still give one dialog. A grant needs no action here; the user taps the popup option
    // again.
    if (requestCode == GET_STORAGE_PERMISSION) {
      for (int x = 0; x < grantResults.length; x++) {
        if (grantResults[x] == -1) {
          if (alertDialog_storage == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflateView = getLayoutInflater().inflate(R.layout.dialog_permission_setting_yun,
                    null);

            TextView tvContent = (TextView) inflateView.findViewById(R.id.tv_content);
            tvContent.setText("您需要为本软件授予存储权限！");

            inflateView.findViewById(R.id.tv_cancel).setOnClickListener(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                        ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                        if (null != alertDialog_storage && alertDialog_storage.isShowing()) {
                          alertDialog_storage.dismiss();
                        }
                      }
                    });

            inflateView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // Opens this app's settings page, then closes the dialog.
                getAppDetailSettingIntent(mContext);
                if (null != alertDialog_storage && alertDialog_storage.isShowing()) {
                  alertDialog_storage.dismiss();
                }
              }
            });

            builder.setView(inflateView);
            alertDialog_storage = builder.create();
            // Not cancelable, so the user must pick one of its two buttons.
            alertDialog_storage.setCancelable(false);
            alertDialog_storage.show();
          } else if (!alertDialog_storage.isShowing()) {
            alertDialog_storage.show();
          }
        }
      }
    } else if (requestCode == GET_CAMERA_PERMISSION) {
      // Same pattern for the camera dialog, which is closed with cancel() rather than dismiss().
      for (int x = 0; x < grantResults.length; x++) {
        if (grantResults[x] == -1) {
          if (alertDialog_camera == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflateView = getLayoutInflater().inflate(R.layout.dialog_permission_setting_yun,
                    null);

            TextView tvContent = (TextView) inflateView.findViewById(R.id.tv_content);
            tvContent.setText("您需要为本软件授予拍照权限！");

            inflateView.findViewById(R.id.tv_cancel).setOnClickListener(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                        ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                        if (alertDialog_camera != null) {
                          alertDialog_camera.cancel();
                        }
                      }
                    });

            inflateView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                getAppDetailSettingIntent(mContext);
                if (alertDialog_camera != null) {
                  alertDialog_camera.cancel();
                }
              }
            });

            builder.setView(inflateView);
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
   * Builds an intent for this app's system settings page; FLAG_ACTIVITY_NEW_TASK lets it start
   * from the given Context.
   */
  private void getAppDetailSettingIntent(Context context) {
    Intent localIntent = new Intent();
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // API 9 and later use the application details action with a package: URI; API 8 and below open
    // the settings app's InstalledAppDetails class with the package name as an extra.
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

  /**
   * Last step of the submit chain, called with the URL string from the upload response; posts it
   * as eatImgUrls with user code, meal type, description and current date under addOrUpdateEatImg.
   */
  public void sendRequest(String img) {
    CommonDataSharedPrefes commonSP = new CommonDataSharedPrefes(mContext);
    Map<String, Object> map = new HashMap<>();
    map.put("userCode", commonSP.getUserCode());
    map.put("eatSort", mealtype);
    map.put("eatDes", rb_et.getText().toString());
    map.put("entryTime", AppTools.getCurrentDate());
    map.put("eatImgUrls", img);
    Map<String, String> params = APIUtils.getParams(mContext, "hrms.userDiet.addOrUpdateEatImg", map);

    // progressDialog from the upload step is still showing here, and both callbacks close it.
    VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN
            , commonSP.getUserToken(), this, params, new VolleyInterface(mContext) {
              @Override
              public void onSuccess(String result) {
                if (progressDialog.isVisible()) {
                  progressDialog.dismiss();
                }

                Log.i("tag", "onSuccess: " + result);
                FoodPhotoResponse response = JSON.parseObject(result
                        , FoodPhotoResponse.class);
                if (response.isSuccess()) {
                  ToastUtils.showToast(mContext, getResources().getString(R.string.operation_success));
                  // With addFood set, the caller gets the saved URLs as a list under
                  // "newPhotoList" with RESULT_OK; otherwise the diary screen opens. Both paths
                  // finish this activity.
                  if (addFood != 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("newPhotoList", getPhotoList(response.getData().getImgUrls()));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                  } else {
                    Intent intent = new Intent(FoodPhotoActivity.this, FoodDiaryActivity.class);
                    startActivity(intent);
                    finish();
                  }
                } else {
                  // Code "000004" logs the user out; any other failure shows the generic system
                  // error.
                  if ("000004".equals(response.getCode())) {
                    UserUtils.logout(mContext);
                  } else {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                  }
                }
              }

              @Override
              public void onError(VolleyError volleyError) {
                // A network error only closes the dialog, with no message.
                if (progressDialog.isVisible()) {
                  progressDialog.dismiss();
                }
              }
            }
    );
  }

  /**
   * @Description 解析返回的列表的Photo
   */
  private ArrayList<String> getPhotoList(String img) {
    // Splits the comma-separated URL string and stops at the first empty piece: "a,b" gives [a,
    // b], "a,,b" gives [a] and ",a" gives an empty list. Trailing commas add nothing, since
    // String.split drops trailing empty strings.
    ArrayList<String> list = new ArrayList<>();
    String[] url = img.split(",");
    for (int i = 0; i < url.length; i++) {
      if ("".equals(url[i])) {
        break;
      }
      list.add(url[i]);
    }
    return list;
  }

  /**
   * First step of submit: fetches the user's diet diary with ifMapData true and flattens its four
   * meal lists into one entry string for sendSaveMuBanData. Network errors are ignored, so the
   * chain just stops.
   */
  public void sendRequestForHasDiary() {
    CommonDataSharedPrefes commonSP = new CommonDataSharedPrefes(mContext);
    Map<String, Object> map = new HashMap<>();
    map.put("userCode", commonSP.getUserCode());
    map.put("ifMapData", true);

    Map<String, String> params = APIUtils.getParams(mContext, "hrms.userDiet.foodDiaryUrecipe", map);

    VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN
            , commonSP.getUserToken(), this, params, new VolleyInterface(mContext) {
              @Override
              public void onSuccess(String result) {
                Log.i("tag", "onSuccess: " + result);

                FoodDiaryDiaryResponse response = JSON.parseObject(result
                        , FoodDiaryDiaryResponse.class);

                // A null parse result also stops the chain without a message.
                if (response != null) {
                  if (response.isSuccess()) {

                    // All four meal getters are dereferenced, so the response must carry every
                    // meal list; the keys are the ones getTitleTypeByKey maps to digits.
                    HashMap<String, List<FoodDiaryDiaryResponse.Data.DataBean>> hashMap = new HashMap<>();
                    hashMap.put("breakfast", response.getData().getBreakfast().getBreakfastData());
                    hashMap.put("addMeal", response.getData().getAddmeal().getAddmealData());
                    hashMap.put("lunch", response.getData().getLunch().getLunchData());
                    hashMap.put("supper", response.getData().getSupper().getSupperData());

                    StringBuffer stringBuffer = new StringBuffer();
                    // HashMap iteration order is unspecified, so meals can appear in any order;
                    // each entry carries its own type digit. A breakfast item with code C1 and
                    // weight 100 becomes "w_1_C1_100;".
                    for (String key : hashMap.keySet()) {

                      List<FoodDiaryDiaryResponse.Data.DataBean> data = hashMap.get(key);

                      for (int i = 0; i < data.size(); i++) {
                        stringBuffer.append("w_" + getTitleTypeByKey(key) + "_" + data.get(i).getNewCode() + "_" + data.get(i).getNewWeight() + ";");
                      }
                    }

                    //生成保存模板的字符串
                    sendSaveMuBanData(response.getData().getElevel(), stringBuffer.toString());
                  } else {
                    if ("000004".equals(response.getCode())) {
                      UserUtils.logout(mContext);
                    } else {
                      ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                    }
                  }
                }
              }

              @Override
              public void onError(VolleyError volleyError) {
              }
            }
    );
  }

  /**
   * Maps the four keys used above to "1" to "4"; any other key gives null.
   */
  public String getTitleTypeByKey(String key) {
    switch (key) {
      case "breakfast":
        return "1";

      case "addMeal":
        return "2";

      case "lunch":
        return "3";

      case "supper":
        return "4";
    }

    return null;
  }

  /**
   * Second step: an empty entry string means the diary has no items, so the user is told and
   * nothing is sent; otherwise it saves the string with the diary's eLevel for today under
   * saveDietDiary.
   */
  private void sendSaveMuBanData(int elevel, String icontent) {
    if (icontent.length() == 0) {
      ToastUtils.showToast(mContext, "请先完善膳食处方！");
      return;
    }

    CommonDataSharedPrefes commonSP = new CommonDataSharedPrefes(mContext);
    Map<String, Object> map = new HashMap<>();
    map.put("userCode", commonSP.getUserCode());
    map.put("dodate", AppTools.getCurrentDate());
    map.put("eLevel", elevel);
    map.put("felements", icontent);

    Map<String, String> params = APIUtils.getParams(mContext, "hrms.userDiet.saveDietDiary", map);

    VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN
            , commonSP.getUserToken(), this, params, new VolleyInterface(mContext) {
              @Override
              public void onSuccess(String s) {
                Log.i("tag", "onSuccess: " + s);

                FoodSaveResponse response = JSON.parseObject(s, FoodSaveResponse.class);

                // On success the upload step starts: webPathList is cleared, the progress dialog
                // is shown and UploadTask gets the photo paths.
                if (response.isSuccess()) {
                  StringBuffer buffer = new StringBuffer();
                  webPathList.clear();

                  progressDialog = CircleProgressbar4Dialog.getInstance("上传图片，请稍后...");
                  progressDialog.show(getFragmentManager(), "");
                  // toArray into a fresh array of maxNum + 1 slots: [p1, p2, ""] fills [p1, p2,
                  // "", null, null, null], and doInBackground skips the null and empty entries,
                  // leaving p1 and p2. A longer list gets a new array of its own size.
                  new UploadTask().execute(photoList.toArray(new String[maxNum + 1]));

                } else {
                  if ("000004".equals(response.getCode())) {
                    UserUtils.logout(mContext);
                  } else {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                  }
                }
              }

              @Override
              public void onError(VolleyError volleyError) {

              }
            }
    );
  }

  /**
   * Builds an ordered request with the meal code, description and one picList item per non-empty
   * webPathList entry, each stamped with the current time as yyyy-MM-dd HH:mm:ss, and posts it
   * under well.app.userFood.photo.upload.
   */
  public void sendRequestSave() {
    Map<String, Object> params = new LinkedHashMap<>();
    params.put("mealType", meal);
    params.put("description", rb_et.getText().toString());
    List<Map<String, String>> list = new ArrayList<>();

    for (int i = 0; i < webPathList.size(); i++) {
      if (!webPathList.get(i).equals("")) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("picId", webPathList.get(i));
        map.put("picDate", DateUtils.convertDate2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
        list.add(map);
      }
    }
    params.put("picList", list);

    Map<String, String> p = APIUtils.getParams(mContext, "well.app.userFood.photo.upload", params);

    VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, p, new VolleyInterface(mContext) {
      @Override
      public void onSuccess(String result) {
        Logg.i(result);
        RootResponse model;
        // A response that fails to parse shows a data format error and returns before model is
        // read.
        try {
          model = JSON.parseObject(result, FoodPhotoSaveResponse.class);
        } catch (Exception e) {
          Logg.e(e.toString());
          ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
          return;
        }
        if (model.isSuccess()) {
          ToastUtils.showToast(mContext, getResources().getString(R.string.operation_success));
          // Ends with result code 1024 for the calling screen.
          setResult(1024);
          finish();
        } else {
          ToastUtils.showToast(mContext, R.string.error_system);
        }

      }

      @Override
      public void onError(VolleyError volleyError) {

      }
    });
  }

  /**
   * @Description 上传图片任务
   */
  private class UploadTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... params) {
      try {
        List<File> file = new ArrayList<File>();
        for (int i = 0; i < params.length; i++) {
          if (params[i] != null && !"".equals(params[i])) {
            file.add(new File(params[i]));
          }
        }
        String param = "imageType=" + "eatImg" + "&eatSort=" + mealtype;
        String result = UploadUtils.uploadFile(file, UrlConstants.URL_UPLOAD + "?" + param);
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      Log.i("tag", "onPostExecute: " + s);
      // No answer (null) or "0" from the upload closes the spinner, even one not shown yet, and shows the failure.
      if (s == null || "0".equals(s)) {
        progressDialog.dismiss();
        ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
        return;
      }
      // Any other answer is parsed as ImageUploadResponse; its data is the URL string handed to
      // sendRequest, which keeps the dialog open until the last request ends.
      ImageUploadResponse imageUploadResponse = JSON.parseObject(s, ImageUploadResponse.class);
      if (imageUploadResponse.isSuccess()) {   //上传成功，取得上传后的url地址。
        String imgurl = imageUploadResponse.getData();
        Log.i("tag", "onPostExecute: " + imgurl);
        sendRequest(imgurl); //发送请求
      } else {
        // An upload failure shows the server's message and closes the dialog if visible.
        ToastUtils.showToast(mContext, imageUploadResponse.getMessage());
        if (progressDialog.isVisible()) {
          progressDialog.dismiss();
        }
      }
    }
  }

  @Override
  public void onLimiteClick(View view) {
    switch (view.getId()) {
      case R.id.food_photo_pop_take:
        // Taking a photo needs camera and then storage permission, asked one request at a time,
        // before the picker opens in multi mode with openCameraOnly(true).
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(this,
                  new String[]{Manifest.permission.CAMERA},
                  GET_CAMERA_PERMISSION);
          return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(this,
                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                          Manifest.permission.READ_EXTERNAL_STORAGE},
                  GET_STORAGE_PERMISSION);
          return;
        }

        // mSelectPath is passed as origin so earlier picks start selected, and count caps the
        // selection at maxNum.
        ImageSelector selector = ImageSelector.create();
        selector.multi();
        selector.origin(mSelectPath)
                .showCamera(showCamera)
                .count(maxNum)
                .spanCount(imageSpanCount)
                .openCameraOnly(true)
                .start(this, SELECT_IMAGE);
        popupWindow.dismiss();
        break;
      case R.id.food_photo_pop_choose:
        // Choosing needs only storage permission and opens the picker in single mode with
        // openCameraOnly(false); both options come back through onActivityResult with
        // SELECT_IMAGE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(this,
                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                          Manifest.permission.READ_EXTERNAL_STORAGE},
                  GET_STORAGE_PERMISSION);
          return;
        }

        ImageSelector selector1 = ImageSelector.create();
        selector1.single();
        selector1.origin(mSelectPath)
                .showCamera(showCamera)
                .count(maxNum)
                .openCameraOnly(false)
                .spanCount(imageSpanCount)
                .start(this, SELECT_IMAGE);


        popupWindow.dismiss();
        break;
      case R.id.food_photo_pop_cancel:
        popupWindow.dismiss();
        break;
      case R.id.rb_ll:
        showSoftInput(rb_et); //对软键盘进行触发
        break;
    }
  }

  /**
   * PageRuler hooks left empty; setup happens in onCreate and initView.
   */
  @Override
  public void flushPage() {
  }

  @Override
  public void saveData() {
  }

  @Override
  public void initData() {
  }

  /**
   * Builds a fresh bottom popup on each call with take, choose and cancel options, and dims the
   * window to half opacity while it shows.
   */
  private void showPopWindon() {
    View view = LayoutInflater.from(this.mContext)
            .inflate(R.layout.food_photo_pop_window, null);
    take = (TextView) view.findViewById(R.id.food_photo_pop_take);
    choose = (TextView) view.findViewById(R.id.food_photo_pop_choose);
    cancel = (TextView) view.findViewById(R.id.food_photo_pop_cancel);

    take.setOnClickListener(this.getFastClickListener());
    choose.setOnClickListener(this.getFastClickListener());
    cancel.setOnClickListener(this.getFastClickListener());


    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // Focusable, outside-touchable and a transparent background together let a tap outside dismiss
    // the popup.
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(
            Color.TRANSPARENT));
    popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

    view.setFocusableInTouchMode(true);
    //poppupWindon弹出时的背景窗口透明度渐变
    final WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
    layoutParams.alpha = 0.5f;
    this.getWindow().setAttributes(layoutParams);

    view.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back on the popup content dismisses it, which also restores the window alpha through the
        // dismiss listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          popupWindow.dismiss();
          return true;
        }
        return false;
      }
    });

    //poppupWindon关闭时的背景窗口透明度渐变
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        layoutParams.alpha = 1f;
        FoodPhotoActivity.this.getWindow().setAttributes(layoutParams);
      }
    });

    //显示poppupwindon
    popupWindow.showAtLocation(this.getWindow().getDecorView(),
            Gravity.BOTTOM, 0, 0);
  }

  /**
   * Offers the two entries of select_img_array: index 0 launches the system camera, index 1 the
   * system content chooser for any image type.
   */
  public void showSelectImgDialog() {
    String[] select_img_array = getResources().getStringArray(R.array.select_img_array);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("");
    builder.setAdapter(
            new ArrayAdapter<String>(this, R.layout.common_spinner_item, select_img_array),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface arg0, int arg1) {
                if (arg1 == 0) { // 拍照选择图片
                  // Without an SD card only a toast is shown.
                  if (EngineUtils.isHasSDCard()) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                            "'IMG'_yyyyMMdd_HHmmss");
                    // The file name is IMG_ followed by the current yyyyMMdd_HHmmss and .jpg,
                    // written under dcimDir.
                    strImgName = timeStampFormat.format(new Date()) + ".jpg";

                    File dcimFile = new File(dcimDir);
                    if (!dcimFile.exists()) {
                      dcimFile.mkdirs();
                    }
                    File file = new File(dcimDir, strImgName);
                    // The file is exposed through FileProvider7 as EXTRA_OUTPUT and kept in uri;
                    // the result returns with CAMERA_IMAGE.
                    uri = FileProvider7.getUriForFile(FoodPhotoActivity.this, file);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(cameraIntent, CAMERA_IMAGE);
                  } else {
                    Toast.makeText(FoodPhotoActivity.this.getApplicationContext(),
                            "存储卡不可用", Toast.LENGTH_LONG).show();
                  }
                } else if (arg1 == 1) { //从相册选择图片
                  Intent intent = new Intent();
                  intent.setType("image/*");
                  intent.putExtra("return-data", true);
                  intent.setAction(Intent.ACTION_GET_CONTENT);
                  Intent wrapperIntent = Intent.createChooser(intent, null);
                  startActivityForResult(wrapperIntent, SELECT_IMAGE);
                }
              }
            });
    builder.create().show();
  }

  /**
   * @Description 删除已添加的图片确认
   */
  protected void showDeleteConfirmDialog(final int position) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setMessage("确认移除已添加图片吗？");
    builder.setTitle("提示");
    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // This removes the source path of the removed photo from mSelectPath.
        String removed = photoList.remove(position);
        // mSelectPath is null before the first pick; sourcePaths.get gives null for a path it
        // never recorded.
        if (mSelectPath != null) {
          mSelectPath.remove(sourcePaths.get(removed));
        }
        // The clicked entry is a real photo, so the placeholder stays; this check still re-adds ""
        // if the last entry is not empty, keeping the add slot at the end.
        if (!photoList.get(photoList.size() - 1).equals("")) {
          photoList.add("");
        }
        photoListAdapter.notifyDataSetChanged();
      }
    });
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog,
                          int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

}
