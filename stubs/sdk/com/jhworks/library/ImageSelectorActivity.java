// Stand-in for the ImageSelector (com.jhworks.library) picker screen: lists the image files under
// the device's Pictures and DCIM folders, or takes a typed path, and returns the choice as
// "select_result"; in single mode the origin plus the choice, the oldest dropped beyond count.
package com.jhworks.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {

    private final ArrayList<String> mPaths = new ArrayList<String>();
    private final ArrayList<String> mOrigin = new ArrayList<String>();
    private ListView mList;
    private EditText mPathEdit;
    private int mCount;
    private boolean mMulti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean multi = mMulti = getIntent().getBooleanExtra(ImageSelector.EXTRA_MULTI, true);
        mCount = getIntent().getIntExtra(ImageSelector.EXTRA_COUNT, 1);
        ArrayList<String> origin = getIntent().getStringArrayListExtra(ImageSelector.EXTRA_ORIGIN);
        if (origin != null) {
            (multi ? mPaths : mOrigin).addAll(origin);
        }
        collect(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES));
        collect(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mPathEdit = new EditText(this);
        mPathEdit.setHint("图片路径");
        root.addView(mPathEdit);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        root.addView(ok);
        mList = new ListView(this);
        mList.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        mList.setAdapter(new ArrayAdapter<String>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, mPaths));
        for (int i = 0; multi && origin != null && i < origin.size(); i++) {
            mList.setItemChecked(i, true);
        }
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                    && !mPaths.contains(file.getAbsolutePath())) {
                mPaths.add(file.getAbsolutePath());
            }
        }
    }

    private void finishWithResult() {
        ArrayList<String> result = new ArrayList<String>();
        String typed = mPathEdit.getText().toString().trim();
        if (typed.length() > 0) {
            result.add(typed);
        }
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        for (int i = 0; i < mPaths.size() && result.size() < (mMulti ? mCount : 1); i++) {
            if (checked != null && checked.get(i)) {
                result.add(mPaths.get(i));
            }
        }
        if (!result.isEmpty()) {
            result.addAll(0, mOrigin);
        }
        while (result.size() > mCount) {
            result.remove(0);
        }
        if (result.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, result));
        }
        finish();
    }
}
