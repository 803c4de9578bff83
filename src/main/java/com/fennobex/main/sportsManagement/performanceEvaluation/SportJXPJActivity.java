/*
 * Shows a paged list of performance evaluation records fetched from the server. onCreate builds
 * the list with a clickable footer and requests the first page, and each footer tap requests the
 * next one. A successful response stores the page total, appends the results to entityList and
 * calls loadData, which filters and refreshes the adapter; after that pageNum advances. While a
 * request is running the footer is disabled and a progress bar is shown, and the error paths
 * restore both.
 */
package com.fennobex.main.sportsManagement.performanceEvaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CustomImageView;
import com.fennobex.model.main.sportsManagement.performanceEvaluation.PerformanceResponse;
import com.fennobex.model.main.sportsManagement.performanceEvaluation.SportJXPJEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SportJXPJActivity extends RootActivity implements PageRuler, View.OnClickListener{

    /**
     * Number of records asked for per request; it is static, so every instance shares it.
     */
    private static int pageSize=10;

    private ListView listView;
    private List<SportJXPJEntity> entityList=new ArrayList<SportJXPJEntity>();
    private SportJXPJAdapter adapter;
    private View footerLayout;
    /**
     * Page number for the next request, counting from 1; it advances only after a successful
     * response has been shown.
     */
    private int pageNum=1;
    private View loadProgressBar;
    private CustomImageView civCollet;
    /**
     * Starts at 1 so that the first page passes loadData's check before the server has reported a
     * real total.
     */
    private int totalPage=1;
    @Override
    public void initBar() {
        nvSetTitle("绩效评价");

    }

    @Override
    public void saveData() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void flushPage() {

    }

    /**
     * Filters the whole accumulated list again on every call, not just the new page, and then
     * decides whether the footer stays visible.
     */
    private void loadData(int pageNum){
        if(pageNum<=totalPage){
            for(int i=0;i<entityList.size();i++) {//去除返回的为null的条目
                // Both a Java null and the literal string "null" count as missing; the i-- after
                // removal re-checks the element that shifted into that slot, so two such entries
                // in a row are both removed.
                if(entityList.get(i).getAvgHeart()==null||entityList.get(i).getAvgHeart().equals("null"))
                     entityList.remove(i--);
            }
            adapter.setEntityList(entityList);
            adapter.notifyDataSetChanged();
        }else{
            // Reached when the page just fetched is beyond the reported total, for example page 1
            // when the server reports 0 pages; the list is left as it is.
            Toast.makeText(this,"没有新数据",Toast.LENGTH_SHORT).show();
        }
        // The footer stays only while pages remain, for example page 2 of 3 keeps it, while page 3
        // of 3 hides it.
        showHasMore(pageNum<totalPage);
    }

    private void showHasMore(boolean hasMore){
        if(hasMore) {
            footerLayout.setVisibility(View.VISIBLE);
            footerLayout.setEnabled(true);
        }else
            footerLayout.setVisibility(View.GONE);
        // The progress bar is hidden on both branches, so the loading indicator never outlives a
        // finished load.
        loadProgressBar.setVisibility(View.GONE);
    }
    @Override
    public void initView() {
        initBar();
        listView= (ListView) findViewById(R.id.lv_jxpj);
        View footer= LayoutInflater.from(this).inflate(R.layout.common_list_footer,null);
        // The footer is added before setAdapter, which older ListView versions require, and it is
        // not selectable as a list item.
        listView.addFooterView(footer,null,false);
        footerLayout=footer.findViewById(R.id.list_footer_content);
        footerLayout.setOnClickListener(this);
        loadProgressBar=footer.findViewById(R.id.list_loading);
        adapter=new SportJXPJAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.list_footer_content:
                loadProgressBar.setVisibility(View.VISIBLE);
                // Disabling the footer stops repeated taps from sending duplicate requests for the
                // same page while one is still running.
                footerLayout.setEnabled(false);
                sendRequest();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before any content is set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sport_jxpj);
        super.onCreate(savedInstanceState);
        initView();
        sendRequest();
    }

    /**
     * 网络请求获取数据 成功
     * @see #loadData(int)
     */
    public void sendRequest() {
        Map<String, String> param = new LinkedHashMap<String, String>();
        // The ordered map keeps userCode, pageSize and pageNo in insertion order when
        // APIUtils.getParams builds the request with the method name.
        param.put("userCode", new CommonDataSharedPrefes(mContext).getUserCode());
        param.put("pageSize", pageSize + "");
        param.put("pageNo", pageNum + "");
        Map<String, String> params = APIUtils.getParams(mContext, "well.app.userSport.prescription.ecgData", param);
        VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, params, new VolleyInterface(
                mContext) {
            @Override
            public void onError(VolleyError arg0) {
                ToastUtils.showToast(SportJXPJActivity.this.mContext, R.string.error_system);
                footerLayout.setEnabled(true);
                loadProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String arg0) {
                Logg.i(arg0);
                PerformanceResponse response;
                try {
                    response = JSON.parseObject(arg0, PerformanceResponse.class);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(SportJXPJActivity.this.mContext, getResources().getString(R.string.data_format_error));
                    // After a parse failure the footer is re-enabled and the spinner hidden, so
                    // the user can tap to retry the same page.
                    footerLayout.setEnabled(true);
                    loadProgressBar.setVisibility(View.GONE);
                    return;
                }
                if (response.isSuccess()) {
                    // The total is updated before loadData so that its bounds check and the
                    // more-pages decision use the newest value.
                    totalPage=response.getData().getPageTotal();
                    if(response.getData().getResult()!=null){
                        if(response.getData().getResult().size()==0){
                            // An empty page shows a no-data toast but still goes on to refresh the
                            // list and footer.
                            ToastUtils.showToast(SportJXPJActivity.this.mContext,"没有数据");
                        }
                        entityList.addAll(response.getData().getResult());
                    }
                    // loadData gets the number of the page just fetched, and only then is it
                    // incremented; after page 1 of 3 the footer shows and the next tap asks for
                    // page 2.
                    loadData(pageNum);
                    pageNum++;
                }else if ("000004".equals(response.getCode())) {
                    // This response code makes the user log in again instead of showing an error.
                    UserUtils.reLogin(SportJXPJActivity.this.mContext);
                } else {// 返回失败
                    ToastUtils.showToast(SportJXPJActivity.this.mContext,R.string.error_system);
                    footerLayout.setEnabled(true);
                    loadProgressBar.setVisibility(View.GONE);
                }
            }
        });

    }
}
