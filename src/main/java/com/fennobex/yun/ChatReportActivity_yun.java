/*
 * Lets the user report another chat user: it fetches the report categories from the app service,
 * shows them as a single-choice list, and posts the chosen category with a typed reason. onCreate
 * reads the reported user from the "passiveUser" intent extra, then initView builds the list and
 * the confirm button, and only then initData starts the category request, so the adapter already
 * exists when the response arrives. Tapping a row clears every row's selected flag and marks that
 * one, so at most one is selected. The confirm button checks the selection and a 5 to 200
 * character reason before chatInform sends the report; on success the screen shows the server
 * message and closes.
 */
package com.fennobex.yun;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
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
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.widget.WrapContentLinearLayoutManager;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.domain.ReportInfo_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatReportActivity_yun extends RootActivity implements PageRuler {
    /**
     * Backs the list: the adapter renders it, and the click listener indexes it by adapter
     * position, so both must see the same list instance.
     */
    public List<ReportInfo_yun> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ReportListDataAdapter_yun reportListDataAdapter_yun;
    private CircleProgressbar4Dialog loadingDialog;
    /**
     * Stays null until a row is tapped; the confirm handler refuses to submit while it is null.
     */
    private ReportInfo_yun reportInfo_yun_selected;
    private String passiveUser;
    private EditText et_report;

    /**
     * type and reason are filled by onLimiteClick right before it calls chatInform, which reads
     * them.
     */
    private Integer type;
    private String reason;

    @Override
    public void initData() {
        getTypes();
    }

    /**
     * Posts "hrms.inform.getTypes" with an empty parameter map and appends the returned categories
     * to dataList rather than replacing it, so each call adds to the rows already there.
     */
    private void getTypes() {
        CommonDataSharedPrefes commSP = new CommonDataSharedPrefes(mContext);

        Map<String, Object> map = new HashMap<>();
        Map<String, String> postMap = APIUtils.getParams(mContext, "hrms.inform.getTypes", map);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commSP.getUserToken(), this, postMap, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                RootResponse_yun rootResponse;
                try {
                    // The generic TypeReference lets fastjson build ReportInfo_yun items inside
                    // data; a parse failure shows the generic error toast and stops before the
                    // list is touched.
                    rootResponse = JSON.parseObject(response, new TypeReference<RootResponse_yun<List<ReportInfo_yun>>>() {
                    });
                    Logg.i("onSuccess: " + response);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }

                // When the server reports failure nothing is shown and the list stays as it was.
                if (rootResponse.isSuccess()) {
                    List<ReportInfo_yun> data = (List<ReportInfo_yun>) rootResponse.getData();
                    for (ReportInfo_yun datum : data) {
                        dataList.add(datum);
                    }
                    reportListDataAdapter_yun.setData(dataList);
                }
            }

            // Network errors are ignored, so the list simply stays empty.
            @Override
            public void onError(VolleyError error) {
            }

        });
    }

    /**
     * Sends the report using the fields set by onLimiteClick plus the stored user code and token.
     */
    private void chatInform() {
        CommonDataSharedPrefes commSP = new CommonDataSharedPrefes(mContext);

        Map<String, Object> map = new HashMap<>();
        map.put("userCode", commSP.getUserCode());
        map.put("passiveUser", passiveUser);
        // Converts the Integer id to text, for example 3 becomes "3".
        map.put("type", type + "");
        map.put("reason", reason);
        Map<String, String> postMap = APIUtils.getParams(mContext, "hrms.inform.chatInform", map);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commSP.getUserToken(), this, postMap, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                try {
                    RootResponse_yun rootResponse = JSON.parseObject(response, new TypeReference<RootResponse_yun>() {
                    });
                    Logg.i("onSuccess: " + response);

                    // Either way the server message is shown; only success closes the screen, so
                    // on failure the user keeps the chosen category and text.
                    if (rootResponse.isSuccess()) {
                        ToastUtils.showToast(mContext, rootResponse.getMessage());
                        finish();
                    } else {
                        ToastUtils.showToast(mContext, rootResponse.getMessage());
                    }
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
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
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        List<Integer> itemLayoutRes = new ArrayList<>();

        itemLayoutRes.add(R.layout.item_activity_report_yun);

        reportListDataAdapter_yun = new ReportListDataAdapter_yun(this, itemLayoutRes);
        reportListDataAdapter_yun.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears every flag first so the previous choice loses its mark.
                Iterator<ReportInfo_yun> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    ReportInfo_yun reportInfo_yun = iterator.next();
                    reportInfo_yun.selected = false;
                }
                // The position indexes dataList directly, which holds because the adapter is
                // always given this same list.
                reportInfo_yun_selected = dataList.get(position);
                reportInfo_yun_selected.selected = true;

                // Passing the list again makes the adapter redraw the changed flags.
                reportListDataAdapter_yun.setData(dataList);
            }
        });

        recyclerView.setAdapter(reportListDataAdapter_yun);
        // The list is empty at this point; rows appear when getTypes later calls setData.
        reportListDataAdapter_yun.setData(dataList);

        et_report = (EditText) findViewById(R.id.et_report);

        View view_btn_ok = findViewById(R.id.btn_ok);

        // Clicks on this button reach onLimiteClick, whose R.id.btn_ok case validates and submits.
        view_btn_ok.setOnClickListener(getFastClickListener());
    }

    @Override
    public void initBar() {
        nvSetTitle("举报");
        nvShowLeftButton(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView adds content, so this line has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat_report_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);

        // The reported user's code arrives as text, as ChatSettingActivity_yun puts it; it is null
        // if the extra is absent.
        passiveUser = getIntent().getStringExtra("passiveUser");

        initView();
        initData();
    }

    @Override
    public void onLimiteClick(View v) {

        switch (v.getId()) {
            case R.id.btn_ok:
                if (reportInfo_yun_selected == null) {
                    ToastUtils.showToast(mContext, "请选择类型");
                    return;
                }
                type = reportInfo_yun_selected.id;
                reason = et_report.getText().toString().trim();
                // The reason is trimmed before counting, so surrounding spaces don't count: "abcd"
                // (4) is rejected, "abcde" (5) passes, and 201 characters are rejected.
                if (TextUtils.isEmpty(reason) || reason.length() < 5 || reason.length() > 200) {
                    ToastUtils.showToast(mContext, "举报原因字符数量在5-200之间");
                    return;
                }
                chatInform();
                break;
        }
    }

    @Override
    public void saveData() {

    }

    @Override
    public void flushPage() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected Object getRequestTag() {
        return this;
    }
}
