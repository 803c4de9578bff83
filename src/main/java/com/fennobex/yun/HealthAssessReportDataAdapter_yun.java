/*
 * Binds each doctor entry to a row: a circular avatar loaded from docphoto, with the default
 * drawable used both as placeholder and on error, plus career and name text. Empty or null text is
 * shown as "". The share view is tagged with the row's HealthManagerInfo and given the activity's
 * fast-click listener, so the activity reads the tapped doctor back from the tag.
 */
package com.fennobex.yun;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.yun.domain.HealthManagerInfo;
import com.fennobex.yun.utils.GlideUtils;

import java.util.List;

public class HealthAssessReportDataAdapter_yun extends BaseAdapter<HealthManagerInfo> {
    private RootActivity activity;
    private CommonDataSharedPrefes sp;

    public HealthAssessReportDataAdapter_yun(Context context, List<Integer> itemlayouts) {
        super(context, itemlayouts);
        // Throws ClassCastException unless the context is a RootActivity.
        activity = (RootActivity) context;
        sp = new CommonDataSharedPrefes(activity);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView iv_header = (ImageView) holder.itemView.findViewById(R.id.iv_header);
        TextView tv_name = (TextView) holder.itemView.findViewById(R.id.tv_name);
        TextView tv_share = (TextView) holder.itemView.findViewById(R.id.tv_share);
        TextView tv_title = (TextView) holder.itemView.findViewById(R.id.tv_title);

        final HealthManagerInfo data = getmData().get(position);

        // A null entry skips all binding for that position.
        if (data != null) {
            GlideUtils.getInstance().LoadContextCircleBitmap(activity, data.docphoto,
                    R.drawable.tx_default, R.drawable.tx_default, iv_header);

            tv_title.setText(TextUtils.isEmpty(data.doccareer) ? "" : data.doccareer);
            tv_name.setText(TextUtils.isEmpty(data.docname) ? "" : data.docname);

            tv_share.setTag(data);
            tv_share.setOnClickListener(activity.getFastClickListener());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, so every row uses the first layout in itemlayouts.
        return 0;
    }
}
