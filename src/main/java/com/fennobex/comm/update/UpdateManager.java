/*
 * Decides whether an update is needed and, once the user confirms, opens the download dialog.
 * checkUpdate compares the installed version code with the server's number. Only a lower installed
 * code leads to showNoticeDialog, whose confirm button shows UpdateDownloadDialogFragment with the
 * URL and the version code as arguments.
 */
package com.fennobex.comm.update;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.fennobex.comm.utils.DeviceUtils;
import com.fennobex.main.mainActivity.MainActivity;

public class UpdateManager {
    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    private void showNoticeDialog(final String updateMessage, final String downloadUrl, final int nVersion_code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("更新提示");
        builder.setMessage(updateMessage);

        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DialogFragment df = new UpdateDownloadDialogFragment();
                Bundle args = new Bundle();
                args.putString("version_url", downloadUrl);
                // Passed as a string because the dialog and the service build the file name from
                // it, so 12 becomes "12". mContext must be a MainActivity for the cast below to
                // succeed.
                args.putString("nVersion_code", nVersion_code + "");
                df.setArguments(args);
                df.show(((MainActivity) mContext).getFragmentManager(), "");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public boolean checkUpdate(boolean isShow, final String updateMessage, final int versionNumber, final String downloadUrl) {
        final int versionCode = DeviceUtils.getVersionCode(mContext);
        // Installed 11 against server 12 shows the dialog and returns true. Installed 12 or higher
        // returns false, with a toast only when isShow is set.
        if (versionCode < versionNumber) {
            showNoticeDialog(updateMessage, downloadUrl, versionNumber);
            return true;
        } else if (isShow) {
            Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

}
