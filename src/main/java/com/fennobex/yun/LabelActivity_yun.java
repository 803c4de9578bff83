/*
 * Shows a three-column grid of interest labels fetched from the app service, lets the user toggle
 * them, and posts the chosen label ids back. onCreate runs initView, which builds the icon maps
 * and an adapter over an empty list, then initData, which clears that list and requests the
 * labels. The response is appended to the same list the adapter holds, and each label's selected
 * flag decides whether it also goes into the selected list. Tapping a cell flips the label's flag
 * and adds it to or removes it from the selected list, and the confirm button sends that list.
 * Skipping, or a successful save, finishes the screen; it opens MainActivity first only when the
 * caller passed "LoginActivity_yun" as data_from.
 */
package com.fennobex.yun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.RelativeLayout;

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
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.yun.domain.LabelInfo_yun;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.xywy.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelActivity_yun extends RootActivity implements PageRuler {
    /**
     * Backing list shared by reference with the adapter, so labels added here after the response
     * are what the grid shows once setData notifies it.
     */
    private List<LabelInfo_yun> labelInfoYunList;
    /**
     * Labels currently chosen, first taken from the server's selected flags, then changed on each
     * tap, and read in order by updateInterestLabels to build the labels parameter.
     */
    private List<LabelInfo_yun> labelInfoYunList_selected;
    private GridView gridView;
    private LabelGridViewAdapter_yun myGridViewAdapter_yun;
    /**
     * Label id to icon drawable, used by the adapter for unselected cells (this map) and selected
     * cells (the next one); initLocalImageResource fills keys 1 to 7 in both.
     */
    private Map<Integer, Integer> resourceDefaultMap;
    private Map<Integer, Integer> resourceSelectedMap;
    /**
     * Value of the data_from intent extra; only "LoginActivity_yun" makes skip or save open
     * MainActivity before finishing.
     */
    private String from;

    @Override
    public void initBar() {
    }

    @Override
    protected Object getRequestTag() {
        return this;
    }

    @Override
    public void flushPage() {

    }

    /**
     * 默认的Main入口
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this call
        // comes before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_label_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        from = getIntent().getStringExtra("data_from");
        /** 页面逻辑*/
        initView();
        // initData uses the lists and adapter that initView creates, so it has to run after it.
        initData();
    }

    /**
     * 保存页面数据
     */
    @Override
    public void saveData() {

    }

    /**
     * 设置View控件  OnCreate 加载
     */
    @Override
    public void initView() {
        initBar();
        findViewById(R.id.tv_pass).setOnClickListener(getFastClickListener());
        findViewById(R.id.btn_ok).setOnClickListener(getFastClickListener());

        initLocalImageResource();

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setNumColumns(3);
        labelInfoYunList = new ArrayList<>();//先给个空list，等待后台返回数据后，adapter刷新数据
        labelInfoYunList_selected = new ArrayList<>();//选中标签集合
        // The adapter receives this same list instance, so the addAll in the response handler
        // changes the data it draws.
        myGridViewAdapter_yun = new LabelGridViewAdapter_yun(mContext, labelInfoYunList);
        myGridViewAdapter_yun.setImageResource(resourceDefaultMap, resourceSelectedMap);

        // Runs after the adapter has already set the cell's text color and icon from the state
        // before the toggle; here the model flag is flipped and the background changed, so the
        // adapter must read isSelected before calling this.
        myGridViewAdapter_yun.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                String labelText = labelInfoYunList.get(position).labeltext;
                // A label text that matches none of the cases keeps this empty string as the
                // reported event name.
                String event = "";
                switch (labelText) {
                    case "运动":
                        event = "b_bq_yd";
                        break;
                    case "营养":
                        event = "b_bq_yy";
                        break;
                    case "心理":
                        event = "b_bq_xl";
                        break;
                    case "中医保健":
                        event = "b_bq_zybj";
                        break;
                    case "血糖管理":
                        event = "b_bq_xtgl";
                        break;
                    case "血脂管理":
                        event = "b_bq_xzgl";
                        break;
                    case "血压管理":
                        event = "b_bq_xygl";
                        break;
                }

                MobileAgent.onEvent2(mContext, event);
                RelativeLayout rl = (RelativeLayout) v;
                int isSelected = labelInfoYunList.get(position).isSelected();
                // The background is picked from the state before the flip, so a selected label (1)
                // gets the unselected background and becomes 0, and vice versa.
                int resourceId = isSelected == 1 ? R.drawable.bg_label_item_unselected : R.drawable.bg_label_item_selected;
                labelInfoYunList.get(position).setSelected(isSelected == 1 ? 0 : 1);
                rl.setBackground(mContext.getResources().getDrawable(resourceId));

                // Keeps the selected list in step with the new flag: the label is added when the
                // flag is 1 and removed when it is 0.
                if (labelInfoYunList.get(position).isSelected() == 1) {
                    labelInfoYunList_selected.add(labelInfoYunList.get(position));
                } else {
                    labelInfoYunList_selected.remove(labelInfoYunList.get(position));
                }
            }
        });
        gridView.setAdapter(myGridViewAdapter_yun);
    }

    /**
     * Both maps use the same keys, so one label id picks a matching default and selected icon; the
     * adapter unboxes these lookups, so each label id the server sends needs an entry in both
     * maps.
     */
    private void initLocalImageResource() {
        resourceDefaultMap = new HashMap<>();
        resourceDefaultMap.put(1, R.drawable.ydmr);
        resourceDefaultMap.put(2, R.drawable.yymr);
        resourceDefaultMap.put(3, R.drawable.xlmr);
        resourceDefaultMap.put(4, R.drawable.zymr);
        resourceDefaultMap.put(5, R.drawable.xtmr);
        resourceDefaultMap.put(6, R.drawable.xymr);
        resourceDefaultMap.put(7, R.drawable.xzmr);

        resourceSelectedMap = new HashMap<>();
        resourceSelectedMap.put(1, R.drawable.ydxz);
        resourceSelectedMap.put(2, R.drawable.yyxz);
        resourceSelectedMap.put(3, R.drawable.xlxz);
        resourceSelectedMap.put(4, R.drawable.zyxz);
        resourceSelectedMap.put(5, R.drawable.xtxz);
        resourceSelectedMap.put(6, R.drawable.xyxz);
        resourceSelectedMap.put(7, R.drawable.xzxz);
    }

    /**
     * 初始加载数据 OnCreate 加载
     */
    @Override
    public void initData() {
        // Empties the shared list so that the response fills it from the start.
        labelInfoYunList.clear();
        getInterestLabels();
    }

    //### 服务器请求数据 ###

    /**
     * 获取兴趣标签
     */
    private void getInterestLabels() {
        final CommonDataSharedPrefes commP = new CommonDataSharedPrefes(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userCode", commP.getUserCode());
        Map<String, String> request = APIUtils.getParams(mContext, "hrms.userInterestLabel.getInterestLabels", params);
        // Posts the method name and userCode, packed by APIUtils, to the app service URL with the
        // stored user token, passing this activity as the request tag.
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commP.getUserToken(),
                this, request, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        RootResponse_yun rootResponse_yun = null;
                        try {
                            TypeReference<RootResponse_yun<List<LabelInfo_yun>>> typeRef = new TypeReference<RootResponse_yun<List<LabelInfo_yun>>>() {
                            };
                            // The TypeReference keeps the generic type, so data is parsed as a
                            // list of LabelInfo_yun objects.
                            rootResponse_yun = JSON.parseObject(result, typeRef);
                        } catch (Exception e) {
                            // An unparsable response is logged and shown as the unknown-error
                            // toast, and the grid stays empty.
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            return;
                        }
                        // When the response does not report success, no message is shown and the
                        // grid stays empty.
                        if (rootResponse_yun.isSuccess()) {
                            List<LabelInfo_yun> response = (List<LabelInfo_yun>) rootResponse_yun.getData();
                            labelInfoYunList.addAll(response);
                            for (LabelInfo_yun ll : response) {
                                // Labels already chosen on the server start out in the selected
                                // list, so pressing confirm without any taps sends them again.
                                if (ll.selected == 1) {
                                    labelInfoYunList_selected.add(ll);
                                }
                            }
                            // The list passed in is the one the adapter already holds; what
                            // matters here is its notifyDataSetChanged call, which redraws the
                            // grid.
                            myGridViewAdapter_yun.setData(labelInfoYunList);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    /**
     * 保存兴趣标签  hrms.userInterestLabel.updateInterestLabels
     */
    private void updateInterestLabels() {
        final CommonDataSharedPrefes commP = new CommonDataSharedPrefes(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userCode", commP.getUserCode());
        // Each id is followed by a comma, so selected ids 2 and 5 are sent as "2,5," and an empty
        // selection is sent as an empty string.
        StringBuilder stringBuilder_label = new StringBuilder();
        for (LabelInfo_yun ll : labelInfoYunList_selected) {
            stringBuilder_label.append(ll.id).append(",");
        }
        params.put("labels", stringBuilder_label.toString());
        Map<String, String> request = APIUtils.getParams(mContext, "hrms.userInterestLabel.updateInterestLabels", params);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commP.getUserToken(),
                this, request, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        RootResponse_yun rootResponse_yun = null;
                        try {
                            TypeReference<RootResponse_yun> typeRef = new TypeReference<RootResponse_yun>() {
                            };
                            rootResponse_yun = JSON.parseObject(result, typeRef);
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            return;
                        }
                        // On success the server's message is toasted and the screen closes the
                        // same way as the skip path; any other result keeps the screen open and
                        // shows the unknown-error toast.
                        if (rootResponse_yun.isSuccess()) {
                            ToastUtils.showToast(mContext, rootResponse_yun.getMessage());
                            if ("LoginActivity_yun".equals(from)) {
                                startActivity(new Intent(mContext, MainActivity.class));
                            }
                            finish();
                        } else {
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }


    /**
     * 控件的点击事件
     */
    @Override
    public void onLimiteClick(View view) {
        // Handles the two views that initView registers with getFastClickListener.
        switch (view.getId()) {
            case R.id.btn_ok:
                MobileAgent.onEvent2(mContext, "b_bq_xhl");
                updateInterestLabels();
                break;
            case R.id.tv_pass:
                MobileAgent.onEvent2(mContext, "b_bq_tg");//跳过
                if ("LoginActivity_yun".equals(from)) {
                    startActivity(new Intent(mContext, MainActivity.class));
                }
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
