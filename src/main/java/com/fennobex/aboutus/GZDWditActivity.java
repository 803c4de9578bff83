package com.fennobex.aboutus;

import com.fennobex.R;

/**
 * 修改工作单位: the household-register editor, posting the new value as "unit".
 */
public class GZDWditActivity extends HJSZDEditActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gzdw_edit;
    }

    @Override
    protected String getPageTitle() {
        return "修改工作单位";
    }

    @Override
    protected String getParamName() {
        return "unit";
    }
}
