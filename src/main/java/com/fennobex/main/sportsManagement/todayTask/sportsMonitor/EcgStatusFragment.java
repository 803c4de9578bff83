/*
 * A custom FrameLayout that draws an animated heart-trace line beside a status label image for the
 * current exercise state. The constructor inflates its layout, builds the trace as a Path in
 * scaled design coordinates, and hands it with a round-capped stroke paint to the
 * StoreHouseAnimView. setStatus then swaps the line colour, label image and animation time for one
 * of five status keys. startAnim plays the trace; setStatus alone does not start it.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennobex.R;
import com.fennobex.comm.pathanim.StoreHouseAnimView;
import com.fennobex.comm.pathanim.SvgPathParser;

import java.text.ParseException;

public class EcgStatusFragment extends FrameLayout {

    private StoreHouseAnimView mPathView;
    private ImageView zi;
    private long durationMillis;
    private int mipmap_zi = R.mipmap.ecg_status_jingzhi_zi;
    public EcgStatusFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with a null parent drops the layout root's own layout parameters, so addView
        // gives it the FrameLayout defaults; both child views are then looked up inside it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.fragment_ecg_status, null);
        addView(inflate);
        mPathView =(StoreHouseAnimView) inflate.findViewById(R.id.ecg_status_tu);
        zi = (ImageView) inflate.findViewById(R.id.ecg_status_zi);

        // Coordinates span about 547 by 123 design units and pass through dp2px, which halves them
        // before converting, so 322 units become 161 dp.
        Path path = new Path();
        path.moveTo(dp2px(48.54f), dp2px(111.03f));
        path.lineTo(dp2px(48.54f), dp2px(111.03f));
        path.cubicTo(dp2px(48.54f), dp2px(111.03f), dp2px(109.30f), dp2px(109.53f), dp2px(160.33f), dp2px(108.46f));
        path.cubicTo(dp2px(171.82f), dp2px(103.32f), dp2px(182.83f), dp2px(97.30f), dp2px(194.22f), dp2px(91.93f));
        path.cubicTo(dp2px(207.01f), dp2px(101.76f), dp2px(219.58f), dp2px(111.81f), dp2px(232.44f), dp2px(121.58f));
        path.cubicTo(dp2px(243.48f), dp2px(100.74f), dp2px(254.30f), dp2px(79.80f), dp2px(265.66f), dp2px(59.08f));
        path.cubicTo(dp2px(272.80f), dp2px(80.33f), dp2px(280.48f), dp2px(101.45f), dp2px(287.65f), dp2px(122.69f));
        path.cubicTo(dp2px(287.82f), dp2px(122.69f), dp2px(288.17f), dp2px(122.67f), dp2px(288.35f), dp2px(122.66f));
        path.cubicTo(dp2px(299.09f), dp2px(81.70f), dp2px(310.78f), dp2px(40.81f), dp2px(322.00f), dp2px(0.00f));
        path.cubicTo(dp2px(322.60f), dp2px(0.62f), dp2px(323.00f), dp2px(1.86f), dp2px(323.20f), dp2px(2.48f));
        path.cubicTo(dp2px(338.36f), dp2px(37.97f), dp2px(353.81f), dp2px(73.39f), dp2px(368.81f), dp2px(108.94f));
        path.lineTo(dp2px(369.80f), dp2px(108.86f));
        path.cubicTo(dp2px(387.42f), dp2px(102.52f), dp2px(405.00f), dp2px(96.09f), dp2px(422.60f), dp2px(89.68f));
        path.cubicTo(dp2px(434.39f), dp2px(95.85f), dp2px(446.04f), dp2px(102.23f), dp2px(457.75f), dp2px(108.50f));
        path.cubicTo(dp2px(481.57f), dp2px(108.91f), dp2px(505.40f), dp2px(108.85f), dp2px(529.22f), dp2px(109.20f));
        path.cubicTo(dp2px(535.25f), dp2px(109.63f), dp2px(541.34f), dp2px(109.45f), dp2px(547.27f), dp2px(110.54f));
        path.cubicTo(dp2px(541.28f), dp2px(110.17f), dp2px(535.24f), dp2px(110.54f), dp2px(535.24f), dp2px(110.54f));

        SvgPathParser svgPathParser = new SvgPathParser();
        try {
            // The paint, colours, path and animation time below are set only if this parse does
            // not throw ParseException; on a throw none of them is applied.
            Path svg_path = svgPathParser.parsePath(" M 48.54 111.03 L 48.54 111.03 C 48.54 111.03 109.30 109.53 160.33 108.46 C 171.82 103.32 182.83 97.30 194.22 91.93 C 207.01 101.76 219.58 111.81 232.44 121.58 C 243.48 100.74 254.30 79.80 265.66 59.08 C 272.80 80.33 280.48 101.45 287.65 122.69 C 287.82 122.69 288.17 122.67 288.35 122.66 C 299.09 81.70 310.78 40.81 322.00 0.00 C 322.60 0.62 323.00 1.86 323.20 2.48 C 338.36 37.97 353.81 73.39 368.81 108.94 L 369.80 108.86 C 387.42 102.52 405.00 96.09 422.60 89.68 C 434.39 95.85 446.04 102.23 457.75 108.50 C 481.57 108.91 505.40 108.85 529.22 109.20 C 535.25 109.63 541.34 109.45 547.27 110.54 C 541.28 110.17 535.24 110.54 535.24 110.54");

            Paint paint1 = mPathView.getPaint();
            paint1.setStyle(Paint.Style.STROKE);
            // The 6 px stroke width is used as given and is not scaled by dp2px.
            paint1.setStrokeWidth(6.0f);
            paint1.setDither(true);
            paint1.setStrokeCap(Paint.Cap.ROUND);
            mPathView.setPaint(paint1);
            mPathView.setColorBg(0xffffff);
            mPathView.setColorFg(0xff63b0e6);
            mPathView.setSourcePath(path);
            // 2000 ms matches the jingzhi duration, but the durationMillis field itself stays 0
            // until setStatus assigns it.
            mPathView.setAnimTime(2000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Converts design units to pixels by halving the value and treating it as dp for the default
     * display's density, e.g. 100 units at density 3.0 give 150 px. Display metrics are fetched
     * again on every call.
     */
    public float dp2px(float dp){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ( (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp / 2,displayMetrics);
    }

    public void setStatus(String status) {
        // Each known key sets colour, image and duration, from 3000 ms for guoman down to 500 ms
        // for weixian. A null status throws NullPointerException, as switching on a null String
        // does. An unrecognised key leaves the colour alone and reapplies the previous image and
        // duration, which is 0 before any known key has been set.
        switch (status) {
            //    静止
            case "jingzhi":
                    mPathView.setColorFg(0xff63b0e6);
                    mipmap_zi = R.mipmap.ecg_status_jingzhi_zi;
                    durationMillis = 2000;
                break;
//                过慢
            case "guoman":
                mPathView.setColorFg(0xffe6cf63);
                mipmap_zi = R.mipmap.ecg_status_guoman_zi;
                durationMillis = 3000;
                break;
//                适中
            case "shizhong":
                mPathView.setColorFg(0xff85e175);
                mipmap_zi = R.mipmap.ecg_status_shizhong_zi;
                durationMillis = 1000;
                break;
//                    过快
            case "guokuai":
                    mPathView.setColorFg(0xffe6ad63);
                    mipmap_zi = R.mipmap.ecg_status_guokuai_zi;
                durationMillis = 800;
                break;
//                危险
            case "weixian":
                    mPathView.setColorFg(0xffe76f6f);
                    mipmap_zi = R.mipmap.ecg_status_weixian_zi;
                durationMillis = 500;
                break;
        }
        mPathView.setAnimTime(durationMillis);
        zi.setImageResource(mipmap_zi);
    }

    /**
     * Plays the trace with whatever paint, path, colour and time are currently set on the view.
     */
    public void startAnim() {
        mPathView.startAnim();
    }
}
