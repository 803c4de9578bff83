/*
 * Shows the report for one finished exercise session and uploads that session to the server.
 * onCreate reads the session key from the intent's "time" extra and starts a looping slide
 * animation on two images. It then attaches two report fragments and, unless the "uploadStatus"
 * flag in the "AppCrash" preferences is set, builds the upload map with upLoadAllData and posts it
 * with sendRequest. upLoadAllData reads the session row and its minute rows keyed by that start
 * time, and also fills the date and time labels. The server reply fills the heart-rate and step
 * labels, and startAnimation then slides the report layout into view.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.db.EcgMinuteRecordDb;
import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.DateUtils;
import com.fennobex.comm.utils.DestinyUtils;
import com.fennobex.comm.utils.NumberFormatUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.SpecialFontTextView;
import com.fennobex.model.comm.ecgdata.EcgDispInfo;
import com.fennobex.model.main.sportsManagement.todayTask.sportsMonitor.SportReportResponse;
import com.fennobex.model.main.sportsManagement.todayTask.sportsMonitor.WellUserEcgSportDataModel;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 运动报告
 */
public class EcgSportReportActivity extends RootActivity {

    /**
     * 平均心率
     */
    SpecialFontTextView avgHeartText;

    /**
     * 心率达标
     */
    SpecialFontTextView heartStandardText;

    /**
     * 平均步频
     */
    SpecialFontTextView avgStepText;

    /**
     * 步频达标
     */
    SpecialFontTextView stepStandardText;

    /**
     * 平移动画图片1
     */
    ImageView ringImageView;

    /**
     * 平移动画图片2
     */
    ImageView pulseImageView;

    /**
     * 运动年份
     */
    SpecialFontTextView yearText;
    /**
     * 运动月份
     */
    SpecialFontTextView monthText;
    /**
     * 运动日期
     */
    SpecialFontTextView dayText;

    /**
     * 热身时间
     */
    SpecialFontTextView warmUpTimeText;
    /**
     * 运动时长
     */
    SpecialFontTextView sportMinutesText;

    /**
     * 达标时间
     */
    SpecialFontTextView staTimeText;

    /**
     * 结束时间
     */
    SpecialFontTextView endTimeText;

    /**
     * 运动日志时间
     */
    private String measureTime;

    /**
     * 动画加载
     */
    private Animation animation;

    /**
     * 运动报告动画
     */
    ConstraintLayout sportReportLayout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Public with a single View parameter, the form an XML android:onClick handler must have; it
     * closes this screen directly.
     */
    public void onBackViewPress(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ecg_sport_record_krl);
        super.onCreate(savedInstanceState);
        AppTools.checkAPI(getWindow());
        nvSetTitle("运动报告");
        avgHeartText = (SpecialFontTextView) findViewById(R.id.sft_avgHr);
        heartStandardText = (SpecialFontTextView) findViewById(R.id.sft_hr_standard);
        avgStepText = (SpecialFontTextView) findViewById(R.id.sft_avgStep);
        stepStandardText = (SpecialFontTextView) findViewById(R.id.sft_step_standard);
        ringImageView = (ImageView) findViewById(R.id.imageView44);
        pulseImageView = (ImageView) findViewById(R.id.imageView45);

        yearText = (SpecialFontTextView) findViewById(R.id.textView50);
        monthText = (SpecialFontTextView) findViewById(R.id.textView68);
        dayText = (SpecialFontTextView) findViewById(R.id.textView70);
        warmUpTimeText = (SpecialFontTextView) findViewById(R.id.textView74);
        sportMinutesText = (SpecialFontTextView) findViewById(R.id.textView77);
        staTimeText = (SpecialFontTextView) findViewById(R.id.textView80);
        endTimeText = (SpecialFontTextView) findViewById(R.id.textView83);
        sportReportLayout = (ConstraintLayout) findViewById(R.id.sport_report);


        // Slides from the image's own position to 400 dp to the right, converted to pixels for
        // this screen, over 3 seconds, repeating forever at constant speed.
        animation = new TranslateAnimation(0, DestinyUtils.dp2px(this, 400), 0f, 0f);
        animation.setDuration(3000);
        animation.setRepeatCount(-1);//无限重复
        animation.setInterpolator(new LinearInterpolator());//插值器

        // Both images get this single instance, so they move in lockstep and one startNow call
        // starts both.
        ringImageView.setAnimation(animation);
        pulseImageView.setAnimation(animation);
        animation.startNow();

        // This start-time string keys the session in both databases and is parsed as
        // yyyyMMddHHmmss later. A missing extra ends with upLoadAllData returning null, either
        // because no row matches or because parsing null throws.
        measureTime = getIntent().getStringExtra("time");
        // The session's own summary and recovery, read from its row before the upload deletes it.
        EcgReportOnSportFragment onSportReport = new EcgReportOnSportFragment();
        onSportReport.setMeasureTime(measureTime);
        EcgReportAfterSportFragment afterSportReport = new EcgReportAfterSportFragment();
        afterSportReport.setMeasureTime(measureTime);
        getFragmentManager().beginTransaction().add(R.id.report_on_sport, onSportReport)
                .add(R.id.report_after_sport, afterSportReport).commit();
        Logg.e("开始上传数据");
        Logg.e("读取时间" + measureTime);
        // Called from onCreate, which is already on the main thread, so runOnUiThread runs the
        // body at once. The upload map, whose building also sets label text, is therefore built
        // synchronously during creation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A true uploadStatus flag skips the upload entirely. Because startAnimation is
                // only called from the request callbacks, this class then never makes the report
                // layout visible.
                boolean uploadStatus = getApplicationContext().getSharedPreferences("AppCrash", MODE_PRIVATE).getBoolean("uploadStatus", false);

                if (!uploadStatus){
                    sendRequest(upLoadAllData(measureTime));
                }


            }
        });


    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        // Reached from the success, non-logout failure and network-error paths; it reveals the
        // report and slides it up from 800 px below its place to its place over 1.5 s, speeding up
        // then slowing down.
        sportReportLayout.setVisibility(View.VISIBLE);
        Animation animation2 = new TranslateAnimation(0, 0,
                800, 0);
        animation2.setDuration(1500);
        animation2.setInterpolator(new AccelerateDecelerateInterpolator());//先加速后减速
        sportReportLayout.setAnimation(animation2);
        animation2.start();
    }

    /**
     * 联网请求
     */
    public void sendRequest(Map<String, Object> upLoadAllData) {
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String token = commonDataSharedPrefes.getUserToken();
        // The session map is wrapped under the hrms.userSport.sportDataUpload method name; a null
        // map from a failed read is still passed to getParams.
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.userSport.sportDataUpload", upLoadAllData);

        //通知告诉用户正在上传数据
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN,
                token, "正在上传运动数据", EcgSportReportActivity.this, params,
                new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("tag", "onSuccess: " + result);
                        // The labels below take values computed by the server, so on any failure
                        // they are left as they were.
                        SportReportResponse response = JSON.parseObject(result, SportReportResponse.class);
                        if (response.isSuccess()) {
                            avgHeartText.setText("" + response.getData().getAveHeart());
                            avgStepText.setText("" + response.getData().getAveStep());
                            // Target-hit ratios arrive as fractions and are scaled to percent,
                            // then shown with zero decimals plus a percent sign, so 0.85 gives
                            // 85%.
                            heartStandardText.setText(NumberFormatUtils.numDecimal(response.getData().getStaHeart() * 100.0f, 0) + "%");
                            stepStandardText.setText(NumberFormatUtils.numDecimal(response.getData().getStaStep() * 100.0f, 0) + "%");
                            staTimeText.setText("" + response.getData().getStaTime());
                            // The upload is marked finished and the local session row deleted only
                            // after the server accepts the data, so a failed or unreachable upload
                            // leaves the row in place; minute rows in EcgMinuteRecordDb are not
                            // touched here.
                            APIUtils.setUploadFinishedState(mContext);
                            SportRecordDb.getInstance().delete("start_time='" + measureTime + "'", null);

                        } else {
                            // Code 000004 logs the user out and returns before startAnimation, so
                            // the report never slides in; any other failure code still shows the
                            // report, without the server figures.
                            if ("000004".equals(response.getCode())){
                                UserUtils.logout(mContext);
                                return;
                            }
                        }
                        startAnimation();

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network error also reveals the report, leaving the server-filled
                        // labels unset and the local row kept.
                        startAnimation();
                    }
                });
    }


    /**
     * 上传数据
     */
    private Map<String, Object> upLoadAllData(String date) {
        // Builds the upload map in insertion order from the session row whose start_time equals
        // date, plus one entry per minute record. It also writes the date, warm-up, end-time and
        // duration labels, so it must run on the UI thread after the views are bound.
        Cursor query = null;
        Cursor minuteRecord = null;
        try {
            Map<String, Object> data = new LinkedHashMap<>();
            // The row is selected by exact text match, so date must equal the stored start_time
            // string character for character.
            query = SportRecordDb.getInstance().query(null,
                    "start_time='" + date + "'", null, null);

            if (query != null) {
                Logg.e("读取到的数据" + query.toString());
                // With no matching row the cursor stays before the first position, the column
                // reads below throw, and the catch returns null.
                query.moveToNext();
                CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
                String userCode = commonDataSharedPrefes.getUserCode();
                data.put("userCode", userCode);
                data.put("monitorBeginTime", query.getString(query.getColumnIndex("start_time")));//监护开始时间
                String measureStopTime = query.getString(query.getColumnIndex("measure_stoptime"));//测量结束时间
                data.put("monitorEndTime", measureStopTime);
                String sportStartTime = query.getString(query.getColumnIndex("sport_starttime"));
                data.put("sportBeginTime", sportStartTime);//运动开始时间
                String sportStopTime = query.getString(query.getColumnIndex("sport_stoptime"));
                data.put("sportEndTime", sportStopTime);//运动结束时间
                String warmUpStar = query.getString(query.getColumnIndex("sport_warmupstartime"));//准备开始时间
                String recoverStarTime = query.getString(query.getColumnIndex("sport_recoverystartime"));//恢复运动时间


                // Every time except the recovery start is parsed unconditionally, so a null or
                // malformed stored value throws here and the whole map becomes null.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Date startTime = simpleDateFormat.parse(date);
                Date measureStopDate = simpleDateFormat.parse(measureStopTime);
                Date sportStartDate = simpleDateFormat.parse(sportStartTime);
                Date sportStopDate = simpleDateFormat.parse(sportStopTime);
                Date warmUpStarDate = simpleDateFormat.parse(warmUpStar);
                Date resumeSportDate = null;
                // The arranged time exists only when a recovery start is stored: seconds from
                // recovery start to measurement stop, e.g. 10:05:00 to 10:20:30 gives 930.
                // Otherwise the key is absent from the map.
                if (recoverStarTime != null && !"".equals(recoverStarTime)) {
                    resumeSportDate = simpleDateFormat.parse(recoverStarTime);

                    //计算编排的运动时间
                    long arrangeSportTime = (measureStopDate.getTime() - resumeSportDate.getTime()) / 1000;  //编排运动时长
                    data.put("arrangeSportTime", arrangeSportTime);
                }

                data.put("uploadTime", DateUtils.getCurrDate());//上传时间

                int targer_stepfreq_max = query.getInt(query.getColumnIndex("targer_stepfreq_max"));
                data.put("stepMax", targer_stepfreq_max);

                int targer_stepfreq_min = query.getInt(query.getColumnIndex("targer_stepfreq_min"));
                data.put("stepMin", targer_stepfreq_min);

                int target_hr_max = query.getInt(query.getColumnIndex("target_hr_max"));
                data.put("heartMax", target_hr_max);

                int target_hr_min = query.getInt(query.getColumnIndex("target_hr_min"));
                data.put("heartMin", target_hr_min);

                float sport_calorie = query.getFloat(query.getColumnIndex("sport_calorie"));
                data.put("kcal", sport_calorie);

                float sport_distance = query.getFloat(query.getColumnIndex("sport_distance"));
                data.put("distance", sport_distance);

                // The step count comes from the in-memory EcgDispInfo.mSteps value at upload time,
                // not from the stored row.
                data.put("steps", EcgDispInfo.mSteps);

                // These labels show the current date at upload time, not the session's start date;
                // the month label adds one to what DateUtils.getMonth returns.
                Date parse = new Date();
                yearText.setText(DateUtils.getYear(parse) + "");
                monthText.setText((DateUtils.getMonth(parse) + 1) + "");
                dayText.setText(DateUtils.getDay(parse) + "");

                // Two-digit padding gives HH:mm labels, e.g. a warm-up start at 9:05 shows as
                // 09:05; hours and minutes come from Date getters, which use the default time
                // zone.
                DecimalFormat decimalFormat = new DecimalFormat("00");
                warmUpTimeText.setText(decimalFormat.format(warmUpStarDate.getHours()) + ":" + decimalFormat.format(warmUpStarDate.getMinutes()));
                endTimeText.setText(decimalFormat.format(measureStopDate.getHours()) + ":" + decimalFormat.format(measureStopDate.getMinutes()));

                //计算热身运动准备时间
                long heatSportTime = (sportStartDate.getTime() - warmUpStarDate.getTime()) / 1000;
                // Warm-up length is in seconds from warm-up start to sport start, e.g. 09:05:00 to
                // 09:12:30 gives 450; sportTime turns the stored minute count into seconds, so 30
                // minutes gives 1800.
                data.put("heatSportTime", heatSportTime);
                data.put("sportTime", query.getInt(query.getColumnIndex("sport_continueminutes")) * 60);

                int sport_avgnhr = query.getInt(query.getColumnIndex("sport_avgnhr"));
                data.put("sportHeartAverage", sport_avgnhr);

                int sport_maxhr = query.getInt(query.getColumnIndex("sport_maxhr"));
                data.put("sportHeartMax", sport_maxhr);

                int sport_minhr = query.getInt(query.getColumnIndex("sport_minhr"));
                data.put("sportHeartMin", sport_minhr);

                String tired_choice = query.getString(query.getColumnIndex("tired_choice"));
                //运动感觉
                int sportFeel = 0;//1非常轻松 2轻松 3有些吃力 4吃力 5非常吃力
                {

                    // Only exact text matches count; a null or unrecognised choice keeps the level
                    // at 0.
                    if ("非常轻松".equals(tired_choice)) {
                        sportFeel = 1;
                    } else if ("轻松".equals(tired_choice)) {
                        sportFeel = 2;
                    } else if ("有些吃力".equals(tired_choice)) {
                        sportFeel = 3;
                    } else if ("吃力".equals(tired_choice)) {
                        sportFeel = 4;
                    } else if ("非常吃力".equals(tired_choice)) {
                        sportFeel = 5;
                    }
                }

                // The level is sent as a string such as "3", unlike the numeric heart-rate fields.
                data.put("sportFeel", sportFeel + "");
                data.put("sportStopReason", query.getString(query.getColumnIndex("sport_terminate_reason")));
                String sport_terminate_reason_msg = query.getString(query.getColumnIndex("sport_terminate_reason_msg"));
                // The stop message is added only when non-empty and is URL-encoded as UTF-8 first;
                // the stop reason itself goes out unencoded and can be null.
                if (sport_terminate_reason_msg!=null && !"".equals(sport_terminate_reason_msg)){
                    data.put("sportStopReasonMsg", URLEncoder.encode(sport_terminate_reason_msg, "utf-8"));
                }

                ArrayList<WellUserEcgSportDataModel> objects = new ArrayList<>();
                // Minute rows share the session's start_time; each becomes one model holding
                // record time, average heart rate and step frequency as strings, in cursor order.
                minuteRecord = EcgMinuteRecordDb.getInstance().query(null, "start_time = '" + date + "'", null, null);
                Logg.e("分钟数据读取>>>" + minuteRecord.getCount());
                while (minuteRecord.moveToNext()) {
                    WellUserEcgSportDataModel wellUserEcgSportDataModel = new WellUserEcgSportDataModel();
                    wellUserEcgSportDataModel.setSportTime(minuteRecord.getString(minuteRecord.getColumnIndex("record_time")));
                    wellUserEcgSportDataModel.setHeart(minuteRecord.getString(minuteRecord.getColumnIndex("avghr")));
                    wellUserEcgSportDataModel.setSteps(minuteRecord.getString(minuteRecord.getColumnIndex("stepfreq")));

                    objects.add(wellUserEcgSportDataModel);
                }
                // The displayed duration is whole minutes from warm-up start to measurement stop,
                // truncated, so 45 min 50 s shows 45; it is measured differently from the
                // sportTime sent to the server.
                sportMinutesText.setText((measureStopDate.getTime() - warmUpStarDate.getTime()) / (60 * 1000) + "");
                // Cursors are closed here on success, and the finally block closes them again,
                // which also covers the exception path.
                minuteRecord.close();
                query.close();
                data.put("sportDataUploads", objects);

                //根据分钟记录条数与处方运动时长判断数据完成状态
                int dataState = 0;
                // Ten or fewer minute records always give 0. Above that, reaching
                // getPctSportMinutes gives 1, falling short of getSportMinutes gives 2, and
                // anything else gives 3, checked in that order; e.g. with 30 and 20 returned, 35
                // records give 1, 15 give 2 and 25 give 3.
                if (objects.size() > 10) {
                    if (objects.size() >= HuierPrescriptionManager.getPctSportMinutes()) {
                        dataState = 1;
                    } else if (objects.size() < HuierPrescriptionManager.getSportMinutes()) {
                        dataState = 2;
                    } else if (objects.size() >= HuierPrescriptionManager.getSportMinutes()) {
                        dataState = 3;
                    }
                }
                data.put("dataState", dataState);
                return data;
            }
        } catch (Exception o) {
            // Any failure, whether parsing, a cursor read or encoding, is logged and yields null
            // rather than a partial map, while finally still closes both cursors.
            Logg.e(o.getMessage());
            o.printStackTrace();
            return null;
        } finally {
            if (minuteRecord != null) {
                minuteRecord.close();
            }
            if (query != null) {
                query.close();
            }
        }
        // Reached only when the session query returns a null cursor.
        return null;
    }
}
