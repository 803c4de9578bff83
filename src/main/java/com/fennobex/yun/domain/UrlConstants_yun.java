/*
 * Holds fixed server addresses and compile-time feature flags. Every address is
 * UrlConstants.SERVER plus a path, so changing SERVER moves all of them.
 */
package com.fennobex.yun.domain;

import com.fennobex.comm.constants.UrlConstants;

/**
 * 云健康的接口地址，都建立在 UrlConstants.SERVER 上。
 */
public class UrlConstants_yun {
	public static final boolean NEW_LOGO_FOR_HUAWEI = false;
	public static final boolean IS_VERSION_1_2_1_HIGHER = true;
	public static final boolean IS_VERSION_1_3_0_HIGHER = true;
	public static final boolean IS_VERSION_1_4_0_HIGHER = true;

	// 接口网关（timestamp、method、bizParam、sign）
	public static final String URL_APPSERVICE = UrlConstants.SERVER + "api/appService";

	/**
	 * Account endpoints with their own paths under api/: sending and checking the SMS code,
	 * reading and updating the user, and logging out.
	 */
	public static final String URL_SENDSMSCODE = UrlConstants.SERVER + "api/sendSmsCode";
	public static final String URL_LOGINBYSMSCODE = UrlConstants.SERVER + "api/loginBySmsCode";
	public static final String URL_GETUSERINFO = UrlConstants.SERVER + "api/getUserInfo";
	public static final String URL_UPDUSER = UrlConstants.SERVER + "api/updUser";
	public static final String URL_LOGOUT = UrlConstants.SERVER + "api/logout";

	// H5页面；风险问卷的地址已带查询串，调用方再拼接 "&..."
	public static final String URL_H5_RISKQUESTION2 = UrlConstants.SERVER + "h5/riskQuestion.html?v=2";
	/**
	 * Unlike the questionnaire address, these policy pages carry no query string, so a caller that
	 * adds parameters must start them with "?".
	 */
	public static final String PRIVACY_POLICY = UrlConstants.SERVER + "h5/privacy.html";
	public static final String USER_SERVICE_POLICY = UrlConstants.SERVER + "h5/protocol.html";
	public static final String USER_SERVICE_AGREEMENT_POLICY = UrlConstants.SERVER + "h5/agreement.html";
	public static final String USER_ZHUXIAO_POLICY = UrlConstants.SERVER + "h5/zhuxiao.html";
}
