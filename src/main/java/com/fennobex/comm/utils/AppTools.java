/*
 * Converts between Java values and little-endian byte buffers, GBK fixed-width text and formatted
 * timestamps, and provides small Android helpers for permissions, connectivity, unit conversion
 * and window flags. The byte helpers come in matched pairs, such as int2Byte with
 * byte2Int(b1..b4), long2byte with byte2long and float2Byte with byte2Float, so bytes written by
 * one decode with the other. Most methods are static synchronized, so concurrent callers queue on
 * the AppTools class lock. The two upLoad methods read a sport session row and its per-minute rows
 * from the record databases and flatten them into an insertion-ordered map of named fields.
 */
package com.fennobex.comm.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.fennobex.comm.db.EcgMinuteRecordDb;
import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.model.main.sportsManagement.todayTask.sportsMonitor.WellUserEcgSportDataModel;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class AppTools {

	public static boolean applyStoragePermission(Activity activity){
		// Delegates to PermissionUtils with the two storage permissions only; the result is
		// whatever PermissionUtils.applyPermission reports.
		return PermissionUtils.applyPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static boolean applyPermission(Activity activity){
		// Same as applyStoragePermission but also asks for fine location, passed first.
		return PermissionUtils.applyPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}


    /**
     * Packs a decimal 0..99 into one BCD byte, tens in the high nibble: 45 gives h=4, l=5, result
     * 4*16+5 = 0x45.
     */
    public static synchronized byte hex2Bcd(byte data) {
        byte h = (byte) (data / 10);
        byte l = (byte) (data % 10);
        return (byte) (h * 16 + l);
    }

    /**
     * Inverse of hex2Bcd: 0x45 (69) gives h=4, l=5, result 45. Nibbles above 9 are not rejected,
     * so non-BCD input yields a meaningless number.
     */
    public static synchronized int bcd2Hex(int data) {
        int h = data / 16;
        int l = data % 16;
        return h * 10 + l;
    }

    /**
     * Returns a buffer of exactly size bytes holding the GBK encoding of src, truncated if longer
     * and left zero-padded if shorter: "AB" with size 4 gives 41 42 00 00. src must not be null.
     */
    public static synchronized byte[] String2Byte(String src, int size) {
        byte[] arg = new byte[size];
        byte[] b = null;
        try {
            b = src.getBytes("GBK");
            // The shorter of the two lengths decides how much is copied, so arraycopy never
            // overruns either array.
            if (arg.length > b.length) {
                System.arraycopy(b, 0, arg, 0, b.length);
            } else {
                System.arraycopy(b, 0, arg, 0, arg.length);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return arg;
    }

    /**
     * Returns the raw GBK bytes with no padding, or null if the GBK charset is unavailable.
     */
    public static synchronized byte[] String2Byte(String src) {
        byte[] b = null;
        try {
            b = src.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Decodes a zero-terminated GBK buffer such as one built by String2Byte(src, size); null gives
     * an empty string.
     */
    public static synchronized String byte2String(byte[] b) {
        if (b == null) {
            return "";
        }
        String temp = "";
        int len = 0;
        // Stops at the first zero byte, so the padding is dropped; a buffer with no zero is
        // decoded in full.
        while(len<b.length && b[len]!='\0'){
            len++;
        }
        try {
            temp = new String(b, 0, len,"GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Uses the device's default time zone; a new SimpleDateFormat is built on each call.
     */
    public static synchronized String getCurrentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String dateTime = dateFormat.format(date);
        return dateTime;
    }

    public static synchronized String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String dateTime = dateFormat.format(date);
        return dateTime;
    }

    /**
     * Compact form with no separators, the same pattern String2Utc parses back.
     */
    public static synchronized String getCurretnTime(){
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String dateTime = dateFormat.format(date);
        return dateTime;
    }

    /**
     * Little-endian: b1 is the low byte. Adding 256 and taking % 256 turns a signed byte into
     * 0..255, so b1=0x34, b2=0x12 gives 0x1234 = 4660 and b1=-1 reads as 255.
     */
    public static synchronized int byte2Int(byte b1, byte b2) {
        int r = 0;
        r = ((b2 + 256) % 256 + r) << 8;
        r = (b1 + 256) % 256 + r;
        return r;
    }

    /**
     * Same little-endian pair as byte2Int(b1, b2) but cast to short, so results above 32767 come
     * out negative. b must hold at least two bytes.
     */
    public static synchronized short command2short(byte[] b) {
        short r = 0;
        r = (short) (((b[1] + 256) % 256 + r) << 8);
        r = (short) ((b[0] + 256) % 256 + r);
        return r;
    }

    /**
     * Reads the whole array little-endian, arg[0] lowest. The loop starts at the last byte and
     * shifts left each step; with more than four bytes the earliest-shifted high bytes fall off
     * the int. Null or empty gives 0.
     */
    public static synchronized int byte2Int(byte[] arg) {
        if (arg == null) {
            return 0;
        }
        int r = 0;
        int l = arg.length;
        for (int i = 0; i < l; i++) {
            r = r << 8;
            r = (arg[l - 1 - i] + 256) % 256 + r;
        }
        return r;
    }

    /**
     * Inverse of int2Byte: b1 lowest, b4 highest, so a b4 of 0x80 or above gives a negative int.
     */
    public static synchronized int byte2Int(byte b1, byte b2, byte b3, byte b4) {
        int r = 0;
        r = ((b4 + 256) % 256 + r) << 8;
        r = ((b3 + 256) % 256 + r) << 8;
        r = ((b2 + 256) % 256 + r) << 8;
        r = (b1 + 256) % 256 + r;
        return r;
    }

    /**
     * Little-endian: command[0] holds the low byte, matching command2short.
     */
    public static synchronized byte[] short2byte(short arg) {
        byte[] command = new byte[2];
        command[1] = (byte) (arg >> 8);
        command[0] = (byte) arg;
        return command;
    }

    /**
     * GregorianCalendar months are zero-based (0 = January) and the time is taken in the default
     * time zone, so callers pass month - 1 for a 1-based month.
     */
    public static synchronized long dateToUtc(int year, int month, int day,
                                              int hour, int minute, int second) {
        GregorianCalendar gc = new GregorianCalendar(year, month, day, hour,
                minute, second);
        return gc.getTimeInMillis();
    }

    /**
     * Little-endian four bytes; masking with 0xFF keeps each byte the low eight bits after the
     * arithmetic shift.
     */
    public static synchronized byte[] int2Byte(int arg) {
        byte[] command = new byte[4];
        command[0] = (byte) (arg & 0xFF);
        command[1] = (byte) (arg >> 8 & 0xFF);
        command[2] = (byte) (arg >> 16 & 0xFF);
        command[3] = (byte) (arg >> 24 & 0xFF);
        return command;
    }

    /**
     * Builds a pattern of size zeros so DecimalFormat left-pads: data 7 with size 3 gives "007".
     * Wider numbers are not cut, so 12345 with size 3 gives "12345".
     */
    public static synchronized String intFillZero(int data, int size) {
        String pattern = "";
        for (int i = 0; i < size; i++) {
            pattern = pattern + "0";
        }
        DecimalFormat df = new DecimalFormat(pattern);
        String d = df.format(data);
        return d;
    }

    /**
     * Little-endian over arg[offset .. offset+len-1], walking from the highest index down: bytes
     * 01 02 with len 2 give 2 first, then 1 + (2 << 8) = 513 = 0x0201. len above 4 overflows the
     * int.
     */
    public static synchronized int byte2Int(byte[] arg, int offset, int len) {
        int r = 0;
        for (int i = len; i > 0; --i) {
            r = (arg[offset + i - 1] + 256) % 256 + (r << 8);
        }
        return r;
    }

    /**
     * Windowed form of byte2String: decodes at most len bytes from offset, stopping early at a
     * zero byte. Indexes are not checked, so offset+len must lie within b unless a zero comes
     * first.
     */
    public static synchronized String byte2String(byte[] b, int offset, int len) {
        String temp = "";
        if (b == null) {
            return "";
        }
        int l = 0;
        while(l<len && b[offset+l]!='\0'){
            l++;
        }
        try {
            temp = new String(b,offset,  l,"GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Stores the IEEE 754 bits little-endian; byteValue keeps the low eight bits of the long
     * before each shift, and byte2Double reads them back.
     */
    public static synchronized byte[] doubleToByte(double arg) {
        byte[] b = new byte[8];
        long l = Double.doubleToLongBits(arg);
        int i = 0;
        while (i < b.length) {
            b[i] = new Long(l).byteValue();
            l = l >> 8;
            i++;
        }
        return b;
    }

    /**
     * Always reads eight bytes from offset, little-endian. A negative byte cast to long
     * sign-extends into the upper bits; each following step masks the accumulated value to the
     * bytes already placed, clearing those stray ones before OR-ing the next byte in.
     */
    public static synchronized double byte2Double(byte[] arg, int offset, int len) {
        long m;
        m = (arg[offset + 0] & 0xFF) | (long) arg[offset + 1] << 8;
        m = (m & 0xFFFF) | (long) arg[offset + 2] << 16;
        m = ((m & 0xFFFFFF) | (long) arg[offset + 3] << 24);
        m = (m & 0xFFFFFFFFL) | (long) arg[offset + 4] << 32;
        m = ((m & 0xFFFFFFFFFFL) | (long) arg[offset + 5] << 40);
        m = ((m & 0xFFFFFFFFFFFFL) | (long) arg[offset + 6] << 48);
        m = ((m & 0xFFFFFFFFFFFFFFL) | (long) arg[offset + 7] << 56);
        return Double.longBitsToDouble(m);
    }

    public static synchronized float byte2Float(byte[] arg) {
        // Takes the array's bits via the little-endian byte2Int, so it decodes the four bytes
        // float2Byte writes.
        return Float.intBitsToFloat(byte2Int(arg));
    }

    public static synchronized float byte2Float(byte[] arg, int offset,int len) {
        return Float.intBitsToFloat(byte2Int(arg, offset,len));
    }

    /**
     * DataOutputStream writes big-endian, so the four bytes are reversed to give the little-endian
     * order the byte2Float methods read.
     */
    public static synchronized byte[] float2Byte(float arg) {
        byte[] bRet = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeFloat(arg);
            byte[] bTmp = bos.toByteArray();
            bRet = new byte[] { bTmp[3], bTmp[2], bTmp[1], bTmp[0] };
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Little-endian eight bytes, ret[0] lowest; byte2long reads them back.
     */
    public static synchronized byte[] long2byte(long arg) {
        byte[] ret = new byte[8];
        ret[7] = (byte) (arg >> 56);
        ret[6] = (byte) (arg >> 48);
        ret[5] = (byte) (arg >> 40);
        ret[4] = (byte) (arg >> 32);
        ret[3] = (byte) (arg >> 24);
        ret[2] = (byte) (arg >> 16);
        ret[1] = (byte) (arg >> 8);
        ret[0] = (byte) arg;
        return ret;
    }

    /**
     * Little-endian over the whole array, b[0] lowest; null or empty gives 0, and more than eight
     * bytes push the first-shifted bytes out of the long.
     */
    public static synchronized long byte2long(byte[] b) {
        if (b == null) {
            return 0;
        }
        long r = 0;
        int l = b.length;
        for (int i = 0; i < l; i++) {
            r = r << 8;
            r = (b[l - 1 - i] + 256) % 256 + r;
        }
        return r;
    }

    /**
     * Reads len bytes from offset little-endian, highest index first, the long counterpart of
     * byte2Int(arg, offset, len).
     */
    public static synchronized long byte2long(byte[] arg, int offset, int len) {
        if (arg == null) {
            return 0;
        }
        long r = 0;
        for (int i = 0; i < len; i++) {
            r = r << 8;
            r = (arg[offset + len - 1 - i] + 256) % 256 + r;
        }
        return r;
    }

    /**
     * Formats the time in the default zone and puts it into a 32-byte zero-padded GBK buffer,
     * ready for byte2String to decode.
     */
    public static synchronized byte[] utc2TimeByte(long utc) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date(utc);
        String dateTime = dateFormat.format(date);
        return String2Byte(dateTime, 32);
    }
    public static synchronized byte[] utc2TimeByte(long utc, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date(utc);
        String dateTime = dateFormat.format(date);
        return String2Byte(dateTime, 32);
    }

    public static synchronized String utc2TimeString(long utc) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date(utc);
        String dateTime = dateFormat.format(date);
        return dateTime;
    }
    public static synchronized String utc2TimeString(long utc, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date(utc);
        String dateTime = dateFormat.format(date);
        return dateTime;
    }

    /**
     * 将格式YYYYMMddHHmmss转为毫秒
     */
    public static synchronized long String2Utc(String timeString) {
        // Null gives 0; a string that does not match the pattern also leaves U at 0, so 0 cannot
        // be told apart from a parse failure.
        if (timeString == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The default zone is already SimpleDateFormat's default; the parsed text is read as local
        // wall-clock time.
        format.setTimeZone(TimeZone.getDefault());
        long U = 0;
        try {
            U = format.parse(timeString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return U;
    }
    /**
     * Same as String2Utc(timeString) but with a caller-supplied pattern, so timeString must match
     * that pattern or 0 comes back.
     */
    public static synchronized long String2Utc(String timeString,String format) {
        if (timeString == null) {
            return 0;
        }
        SimpleDateFormat format_ = new SimpleDateFormat(format);
        format_.setTimeZone(TimeZone.getDefault());
        long U = 0;
        try {
            U = format_.parse(timeString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return U;
    }

    /**
     * 获取年龄
     */
    public static synchronized int getAge(int year, int month) {
        // month is 1-based, matching sysMonth after the +1. The birthday counts as passed once the
        // current month reaches the birth month, with no day check: born in month 8 and asked in
        // month 5 thirty years later gives 30 - 1 = 29.
        int sysYear = 0;
        int sysMonth = 0;
        Calendar cal = Calendar.getInstance();
        sysYear = cal.get(Calendar.YEAR);
        sysMonth = cal.get(Calendar.MONTH) + 1;
        int age = sysYear - year + (month <= sysMonth ? 0 : -1);
        return age;
    }

    /**
     * 检查网络连接
     */
    public static synchronized boolean cheackNetConnection(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wi-Fi is checked first; only if it is not connected is the mobile network consulted, and
        // other network types are never looked at.
        NetworkInfo internetNetwork = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (internetNetwork != null && internetNetwork.getState() == NetworkInfo.State.CONNECTED)
            return true;
        internetNetwork = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (internetNetwork == null)
            return false;
        return internetNetwork.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 检查网络连接
     */
    public static synchronized boolean cheackNetConnection() {
        // Same check as the Context overload, but uses the context held by App, so App must be
        // initialised first.
        ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo internetNetwork = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (internetNetwork != null && internetNetwork.getState() == NetworkInfo.State.CONNECTED)
            return true;
        internetNetwork = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (internetNetwork == null)
            return false;
        return internetNetwork.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 创建文件夹目录
     */
    public static synchronized boolean createFolder(String path) {
        String folderName = "";
        // Scans backwards from the end for the last '/', leaving i as the length of the prefix up
        // to and including it: "a/b/c.txt" gives i=4 and folder "a/b/". A path ending in '/' keeps
        // the whole path.
        int i = path.length();
        int count = 0;
        while (count < path.length()) {
            if (path.charAt(i - 1) == '/') {
                break;
            }
            i--;
            count++;
        }
        char[] tmp = path.toCharArray();
        char[] result = new char[i];
        System.arraycopy(tmp, 0, result, 0, i);
        folderName = new String(result);
        File file = new File(folderName);
        // Returns true when the folder already exists, otherwise whatever mkdirs reports for
        // creating it and its parents.
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * 获取软件版本
     */
    public static synchronized int getSoftVersion(Context context) {
        // Falls back to 0 if the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取文字高度
     */
    public static synchronized int getTextHeight(Paint paint, String str) {
        if (paint == null) {
            return 0;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative above the baseline, so descent minus ascent is the full line height
        // in pixels; the result is truncated to int.
        return (int) (fontMetrics.descent - fontMetrics.ascent);
    }

    public static int dp2px(Context context, int dp) {
        // Truncates toward zero, unlike dip2px, which rounds: 10.3 dp at density 2 gives 20.6,
        // which becomes 20 here.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());

    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: 25 px at density 2
        // gives 12.5 + 0.5 = 13.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // Uses scaledDensity, which includes the user's font size setting, unlike the dp helpers
        // that use density.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static void checkAPI(Window window) {
        if (window == null)
            return;
        // The flag only exists from KitKat on, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The three getCurrent... methods format the date each reads separately, so calls that
     * straddle midnight can disagree; month and day are two-digit, zero-padded.
     */
    public static String getCurrentYear(){
        Date date = new Date();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy");
        return simpleDate.format(date);
    }
    public static String getCurrentMonth(){
        Date date = new Date();
        SimpleDateFormat simpleDate = new SimpleDateFormat("MM");
        return simpleDate.format(date);
    }
    public static String getCurrentDay(){
        Date date = new Date();
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd");
        return simpleDate.format(date);
    }

    public static float FloatxFloat(float pace,float weight) {
        // The product is computed in float before BigDecimal sees it; setScale(2, 4) rounds
        // half-up to two decimals, so 0.5 * 1.234 gives about 0.617, which becomes 0.62.
        BigDecimal bigDecimal = new BigDecimal(pace * weight);
        float factor = bigDecimal.setScale(2, 4).floatValue();
        return factor;
    }

    /**
     * Builds the upload map for the one session whose start_time equals startime, read from the
     * first matching SportRecordDb row. Any failure, such as no matching row, an unparsable time
     * or an exception, closes the open cursors and returns null; a null cursor returns null before
     * anything is read.
     */
    public static Map<String, Object> upLoadAllData(String startime){
        Map<String, Object> sMap = null;
        Cursor result = null;
        Cursor result2 = null;
        try {
            sMap = new LinkedHashMap<String, Object>();
            result = SportRecordDb.getInstance().query(null,
                    "start_time='" + startime + "'", null, null);
            if (result == null)
                return null;
            Logg.e("读取到的数据" +result.toString());
            result.moveToNext();
            // LinkedHashMap keeps these keys in insertion order, which is the order the fields
            // appear in the built map.
            sMap.put("userCode",new CommonDataSharedPrefes(App.getInstance().getContext()).getUserCode());
            sMap.put("monitorBeginTime",result.getString(result.getColumnIndex("start_time")));
            String muEndtime = result.getString(result.getColumnIndex("measure_stoptime"));
            sMap.put("monitorEndTime",muEndtime);
            String spStarttime = result.getString(result.getColumnIndex("sport_starttime"));
            sMap.put("sportBeginTime",spStarttime);
            String spEndtime = result.getString(result.getColumnIndex("sport_stoptime"));
            sMap.put("sportEndTime",spEndtime);
            String spRecoverystartime = result.getString(result.getColumnIndex("sport_recoverystartime"));
            String spWarmupstartime = result.getString(result.getColumnIndex("sport_warmupstartime"));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // All times use the yyyyMMddHHmmss pattern; an empty or malformed warm-up, sport or
            // measure time throws ParseException and the whole method returns null.
            Date muStartime =dateFormat.parse(startime);
            Date muStoptime =dateFormat.parse(muEndtime);
            Date spStarttime2 =dateFormat.parse(spStarttime);
            Date spEndtime2 =dateFormat.parse(spEndtime);
            Date spWarmupstartime2 =dateFormat.parse(spWarmupstartime);
            // Recovery start is optional: when empty, arrangeSportTime is simply left out of the
            // map. Otherwise it is the seconds from recovery start to measurement stop.
            if(!"".equals(spRecoverystartime)){
                Date spRecoverystartime3 =dateFormat.parse(spRecoverystartime);
                long cStoptime = muStoptime.getTime() - spRecoverystartime3.getTime();
                sMap.put("arrangeSportTime",cStoptime/1000);
            }
            String uploadTime =  DateUtils.getCurrDate();
            sMap.put("uploadTime", uploadTime);
            sMap.put("stepMax", result.getInt(result.getColumnIndex("targer_stepfreq_max")));
            sMap.put("stepMin", result.getInt(result.getColumnIndex("targer_stepfreq_min")));
            sMap.put("heartMax", result.getInt(result.getColumnIndex("target_hr_max")));
            sMap.put("heartMin",result.getInt(result.getColumnIndex("target_hr_min")));
            sMap.put("kcal", result.getFloat(result.getColumnIndex("sport_calorie")));
            sMap.put("distance", result.getFloat(result.getColumnIndex("sport_distance")));
            sMap.put("steps", result.getInt(result.getColumnIndex("sport_steps")));
            // Warm-up length in seconds, from warm-up start to sport start.
            long cStoptime = spStarttime2.getTime() - spWarmupstartime2.getTime();
            sMap.put("heatSportTime", cStoptime/1000);
            // The stored value is in minutes; it is sent as seconds here, while upLoadData sends
            // the raw minutes.
            sMap.put("sportTime", 60 * result.getInt(result.getColumnIndex("sport_continueminutes")));
            sMap.put("sportHeartAverage", result.getInt(result.getColumnIndex("sport_avgnhr")));
            sMap.put("sportHeartMax",result.getInt(result.getColumnIndex("sport_maxhr")));
            sMap.put("sportHeartMin",result.getInt(result.getColumnIndex("sport_minhr")));
            String spTiredChoice = result.getString(result.getColumnIndex("tired_choice"));

            // The five fixed fatigue labels map to "1".."5" in order and anything else to "0"; the
            // value goes in as a String, unlike upLoadData, which stores an int.
            sMap.put("sportFeel", "" + ("非常轻松".equals(spTiredChoice) ? 1 : "轻松".equals(spTiredChoice) ? 2
                    : "有些吃力".equals(spTiredChoice) ? 3 : "吃力".equals(spTiredChoice) ? 4
                    : "非常吃力".equals(spTiredChoice) ? 5 : 0));
            sMap.put("sportStopReason",result.getInt(result.getColumnIndex("sport_terminate_reason")));
            String emsg = result.getString(result.getColumnIndex("sport_terminate_reason_msg"));
            // The stop-reason text is URL-encoded as UTF-8 and added only when present.
            if(emsg != null && !"".equals(emsg)){
                sMap.put("sportStopReasonMsg", URLEncoder.encode(emsg,"utf-8"));
            }
            // Each matching minute row becomes one model holding its record time, average heart
            // rate and step frequency, kept as strings.
            result2 = EcgMinuteRecordDb.getInstance().query(null,"start_time = '" + startime + "'", null, null);
            Logg.e("分钟数据读取>>>" +result2.getCount());
            List<WellUserEcgSportDataModel> mData = new ArrayList<>();
            while(result2.moveToNext()) {
                WellUserEcgSportDataModel sbean = new WellUserEcgSportDataModel();
                sbean.setSportTime(result2.getString(result2.getColumnIndex("record_time")));
                sbean.setHeart(result2.getString(result2.getColumnIndex("avghr")));
                sbean.setSteps(result2.getString(result2.getColumnIndex("stepfreq")));
                mData.add(sbean);
            }
            result2.close();
            result.close();
            sMap.put("sportDataUploads", mData);
            int dataState=0;
            // Ten or fewer minute rows leave dataState 0. Above that the prescription thresholds
            // are checked in order: if getPctSportMinutes returned 24 and getSportMinutes 30, then
            // 25 rows give 1 and 20 rows give 2; 3 is reached only when the count is at least
            // getSportMinutes but below getPctSportMinutes.
            if (mData.size() > 10) {
                if (mData.size() >= HuierPrescriptionManager.getPctSportMinutes()) {
                    dataState = 1;
                } else if (mData.size() < HuierPrescriptionManager.getSportMinutes()) {
                    dataState = 2;
                } else if (mData.size() >= HuierPrescriptionManager.getSportMinutes()) {
                    dataState = 3;
                }
            }
            sMap.put("dataState",dataState);
        } catch (Exception e) {
            if (result2 != null) result2.close();
            if (result != null) result.close();
            Logg.e(e.getMessage());
            e.printStackTrace();
            return null;
        }
        return sMap;
    }

    /**
     * Unlike upLoadAllData, this one has no filter: it reads the first row of the whole sport
     * table and every minute row of every session. A null or empty cursor makes the reads throw,
     * which is caught and returns null.
     */
    public static Map<String, Object> upLoadData(){
        Map<String, Object> sMap = null;
        Cursor result = null;
        Cursor result2 = null;
        try {
            sMap = new LinkedHashMap<String, Object>();
            result = SportRecordDb.getInstance().query(null,
                    null, null, null);
            Logg.e("读取到的数据" +result.toString());
            result.moveToNext();
            sMap.put("distance", result.getFloat(result.getColumnIndex("sport_distance")));
            sMap.put("monitorBeginTime",result.getString(result.getColumnIndex("start_time")));
            sMap.put("monitorEndTime",result.getString(result.getColumnIndex("measure_stoptime")));
            sMap.put("sportBeginTime",result.getString(result.getColumnIndex("sport_starttime")));
            sMap.put("sportEndTime",result.getString(result.getColumnIndex("sport_stoptime")));
            sMap.put("stepMax", result.getInt(result.getColumnIndex("targer_stepfreq_max")));
            sMap.put("stepMin", result.getInt(result.getColumnIndex("targer_stepfreq_min")));
            sMap.put("heartMax", result.getInt(result.getColumnIndex("target_hr_max")));
            sMap.put("heartMin",result.getInt(result.getColumnIndex("target_hr_min")));
            sMap.put("kcal", result.getFloat(result.getColumnIndex("sport_calorie")));
            sMap.put("steps", result.getInt(result.getColumnIndex("sport_steps")));
            sMap.put("heartRecovery", result.getInt(result.getColumnIndex("sport_heart_recovery_rate")));
            // Sent in minutes as stored, with no conversion to seconds.
            sMap.put("sportTime", result.getInt(result.getColumnIndex("sport_continueminutes")));
            sMap.put("sportHeartAverage", result.getInt(result.getColumnIndex("sport_avgnhr")));
            sMap.put("sportHeartMax",result.getInt(result.getColumnIndex("sport_maxhr")));
            sMap.put("sportHeartMin",result.getInt(result.getColumnIndex("sport_minhr")));
            String spTiredChoice = result.getString(result.getColumnIndex("tired_choice"));
            // The five fatigue labels map to 7, 9, 13, 15 and 17 in order; any other value,
            // including null, stays 0.
            int spRd=0;
            if("非常轻松".equals(spTiredChoice)){
                spRd=7;
            }else if("轻松".equals(spTiredChoice)){
                spRd=9;
            }else if("有些吃力".equals(spTiredChoice)){
                spRd=13;
            }else if("吃力".equals(spTiredChoice)){
                spRd=15;
            }else if("非常吃力".equals(spTiredChoice)){
                spRd=17;
            }
            sMap.put("sportFeel", spRd);
            result2 = EcgMinuteRecordDb.getInstance().query(null,
                    null, null, null);
            Logg.e("分钟数据读取>>>" +result2.getCount());
            List<WellUserEcgSportDataModel> mData = new ArrayList<>();
            while(result2.moveToNext()) {
                WellUserEcgSportDataModel sbean = new WellUserEcgSportDataModel();
                sbean.setSportTime(result2.getString(result2.getColumnIndex("record_time")));
                sbean.setHeart(result2.getString(result2.getColumnIndex("avghr")));
                sbean.setSteps(result2.getString(result2.getColumnIndex("stepfreq")));
                mData.add(sbean);
            }
            result2.close();
            result.close();
            // The minute list goes under "mData" here, not the "sportDataUploads" key that
            // upLoadAllData uses.
            sMap.put("mData", mData);
        } catch (Exception e) {
            if (result2 != null) result2.close();
            if (result != null) result.close();
            Logg.e(e.getMessage());
            e.printStackTrace();
            return null;
        }
        return sMap;
    }
}
