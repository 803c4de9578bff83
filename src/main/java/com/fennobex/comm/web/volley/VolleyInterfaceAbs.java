/*
 * Turns the raw string reply into a BaseBean<T> with fastjson, using the concrete subclass's type
 * argument for T. A successful bean goes to the typed onSuccess, known failure codes lead to
 * logout or a toast, and an unparseable reply shows a data-format toast. Exceptions thrown by the
 * typed handler itself are rethrown instead of being reported as bad data.
 */
package com.fennobex.comm.web.volley;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.RootApplication;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.model.base.BaseBean;
import com.fennobex.utils.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class VolleyInterfaceAbs<T> extends VolleyInterface {

	private final Context mContext;

	public VolleyInterfaceAbs(Context context) {
		super(context);
		// Toasts and logout use the application context, while the context given to the
		// constructor still goes to the base class for dialog handling.
		mContext = RootApplication.getContext();
	}

	public abstract void onSuccess(BaseBean<T> response);

	@Override
    public void onError(VolleyError error) {
    }

    @Override
    public void onSuccess(String response) {
        LogUtil.i("onSuccess: " + response);
        // Records whether onSuccess(bean) was reached, so the catch can tell a subclass exception,
        // which is rethrown, from a parse failure.
        boolean delivered = false;
        try {

            BaseBean<T> bean = JSON.parseObject(response, new TypeReference<BaseBean<T>>(getTypeArguments()) {
            });
            LogUtil.i("response.data: " + bean.data);
            if (bean.isSuccess()) {
                delivered = true;
                onSuccess(bean);
            } else if ("000004".equals(bean.getCode())) {
                UserUtils.logout(mContext);
            } else if ("100002".equals(bean.getCode())) {// 请输入用户名和密码
                ToastUtils.showToast(mContext, R.string.login_null);
            } else if ("100003".equals(bean.getCode())) {// 密码错误
                ToastUtils.showToast(mContext, R.string.login_error_pwd);
            } else if ("300101".equals(bean.getCode())) {
                ToastUtils.showToast(mContext, bean.getMessage());
            }else if ("000003".equals(bean.getCode())) {
                ToastUtils.showToast(mContext, bean.getMessage());
            }else if ("000007".equals(bean.getCode())) {
                ToastUtils.showToast(mContext, bean.getMessage());
            } else {
                ToastUtils.showToast(mContext, R.string.error_system);
            }
        } catch (Exception e) {
            if (delivered) {
                throw (RuntimeException) e;
            }
            LogUtil.e(e.toString());
            ToastUtils.showToast(mContext, mContext.getResources()
                    .getString(R.string.data_format_error));

        }
    }

    /**
     * 返回json中数据的真实类型
     */
    public Type[] getTypeArguments() {
        // The concrete class must extend this one directly with a concrete argument; for new
        // VolleyInterfaceAbs<User>(ctx){} this returns {User}, which becomes T in the
        // TypeReference.
        ParameterizedType parameterizedType = (ParameterizedType) this.getClass().getGenericSuperclass();
        Type[] types = parameterizedType.getActualTypeArguments();
        return types;
    }
}
