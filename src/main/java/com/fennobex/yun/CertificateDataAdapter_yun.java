/*
 * Binds certificate rows, each showing the name with the type in parentheses. Taps are forwarded
 * with the row position to a MyOnItemClickListener set through setMyOnItemClickListener. A null
 * entry leaves the row's text and click listener unchanged.
 */
package com.fennobex.yun;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.yun.domain.CertificateInfo_yun;
import com.fennobex.yun.domain.MyOnItemClickListener;

import java.util.List;

public class CertificateDataAdapter_yun extends BaseAdapter<CertificateInfo_yun> {

    private RootActivity activity;
    private MyOnItemClickListener myOnItemClickListener;
    private CommonDataSharedPrefes sp;

    /**
     * The context is cast to RootActivity, so this adapter can only be built from such an
     * activity.
     */
    public CertificateDataAdapter_yun(Context context, List<Integer> layoutIdList) {
        super(context, layoutIdList);
        activity = (RootActivity) context;
        sp = new CommonDataSharedPrefes(activity);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void convert(final BaseRecyclerHolder baseRecyclerHolder, final int position) {
        TextView tv_certificate = (TextView) baseRecyclerHolder.itemView.findViewById(R.id.tv_certificate);
        CertificateInfo_yun certificateInfo_yun = getmData().get(position);
        if (certificateInfo_yun != null) {
            tv_certificate.setText(certificateInfo_yun.certname+"("+ certificateInfo_yun.certtype+")");
            // setMyOnItemClickListener has to be called before any row is tapped, because this
            // handler calls the listener directly.
            baseRecyclerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myOnItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }
}
