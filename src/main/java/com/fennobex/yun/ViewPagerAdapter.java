/*
 * Feeds banner pages to a ViewPager2 through RecyclerView paging; each page inflates one image
 * view and loads the banner image from its URL. A tap acts by jumpType: type 1 opens the target
 * URL in an in-app web page. Type 2 acts only on the target HealthAssessment and first sends the
 * user to complete their profile if the stored birth date or gender is missing.
 */
package com.fennobex.yun;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fennobex.R;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.BannerData_yun;
import com.fennobex.yun.utils.GlideUtils;

import java.util.List;

public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private CommonDataSharedPrefes commSP;
    private int[] colorArray = {android.R.color.black, android.R.color.holo_blue_dark, android.R.color.holo_green_dark, android.R.color.holo_red_dark};
    private ViewPager2 viewPager2;
    /**
     * Read directly from the caller's list; it must not be null, because getItemCount calls size
     * on it.
     */
    private List<BannerData_yun> mData;

    public ViewPagerAdapter(Context context, List<BannerData_yun> mData, ViewPager2 viewPager2) {
        mContext = context;
        commSP = new CommonDataSharedPrefes(mContext);
        mInflater = LayoutInflater.from(context);
        this.mData = mData;
        this.viewPager2 = viewPager2;
    }

    /**
     * 用户性别&年龄是否已经完善
     * @return true: 已经完善了
     *         false: 没有完善
     */
    private boolean isCompleteGenderAndAge() {
        // Both values are read from preferences at tap time, so profile edits count on the next
        // tap.
        String birth = commSP.getUserBirthDate();
        int gender = commSP.getUserGender();
        // Complete means a non-empty birth date other than 1000-01-01 and a gender other than 0;
        // for example, birth 1990-05-01 with gender 0 returns false.
        return !TextUtils.isEmpty(birth) && !"1000-01-01".equals(birth) && gender != 0;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final BannerData_yun bannerDataYun = mData.get(position);
        // tx_default serves as both the placeholder and the error image.
        GlideUtils.getInstance().LoadContextBitmap(mContext, bannerDataYun.bannerUrl, R.drawable.tx_default, R.drawable.tx_default, holder.iv, null);

        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner with an empty jump target does nothing when tapped.
                if (TextUtils.isEmpty(bannerDataYun.jumpTarget)) {
                    return;
                }
                switch (bannerDataYun.jumpType) {
                    case 1: // web页
                        Intent intent = new Intent(mContext, CommonH5Activity_yun.class);
                        intent.putExtra("data", bannerDataYun.jumpTarget);
                        mContext.startActivity(intent);
                        break;
                    case 2: // 原生页
                        // Any other native target reaches break and does nothing.
                        if (bannerDataYun.jumpTarget.equals("HealthAssessment")) {
                            // 进入健康评估
                            if (!isCompleteGenderAndAge()) {
                                Intent in = new Intent(mContext, CompleteMyInfoActivity_yun.class);
                                in.putExtra("data_from", "HealthAssessmentActivity_yun");
                                mContext.startActivity(in);
                                // Returns without opening the assessment; the extra above passes
                                // the assessment screen's name to the profile screen.
                                return;
                            }
                            mContext.startActivity(new Intent(mContext, HealthAssessmentActivity_yun.class));
                        }
                        break;
                    default:
                        LogUtil.e("跳转类型错误");
                        break;
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycleview_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        AppCompatImageView iv;

        ViewHolder(View itemView) {
            super(itemView);
            // iv must be present in recycleview_item, since onBindViewHolder uses it without a
            // null check.
            iv = (AppCompatImageView) itemView.findViewById(R.id.iv);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.container);
        }
    }
}
