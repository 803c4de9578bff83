package com.fennobex.comm.utils;

import android.content.Context;
import android.content.Intent;

import com.fennobex.R;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.loading.LoadingActivity;

/**
 * 和用户相关工具类
 */
public class UserUtils {

    /**
     * 退出登录
     *
     * @param context
     */
    public static void logout(Context context) {
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(context);
        // The stored token is cleared first, so the change is already saved when
        // LoadingActivity starts.
        sp.setUserToken("");
        Intent intent = new Intent(context, LoadingActivity.class);
        // CLEAR_TOP removes only activities above an existing LoadingActivity in the same task. If
        // there is none, a new one is stacked. NEW_TASK lets an application context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 重新登录
     *
     * @param context
     */
    public static void reLogin(Context context) {
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(context);
        sp.setUserToken("");
        ToastUtils.showToast(context, context.getResources().getString(R.string.error_outoftime));
        Intent intent = new Intent(context,LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);//结束任务栈中位于其上的activity：权限过期
        context.startActivity(intent);
    }
}
