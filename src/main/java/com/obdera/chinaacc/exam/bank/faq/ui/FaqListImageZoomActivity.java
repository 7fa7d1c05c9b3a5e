/*
 * A full-screen pager that only views images. It takes a path list, a start index (0 if absent)
 * and the name of the opening page from the intent, and passes that name to FaqZoomListAdapter. An
 * absent or empty list shows a toast and closes the screen. Unlike FaqGridImageZoomActivity, it
 * sets no result.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.view.WindowManager;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.chinaacc.exam.bank.faq.adapter.FaqZoomListAdapter;
import com.obdera.chinaacc.exam.bank.faq.view.MutipleTouchViewPager;
import com.obdera.frame.widget.ToastUtils;

import java.util.List;

/**
 * 图片放大界面（无删除功能）
 */
public class FaqListImageZoomActivity extends AppBaseActivity {
    /**
     * These are the values sent as the "from_page" extra; FaqImageChooseActivity sends
     * FROM_CHOOSE_PAGE.
     */
    public static String FROM_LIST_PAGE = "FaqListActivity";
    public static String FROM_CHOOSE_PAGE = "FaqImageChooseActivity";

    private MutipleTouchViewPager viewPager;
    private FaqZoomListAdapter adapter;
    private FaqListImageZoomActivity activity;
    private List<String> imagePaths;
    private String fromPage;
    int currentPosition;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_faq_list_image);

    }

    @Override
    protected void initData() {
        activity = this;

        imagePaths = (List<String>) getIntent().getSerializableExtra("image_path_list"); //获取将要放大图片的地址集合
        currentPosition = getIntent().getIntExtra("current_img_position", 0);
        fromPage = getIntent().getStringExtra("from_page");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void findViews() {
        viewPager = (MutipleTouchViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void handleData() {
        if (imagePaths == null || imagePaths.isEmpty()) {
            ToastUtils.showToast(activity, "未找到图片");
            finish();
            return;
        }
        adapter = new FaqZoomListAdapter(activity, imagePaths, fromPage);
        viewPager.setAdapter(adapter);
        // The start index is applied after the adapter is set, since the pager needs its pages
        // before it can move to one.
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnPageChangeListener(new ListPageChangeListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
