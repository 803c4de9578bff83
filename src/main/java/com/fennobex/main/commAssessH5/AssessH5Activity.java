package com.fennobex.main.commAssessH5;

import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.main.healthAssessment.HealthAssessH5Activity;

/**
 * The questionnaire page for the "type" extra ("0" 四季养生, "1" 中医体质, "risk", "dietary",
 * "sport"): HealthAssessH5Activity on question.html with the type and the user's code and token.
 * When the page has been submitted it calls MyJSObject.toReportList(), which returns RESULT_OK so
 * the caller reloads its list.
 */
public class AssessH5Activity extends HealthAssessH5Activity {

	@Override
	public void initData() {
		String type = getIntent().getStringExtra("type");
		CommonDataSharedPrefes commP = new CommonDataSharedPrefes(mContext);
		getIntent().putExtra("url", UrlConstants.URL_JSP_HOST + "question.html?type=" + (type == null ? "" : type)
				+ "&userCode=" + commP.getUserCode() + "&token=" + commP.getUserToken());
		super.initData();
	}
}
