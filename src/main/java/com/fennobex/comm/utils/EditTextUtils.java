/*
 * Input limits for EditText fields holding decimal numbers, allowing one or two digits after the
 * point. Each method attaches a TextWatcher whose onTextChanged rewrites the field with setText.
 * That call fires the watcher again on the corrected text, which then passes every check, so the
 * nested call changes nothing.
 */
package com.fennobex.comm.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextUtils {
    /**
     * 限制输入框只能输入一位小数
     *
     * @param et
     */
    public static void setDecimal1(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {

            // The three checks run in order on s, and each rewrite replaces s, so a later check
            // sees the earlier correction. beforeTextChanged and afterTextChanged do nothing.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 删除“.”后面超过1位后的数据
                if (s.toString().contains(".")) {
                    // Digits after the point are length minus 1 minus the point's index. "3.14"
                    // has 2, over the limit, so it is cut to index + 2 characters, "3.1", and the
                    // cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString()
                                .subSequence(
                                        0,
                                        s.toString().indexOf(".") + 2);
                        et.setText(s);
                        et.setSelection(s.length());
                    }
                }
                // 如果"."在起始位置,则起始位置自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et.setText(s);
                    et.setSelection(2);
                }

                // 如果起始位置为0,且第二位跟的不是".",则无法后续输入
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // A leading 0 followed by anything other than the point, such as "05", is cut
                    // back to "0", so the number cannot start with extra zeros.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et.setText(s.subSequence(0, 1));
                        et.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 限制输入框只能输入二位小数
     *
     * @param et
     */
    public static void setDecimal2(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {

            // Same rules as setDecimal1, with a limit of two digits after the point.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 删除“.”后面超过2位后的数据
                if (s.toString().contains(".")) {
                    // "3.145" has 3 digits after the point, so it is cut to index + 3 characters,
                    // "3.14".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                                .subSequence(
                                        0,
                                        s.toString().indexOf(".") + 3);
                        et.setText(s);
                        et.setSelection(s.length());
                    }
                }
                // 如果"."在起始位置,则起始位置自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et.setText(s);
                    et.setSelection(2);
                }

                // 如果起始位置为0,且第二位跟的不是".",则无法后续输入
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et.setText(s.subSequence(0, 1));
                        et.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
