/*
 * Shows one album's images in a grid and lets the user choose some of them. The image list, album
 * name and number of images still allowed arrive as extras. Chosen images are kept in
 * selectedImages, keyed by file path, and selectedImage holds the one the preview button opens.
 * Grid taps go to ChooseItemClickListener, which receives this activity. Done returns the map
 * under "selected_image_list" with RESULT_OK, while the title back text finishes without setting a
 * result, so the caller sees RESULT_CANCELED.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.chinaacc.exam.bank.faq.adapter.FaqChooseImageAdapter;
import com.obdera.chinaacc.exam.bank.faq.constants.FaqConstants;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqChooseImage;
import com.obdera.frame.widget.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 从图库选择的时候，每个相册的界面
 */
public class FaqImageChooseActivity extends AppBaseActivity {
    List<FaqChooseImage> images = new ArrayList<>();
    FaqChooseImageAdapter adapter;
    /**
     * The number of remaining image slots, taken from EXTRA_REMAIN_COUNT; it is 0 when the extra
     * is missing.
     */
    int maxCount;
    FaqChooseImage selectedImage;
    /**
     * Keyed by image path, so putting a second image with the same path replaces the first instead
     * of adding another entry.
     */
    HashMap<String, FaqChooseImage> selectedImages = new HashMap<>();
    private TextView titleText;
    private ImageView leftIcon;
    private TextView titleLeftText;
    private GridView gridView;
    private Button viewButton;
    Button doneButton;
    private FaqImageChooseActivity activity;
    private String bucketName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_image_choose);
        activity = this;
        // A missing extra becomes an empty list, so the adapter below always receives a list.
        images = (List<FaqChooseImage>) getIntent().getSerializableExtra("image_list");
        if (images == null) {
            images = new ArrayList<>();
        }
        bucketName = getIntent().getStringExtra("buck_name");
        maxCount = getIntent().getIntExtra(FaqConstants.EXTRA_REMAIN_COUNT, 0);
        // An empty or missing album name falls back to a fixed prompt title.
        if (TextUtils.isEmpty(bucketName)) {
            bucketName = "请选择";
        }
        setupViews();
        bindListeners();
    }

    private void setupViews() {
        titleText = (TextView) findViewById(R.id.public_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(bucketName);
        leftIcon = (ImageView) findViewById(R.id.public_title_left);
        leftIcon.setVisibility(View.GONE);

        titleLeftText = (TextView) findViewById(R.id.public_title_left_tv);
        titleLeftText.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.title_left_normal);
                                            //必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        titleLeftText.setCompoundDrawables(drawable, null, null, null); //设置左图标
        titleLeftText.setText("选择图片");

        viewButton = (Button) findViewById(R.id.bt_view);
        doneButton = (Button) findViewById(R.id.bt_done);
        // The counter starts at zero selected; a remaining count of 6, for example, shows
        // "完成(0/6)".
        doneButton.setText("完成(0/" + maxCount + ")");

        gridView = (GridView) findViewById(R.id.gridview);

        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); //不设置点击后黄色
        adapter = new FaqChooseImageAdapter(activity, images);
        gridView.setAdapter(adapter); //设置adapter
        adapter.notifyDataSetChanged();
    }

    /** 图片是否已选中（格子上显示勾选） */
    public boolean isSelected(FaqChooseImage image) {
        // Membership is checked by path only, so two FaqChooseImage objects with the same path
        // both show as selected.
        return selectedImages.containsKey(image.getImagePath());
    }

    private void bindListeners() {
        gridView.setOnItemClickListener(new ChooseItemClickListener(this));

        titleLeftText.setOnClickListener(this);
        viewButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.public_title_left_tv:
                finish();
                break;
            case R.id.bt_view:
                // The preview shows only selectedImage, wrapped in a one-element list and opened
                // at index 0 on the view-only zoom screen.
                if (selectedImage != null){
                    Intent intent = new Intent(context, FaqListImageZoomActivity.class);
                    List<String> list = new ArrayList<>();
                    list.add(selectedImage.getImagePath());
                    intent.putExtra("image_path_list", (Serializable) list);
                    intent.putExtra("from_page", FaqListImageZoomActivity.FROM_CHOOSE_PAGE);
                    startActivity(intent);
                }else{
                    ToastUtils.showToast(context, "你还没有选择图片");
                }
                break;
            case R.id.bt_done:
                Intent intent = new Intent();
                // The HashMap itself is the Serializable extra, and it is returned even when
                // empty.
                intent.putExtra("selected_image_list", selectedImages);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
