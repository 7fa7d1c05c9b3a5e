/*
 * Collects a title, body text and up to MAX_IMAGE_COUNT local images. Images come from the album
 * flow (REQUEST_ARRANGE) or from camera capture followed by cropping (REQUEST_CAMERA, then
 * REQUEST_CROP), and the zoom screen (REQUEST_ZOOM) can send back a shorter list. All of these
 * update imagePaths in place. Submission runs in two stages: images are uploaded first, and
 * onPictureUploaded then builds the HTML body. Exactly one of a BoardQuestion or the received
 * TopicQuestion goes to FaqSubmitter, and onResult handles the outcome.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.chinaacc.exam.bank.faq.adapter.FaqAskImageAdapter;
import com.obdera.chinaacc.exam.bank.faq.callback.FaqCallback;
import com.obdera.chinaacc.exam.bank.faq.entity.BoardQuestion;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqChooseImage;
import com.obdera.chinaacc.exam.bank.faq.entity.TopicQuestion;
import com.obdera.chinaacc.exam.bank.faq.request.FaqSubmitter;
import com.obdera.chinaacc.exam.bank.faq.request.PictureUrlLoader;
import com.obdera.frame.widget.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 向老师提问：填写标题和内容，可添加最多 MAX_IMAGE_COUNT 张图片（从相册选，或拍照后裁剪；
 * 点击已添加的图片可放大查看、删除）。提交时先上传图片（PictureUrlLoader），
 * 再把图片地址以 img 标签附在内容后提交（FaqSubmitter）；成功后进入"我的提问"。
 * 带 EXTRA_TOPIC（针对某道题的 TopicQuestion）进来时提交题干提问（saveFaq），否则提交版块提问（saveQuestionFaq）。
 */
public class FaqAskActivity extends AppBaseActivity implements FaqCallback {
    /**
     * Absent extra means a board question; present means the caller supplies a filled
     * TopicQuestion.
     */
    public static final String EXTRA_TOPIC = "topic_question";
    /** 最多添加的图片张数 */
    public static int MAX_IMAGE_COUNT = 3;
    /**
     * These codes, together with FaqImageArrangeActivity.REQUEST_ARRANGE, share one switch in
     * onActivityResult and must all differ.
     */
    static final int REQUEST_CAMERA = 5;
    static final int REQUEST_ZOOM = 7;
    static final int REQUEST_CROP = 8;

    /** 已添加的图片（本地路径） */
    ArrayList<String> imagePaths = new ArrayList<String>();
    private TextView titleText;
    private ImageView leftIcon;
    private TextView submitText;
    private EditText titleEdit;
    private EditText contentEdit;
    private GridView imageGrid;
    private FaqAskImageAdapter imageAdapter;
    private PopupWindow popup;
    /** 拍照保存的文件 */
    private String cameraPath;
    /**
     * Null selects the board-question path in submitQuestion.
     */
    private TopicQuestion topicQuestion;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_faq_ask);
    }

    @Override
    protected void initData() {
        // getSerializableExtra returns null when the extra is missing, which selects the board
        // path.
        topicQuestion = (TopicQuestion) getIntent().getSerializableExtra(EXTRA_TOPIC);
    }

    @Override
    protected void findViews() {
        titleText = (TextView) findViewById(R.id.public_title);
        leftIcon = (ImageView) findViewById(R.id.public_title_left);
        submitText = (TextView) findViewById(R.id.public_right_text);
        titleEdit = (EditText) findViewById(R.id.et_faq_title);
        contentEdit = (EditText) findViewById(R.id.et_faq_content);
        imageGrid = (GridView) findViewById(R.id.gv_faq_images);
        titleText.setText("我要提问");
        titleText.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.VISIBLE);
        submitText.setText("提交");
        submitText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
        submitText.setOnClickListener(this);
        imageGrid.setOnItemClickListener(new FaqAskItemClickListener(this));
    }

    @Override
    protected void handleData() {
        // imagePaths is handed over while empty. Later code mutates this same list (add,
        // clear/addAll) and then calls notifyDataSetChanged instead of replacing it.
        imageAdapter = new FaqAskImageAdapter(context, imagePaths, MAX_IMAGE_COUNT);
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * Lets the package's listeners read how many images are already added.
     */
    int getImageCount() {
        return imagePaths.size();
    }

    /** 添加图片的选择框：相册、拍照、取消 */
    void showPopup() {
        // Inflated once on first use and reused, so the three button listeners are attached only
        // once.
        if (popup == null) {
            View view = getLayoutInflater().inflate(R.layout.popup_faq_ask, null);
            view.findViewById(R.id.btn_faq_album).setOnClickListener(new FaqAskArrangeClickListener(this));
            view.findViewById(R.id.btn_faq_camera).setOnClickListener(new FaqAskCameraClickListener(this));
            view.findViewById(R.id.btn_faq_cancel).setOnClickListener(this);
            // Focusable so the popup takes the back key and outside touches.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A non-null background lets a focusable PopupWindow close on outside touch on older
            // Android versions; color 0 keeps it transparent.
            popup.setBackgroundDrawable(new ColorDrawable(0));
        }
        // imageGrid only supplies the window token; the popup sits at the bottom of the window.
        popup.showAtLocation(imageGrid, Gravity.BOTTOM, 0, 0);
    }

    void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** 拍照，照片存到 cameraPath，拍完去裁剪 */
    void takePhoto() {
        // The external cache dir can be null when shared storage is unavailable, so the internal
        // cache serves as the fallback.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "faq_camera_" + System.currentTimeMillis() + ".jpg");
        // Kept in a field because the capture result carries no path when EXTRA_OUTPUT is given;
        // the REQUEST_CAMERA branch reads it back.
        cameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the base activity see every result before this switch handles its own codes.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA:
                // A cancelled capture leaves cameraPath set but starts nothing.
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(context, FaqCropActivity.class);
                    intent.putExtra(FaqCropActivity.EXTRA_TYPE, FaqCropActivity.VALUE_CAMERA);
                    intent.putExtra(FaqCropActivity.EXTRA_PATH, cameraPath);
                    intent.putExtra(FaqCropActivity.EXTRA_FROM, FaqAskActivity.class);
                    // A timestamp gives each crop its own output name, so an earlier crop is not
                    // overwritten.
                    intent.putExtra(FaqCropActivity.EXTRA_FILE_NAME, "faq_" + System.currentTimeMillis());
                    startActivityForResult(intent, REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:
                // The crop screen reports success with its own RESULT_CROP_OK, not RESULT_OK.
                if (resultCode == FaqCropActivity.RESULT_CROP_OK && data != null) {
                    List<String> cropped = new ArrayList<String>();
                    // Wrapped in a list so the duplicate and limit checks in addImages also apply
                    // to camera images.
                    cropped.add(data.getStringExtra(FaqCropActivity.EXTRA_IMAGE_PATH));
                    addImages(cropped);
                }
                break;
            case FaqImageArrangeActivity.REQUEST_ARRANGE:
                // The album list ends with RESULT_OK and a HashMap of selected images keyed by
                // path.
                if (resultCode == RESULT_OK && data != null) {
                    HashMap<String, FaqChooseImage> selected =
                            (HashMap<String, FaqChooseImage>) data.getSerializableExtra("selected_image_list");
                    List<String> paths = new ArrayList<String>();
                    if (selected != null) {
                        // HashMap value order is undefined, so images may be added in an order
                        // different from the order they were tapped.
                        for (FaqChooseImage image : selected.values()) {
                            paths.add(image.getImagePath());
                        }
                    }
                    // Runs even when the map was null, which only refreshes the grid.
                    addImages(paths);
                }
                break;
            case REQUEST_ZOOM:
                if (resultCode == RESULT_OK && data != null) {
                    List<String> remaining = (List<String>) data.getSerializableExtra("image_path_list");
                    if (remaining != null) {
                        // 放大界面可能删掉了一些，换成它返回的列表
                        List<String> copy = new ArrayList<String>(remaining);
                        // Cleared and refilled, not reassigned, so the list given to the adapter
                        // in handleData still holds the images.
                        imagePaths.clear();
                        imagePaths.addAll(copy);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /** 添加图片，已有的不重复添加，最多 MAX_IMAGE_COUNT 张 */
    private void addImages(List<String> paths) {
        // The limit is checked before the duplicate check. For example, with two images present
        // and paths [a, b], a is added (3 of 3), then b triggers the toast and the loop stops. At
        // the limit even a duplicate path triggers the toast.
        for (String path : paths) {
            if (imagePaths.size() >= MAX_IMAGE_COUNT) {
                ToastUtils.showToast(context, "最多只能添加" + MAX_IMAGE_COUNT + "张图片");
                break;
            }
            // Empty or null paths and paths already present are skipped without any message.
            if (!TextUtils.isEmpty(path) && !imagePaths.contains(path)) {
                imagePaths.add(path);
            }
        }
        // Runs even when nothing was added.
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; this switch adds the title bar buttons and
        // the popup's cancel.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_right_text:
                submit();
                break;
            // The popup's cancel button was given this activity as its listener in showPopup, so
            // it lands here.
            case R.id.btn_faq_cancel:
                dismissPopup();
                break;
        }
    }

    /** 检查标题和内容；有图片先上传，上传完由 onPictureUploaded 提交 */
    private void submit() {
        // Trimmed first, so whitespace-only input counts as empty.
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtils.showToast(context, "请输入问题标题");
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtils.showToast(context, "请输入问题内容");
            return;
        }
        // With no images the upload stage is skipped and an empty URL list is submitted directly.
        if (imagePaths.isEmpty()) {
            submitQuestion(new ArrayList<String>());
        } else {
            // A copy is uploaded, so later changes to imagePaths do not alter the batch in flight.
            // The URLs come back through FaqAskUploadCallback to onPictureUploaded.
            new PictureUrlLoader(new FaqAskUploadCallback(this)).execute(new ArrayList<String>(imagePaths));
        }
    }

    /** 图片上传完成，得到图片地址 */
    void onPictureUploaded(List<String> urls) {
        submitQuestion(urls);
    }

    /**
     * Appends one img tag per URL after the trimmed text. For example, text "abc" and URLs [u1,
     * u2] give abc<img src="u1"/><img src="u2"/>.
     */
    private void submitQuestion(List<String> imageUrls) {
        String title = titleEdit.getText().toString().trim();
        StringBuilder content = new StringBuilder(contentEdit.getText().toString().trim());
        for (String url : imageUrls) {
            content.append("<img src=\"").append(url).append("\"/>");
        }
        // Exactly one of boardQuestion and topicQuestion is non-null when FaqSubmitter is built.
        BoardQuestion boardQuestion = null;
        if (topicQuestion != null) {
            // Mutates the object received from the Intent, so a repeated submit overwrites the
            // previous title and content.
            topicQuestion.setTitle(title);
            topicQuestion.setContent(content.toString());
        } else {
            boardQuestion = new BoardQuestion();
            boardQuestion.setTitle(title);
            boardQuestion.setContent(content.toString());
        }
        new FaqSubmitter(context, boardQuestion, topicQuestion, this).submit();
    }

    /** 提交结果：成功进入"我的提问"，失败提示原因 */
    @Override
    public void onResult(Message message) {
        // Zero means success. Any other value shows message.obj when present, otherwise a generic
        // network error text.
        if (message.what == 0) {
            ToastUtils.showToast(context, "提交成功");
            // Finishing after starting the list keeps the back key from returning to the filled
            // form.
            startActivity(new Intent(context, FaqListActivity.class));
            finish();
        } else {
            ToastUtils.showToast(context, message.obj != null ? message.obj.toString() : "网络异常 提交失败 请稍后重试");
        }
    }
}
