/*
 * Builds absolute path strings for the app's files under external storage, all rooted at one
 * shared AppFolder value. createAppFolder must run first: it sets AppFolder from the app's package
 * name, rebuilds the address and port file paths from it, and creates the app and Icon folders.
 * The getters then only join AppFolder, a subfolder and a name stripped of some separator
 * characters. Apart from getAppFolder they create no directories, so callers must make subfolders
 * such as blood, Report or EcgFolder before writing.
 */
package com.fennobex.comm.file;

import android.os.Environment;

import com.fennobex.comm.utils.App;

import java.io.File;

public class Filepath {
    /**
     * Byte ids for the app's folders; each value from 0 to 6 is used exactly once.
     */
    public static final byte Folder_AppFolder = 0;
    public static final byte Folder_DataFolder = 5;
    public static final byte Folder_DatabaseFolder = 4;

    public static final byte Folder_IconFolder = 2;
    public static final byte Folder_ReportFolder = 3;
    public static final byte Folder_TempFolder = 6;

    public static final byte Folder_UserFolder = 1;

    /**
     * Read once when the class loads, so the storage root stays fixed for the rest of the process.
     */
    final static String externalStorageRoot = Environment.getExternalStorageDirectory().getPath() + "/";
    private static String AppFolder = "";
    /**
     * Bare names until createAppFolder puts them inside the app folder.
     */
    public static String AddressFile = AppFolder + "ip.txt";
    public static String portFile = AppFolder + "port.txt";

    /**
     * Needs App.getInstance() to hold a context already. Calling it again recomputes the same
     * paths and leaves existing folders alone.
     */
    public static void createAppFolder() {
        AppFolder = externalStorageRoot + App.getInstance().getContext().getPackageName() + "/";
        AddressFile = AppFolder + "ip.txt";
        portFile = AppFolder + "port.txt";
        createFolder(AppFolder);// 在内置SD下创建 应用命名的文件夹
        createFolder(AppFolder + "Icon/"); // 提前创建 ICON文件夹
    }

    private static String TAG = "Filepath";

    public static synchronized void createFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Recreates the folder on each call in case it was removed after start-up.
     */
    public synchronized static String getAppFolder() {

        createFolder(AppFolder);
        return AppFolder;
    }

    public synchronized static String getBloodDataFile(String fileid) {
        // Strips dashes, colons and spaces, so fileid "12-34 56:78" gives AppFolder +
        // "/blood/12345678.hb".
        return AppFolder + "/blood/" + fileid.replace("-", "").replace(":", "").replace(" ", "") + ".hb";

    }

    public synchronized static String getBloodReportFile(String filetime) {
        return AppFolder + "/blood/" + filetime.replace("-", "").replace(":", "").replace(" ", "") + ".pdf";
    }

    public synchronized static String getDynamicEcgFile(String time) {
        // Unlike the blood and report names, the ECG names keep spaces: "12:30" becomes "1230.HH",
        // but "1 2:30" keeps its space. The other EcgFolder getters differ only in the suffix
        // added before .HH.
        return AppFolder + "/EcgFolder/" + time.replace("-", "").replace(":", "") + ".HH";
    }

    public synchronized static String getEcgFile(String time) {
        return AppFolder + "/EcgFolder/" + time.replace("-", "").replace(":", "") + "sport.HH";
    }

    public synchronized static String getEmerFilePath(String time) {
        return AppFolder + "/EcgFolder/" + time.replace("-", "").replace(":", "") + "emer.HH";
    }

    public synchronized static String getIcoFolder() {

        return AppFolder + "/Icon/";
    }

    public synchronized static String getIconFolder() {

        return AppFolder + "/Icon/";
    }

    public synchronized static String getNewsLogoPath(int index) {

        // The index goes in as its decimal text, so 3 gives .../Icon/newsReport/3.jpg. The
        // newsReport subfolder is not created here.
        return AppFolder + "/Icon/newsReport/" + index + ".jpg";
    }

    public synchronized static String getQuietEcgFileBeforeSport(String time) {
        return AppFolder + "/EcgFolder/" + time.replace("-", "").replace(":", "") + "quietbeforesport.HH";
    }

    public synchronized static String getQuiretEcgFile(String time) {
        return AppFolder + "/EcgFolder/" + time.replace("-", "").replace(":", "") + "quiret.HH";
    }

    /**
     * Same cleaning as getBloodReportFile, but the file goes under Report instead of blood.
     */
    public synchronized static String getReportFile(String filetime) {
        return AppFolder + "/Report/" + filetime.replace("-", "").replace(":", "").replace(" ", "") + ".pdf";
    }

    public synchronized static String getSportEcgFileAfterSport(String time) {
        return AppFolder + "/EcgFolder/" + time.replace("-", "").replace(":", "") + "aftersport.HH";
    }

    public synchronized static String getSportEcgFileBeforeSport(String time) {
        return AppFolder + "/EcgFolder/" + time.replace("-", "").replace(":", "") + "beforesport.HH";
    }

    public synchronized static String getSportEcgFileOnSport(String time) {
        return AppFolder + "/EcgFolder/" + time.replace("-", "").replace(":", "") + "onsport.HH";
    }

    public synchronized static String getStaticEcgFilePath(String time) {
        return AppFolder + "/EcgFolder/" + time.replace("-", "").replace(":", "") + "static.HH";
    }


    public synchronized static String getTempFolder() {
        return AppFolder + "/temp/";

    }

}
