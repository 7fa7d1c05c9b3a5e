/*
 * Shows the images picked for a question in a full-screen swipeable pager, starting at the tapped
 * index, and lets the user delete them. The path list and start position come from the intent
 * extras. Whenever the screen closes through the left title text, the back key or deleting the
 * last image, the current list is returned under "image_path_list" with RESULT_OK, so the caller
 * can replace its own list. The title bar starts hidden and is flipped by toggleTitle.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.chinaacc.exam.bank.faq.adapter.FaqZoomPagerAdapter;
import com.obdera.chinaacc.exam.bank.faq.view.MutipleTouchViewPager;
import com.obdera.frame.widget.ToastUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 提问图片的放大界面
 */
public class FaqGridImageZoomActivity extends AppBaseActivity {
    RelativeLayout titleLayout;
    private TextView rightText;
    private TextView leftText;
    private MutipleTouchViewPager viewPager;
    private FaqZoomPagerAdapter adapter;
    private FaqGridImageZoomActivity activity;
    private List<String> imagePaths;
    /**
     * Index of the image that deleteCurrentImage removes; it starts at the extra's value, or 0 if
     * the extra is absent.
     */
    int currentPosition;
    boolean titleVisible = false;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_faq_image_zoom);
    }

    @Override
    protected void initData() {
        activity = this;
        imagePaths = (List<String>) getIntent().getSerializableExtra("image_path_list"); //获取将要放大图片的地址集合
        currentPosition = getIntent().getIntExtra("current_img_position", 0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void findViews() {
        viewPager = (MutipleTouchViewPager) findViewById(R.id.viewpager);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_imageZoomTitle);
        leftText = (TextView) findViewById(R.id.tv_imageZoom_left);
        rightText = (TextView) findViewById(R.id.tv_imageZoom_right);
    }

    @Override
    protected void setListeners() {
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    protected void handleData() {
        // An absent or empty list closes the screen at once, before any adapter is built.
        if (imagePaths == null || imagePaths.isEmpty()) {
            ToastUtils.showToast(activity, "未找到图片");
            finish();
            return;
        }
        adapter = new FaqZoomPagerAdapter(activity, imagePaths);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnPageChangeListener(new GridPageChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_imageZoom_left:
                Intent intent = new Intent();
                intent.putExtra("image_path_list", (Serializable) imagePaths);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_imageZoom_right:
                deleteCurrentImage();
                break;
        }
    }

    private void deleteCurrentImage() {
        // Positions at or past the list size are ignored. With [a, b, c] and currentPosition 1, b
        // is removed and [a, c] stays on screen; deleting the only image instead returns the now
        // empty list and closes.
        if (imagePaths != null && imagePaths.size() > currentPosition) {
            imagePaths.remove(currentPosition);
            int size = imagePaths.size();
            if (size == 0) {
                Intent intent = new Intent();
                intent.putExtra("image_path_list", (Serializable) imagePaths);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // The pager's children are dropped and the adapter removes the same index before
                // refreshing, so the pages are rebuilt from the shortened data.
                viewPager.removeAllViews();
                adapter.removeItem(currentPosition);
                adapter.refresh();
                ToastUtils.showToast(activity, "删除成功");
            }
        }
    }

    public void toggleTitle(){
        if (titleVisible) {
            titleLayout.setVisibility(View.GONE);
            titleVisible = false;
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleVisible = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("image_path_list", (Serializable) imagePaths);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }
}
