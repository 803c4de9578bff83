/*
 * Lists the server endpoints, each built as SERVER followed by a path, and grouped as gateway,
 * user account, verification codes, files, devices and card purchase. The fields are computed when
 * the class loads, so the property must be set before UrlConstants is first used.
 */
package com.fennobex.comm.constants;

/**
 * Server addresses. Every URL is built on SERVER, which is read once from the system property
 * fennobex.server and must end with "/".
 */
public class UrlConstants {
	public static final String SERVER = System.getProperty("fennobex.server", "http://127.0.0.1:8642/");

	// 接口网关（timestamp、method、bizParam、sign）
	public static final String URL_MAIN = SERVER + "api/router";
	// 缴费状态（同样是网关格式）
	public static final String MAIN_STATE = SERVER + "api/payState";
	// H5页面根路径
	public static final String URL_JSP_HOST = SERVER + "h5/";
	// 版本更新
	public static final String URL_UPDATE = SERVER + "api/update";

	// 用户
	public static final String URL_CHECKTOKEN = SERVER + "api/checkToken";
	public static final String URL_SIGN_IN = SERVER + "api/signIn";
	public static final String URL_USER_LOGIN_OUT = SERVER + "api/userLoginOut";
	/**
	 * HJSZDEditActivity and its subclass post userCode, realName, mobile and one edited field
	 * here.
	 */
	public static final String URL_UPDATE_USER_INFO = SERVER + "api/updateUserInfo";
	public static final String URL_PWD_CHANGE = SERVER + "api/pwdChange";
	public static final String URL_PASSWORD = SERVER + "api/password";
	public static final String URL_REGISTER = SERVER + "api/register";
	public static final String URL_GET_POINT = SERVER + "api/getPoint";
	public static final String URL_USER_BMI = SERVER + "api/userBmi";
	public static final String URL_CHECKCARD = SERVER + "api/checkCard";

	// 图片验证码、短信验证码
	public static final String URL_TXYZM = SERVER + "api/txyzm";
	public static final String URL_YZYZM = SERVER + "api/yzyzm";
	public static final String URL_SENDYZM = SERVER + "api/sendyzm";
	public static final String URL_YZDXYZM = SERVER + "api/yzdxyzm";

	// 文件
	public static final String URL_UPLOAD = SERVER + "api/upload";
	public static final String URL_DEUPLOAD = SERVER + "api/deUpload";

	// 设备
	public static final String URL_DEVICE_LIST = SERVER + "api/deviceList";
	public static final String URL_DEVICE_BRANDS = SERVER + "api/deviceBrands";
	public static final String URL_DEVICE_ADD = SERVER + "api/deviceAdd";
	public static final String URL_DEVICE_DEL = SERVER + "api/deviceDel";
	public static final String URL_DEVICE_INDICATORS = SERVER + "api/deviceIndicators";

	// 购卡（OkHttp）
	public static final String MOBILE_ORDER = SERVER + "api/mobileOrder";
	public static final String MOBILE_CODE = SERVER + "api/mobileCode";
	public static final String MOBILE_SMS = SERVER + "api/mobileSms";
	public static final String MOBILE_SMS_ZC = SERVER + "api/mobileSmsZc";
	public static final String MOBILE_SMS_ZC_WK = SERVER + "api/mobileSmsZcWk";
}
