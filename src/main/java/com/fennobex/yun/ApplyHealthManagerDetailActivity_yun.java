/*
 * Shows the detail of one health-manager application. The record in the "data" intent extra
 * supplies an id, and getApplyRecordDetail posts it with the user code to
 * hrms.doctorFromUser.getApplyRecordDetail. The parsed ApplyDetail_yun then fills the views bound
 * in initView. The audit flag picks one of three layouts (pending, approved, rejected), and only
 * the approved one shows the account and a masked password. The raw password is kept in a field so
 * onLimiteClick can swap between the mask and the value run through OkHttp666.decryptAES each time
 * iv_show is tapped.
 */
package com.fennobex.yun;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.utils.DensityUtil;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.network.OkHttp666;
import com.fennobex.yun.domain.ApplyDetail_yun;
import com.fennobex.yun.domain.ApplyHistoryInfo_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.fennobex.yun.utils.GlideUtils;

import java.util.HashMap;
import java.util.Map;

public class ApplyHealthManagerDetailActivity_yun extends RootActivity implements PageRuler {

	/**
	 * Raw password string from the response, read only when the audit flag is 1; it is held here
	 * until iv_show is tapped.
	 */
	private String password;
	/**
	 * Whether the password is currently unmasked; false at start and flipped on each tap of
	 * iv_show.
	 */
	private boolean show;
	private TextView tv_result;
	private TextView tv_tip;
	private TextView tv_title;
	private TextView tv_date;
	/**
	 * Shared line: it shows the link hint when approved and the rejection reason when rejected.
	 */
	private TextView tv;
	private TextView tv_netAddress;
	private TextView tv_account;
	private TextView tv_password;
	private ImageView iv_show;
	private TextView tv_apply_date;
	private ImageView iv_header;
	private TextView tv_name;
	private TextView tv_gender;
	private TextView tv_certificate_type;
	private TextView tv_certificate_no;
	private TextView tv_certificate_org;
	private TextView tv_good_at;
	private TextView tv_introduction;
	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_certificate_1;
	private ImageView iv_certificate_2;
	private ImageView iv_certificate_3;
	private ImageView iv_certificate_4;
	private ImageView iv_certificate_5;
	/**
	 * Row holding certificate images 4 and 5; it is hidden when three or fewer certificate entries
	 * come back.
	 */
	private View ll_4_5;
	/**
	 * Record id taken from the intent extra and sent as a string in the request.
	 */
	private int id;
	private ApplyHistoryInfo_yun applyHistoryInfo_yun;

	/**
	 * The activity itself is the request tag, the same object passed as the fourth argument to
	 * postStringRegisterNoLoading.
	 */
	@Override
	protected Object getRequestTag() {
		return this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_apply_health_manager_detail_yun);
		super.onCreate(savedInstanceState);
		App.setContext(this);
		// The caller must put a Serializable ApplyHistoryInfo_yun under "data"; its id is read
		// straight away.
		applyHistoryInfo_yun = (ApplyHistoryInfo_yun) getIntent().getSerializableExtra("data");
		id = applyHistoryInfo_yun.id;
		// initView runs before initData so every view field is bound before the asynchronous
		// response writes into it.
		initView();
		initData();
	}
	
	@Override
	public void initData() {
		getApplyRecordDetail();
	}
	private void getApplyRecordDetail() {
		CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
		Map<String, Object> RequestParams1 = new HashMap<String, Object>();
		RequestParams1.put("userCode", sp.getUserCode());
		RequestParams1.put("id",id+"");
		// The method name and the business map go through APIUtils.getParams, and its result is
		// the map that gets posted.
		Map<String, String> RequestParams = APIUtils.getParams(mContext,"hrms.doctorFromUser.getApplyRecordDetail", RequestParams1);
		VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE,
				sp.getUserToken(), this, RequestParams,
				new VolleyInterface(mContext) {
					@Override
					public void onSuccess(String response) {
						RootResponse_yun<ApplyDetail_yun> rootResponse_yun = null;
						// A parse failure logs, shows the generic unknown-error toast and leaves
						// the page as inflated.
						try {
							rootResponse_yun = JSON.parseObject(response,new TypeReference<RootResponse_yun<ApplyDetail_yun>>() {});
						} catch (Exception e) {
							Logg.e(e.toString());
							ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
							return;
						}
						// When isSuccess is false nothing on the page changes; network errors
						// likewise do nothing, because onError is empty.
						if (rootResponse_yun.isSuccess()) {
							ApplyDetail_yun applyDetail_yun = rootResponse_yun.getData();
							
							int result = applyDetail_yun.auditflag;
							// auditflag 0 is pending, 1 approved, 2 rejected. Any other value
							// skips every branch and leaves the status views as inflated, while
							// the applicant fields below are still filled.
							switch (result) {
							case 0:
								tv_result.setText("审核中");
								tv_result.setTextColor(getResources().getColor(R.color.color_627efb));
								tv_tip.setText("工作人员会在1-15个工作日内审核，请耐心等待");
								// Pending hides the audit title, date, message line and all login
								// views, keeping only the status and tip.
								tv_title.setVisibility(View.GONE);
								tv_date.setVisibility(View.GONE);
								tv.setVisibility(View.GONE);
								tv_netAddress.setVisibility(View.GONE);
								tv_account.setVisibility(View.GONE);
								tv_password.setVisibility(View.GONE);
								iv_show.setVisibility(View.GONE);
								break;
							case 1:
								tv_result.setText("审核通过");
								tv_result.setTextColor(getResources().getColor(R.color.color_1ecc6c));
								tv_tip.setText("恭喜您提交的认证信息审核通过。");
								tv_title.setText("您已成为本平台"+applyDetail_yun.certcareer);
								tv_date.setText("审核时间："+applyDetail_yun.audittime);
								tv.setText("你可通过以下链接进入管理平台：");
								tv_netAddress.setText("PC端网址："+applyDetail_yun.domainName);
								
								String account = applyDetail_yun.accountNo;
								// The account line is set only when accountNo is non-empty;
								// otherwise it keeps its layout text.
								if (!TextUtils.isEmpty(account)) {
									tv_account.setText("账号："+OkHttp666.decryptAES(account));
								}
								// the password stays masked until the user taps iv_show
								password = applyDetail_yun.password;
								tv_password.setText("密码：******");
								tv_password.setVisibility(View.VISIBLE);
								iv_show.setVisibility(View.VISIBLE);
								break;
							// Rejected shows the audit date and reuses tv for the reason, hiding
							// the title and the login views.
							case 2:
								tv_result.setText("审核未通过");
								tv_result.setTextColor(getResources().getColor(R.color.text_color_333333));
								tv_tip.setText("很遗憾您提交的认证信息审核未通过");
								tv_title.setVisibility(View.GONE);
								tv_date.setText("审核时间："+applyDetail_yun.audittime);
								tv.setText("审核未通过原因："+applyDetail_yun.reason);
								tv_netAddress.setVisibility(View.GONE);
								tv_account.setVisibility(View.GONE);
								tv_password.setVisibility(View.GONE);
								iv_show.setVisibility(View.GONE);
								break;
							}
							tv_apply_date.setText("申请时间："+applyDetail_yun.createtime);
							// The header photo loads as a circle, with tx_default passed for both
							// fallback drawables.
							GlideUtils.getInstance().LoadContextCircleBitmap(mContext, applyDetail_yun.docphoto, R.drawable.tx_default, R.drawable.tx_default, iv_header);
							tv_name.setText("姓名："+applyDetail_yun.docname);
							
							int gender = applyDetail_yun.docgender;
							// docgender 1 is male and 2 female; any other value blanks the whole
							// line, label included.
							switch (gender) {
							case 1:
								tv_gender.setText("性别：男");
								break;
							case 2:
								tv_gender.setText("性别：女");
								break;
							default:
								tv_gender.setText("");
								break;
							}
							
							tv_certificate_type.setText("证书类型："+applyDetail_yun.certtype);
							tv_certificate_no.setText("证书编号："+applyDetail_yun.certnum);
							tv_certificate_org.setText("发证机构："+applyDetail_yun.certorg);
							tv_good_at.setText("擅长："+applyDetail_yun.docgoodat);
							tv_introduction.setText("个人简介："+applyDetail_yun.docresume);
							
							String papersphoto = applyDetail_yun.papersphoto;
							// A null is treated as "", and "".split(",") yields one empty element,
							// so split[0] can always be read and the empty check hides iv_1. Only
							// two entries are used: "a.jpg,b.jpg,c.jpg" shows a.jpg and b.jpg.
							String[] split = (papersphoto == null ? "" : papersphoto).split(",");
							if (!TextUtils.isEmpty(split[0])) {
								GlideUtils.getInstance().LoadContextBitmap(mContext, split[0],R.drawable.tx_default, R.drawable.tx_default, iv_1, null);
							}else {
								iv_1.setVisibility(View.GONE);
							}
							// The length check is needed because "a.jpg" splits into one element;
							// split drops trailing empties, so "a.jpg," also gives length 1.
							if (split.length>1&&!TextUtils.isEmpty(split[1])) {
								// The second image is requested at 104x68 dp converted to pixels
								// and center-cropped to fill that box.
								Glide.with(mContext)
								.load(split[1])
								.override(DensityUtil.dp2px(mContext, 104),DensityUtil.dp2px(mContext, 68))
								.centerCrop()
								.into(iv_2);
							}else {
								iv_2.setVisibility(View.GONE);
							}
							
							String certphotos = applyDetail_yun.certphotos;
							// Same null handling as above; up to five certificate URLs map in
							// order onto iv_certificate_1 to iv_certificate_5.
							String[] split2 = (certphotos == null ? "" : certphotos).split(",");
							int length = split2.length;
							// Example: "a,b,c" gives length 3, so ll_4_5 is hidden and slots 4 and
							// 5 are skipped. "a,b,c,d" keeps the row, shows slot 4 and hides
							// iv_certificate_5.
							if (length<=3) {
								ll_4_5.setVisibility(View.GONE);
							}
							// Each slot checks the length before indexing, then hides its view
							// when the entry is missing or empty; for example, "a,,c" hides slot 2
							// only.
							if (length>0&&!TextUtils.isEmpty(split2[0])) {
								// Certificate images use the same 104x68 dp override as iv_2, but
								// without centerCrop.
								Glide.with(mContext)
								.load(split2[0])
								.override(DensityUtil.dp2px(mContext, 104),DensityUtil.dp2px(mContext, 68))
								.into(iv_certificate_1);
							}else {
								iv_certificate_1.setVisibility(View.GONE);
							}
							if (length>1&&!TextUtils.isEmpty(split2[1])) {
								Glide.with(mContext)
								.load(split2[1])
								.override(DensityUtil.dp2px(mContext, 104),DensityUtil.dp2px(mContext, 68))
								.into(iv_certificate_2);
							}else {
								iv_certificate_2.setVisibility(View.GONE);
							}
							if (length>2&&!TextUtils.isEmpty(split2[2])) {
								Glide.with(mContext)
								.load(split2[2])
								.override(DensityUtil.dp2px(mContext, 104),DensityUtil.dp2px(mContext, 68))
								.into(iv_certificate_3);
							}else {
								iv_certificate_3.setVisibility(View.GONE);
							}
							if (length>3&&!TextUtils.isEmpty(split2[3])) {
								Glide.with(mContext)
								.load(split2[3])
								.override(DensityUtil.dp2px(mContext, 104),DensityUtil.dp2px(mContext, 68))
								.into(iv_certificate_4);
							}else {
								iv_certificate_4.setVisibility(View.GONE);
							}
							// A sixth or later URL in certphotos is never shown.
							if (length>4&&!TextUtils.isEmpty(split2[4])) {
								Glide.with(mContext)
								.load(split2[4])
								.override(DensityUtil.dp2px(mContext, 104),DensityUtil.dp2px(mContext, 68))
								.into(iv_certificate_5);
							}else {
								iv_certificate_5.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onError(VolleyError error) {

					}
				});
	}
	
	@Override
	public void initView() {
		initBar();
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv = (TextView) findViewById(R.id.tv);
		tv_netAddress = (TextView) findViewById(R.id.tv_netAddress);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_password = (TextView) findViewById(R.id.tv_password);
		iv_show = (ImageView) findViewById(R.id.iv_show);
		// iv_show is the only view this page registers with getFastClickListener, matching the
		// single case in onLimiteClick.
		iv_show.setOnClickListener(getFastClickListener());
		tv_apply_date = (TextView) findViewById(R.id.tv_apply_date);
		iv_header = (ImageView) findViewById(R.id.iv_header);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_certificate_type = (TextView) findViewById(R.id.tv_certificate_type);
		tv_certificate_no = (TextView) findViewById(R.id.tv_certificate_no);
		tv_certificate_org = (TextView) findViewById(R.id.tv_certificate_org);
		tv_good_at = (TextView) findViewById(R.id.tv_good_at);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_certificate_1 = (ImageView) findViewById(R.id.iv_certificate_1);
		iv_certificate_2 = (ImageView) findViewById(R.id.iv_certificate_2);
		iv_certificate_3 = (ImageView) findViewById(R.id.iv_certificate_3);
		ll_4_5 = findViewById(R.id.ll_4_5);
		iv_certificate_4 = (ImageView) findViewById(R.id.iv_certificate_4);
		iv_certificate_5 = (ImageView) findViewById(R.id.iv_certificate_5);
	}
	@Override
	public void initBar() {
		nvSetTitle("申请详情");
		nvShowLeftButton(true);
	}

	@Override
	public void onLimiteClick(View v) {
		switch (v.getId()) {
		case R.id.iv_show:
			// Each tap flips show and the icon. Unmasking runs the stored password through
			// OkHttp666.decryptAES on every tap instead of keeping the result. With an empty
			// password, unmasking changes only the icon and the text stays as it was.
			show = !show ;
			iv_show.setImageResource(show?R.drawable.gbxs:R.drawable.xs);
			if (show) {
				if (!TextUtils.isEmpty(password)) {
					tv_password.setText("密码："+OkHttp666.decryptAES(password));
				}
			}else {
				tv_password.setText("密码：******");
			}
			break;
		}
	}
	/**
	 * Nothing is saved or refreshed here; the record is fetched once, from onCreate.
	 */
	@Override
	public void saveData() {
		
	}
	@Override
	public void flushPage() {
		
	}
	/**
	 * onResume only delegates, so coming back to the page does not reload the record.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
}
