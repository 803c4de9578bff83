/*
 * Lets a dialog report which button was pressed, passing along an object supplied by the caller.
 */
package com.fennobex.appcommon;

/**
 * 对话框按钮的回调：确定调用 okCallback，取消调用 cancleCallback。
 */
public interface MyCallback {

	void okCallback(Object obj);

	void cancleCallback(Object obj);
}
