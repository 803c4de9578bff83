/*
 * Stores one user's profile and account values in the private preference file named by FILE_NAME,
 * with one getter and one setter per key, each handing off to a SharedPrefesManager. Plain values
 * go through getParam and setParam, where the typed default also chooses the stored type. The two
 * list fields are turned into JSON text with Gson on write and parsed back on read. Every setter
 * commits at once, so the value is readable through any other instance opened on the same file.
 */
package com.fennobex.comm.preference;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennobex.yun.domain.AptitudeInfo_yun;
import com.fennobex.yun.domain.CertificateInfo_yun;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存用户基础信息.
 */
public class CommonDataSharedPrefes {
	/**
	 * Every instance of this class reads and writes this one file, so clear on one instance
	 * empties it for all of them.
	 */
	public static final String FILE_NAME = "common_data";
	private Context mContext;
	/**
	 * The string values of these keys are what is written to disk; changing one makes values saved
	 * under the old string unreachable.
	 */
	public static final String RECOMMENDFLAG = "recommendFlag";
	public static final String DOCGOODAT = "docGoodat";// 擅长，就是简介,医生
	public static final String UNIT = "unit";// 治疗方法
	public static final String DOCGOODATSHOW = "docGoodatShow";// 擅长，就是简介
	public static final String RECOMMENDCODE = "recommendCode";
	public static final String RECOMMENDER = "recommender";
	public static final String DOCID = "docId";
	public static final String CERTNO = "certNo";
	public static final String DOCPHOTO = "docPhoto";
	public static final String DOCNAME = "docName";
	public static final String DOMAINNAME = "domainName";
	public static final String DOCCAREER = "docCareer";
	public static final String STATUS = "status";
	public static final String DOCCERTS = "docCerts";
	public static final String DOCLABELS = "docLabels";
	public static final String DOMICILEPLACE = "domicilePlace";// 籍贯
	public static final String ADDRESS = "address";
	public static final String USER_ID = "userId";
	public static final String USER_TYPE = "userType";
	public static final String USER_NAME = "userName";
	public static final String USER_MOBILE = "mobile";
	public static final String USER_PWD = "password";
	public static final String USER_TOKEN = "token";
	public static final String USER_PHOTO = "userPhoto";
	public static final String USER_REAL_NAME = "realName";
	public static final String DEVICE_TOKEN = "deviceToken";
	public static final String USER_KEY = "userKey";
	public static final String USER_GENDER = "gender";
	public static final String USER_AGE = "age";
	public static final String USER_BIRTHDATE = "birthDate";
	public static final String USER_HEIGHT = "height";
	public static final String USER_WEIGHT = "weihgt";
	public static final String USER_SCORE = "userScore";
	public static final String DOCRSUME = "docRsume";
	public static final String USER_USERCODE = "userCode";
	/**
	 * Created once per instance; it holds a single editor that every setter reuses.
	 */
	private SharedPrefesManager mSPManager;

	public CommonDataSharedPrefes(Context context) {
		mContext = context;
		// Each construction builds a new manager and editor over the same shared file, opened in
		// private mode.
		mSPManager = SharedPrefesManager.getInstance(mContext, FILE_NAME);
	}



	/**
	 * 清空数据. <br>
	 */
	public void clear() {
		// Removes every key in the file at once, user fields and doctor fields alike, and writes
		// the change synchronously.
		mSPManager.clear();
	}

	public String getAddress() {
		return (String) mSPManager.getParam(ADDRESS, "");
	}

	public String getCertno() {
		return (String) mSPManager.getParam(CERTNO, "");
	}

	public String getDeviceToken() {
		return (String) mSPManager.getParam(DEVICE_TOKEN, "");
	}

	public String getDocCareer() {
		return (String) mSPManager.getParam(DOCCAREER, "");
	}

	public List<CertificateInfo_yun> getDocCerts() {
		// The default is the empty string, so an absent key yields "" here rather than null.
		String ce = (String) mSPManager.getParam(DOCCERTS, "");
		List<CertificateInfo_yun> t = new ArrayList<>();
		// The empty list is returned when nothing is stored (Gson parses "" and "null" to null).
		if (ce == null) {
			return t;
		}
		Gson gson = new Gson();
		List<CertificateInfo_yun> certs = null;
		Type listType;
		listType = new TypeToken<List<CertificateInfo_yun>>() {
		}.getType();
		// Parses the text as a JSON array of certificate objects; for example "[]" gives an empty
		// list and "" gives null.
		certs = gson.fromJson(ce, listType);
		// An absent key or a stored "null" both reach this line with a null result, and the
		// fallback list is returned instead. Malformed text is not caught, so the Gson exception
		// reaches the caller.
		return certs == null ? t : certs;
	}

	public String getDocGoodAt() {
		return (String) mSPManager.getParam(DOCGOODAT, "");
	}

	public String getDocGoodAtShow() {
		return (String) mSPManager.getParam(DOCGOODATSHOW, "");
	}

	public int getDocId() {
		// Returns -1 when no id has been stored. The unboxing cast works because an Integer
		// default makes getParam call getInt, which throws ClassCastException if the key was saved
		// with another type.
		return (Integer) mSPManager.getParam(DOCID, -1);
	}

	public String getDocName() {
		return (String) mSPManager.getParam(DOCNAME, "");
	}

	public String getDocPhoto() {
		return (String) mSPManager.getParam(DOCPHOTO, "");
	}

	public String getDocRsume() {
		return (String) mSPManager.getParam(DOCRSUME, "");
	}

	public List<AptitudeInfo_yun> getDoclabels() {
		String ce = (String) mSPManager.getParam(DOCLABELS, "");
		List<AptitudeInfo_yun> t = new ArrayList<>();
		// Same rule as getDocCerts: the empty list comes back when nothing is stored.
		if (ce == null) {
			return t;
		}
		Gson gson = new Gson();
		List<AptitudeInfo_yun> lables = null;
		Type listType;
		listType = new TypeToken<List<AptitudeInfo_yun>>() {
		}.getType();
		// Parses the same way as getDocCerts but into label objects; an absent key or a stored
		// "null" ends as the empty list below.
		lables = gson.fromJson(ce, listType);
		return lables == null ? t : lables;
	}

	public String getDomainName() {
		return (String) mSPManager.getParam(DOMAINNAME, "");
	}

	public String getDomicileplace() {
		return (String) mSPManager.getParam(DOMICILEPLACE, "");
	}

	public int getRecommendFlag() {
		// Unlike the other int fields, an absent flag reads as 1.
		return (Integer) mSPManager.getParam(RECOMMENDFLAG, 1);
	}

	public String getRecommendcode() {
		return (String) mSPManager.getParam(RECOMMENDCODE, "");
	}

	public String getRecommender() {
		return (String) mSPManager.getParam(RECOMMENDER, "");
	}

	public int getStatus() {
		return (Integer) mSPManager.getParam(STATUS, 0);
	}

	// 治疗方法
	public String getUnit() {
		return (String) mSPManager.getParam(UNIT, "");
	}

	public int getUserAge() {
		return (Integer) mSPManager.getParam(USER_AGE, 0);
	}

	public String getUserBirthDate() {
		return (String) mSPManager.getParam(USER_BIRTHDATE, "");
	}

	public String getUserCode() {
		return (String) mSPManager.getParam(USER_USERCODE, "");
	}

	public int getUserGender() {
		return (Integer) mSPManager.getParam(USER_GENDER, 0);
	}

	public String getUserHeight() {
		return (String) mSPManager.getParam(USER_HEIGHT, "");
	}

	/**
	 * 获取用户ID.
	 * 
	 * @return String 用户ID，未登录返回""
	 */
	public String getUserId() {
		return (String) mSPManager.getParam(USER_ID, "");
	}

	public String getUserKey() {
		return (String) mSPManager.getParam(USER_KEY, "");
	}

	public String getUserMobile() {
		return (String) mSPManager.getParam(USER_MOBILE, "");
	}

	public String getUserName() {
		return (String) mSPManager.getParam(USER_NAME, "");
	}

	/**
	 * 获取用户头像.
	 * 
	 * @return String 用户头像,用户未登录或未更改头像返回""
	 */
	public String getUserPhoto() {
		return (String) mSPManager.getParam(USER_PHOTO, "");
	}

	public String getUserPwd() {
		return (String) mSPManager.getParam(USER_PWD, "");
	}

	public String getUserRealName() {
		return (String) mSPManager.getParam(USER_REAL_NAME, "");
	}

	/**
	 * The score is kept as text, so it is read through the String branch and falls back to "".
	 */
	public String getUserScore() {
		return (String) mSPManager.getParam(USER_SCORE, "");
	}

	/**
	 * 获取用户令牌.
	 * 
	 * @return String 用户令牌，用户未登录返回""
	 */
	public String getUserToken() {
		return (String) mSPManager.getParam(USER_TOKEN, "");
	}

	public int getUserType() {
		// An absent type reads as -1, the same fallback as getDocId.
		return (Integer) mSPManager.getParam(USER_TYPE, -1);
	}

	public String getUserWeight() {
		return (String) mSPManager.getParam(USER_WEIGHT, "");
	}

	public void setAddress(String address) {
		mSPManager.setParam(ADDRESS, address);
	}

	public void setCertno(String certno) {
		mSPManager.setParam(CERTNO, certno);
	}

	public void setDeviceToken(String deviceToken) {
		mSPManager.setParam(DEVICE_TOKEN, deviceToken);
	}

	public void setDocCareer(String docCareer) {
		mSPManager.setParam(DOCCAREER, docCareer);
	}

	public void setDocCerts(List<CertificateInfo_yun> docCerts) {
		Gson gson = new Gson();
		// Gson turns the list into a JSON array, and a null list becomes the text "null", which
		// getDocCerts reads back as an empty list. Because the text is never null, this setter
		// always overwrites the previous value, unlike the plain String setters.
		String data = gson.toJson(docCerts);
		mSPManager.setParam(DOCCERTS, data);
	}

	public void setDocGoodAt(String docGoodAt) {
		mSPManager.setParam(DOCGOODAT, docGoodAt);
	}

	public void setDocGoodAtShow(String docGoodAtShow) {
		mSPManager.setParam(DOCGOODATSHOW, docGoodAtShow);
	}

	public void setDocId(int docId) {
		// The int is boxed to Integer, so setParam stores it with putInt, matching the Integer
		// default that getDocId reads with.
		mSPManager.setParam(DOCID, docId);
	}

	public void setDocName(String docName) {
		mSPManager.setParam(DOCNAME, docName);
	}

	public void setDocPhoto(String docPhoto) {
		mSPManager.setParam(DOCPHOTO, docPhoto);
	}

	public void setDocRsume(String docRsume) {
		mSPManager.setParam(DOCRSUME, docRsume);
	}

	public void setDoclabels(List<AptitudeInfo_yun> doclabels) {
		Gson gson = new Gson();
		String data = gson.toJson(doclabels);
		// Stored as JSON text under DOCLABELS; a null list is written as "null" and getDoclabels
		// reads it back as an empty list.
		mSPManager.setParam(DOCLABELS, data);
	}

	public void setDomainName(String domain) {
		mSPManager.setParam(DOMAINNAME, domain);
	}

	public void setDomicileplace(String domicile) {
		mSPManager.setParam(DOMICILEPLACE, domicile);
	}

	public void setRecommendFlag(int recommendFlag) {
		mSPManager.setParam(RECOMMENDFLAG, recommendFlag);
	}

	public void setRecommendcode(String recommendcode) {
		mSPManager.setParam(RECOMMENDCODE, recommendcode);
	}

	public void setRecommender(String recommender) {
		mSPManager.setParam(RECOMMENDER, recommender);
	}

	public void setStatus(int status) {
		mSPManager.setParam(STATUS, status);
	}

	public void setUnit(String unit) {
		mSPManager.setParam(UNIT, unit);
	}

	public void setUserAge(int userAge) {
		mSPManager.setParam(USER_AGE, userAge);
	}

	// 出生日期
	public void setUserBirthDate(String userBirthDate) {
		mSPManager.setParam(USER_BIRTHDATE, userBirthDate);
	}

	public void setUserCode(String userCode) {
		mSPManager.setParam(USER_USERCODE, userCode);
	}

	public void setUserGender(int userGender) {
		mSPManager.setParam(USER_GENDER, userGender);
	}

	public void setUserHeight(String userheight) {
		mSPManager.setParam(USER_HEIGHT, userheight);
	}

	/**
	 * 设置用户ID.
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		// setParam returns early on null, so passing null keeps the previous id instead of
		// clearing it; clear is the way to remove it here.
		mSPManager.setParam(USER_ID, userId);
	}

	public void setUserKey(String userKey) {
		mSPManager.setParam(USER_KEY, userKey);
	}

	public void setUserMobile(String mobile) {
		mSPManager.setParam(USER_MOBILE, mobile);
	}

	public void setUserName(String userName) {
		mSPManager.setParam(USER_NAME, userName);
	}

	/**
	 * 设置用户头像.
	 * 
	 * @param userPhoto
	 */
	public void setUserPhoto(String userPhoto) {
		mSPManager.setParam(USER_PHOTO, userPhoto);
	}

	public void setUserPwd(String pwd) {
		mSPManager.setParam(USER_PWD, pwd);
	}

	public void setUserRealName(String realName) {
		mSPManager.setParam(USER_REAL_NAME, realName);
	}

	public void setUserScore(String userScore) {
		// Kept as text rather than a number, matching the String default in getUserScore.
		mSPManager.setParam(USER_SCORE, userScore);
	}

	/**
	 * 设置用户令牌.
	 * 
	 * @param userToken
	 */
	public void setUserToken(String userToken) {
		mSPManager.setParam(USER_TOKEN, userToken);
	}

	public void setUserType(int userType) {
		mSPManager.setParam(USER_TYPE, userType);
	}

	public void setUserWeight(String weight) {
		mSPManager.setParam(USER_WEIGHT, weight);
	}
}
