/*
 * Downloads an update APK through the system DownloadManager and installs it once it finishes.
 * onStartCommand reads the URL, version code and logout flag, deletes any old file at the target
 * path, and calls initDownManager. That method enqueues the request and registers a completion
 * receiver and a content observer. Each observed change becomes an "updatedownload" progress
 * broadcast. The completion broadcast for this download id checks the APK's package name and
 * signatures, opens it, notifies the bound listener and stops the service.
 */
package com.fennobex.comm.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.utils.LogUtil;

import free.com.fileproviderlibrary.FileProvider7;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateService extends Service {

    private OnInstallListener onInstallListener;
    private DownloadManager manager;
    private String url;
    private DownloadChangeObsever downloadChangeObsever;
    /**
     * Observed with notifyForDescendants set to true, so a change to any row under it triggers a
     * status query, which is then filtered by downloadId.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://downloads/my_downloads");

    /**
     * Returned by enqueue; both the progress query and the completion receiver filter on it.
     */
    private long downloadId;

    private String DOWNLOADPATH = "/zwjk/apk/";
    private boolean flag;

    private int logoutStatus;


    /**
     * Takes an absolute path rather than a name in private storage. The result is true when a
     * regular file existed there; a directory or a missing path leaves it false.
     */
    @Override
    public boolean deleteFile(String filePath) {
        flag = false;
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }


    private String nVersion_code;


    //初始化下载管理类
    private void initDownManager() {

        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Created before enqueue and registered right after it. onDestroy relies on the observer
        // being created only after this registration.
        receiver = new DownloadCompleteReceiver();

        //设置下载地址
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));

        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                DownloadManager.Request.NETWORK_WIFI);
        down.setAllowedOverRoaming(false);

        // The type comes from the URL's extension, so a URL ending in ".apk" gets the same type
        // getMIMEType later derives from the file name.
        down.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
        // 用于设置下载时候在通知栏是否可见
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        down.setVisibleInDownloadsUi(true);
        // Resolves to the app's external files dir + DOWNLOADPATH + "zwjk_build" + nVersion_code + ".apk"
        // (a public dir that is not a standard one is refused from Android 10 on).
        // This is the path that onStartCommand clears and installAPK reads.
        down.setDestinationInExternalFilesDir(this, DOWNLOADPATH, "zwjk_build" + nVersion_code + ".apk");
        down.setTitle("掌握健康");
        downloadId = manager.enqueue(down);
        //注册广播
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        downloadChangeObsever = new DownloadChangeObsever(null);

        getContentResolver().registerContentObserver(CONTENT_URI, true, downloadChangeObsever);


    }

    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = manager.query(query);
        // moveToFirst is false when DownloadManager no longer knows the id, and then nothing is
        // broadcast; the cursor is closed either way.
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
            int fileSizeIdx =
                    c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytesDLIdx =
                    c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int fileSize = c.getInt(fileSizeIdx);
            int bytesDL = c.getInt(bytesDLIdx);
            // size is unknown until the download has started
            int progress = fileSize > 0 ? (int) (bytesDL * 100L / fileSize) : 0;
            // Example: 2,500,000 of 5,000,000 bytes gives 250,000,000 / 5,000,000 = 50; the 100L
            // keeps the product in a long.
            Intent intent = new Intent();
            intent.putExtra("progress", progress);
            intent.setAction("updatedownload");
            sendBroadcast(intent);
        }
        if (c != null) {
            c.close();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a MsgBinder whose getService returns this same instance, so the client
        // calls its methods directly in the same process.
        return new MsgBinder();
    }

    @Override
    public void onDestroy() {
        // A non-null observer means the receiver was registered first. If initDownManager threw
        // before that point, neither is unregistered.
        if (downloadChangeObsever != null) {
            unregisterReceiver(receiver);
            getContentResolver().unregisterContentObserver(downloadChangeObsever);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        url = intent.getStringExtra("updateUrl");
        nVersion_code = intent.getStringExtra("nVersion_code");
        // START_NOT_STICKY below stops the system from restarting the service with a null intent
        // after it kills the process.
        logoutStatus = intent.getIntExtra("logoutStatus", 2);
        String filePath = new File(getExternalFilesDir(DOWNLOADPATH), "zwjk_build" + nVersion_code + ".apk").getAbsolutePath();
        File file = new File(filePath);
        // Removes an earlier APK for the same version, so the file that installAPK checks after
        // completion is this download's.
        if (file.exists()) {
            deleteFile(filePath);
        }
        try {//下载新版本
            // Building the request throws IllegalArgumentException for a URL that is not http or
            // https; the catch turns that into a failure toast.
            initDownManager();
            ToastUtils.showToast(this, "正在下载...");
        } catch (Exception e) {
            LogUtil.e(e.toString());
            ToastUtils.showToast(this, "下载失败");
        }
        return Service.START_NOT_STICKY;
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
            // Same rule as the dialog's openFile: the token is cleared only after the installer
            // starts and only when logoutStatus is 1.
            if (logoutStatus == 1) {
                CommonDataSharedPrefes cdPrefes = new CommonDataSharedPrefes(context);
                cdPrefes.setUserToken("");
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
            Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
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
        String prefix = name.substring(name.lastIndexOf(".") + 1, name.length());
        suffix = prefix;
        suffix = suffix.toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    /**
     * Holds one listener, replaced on each bind. When no client has set one, it stays null and
     * completion only opens the installer.
     */
    public void setOnInstallListener(OnInstallListener onInstallListener) {
        this.onInstallListener = onInstallListener;
    }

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
     * Called after the installer activity has been started, so the client can close its progress
     * UI.
     */
    interface OnInstallListener {
        void onInstall();
    }

    class DownloadChangeObsever extends ContentObserver {

        public DownloadChangeObsever(Handler handler) {
            super(handler);
        }

        /**
         * Ignores selfChange, so every change under CONTENT_URI re-queries and re-broadcasts the
         * current progress.
         */
        @Override
        public void onChange(boolean selfChange) {
            queryDownloadStatus();
        }
    }

    //获取Binder
    public class MsgBinder extends Binder {

        /**
         * 获取当前的Service对象
         */
        public UpdateService getService() {
            return UpdateService.this;
        }

    }


    //广播监听下载完成
    private DownloadCompleteReceiver receiver;

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // -1 is the fallback for a missing extra and never equals an id from enqueue.
                // Completions of other downloads return here without stopping the service.
                long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (completeDownloadId != downloadId) {
                    return;
                }
                // getUriForDownloadedFile returns null for a download that did not succeed, and
                // that case gets the failure toast.
                Uri uri = manager.getUriForDownloadedFile(completeDownloadId);
                if (uri != null) {
                    installAPK(context);
                } else {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
                // Stops after this download's completion broadcast, whether it succeeded or failed.
                // onDestroy then unregisters the receiver and the observer.
                UpdateService.this.stopSelf();//停止服务并关闭广播
            }
        }

        private void installAPK(final Context context) {
            // Rebuilds the same path from nVersion_code that onStartCommand cleared and the
            // request wrote to.
            File f = new File(context.getExternalFilesDir(DOWNLOADPATH), "zwjk_build" + nVersion_code + ".apk");
            if (f.exists() && hasSameSignature(context, f)) {
                openFile(f, context);
                // onInstall runs whenever the file passes the check, even when openFile found no
                // installer and showed its toast.
                if (onInstallListener != null) {
                    onInstallListener.onInstall();
                }
            } else {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
