/*
 * Lists the device's photo albums from FaqImageRepository so the user can pick one. Taps on an
 * album, the cancel text and the back icon are handled by separate listener classes that each
 * receive this activity. When a screen started from here with REQUEST_ARRANGE returns RESULT_OK
 * with data, that same intent is passed straight up to this activity's caller and the activity
 * closes. A selection therefore travels back through both screens in one step.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.chinaacc.exam.bank.faq.adapter.FaqArrangeAdapter;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqImageItem;
import com.obdera.chinaacc.exam.bank.faq.helper.FaqImageRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 从图库选择的时候，选择相册的界面
 */
public class FaqImageArrangeActivity extends AppBaseActivity {
    /**
     * Request code 6 serves two purposes: FaqAskArrangeClickListener uses it to open this screen,
     * and onActivityResult uses it to recognise returning child screens.
     */
    public static final int REQUEST_ARRANGE = 6;
    FaqImageArrangeActivity activity;
    private TextView titleText;
    private ImageView leftIcon;
    private TextView rightText;
    private ListView listView;
    private FaqArrangeAdapter adapter;
    private FaqImageRepository imageRepository;
    /**
     * Starts as an empty list and is replaced by the repository's list in loadImages; the adapter
     * is built on whichever list is assigned when setupViews runs.
     */
    List<FaqImageItem> images = new ArrayList<FaqImageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_arrange_image);
        activity = this;
        imageRepository = FaqImageRepository.getInstance(getApplicationContext());
        // The albums must load before setupViews, because the adapter is built on the list that
        // loadImages assigns.
        loadImages();
        setupViews();
    }

    private void loadImages() {
        images = imageRepository.getBucketList(false);
    }

    private void setupViews() {
        titleText = (TextView) findViewById(R.id.public_title);
        rightText = (TextView) findViewById(R.id.public_right_text);
        leftIcon = (ImageView) findViewById(R.id.public_title_left);
        setTitleBar();
        listView = (ListView) findViewById(R.id.listview);
        adapter = new FaqArrangeAdapter(activity, images);
        listView.setAdapter(adapter);
        // 各个图集的点击事件
        listView.setOnItemClickListener(new ImageItemClickListener(this));
        rightText.setOnClickListener(new ArrangeRightClickListener(this));
        leftIcon.setOnClickListener(new ArrangeBackClickListener(this));
    }

    private void setTitleBar() {
        titleText.setText("照片");
        leftIcon.setVisibility(View.VISIBLE);
        rightText.setText("取消");
        rightText.setVisibility(View.VISIBLE);
    }

    private void selectImage(int position) {
        int size = this.images.size();
        for (int i = 0; i != size; i++) {
            if (i == position){
                this.images.get(i).selected = true;
            } else {
                this.images.get(i).selected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_ARRANGE:
                // A cancelled child, or one that returns no data, leaves this album list open so
                // another album can be picked.
                if (resultCode == RESULT_OK && data != null) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }
}
