/*
 * Shows a month calendar of diet diary status together with counts of days clocked in, not clocked
 * in and not recorded. The month on screen is held only as "yyyy-MM" text in currentDate, and that
 * text drives everything. The next-month button and the right-scroll limit stop at the current
 * month. Each month scroll sets the text before sendRequest runs, and a reply is applied only if
 * its month still matches. Each applied reply replaces the calendar events with one coloured
 * marker per day whose status is not 3. Tapping a past day opens FoodDiaryDayDetailsActivity for
 * that date.
 */
package com.fennobex.main.foodManagement.foodChoices.FoodDiary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.fennobex.R;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.DateUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodCalenderResponse;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 统计页面
 *
 */
public class FoodDiaryTJFragment extends Fragment implements View.OnClickListener {
    private Context mContext;

    private TextView currentDate, wdb, ydb, wjl;
    private ImageView previous, next;
    private CompactCalendarView calendarView;
    /**
     * Marker colours for day statuses: getColor maps status 1 to this green, 2 to the red of HNRS
     * and 0 to the blue of NR.
     */
    private static final int HRS = Color.parseColor("#77d525");
    private static final int HNRS = Color.parseColor("#fc5e5d");
    private static final int NR = Color.parseColor("#4ca6e8");

    /**
     * The month key format; isThisMonth and the request's date_rili parameter both use this
     * "yyyy-MM" text, so the shown and requested months compare as plain strings. These formatters
     * use the default locale and time zone, while the calendar itself is set to Asia/Shanghai.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Any status other than 0, 1 or 2 yields 0, a fully transparent colour int; sendRequest
     * already leaves out status 3.
     */
    public int getColor(int status) {
        switch (status) {
            case 0:
                return NR;
            case 1:
                return HRS;
            case 2:
                return HNRS;
            default:
                return 0;
        }
    }

    /**
     * True only when the text equals the current month formatted as "yyyy-MM", so text in any
     * other form never matches.
     */
    public boolean isThisMonth(String date) {
        String str = format.format(new Date());
        if (str.equals(date)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Compares by "yyyy-MM-dd" strings, so any time of day on the same date counts as today.
     */
    public boolean isToday(Date date) {
        String str = dayFormat.format(new Date());
        String str1 = dayFormat.format(date);
        if (str.equals(str1)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous://前一个月
                calendarView.showPreviousMonth();
                break;
            case R.id.next://后一个月
                // Moving forward is refused while the current month is displayed, so this button
                // never shows a later month.
                if (isThisMonth(currentDate.getText().toString()))
                    ToastUtils.showToast(mContext, "您只能查看已有的日记！");
                else
                    calendarView.showNextMonth();
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_diary_tj, container, false);
        mContext = getActivity();
        currentDate = (TextView) view.findViewById(R.id.currentDate);
        ydb = (TextView) view.findViewById(R.id.food_diary_tj_ydb);
        wdb = (TextView) view.findViewById(R.id.food_diary_tj_wdb);
        wjl = (TextView) view.findViewById(R.id.food_diary_tj_wjl);
        previous = (ImageView) view.findViewById(R.id.previous);
        previous.setOnClickListener(this);
        next = (ImageView) view.findViewById(R.id.next);
        next.setOnClickListener(this);

        calendarView = (CompactCalendarView) view.findViewById(R.id.compactcalendar_view);
        // Days are laid out in the Asia/Shanghai zone with Chinese names; the column names set
        // below start the week on Monday.
        calendarView.setLocale(TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINESE);
        calendarView.shouldDrawIndicatorsBelowSelectedDays(true);
        //显示日历的表头部分
        calendarView.setShouldDrawDaysHeader(true);
        //设置自定义右边滑动限制监听
        calendarView.setOnRightScrollLimitListener(new CompactCalendarView.OnRightScrollLimitListener() {
            @Override
            public boolean isThisMonth() {
                // The calendar asks this callback whether a right swipe has reached its limit; it
                // answers from the same month text the next button uses.
                return FoodDiaryTJFragment.this.isThisMonth(currentDate.getText().toString());
            }
        });
        //设置日历的表头部分文字
        calendarView.setDayColumnNames(new String[]{"一", "二", "三", "四", "五", "六", "日"});
        //选中的日期文字颜色
        calendarView.setSelectedTextColor(Color.WHITE);
        //当前的日期时间
        calendarView.setCurrentTextColor(getResources().getColor(R.color.bg_color_main));

        // Both images are decoded once and handed to the calendar as the selected-day and today
        // backgrounds; the streams are no longer needed after decoding.
        InputStream ld = getResources().openRawResource(R.mipmap.ld);
        Bitmap bitmap_ld = BitmapFactory.decodeStream(ld);

        InputStream mb = getResources().openRawResource(R.mipmap.mb);
        Bitmap bitmap_mb = BitmapFactory.decodeStream(mb);

        calendarView.setSelectedDayBackgroudBitmap(bitmap_ld);
        calendarView.setCurrentDayBackgroudBitmap(bitmap_mb);

        try {
            ld.close();
            mb.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Loads the current month at once, since the scroll listener only fires on later month
        // changes.
        String s = format.format(new Date());
        currentDate.setText(s);
        sendRequest(s);
        //添加监听
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date date) {
                // Today and every later day are refused, so details open only for past days.
                if (isToday(date)) {
                    ToastUtils.showToast(mContext, "您只能查看已有的日记！");
                    return;
                }
                if (DateUtils.convertString2Long(date) > System.currentTimeMillis()) {
                    ToastUtils.showToast(mContext, "您只能查看已有的日记！");
                    return;
                }
                Intent intent = new Intent(mContext, FoodDiaryDayDetailsActivity.class);
                // The title carries month-day text, while "date" carries the full "yyyy-MM-dd"
                // form for the details screen.
                intent.putExtra("title", new SimpleDateFormat("MM月dd日").format(date));
                intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(date));
                startActivity(intent);
            }

            @Override
            public void onMonthScroll(Date date) {

                String str = format.format(date);
                // The month text is set before the request so that the reply check in sendRequest
                // compares against the month now displayed.
                currentDate.setText(str);
                long curLong = DateUtils.convertString2Long(date);
                // A month after the present one cannot hold records, so its counts become "0" and
                // no request is sent; markers from the last applied reply are not removed here.
                if (curLong > DateUtils.convertString2Long(new Date())) {
                    ydb.setText("0");
                    wdb.setText("0");
                    wjl.setText("0");
                    return;
                }
                sendRequest(str);
            }
        });
        return view;
    }

    /**
     * Posts the user code and month to the dietaryCalendar method with the stored token. The
     * callback captures the requested month so that late replies can be matched against the
     * screen.
     */
    public void sendRequest(final String date) {
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        // 请求参数
        Map<String, Object> mapParams = new HashMap<String, Object>();
        // userCode用户工号
        mapParams.put("userCode", sp.getUserCode());
        // 日期，用于月份
        mapParams.put("date_rili", date);

        Map<String, String> params = APIUtils.getParams(mContext, "hrms.userDiet.dietaryCalendar", mapParams);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, sp.getUserToken(), this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: " + result);
                FoodCalenderResponse response = JSON.parseObject(result, FoodCalenderResponse.class);

                if (response.isSuccess()) {
                    // Drops a reply for a month the user has already scrolled away from, so fast
                    // scrolling cannot paint an older month's counts or markers over the newer
                    // one.
                    if (!date.equals(currentDate.getText().toString())) {
                        return;
                    }
                    // 已经打卡
                    ydb.setText(response.getData().getDays_db() + "");
                    // 未打卡
                    wdb.setText(response.getData().getDays_wdb() + "");
                    // 未记录
                    wjl.setText(response.getData().getDays_no() + "");

                    // Old markers are cleared before the new list is added, so each month shows
                    // only its own events.
                    calendarView.removeAllEvents();
                    DecimalFormat decimalFormat = new DecimalFormat("00");
                    List<Event> events = new ArrayList<>();
                    List<FoodCalenderResponse.Data.DiaryListBean> list = response.getData().getDiary_list();

                    //根据返回的数据显示背景
                    try {
                        for (int i = 0; i < list.size(); i++) {
                            FoodCalenderResponse.Data.DiaryListBean bean = list.get(i);
                            if (bean.getStatus() != 3) {
                                // Rebuilds a full date from the displayed month and a two-digit
                                // day: day 5 becomes "05", giving "yyyy-MM-05".
                                Date time = DateUtils.convertString2Date(currentDate.getText().toString() + "-"
                                        + decimalFormat.format(bean.getDay()), "yyyy-MM-dd");
                                Event event = new Event(getColor(bean.getStatus()), time.getTime());
                                events.add(event);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure ends the loop, but markers built before it are still
                        // added below.
                        e.printStackTrace();
                    }
                    calendarView.addEvents(events);
                    calendarView.invalidate();
                } else if ("000004".equals(response.getCode())) {
                    // This response code logs the user out; any other failure shows the generic
                    // system error text.
                    UserUtils.logout(mContext);
                } else {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }
}
