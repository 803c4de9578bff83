/*
 * Shows the download-and-install dialog for an update APK, taking the URL, version code and logout
 * flag from its arguments. onCreateView either finds a correctly signed APK already at the
 * service's target path and offers to install it, or starts and binds UpdateService to fetch it.
 * "updatedownload" broadcasts drive the progress bar and turn the label into an install button at
 * 100. The service dismisses the dialog through onInstall, and onDismiss undoes the receiver
 * registration and the binding.
 */
package com.fennobex.comm.update;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fennobex.R;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.utils.LogUtil;

import free.com.fileproviderlibrary.FileProvider7;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateDownloadDialogFragment extends DialogFragment implements UpdateService.OnInstallListener {
    /**
     * Relative directory under the app's external files dir; it must match UpdateService's
     * DOWNLOADPATH, or the existing-file check and the install read a different place than the
     * download writes.
     */
    private String DOWNLOADPATH = "/zwjk/apk/";
    private IntentFilter filter;
    private File file;
    private ProgressBar progressBar;
    private TextView tv;
    private UpdateService msgService;
    private UpdateDownloadBroadcastReceiver updateDownloadBroadcastReceiver;
    private String nVersion_code;
    private int logoutStatus;
    /**
     * Holds the result of bindService, so onDismiss unbinds at most once and only a connection
     * that was actually made.
     */
    private boolean serviceBound;
    /**
     * Once bound, this fragment becomes the service's install listener, so a finished download
     * that passes the service's own check closes this dialog.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            msgService = ((UpdateService.MsgBinder) service).getService();
            msgService.setOnInstallListener(UpdateDownloadDialogFragment.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * A missing file and a signature mismatch both get the same failure toast as a failed
     * download, and nothing is launched.
     */
    private void installAPK(final Context context) {
        if (file.exists() && hasSameSignature(context, file)) {
            openFile(file, context);
        } else {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when the archive parses, declares this app's package name, and its signature set
     * equals the installed app's non-empty set. HashSets ignore order, so [A, B] matches [B, A].
     * An unknown own package also gives false.
     */
    private static boolean hasSameSignature(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return ownInfo.signatures != null && ownInfo.signatures.length > 0
                    && new HashSet<>(Arrays.asList(ownInfo.signatures)).equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取mime_type
     *
     * @param file 文件对象
     * @return 返回对应文件格式mime_type类型
     */
    public String getMIMEType(File file) {
        String suffix;
        String name = file.getName();
        // A name with no dot makes lastIndexOf return -1, so the start is 0 and the whole name
        // becomes the extension; "zwjk_build12.apk" gives "apk", and lowercasing lets "APK" match
        // too.
        String prefix = name.substring(name.lastIndexOf(".") + 1, name.length());
        suffix = prefix;
        suffix = suffix.toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.update_download_dialog_fragment, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.update_download_pb);
        tv = (TextView) view.findViewById(R.id.update_download_tv);
        // UpdateManager puts only the URL and the version code, so logoutStatus falls back to 2
        // and openFile then keeps the user token.
        String updateUrl = getArguments().getString("version_url");
        nVersion_code = getArguments().getString("nVersion_code");
        logoutStatus = getArguments().getInt("logoutStatus", 2);
        // This is the same path the service downloads to. For example, nVersion_code "12" gives
        // <app external files>/zwjk/apk/zwjk_build12.apk.
        file = new File(getActivity().getExternalFilesDir(DOWNLOADPATH), "zwjk_build" + nVersion_code + ".apk");
        // A complete APK with a matching signature from an earlier run skips the download: the bar
        // shows full, the label becomes an install button, and the installer opens at once.
        if (file.exists() && hasSameSignature(getActivity(), file)) {
            tv.setText("立即安装");
            tv.setClickable(true);
            tv.setTextColor(getResources().getColor(R.color.bg_color_main));
            progressBar.setProgress(100);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installAPK(getActivity());
                }
            });
            installAPK(getActivity());
        } else {
            // Started before binding, so the service outlives this dialog's unbind and runs until
            // its completion receiver calls stopSelf; binding only passes the install listener.
            Intent service = new Intent(getActivity(), UpdateService.class);
            service.putExtra("updateUrl", updateUrl);
            service.putExtra("nVersion_code", nVersion_code);
            service.putExtra("logoutStatus", logoutStatus);
            getActivity().startService(service);
            serviceBound = getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Registered in both branches, which is why onDismiss can unregister it without a check.
        updateDownloadBroadcastReceiver = new UpdateDownloadBroadcastReceiver();
        filter = new IntentFilter();
        filter.addAction("updatedownload");
        getActivity().registerReceiver(updateDownloadBroadcastReceiver, filter);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        getActivity().unregisterReceiver(updateDownloadBroadcastReceiver);
        if (serviceBound) {
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onInstall() {
        // Called from the service's completion receiver, which may run after the activity has
        // saved its state; dismissAllowingStateLoss avoids the IllegalStateException that dismiss
        // would throw then.
        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }

    /**
     * 打开文件
     *
     * @param file 要打开的文件
     */
    public void openFile(File file, Context context) {
        Intent intent = new Intent();
        // 设置intent的Action属性
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        FileProvider7.setIntentDataAndType(context,
                intent,getMIMEType(file), file, true);
        try {
            context.startActivity(intent);
            // The token is cleared only when startActivity did not throw and logoutStatus is 1;
            // when no app handles the intent, the catch shows a toast and the token stays.
            if (logoutStatus == 1) {
                CommonDataSharedPrefes cdPrefes = new CommonDataSharedPrefes(context);
                cdPrefes.setUserToken("");
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }

    }


    class UpdateDownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and is shown as "0/100". When progress goes above 99, the
            // label becomes the install button, which runs the same signature-checked installAPK.
            int progress = intent.getIntExtra("progress", 0);
            progressBar.setProgress(progress);
            tv.setText(progress + "/100");
            if (progress > 99) {
                tv.setText("立即安装");
                tv.setClickable(true);
                tv.setTextColor(Color.parseColor("#71c33f"));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        installAPK(getActivity());
                    }
                });
            }
        }
    }
}
