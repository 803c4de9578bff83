/*
 * Shows a title-less dialog with a delete button for one record, which is identified by the string
 * stored under the "position" argument. Pressing delete hands that string to the host activity
 * through DeleteCallBack and then dismisses the dialog. For this to work, the host activity must
 * implement the interface.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.heartRate;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.fennobex.R;

public class EditDialogFragment extends DialogFragment{
    private View btn_delete;

    DeleteCallBack callBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        View view = inflater.inflate(R.layout.edit_dialog_fragment, container, false);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments holding "position"; without them
        // getArguments returns null and this line fails.
        final String position = bundle.getString("position");

        btn_delete = view.findViewById(R.id.btn_slefview_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                callBack =(DeleteCallBack) getActivity();
                callBack.deleteItem(position);
                // Dismisses only after the callback has returned, so the host's delete and list
                // refresh run before the dialog closes.
                dismiss();

            }
        });

        return view;
    }

    public interface DeleteCallBack{
        /**
         * Receives the string the dialog was given, which the list activity sets to the record's
         * start time.
         */
        public void deleteItem(String startTime);
    }
}
