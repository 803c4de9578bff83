/*
 * Payment instructions screen that loads a remote image into an ImageView with Glide, bypassing
 * the memory cache. Tapping the image opens OrderActivity and closes this screen.
 */
package com.fennobex.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;

/**
 * @ClassName: InstructionsActivity
 * Description: 付款说明
 */
public class InstructionsActivity extends RootActivity implements PageRuler {

    private Button confirm;

    private String url = "https://health.example/pay/pay_detail.jpeg";
    private ImageView imageview;


    @Override
    public void initBar() {
        nvSetTitle("闻康云健康");

    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        confirm = (Button) findViewById(R.id.btn_code_confirm);
        imageview = (ImageView) findViewById(R.id.imageview);
        imageview.setOnClickListener(getFastClickListener());
        // skipMemoryCache bypasses only the in-memory cache, so Glide's disk cache still applies
        // to this load.
        Glide.with(this).load(url).skipMemoryCache(true).into(imageview);
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, because Android requires window features to be set
        // before content.
        requestWindowFeature(1);
        setContentView(R.layout.activity_instructions);
        super.onCreate(savedInstanceState);

        initBar();
        initView();
    }


    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.imageview:
                startActivity(new Intent(mContext, OrderActivity.class));
                // Finishing removes this screen from the back stack, so pressing back from the
                // order screen does not return to the instructions.
                finish();
                break;
            default:
        }
    }
}
