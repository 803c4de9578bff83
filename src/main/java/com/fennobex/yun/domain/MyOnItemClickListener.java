/*
 * Declares a callback that reports which view was clicked and its position.
 */
package com.fennobex.yun.domain;

import android.view.View;

public interface MyOnItemClickListener {
    //暴露点击事件
    void onItemClick(View view, int position);
}
