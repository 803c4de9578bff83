/*
 * Shows today's sports diary as two lists, life activities and sports, each in its own section. On
 * create it requests the day's detail from the server. A reply flagged empty shows a placeholder
 * image that opens SportsDiaryActivity. Otherwise the reply's groups are appended to the two
 * backing lists, each ListView is stretched to fit its rows, and only sections with rows are
 * shown. The add button also opens SportsDiaryActivity, and any RESULT_OK coming back clears both
 * lists and fetches again; since onSuccess only appends, that clearing is what keeps rows from
 * repeating.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.main.sportsManagement.sportsDiary.SportsDiaryListDetailsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class SportsDiaryListDetailsActivity extends RootActivity implements  PageRuler {

    private ListView lifeListView;
    private ListView sportListView;
    private List<SportsDiaryListDetailsResponse.Data.SortBean> mLifeList;
    private List<SportsDiaryListDetailsResponse.Data.SortBean> mSportList;
    private SportsDiaryListDetailsLvAdapter lifeAdapter;
    private SportsDiaryListDetailsLvAdapter sportAdapter;
    private LinearLayout life;
    private ConstraintLayout sport;
    private FloatingActionButton add;
    private ImageView empty;

    @Override
    public void initBar() {
        // The title bar shows the current date, the same date sent with the request.
        nvSetTitle(AppTools.getCurrentDate());
    }

    @Override
    public void initData() {
        mLifeList=new ArrayList<>();
        mSportList=new ArrayList<>();
        // Both adapters hold the list objects created above, so later adds and clears appear after
        // notifyDataSetChanged without creating new adapters.
        lifeAdapter=new SportsDiaryListDetailsLvAdapter(mLifeList,mContext);
        lifeListView.setAdapter(lifeAdapter);
        sportAdapter=new SportsDiaryListDetailsLvAdapter(mSportList,mContext);
        sportListView.setAdapter(sportAdapter);
    }

    @Override
    public void initView() {
        lifeListView= findViewById(R.id.sports_diary_list_details_life_lv);
        sportListView= findViewById(R.id.sports_diary_list_details_sport_lv);
        life= findViewById(R.id.sports_diary_list_details_life);
        sport= findViewById(R.id.sports_diary_list_details_sport);
        empty=findViewById(R.id.empty);
        add=findViewById(R.id.fab_add_task);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 here and 20 from the empty image are handled the same way, since
                // onActivityResult checks only the result code.
                startActivityForResult(new Intent(SportsDiaryListDetailsActivity.this,SportsDiaryActivity.class),10);
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            Log.i("tag", "onActivityResult: " );
            // Lists are emptied and both sections hidden before the new request, because onSuccess
            // adds to the lists rather than replacing them.
            mLifeList.clear();
            mSportList.clear();
            lifeAdapter.notifyDataSetChanged();
            sportAdapter.notifyDataSetChanged();
            life.setVisibility(View.GONE);
            sport.setVisibility(View.GONE);
            sendRequest();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       // Android requires window features to be requested before content is set, so this call
       // precedes setContentView.
       requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sports_diary_list_details);
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        // initView must precede initData, which attaches adapters to the ListViews that initView
        // finds; saveData then sends the first request.
        initData();
        saveData();
    }

    @Override
    public void flushPage() {
    }
    @Override
    public void saveData() {
        sendRequest();
    }


    private void sendRequest(){
        Log.i("tag", "sendRequest: " );
        CommonDataSharedPrefes commonDataSharedPrefes=new CommonDataSharedPrefes(mContext);
        String userToken=commonDataSharedPrefes.getUserToken();
        String userCode =commonDataSharedPrefes.getUserCode();
        Map<String ,Object> params=new HashMap<>();
        params.put("userCode",userCode);
        params.put("diaryTime", AppTools.getCurrentDate());
        // The reply's data holds an empty flag plus a life group (typeL) and a sport group
        // (typeS), each split into sublists.
        Map<String, String> maps = APIUtils.getParams(mContext, "hrms.userSport.getSportDiaryDetail", params);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, userToken, this,maps, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: "+result);
                final SportsDiaryListDetailsResponse sportsDiaryListDetailsResponse= JSON.parseObject(result,SportsDiaryListDetailsResponse.class);
                if(sportsDiaryListDetailsResponse.isSuccess()){
                    // When the day has no entries, the add button is hidden and the empty image
                    // becomes the way to open the entry screen.
                    if(sportsDiaryListDetailsResponse.getData().isIfEmpty()){
                        empty.setVisibility(View.VISIBLE);
                        add.setVisibility(View.GONE);
                        empty.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(SportsDiaryListDetailsActivity.this,SportsDiaryActivity.class), 20);
                            }
                        });
                    }
                    else{
                        empty.setVisibility(View.GONE);
                        add.setVisibility(View.VISIBLE);
                        // Life entries come from three sublists tagged type 1, 2 and 3 in that
                        // order, so rows appear grouped by type; the tag is set on each bean
                        // before it is added.
                        List<SportsDiaryListDetailsResponse.Data.SortBean> sortBeanL=sportsDiaryListDetailsResponse.getData().getTypeL().getSortD();
                        for(int i=0;i< sortBeanL.size();i++){
                            sortBeanL.get(i).setType(1);
                            mLifeList.add(sortBeanL.get(i));
                        }
                        sortBeanL=sportsDiaryListDetailsResponse.getData().getTypeL().getSortZ();
                        for(int i=0;i< sortBeanL.size();i++){
                            sortBeanL.get(i).setType(2);
                            mLifeList.add(sortBeanL.get(i));
                        }
                        sortBeanL=sportsDiaryListDetailsResponse.getData().getTypeL().getSortG();
                        for(int i=0;i< sortBeanL.size();i++){
                            sortBeanL.get(i).setType(3);
                            mLifeList.add(sortBeanL.get(i));
                        }
                        lifeAdapter.notifyDataSetChanged();

                        // The sport group is read from only two sublists, whose entries are tagged
                        // 2 and 3.
                        List<SportsDiaryListDetailsResponse.Data.SortBean> sortBeanS=sportsDiaryListDetailsResponse.getData().getTypeS().getSortZ();
                        for(int i=0;i< sortBeanS.size();i++){
                            sortBeanS.get(i).setType(2);
                            mSportList.add(sortBeanS.get(i));
                        }
                        sortBeanS=sportsDiaryListDetailsResponse.getData().getTypeS().getSortG();
                        for(int i=0;i< sortBeanS.size();i++){
                            sortBeanS.get(i).setType(3);
                            mSportList.add(sortBeanS.get(i));
                        }
                        sportAdapter.notifyDataSetChanged();
                        // Heights are set after notifyDataSetChanged so the measurement counts the
                        // new rows.
                        setListViewHeight(lifeListView);
                        setListViewHeight(sportListView);

                        // Each section is shown only when its list has at least one row.
                        if(!(mLifeList == null) && mLifeList.size() > 0)
                            life.setVisibility(View.VISIBLE);
                        else
                            life.setVisibility(View.GONE);

                        if(!(mSportList == null) && mSportList.size() > 0)
                            sport.setVisibility(View.VISIBLE);
                        else
                            sport.setVisibility(View.GONE);
                    }
                }
                else {
                    // A failure code of 000004 logs the user out; other failures show the generic
                    // system error toast.
                    if ("000004".equals(sportsDiaryListDetailsResponse.getCode())) {
                        UserUtils.logout(mContext);
                    } else {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {

            }
        });
    }
    // Sizes the ListView to the total height of all its rows so it can sit inside a scrolling parent.
    private void setListViewHeight(ListView lv){
        ListAdapter la = lv.getAdapter();
        int h = 0;
        for(int i = 0;i<la.getCount();i++){
            View view = la.getView(i,null,lv);
            // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so each row reports its
            // natural height.
            view.measure(0,0);
            h+=view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams lp = lv.getLayoutParams();
        // Dividers sit only between rows: three rows of 100px with a 2px divider give 300 + 2 × 2
        // = 304px, and an empty list gets 0.
        lp.height = h+lv.getDividerHeight() * Math.max(la.getCount()-1, 0);
        lv.setLayoutParams(lp);
    }
}
