/*
 * Lists the logged-in user's stored quiet ECG recordings by start time, reading them through a
 * Cursor from QuietEcgDbManager into a CursorAdapter. Tapping a row's self-report button opens
 * EcgQuietReportActivity for that start time. Long-pressing the same button opens
 * EditDialogFragment, whose delete button calls back into deleteItem. Each row's buttons carry the
 * record's start time as their tag, and that value is the only key passed between the list, the
 * dialog and the database delete. The cursor lives from onCreate until onDestroy detaches it.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.heartRate;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.comm.db.QuietEcgDbManager;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.main.quietECG.EcgQuietReportActivity;

public class EcgQuietRecordListActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,EditDialogFragment.DeleteCallBack {
    private ListView lsv;
    private Cursor mCursor;   //数据
    private RecordAdapter mAdapter;

    private final int ID_SELF = 0;
    private final int ID_EXPERTS = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quiretecglist_krl);
        lsv = (ListView) findViewById(R.id.lsv_ecg_record);

        String username = HuierPrescriptionManager.getUserName();//获取登陆的用户名
        // The query must return the KEY_STARTTIME column, because showView reads it for every row.
        mCursor =   QuietEcgDbManager.getInstance().getUserRecord(username);//查询历史记录

        mAdapter = new RecordAdapter(EcgQuietRecordListActivity.this, mCursor);
        lsv.setAdapter(mAdapter);


        AppTools.  checkAPI(getWindow());

    }

    @Override
    protected void onDestroy() {
        // Detaches and closes the record cursor.
        mAdapter.changeCursor(null);
        super.onDestroy();
    }


    /** 删除报告*/
    @Override
    public void deleteItem(String info) {
        // The start time becomes a quoted literal; for example, info T gives starttime='T', so
        // every record with exactly that start time is removed.
        String where = "starttime='"+info+"'";
        QuietEcgDbManager.getInstance().deleteRecord(where,null);
        // Requery before notifying; otherwise the adapter would keep drawing the deleted row from
        // the old cursor contents.
        mCursor.requery();
        mAdapter.notifyDataSetChanged();
    }


    /** 全局原子按钮监听 */
    @Override
    public void onClick(View v) {
        // The tag holds the record's start time, set in showView.
        String startTime = (String)v.getTag();//获取点的该条记录的时间
        switch (v.getId()){
            // ID_EXPERTS is 1, the id given to the experts button in showView. Its tap does
            // nothing, while any other id, including ID_SELF, opens the report.
            case ID_EXPERTS://专家报告
                break;
            default :
                //点击查看图表
                 Intent  intent = new Intent(this, EcgQuietReportActivity.class);
                intent.putExtra("time",startTime);
                startActivity(intent);
                Log.i("tag", "onClick: 12"+startTime);
        }

    }

    /**
     * Closes this list and returns to the previous screen.
     */
    public void onBackBtnClick(View v){
        finish();
    }

    /** 全局原子按钮监听 长点击*/
    @Override
    public boolean onLongClick(View v) {
            DialogFragment df = new EditDialogFragment();
            Bundle args = new Bundle();
            // Despite the key name, the tag holds the record's start time, which the dialog passes
            // back unchanged to deleteItem.
            String position=(String)v.getTag();
            args.putString("position", position);
            df.setArguments(args);
            df.show(getFragmentManager(), "选项");
            // Returning true consumes the long press, so lifting the finger does not open the report
            // as well.
            return true;
    }

    /** 适配器*/
    class RecordAdapter extends CursorAdapter {

        public RecordAdapter(Context context, Cursor c) {
            // true turns on CursorAdapter's auto-requery when the cursor's content changes.
            super(context, c, true);
        }

        class ViewHolder {
            public TextView tv_time;
            public Button btn_self;        //自测报告
            public Button btn_experts;     //专家报告

        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            ViewHolder holder = (ViewHolder) view.getTag();
            showView(cursor, holder);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(EcgQuietRecordListActivity.this).inflate(R.layout.adapter_ecg_record, null);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.btn_self = (Button)view.findViewById(R.id.btn_slefview);
            holder.btn_experts = (Button)view.findViewById(R.id.btn_expertsview);
            view.setTag(holder);
            showView(cursor, holder);
            return view;
        }


        private void showView(Cursor cursor, ViewHolder holder) {

            // getColumnIndex returns -1 for a missing column, so this relies on the query
            // including KEY_STARTTIME.
            String time = cursor.getString(cursor.getColumnIndex(QuietEcgDbManager.KEY_STARTTIME));
            holder.tv_time.setText(time);


            holder.btn_experts.setTag(time);
            holder.btn_self.setTag(time);

            // Overwrites the button ids with 0 and 1, the same in every row, so onClick can tell
            // the two buttons apart by id.
            holder.btn_experts.setId(ID_EXPERTS);
            holder.btn_self.setId(ID_SELF);

            holder.btn_experts.setOnClickListener(EcgQuietRecordListActivity.this);//设置按钮监听
            holder.btn_self.setOnClickListener(EcgQuietRecordListActivity.this);//设置按钮监听

            // Only the self-report button gets a long-press handler, so deletion can start only
            // from that button.
            holder.btn_self.setOnLongClickListener(EcgQuietRecordListActivity.this);//设置长按监听
        }

    }


}
