/*
 * Binds each health tool entry to a row that shows only an image loaded from the entry's url. A
 * tap on the row opens the entry's jump target in an in-app web page when jumpType is 1. The
 * constructor casts the context to RootActivity, and that activity is used both for image loading
 * and for starting the web page.
 */
package com.fennobex.yun;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.HealthToolData_yun;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.utils.GlideUtils;

import java.util.List;

/**
 * @explain: 健康工具列表的适配器
 */

public class HealthToolsDataAdapter_yun extends BaseAdapter<HealthToolData_yun> {

    private RootActivity activity;
    private MyOnItemClickListener myOnItemClickListener;
    private CommonDataSharedPrefes commSP;

    public HealthToolsDataAdapter_yun(Context context, List<Integer> mLayoutId) {
        super(context, mLayoutId);
        commSP = new CommonDataSharedPrefes(context);
        // The cast throws ClassCastException unless the caller passes a RootActivity; the health
        // tools screen passes itself.
        activity = (RootActivity) context;
    }


    private boolean isCompleteGenderAndAge() {
        String birthday = commSP.getUserBirthDate();
        int gender = commSP.getUserGender();

        if (TextUtils.isEmpty(birthday) || "1000-01-01".equals(birthday) || gender == 0) {
            return false;
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    @Override
    public void convert(BaseRecyclerHolder holder, final int position) {

        ImageView iv = (ImageView) holder.itemView.findViewById(R.id.iv);


        // A null entry is skipped entirely, so no image is loaded and no click handler is set for
        // that row.
        final HealthToolData_yun data = getmData().get(position);
        if (data != null) {
            // The same default drawable is passed for both fallback arguments, so a row shows it
            // while loading and when the url cannot be loaded.
            GlideUtils.getInstance().LoadContextBitmap(activity, data.url, R.drawable.tx_default, R.drawable.tx_default, iv, null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("position=        " + position);

                    // A null or empty jumpTarget makes the tap do nothing, whatever the jumpType
                    // is.
                    if (TextUtils.isEmpty(data.jumpTarget)) {
                        return;
                    }

                    switch (data.jumpType) {

                        // For type 1, the target string is passed under the key "data" to
                        // CommonH5WithWebTitleActivity_yun. Type 2 does nothing, and any other
                        // value is only logged as an error.
                        case 1:
                            //内嵌webview
                            Intent intent = new Intent(activity, CommonH5WithWebTitleActivity_yun.class);
                            intent.putExtra("data", data.jumpTarget);
                            activity.startActivity(intent);
                            break;
                        case 2:
                            break;
                        default:
                            LogUtil.e("跳转类型错误");
                            break;
                    }


                }
            });


        }


    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        this.myOnItemClickListener = listener;
    }

}
