/*
 * Home screen that lets the user pick a major and subject from a drop-down popup, lists that
 * subject's chapters in a pull-to-refresh expandable list, and rotates advertising banners.
 * onCreate runs layout, data, view and listener setup in that order, then initCourseData.
 * initCourseData reads the saved major and subject ids, builds the popup groups from the database
 * or a local file, and loads chapters from the network or ChapterCache. Network replies arrive
 * through the callback objects held in fields, which receive this activity and can call back into
 * refreshChapterList, refreshPopupLists, reloadGroups and loadToken. Banner data comes through
 * onResult, which fills the pager and starts a scheduler that advances bannerIndex every two
 * seconds and signals bannerHandler; chapters, sections, groups, majorId and subjectId are shared
 * state that these paths read and replace.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.adapter.BannerPagerAdapter;
import com.obdera.chinaacc.exam.bank.box.adapter.ChapterExpandAdapter;
import com.obdera.chinaacc.exam.bank.app.adapter.SectionAdapter;
import com.obdera.chinaacc.exam.bank.app.adapter.SubjectAdapter;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.db.ChapterCache;
import com.obdera.chinaacc.exam.bank.app.db.ExamDataHelper;
import com.obdera.chinaacc.exam.bank.app.request.AdLoader;
import com.obdera.chinaacc.exam.bank.app.request.ChapterListRequest;
import com.obdera.chinaacc.exam.bank.app.request.MajorRequest;
import com.obdera.chinaacc.exam.bank.app.request.PointRequest;
import com.obdera.chinaacc.exam.bank.app.entity.AdEntity;
import com.obdera.chinaacc.exam.bank.app.entity.ChapterBean;
import com.obdera.chinaacc.exam.bank.app.entity.ChapterEntity;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.entity.PointBean;
import com.obdera.chinaacc.exam.bank.app.entity.SectionBean;
import com.obdera.chinaacc.exam.bank.app.utils.PathUtils;
import com.obdera.chinaacc.exam.bank.app.utils.ScreenUtils;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.app.utils.TokenLoader;
import com.obdera.chinaacc.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.chinaacc.exam.bank.box.ui.LearnReportActivity;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.chinaacc.exam.bank.widget.FreshableExpandListView;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.cache.RequestCache;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Receives banner results from AdLoader through onResult and pull-to-refresh events through
 * onRefresh; clicks on the header, the report image and the right title button all arrive at
 * onClick.
 */
@Deprecated
public class ChooseCourseActivity extends AppBaseActivity implements AdLoader.AdCallback,
        FreshableExpandListView.OnRefreshListener {
    // 主页面布局
    private LinearLayout headButton;// 标题栏
    TextView titleName;// 标题栏的标题
    ImageView titleArrow;// 标题栏后面的小箭头
    private View divLine;// 标题栏下面的分隔线
    View darkView;// 主页面蒙板
    TextView reportNumber;
    private ImageView mainImageButton;
    private Animation fadeInAnimation;// 显示蒙板的动作
    Animation fadeOutAnimation;// 蒙板消失的动作

    // ////pop布局
    PopupWindow win;// 下拉列表窗口
    ListView pop_listview_left;// 下拉列表左侧 科目
    ListView pop_listview_right;// 下拉列表右侧 章节
    
    // ////

    // ////数据
    List<ChapterEntity> chapters;// 所有的大章节
    List<PointBean> sections;// 所有的小章节
    List<ChapterBean> groups;// 所有的科目信息
    // ////

    // ////课程列表
    FreshableExpandListView chapterList;// 总课程列表
    ChapterExpandAdapter chapterAdapter;// 总列表adapter
    // ////

    // ////广告栏当前位置
    int bannerIndex = 0;

    // ////

    Handler handler;// 延时任务的Handler

    // 右上角按钮布局
    private ImageView rightIconButton;// 右上角按钮
    private ImageView rightTitleButton;// 右上角按钮

    private String majorId, subjectId;// 专业Id和科目Id
    /**
     * Read once from the ConfigManager properties when the class loads; initImageLoader uses it as
     * the directory name for the image disk cache.
     */
    public static String imagePath = ConfigManager.getInstance().getProperties()
            .getProperty("imagepath");// 存储路径
    // ////////

    // 广告栏
    ViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private View bannerAll;// 广告栏
    private List<ImageView> bannerViews;// 广告栏图片集合
    private List<View> dotViews;// 广告栏焦点集合
    private ImageView bannerCloseButton;// 广告栏关闭按钮
    private View dotView0, dotView1, dotView2, dotView3, dotView4, dotView5, dotView6, dotView7;
    private ImageLoader imageLoader;// 图片加载器工具
    private DisplayImageOptions imageOptions;// 图片加载器配置
    private List<AdEntity> bannerEntities;//广告栏数据
    private ScheduledExecutorService bannerScheduler;//定时器

    /**
     * 延时执行的任务
     */
    private Runnable showPopupTask = new PopupShowRunnable(this);

    /**
     * Created while the activity is constructed, so it uses that thread's looper;
     * BannerAutoScrollTask sends it an empty message from the scheduler thread so the page switch
     * is handled on that looper.
     */
    private Handler bannerHandler = new ChooseCourseHandler(this);

    /**
     * Each callback is given this activity so request results can update its lists, groups and
     * dialogs.
     */
    PointRequest.PointCallback pointListener = new PointListCallback(this);

    ChapterListRequest.ChapterListCallback chapterListener = new ChapterListCallback(this);

    MajorRequest.MajorCallback majorListener = new MajorSubjectCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews because it creates win and dotViews, which initViews
        // fills; initCourseData comes after both because it writes to views and posts to handler.
        initLayout();
        initData();
        initViews();
        initListeners();
        initLogic();
        initCourseData();
        // Called with false, so majors are fetched only when RequestCache reports the endpoint
        // expired, otherwise the local majors are rebuilt into groups; with no network it does
        // nothing.
        requestCourseList(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!chapters.isEmpty()) {
        }
    }

    
    
    /**
     * 初始化选课数据
     */
    private void initCourseData() {
        // 取专业ID和科目ID
        majorId = AppPreferences.getInstance().getMajorId();
        subjectId = AppPreferences.getInstance().getSubjectId();

        // 组装科目和章节列表数据
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Online, majors are re-requested only when the database holds none or either saved id
            // is missing; otherwise groups are left as they are here.
            if (ExamDataHelper.getInstance().getMajors() == null || StringUtils.isEmpty(majorId)
                    || StringUtils.isEmpty(subjectId)) {
                // 无本地专业数据或未选择科目时重新请求
                requestCourseList(true);
            }
        } else {
        	 //从本地数据库查询据科目列表
            List<MajorEntity> majors = ExamDataHelper.getInstance().getMajors();
            List<MajorEntity> subjects = ExamDataHelper.getInstance().getSubjects();
            // A non-empty majors list or a non-empty subjects list is enough to build from the
            // database; only when both are empty is the majors file parsed and groups rebuilt from
            // ExamDataHelper afterwards.
            if ((majors != null && !majors.isEmpty())
                    || (subjects != null && !subjects.isEmpty())) {
                groups = buildGroups(majors,subjects);
            } else {
               //从本地文件查找科目列表
            	new MajorRequest(context).parseMajors(PathUtils.getMajorPath());
            	groups = buildGroups(ExamDataHelper.getInstance().getMajors(),
            	        ExamDataHelper.getInstance().getSubjects());
            }
        }

        // 组装章节信息
        if (!StringUtils.isEmpty(majorId) && !StringUtils.isEmpty(subjectId)) {
            // The report count is shown only when both ids are set, keyed by the course id and the
            // subject id.
            reportNumber.setText(AppPreferences.getInstance().getReportNumber(
                    PageExtra.getCourseId(), subjectId));
            if (NetworkUtils.isNetworkAvailable(context)) {
                ChapterListRequest chapterListRequest = new ChapterListRequest(
                        context, chapterListener, majorId, subjectId,
                        PageExtra.getCourseId());
                chapterListRequest.execute(null);
            } else {
                // Offline, chapters come from ChapterCache for the saved subject id.
                loadLocalChapters(subjectId);
            }
        } else {
            // With no major or subject chosen, no chapters are loaded; showPopupTask runs after
            // 500 ms instead.
            handler.postDelayed(showPopupTask, 500);
        }
        //请求广告数据
        requestBanners();
        //刷新科目列表
        refreshPopupLists();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.choose_course_layout);
    }

    @Override
    protected void initData() {
        // imageLoader工具
        initImageLoader();
        // initImageLoader must run first, since getInstance here returns the loader that call
        // configured.
        imageLoader = ImageLoader.getInstance();
        // The loading, empty-URI and failure states all show the same default banner drawable, and
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.top_banner_android)
                .showImageForEmptyUri(R.drawable.top_banner_android)
                .showImageOnFail(R.drawable.top_banner_android).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();

        // 容器布局
        bannerViews = new ArrayList<ImageView>();
        dotViews = new ArrayList<View>();
        chapters = new ArrayList<ChapterEntity>();
        sections = new ArrayList<PointBean>();
        win = new PopupWindow(ChooseCourseActivity.this);
        // Created on the main thread in onCreate, so showPopupTask posted to it runs on the UI
        // thread.
        handler = new Handler();
    }

    @Override
    protected void initViews() {
        // 初始化布局
        View popLayout = LayoutInflater.from(ChooseCourseActivity.this).inflate(
                R.layout.popup_layout, null);
        pop_listview_left = (ListView) popLayout.findViewById(R.id.pop_listview_left);
        pop_listview_right = (ListView) popLayout.findViewById(R.id.pop_listview_right);
        mainImageButton = (ImageView) findViewById(R.id.main_image_button);
        reportNumber = (TextView) findViewById(R.id.report_number);
        divLine = findViewById(R.id.main_div_line);
        // The popup content is inflated without a parent and handed to win, which initData already
        // created.
        win.setContentView(popLayout);
        // A background drawable plus focusable true lets touches outside the popup and the back
        // key dismiss it.
        win.setBackgroundDrawable(new PaintDrawable());
        win.setFocusable(true);
        // Half the screen height by integer math, e.g. a 1920 px screen gives 960 px, across the
        // full screen width.
        win.setHeight(ScreenUtils.getScreenHeight(this) * 1 / 2);
        win.setWidth(ScreenUtils.getScreenWidth(this));
        darkView = findViewById(R.id.main_darkview);

        // 设置头部标题
        titleName = (TextView) findViewById(R.id.main_title_name);
        // An empty saved course name falls back to a fixed title text.
        if (!AppPreferences.getInstance().getCourseName().equals("")) {
            titleName.setText(AppPreferences.getInstance().getCourseName());
        } else {
            titleName.setText("经济法基础");
        }
        titleArrow = (ImageView) findViewById(R.id.main_title_arrow);// 显示小三角和标题
        headButton = (LinearLayout) findViewById(R.id.main_head_button);// 点击弹窗布局
        headButton.setClickable(true);

        // 设置头部右侧按钮
        rightTitleButton = (ImageView) findViewById(R.id.public_title_right_button);
        rightTitleButton.setImageResource(R.drawable.choose_course_operate);
        rightTitleButton.setVisibility(View.VISIBLE);

        // Looked up by the same view id as rightTitleButton, so its clicks reach onClick under
        // public_title_right_button.
        rightIconButton = (ImageView) findViewById(R.id.public_title_right_button);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_anim);

        // 课程列表
        chapterList = (FreshableExpandListView) findViewById(R.id.chapter_list);

        // 广告栏
        bannerCloseButton = (ImageView) findViewById(R.id.banner_close_button);
        dotView0 = findViewById(R.id.v_dot0);
        dotView1 = findViewById(R.id.v_dot1);
        dotView2 = findViewById(R.id.v_dot2);
        dotView3 = findViewById(R.id.v_dot3);
        dotView4 = findViewById(R.id.v_dot4);
        dotView5 = findViewById(R.id.v_dot5);
        dotView6 = findViewById(R.id.v_dot6);
        dotView7 = findViewById(R.id.v_dot7);
        // The order of the eight dots matches banner positions: showBanners reveals dot i for
        // banner i and DotPageChangeListener picks dots by page position.
        dotViews.add(dotView0);
        dotViews.add(dotView1);
        dotViews.add(dotView2);
        dotViews.add(dotView3);
        dotViews.add(dotView4);
        dotViews.add(dotView5);
        dotViews.add(dotView6);
        dotViews.add(dotView7);
        bannerPager = (ViewPager) findViewById(R.id.listview_viewpage_banners);
        bannerAll = findViewById(R.id.listview_banner_all);

    }

    /**
     * 显示或隐藏下拉列表
     */
    private void togglePopup() {
        // The arrow icon follows the popup state: the up arrow while open, the normal arrow once
        // dismissed.
        if (win.isShowing()) {
            win.dismiss();
            titleArrow.setImageDrawable(getResources().getDrawable(
                    R.drawable.arrow_head_btn));
        } else {
            showPopup();
            titleArrow.setImageDrawable(getResources().getDrawable(
                    R.drawable.arrow_head_btn_up));
        }
    }

    /**
     * 显示下拉列表
     */
    final void showPopup() {
        // Lists are rebuilt before showing so the popup reflects groups replaced by any request
        // that finished since the last showing.
        refreshPopupLists();// 刷新下拉列表数据
        win.showAsDropDown(divLine);// 显示下拉列表
        win.setAnimationStyle(-1);
        // darkView fades in as a mask over the page behind the popup.
        darkView.startAnimation(fadeInAnimation);// 显示蒙板
        darkView.setVisibility(View.VISIBLE);
    }

    /**
     * 打开做题页面
     * 
     * @param where
     *            打开方式
     * @param testId
     *            章节或考点id
     */
    void openDoQuestion(String where, String testId) {
        Intent intent = new Intent(this, DoQuestionActivity.class);
        Bundle data = new Bundle();
        data.putString("model_doquestion", "do_question_mode");
        data.putString("key_from_where_doquestion", where);
        // Only the exact string from_chatper stores testId under chapterId; any other where value
        // stores it under pointId.
        if (where.equals("from_chatper")) {
            data.putString("chapterId", testId);
        } else {
            data.putString("pointId", testId);
        }
        intent.putExtras(data);
        ActivityLauncher.launch(intent, this);
    }

    @Override
    protected void initListeners() {
        // Clicks on these three views go to onClick below; the banner close button gets its own
        // listener further down.
        headButton.setOnClickListener(this);
        mainImageButton.setOnClickListener(this);
        rightIconButton.setOnClickListener(this);
        chapterList.setVisibility(View.VISIBLE);
        chapterList.setOnFreshListener(this);
        
        /**
         * 监听下拉列表的消失
         */
        win.setOnDismissListener(new CoursePopupDismissListener(this));
        chapterList.setOnGroupClickListener(new CourseGroupClickListener(this));
        /**
         * 监听课程列表Item点击事件
         */
        chapterList.setOnChildClickListener(new ChooseCourseChildClickListener(this));
        /**
         * 监听广告栏滑动状态
         */
        bannerPager.setOnPageChangeListener(new DotPageChangeListener());
        /**
         * 广告栏关闭按钮
         */
        bannerCloseButton
                .setOnClickListener(new ChooseCourseClickListener(this));
    }

    @Override
    protected void initLogic() {
        super.initLogic();

    }

    private class DotPageChangeListener implements ViewPager.OnPageChangeListener {
        private int currentPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Syncing bannerIndex makes the auto-scroll task continue from the page the user
            // swiped to.
            bannerIndex = position;
            // currentPosition holds the previously focused dot, so only that dot is reset before
            // the new one is highlighted; e.g. swiping from page 0 to 1 resets dot 0 and focuses
            // dot 1.
            dotViews.get(currentPosition).setBackgroundResource(R.drawable.dot_normal);
            dotViews.get(position).setBackgroundResource(R.drawable.dot_focused);
            currentPosition = position;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // pop列表
            case R.id.main_head_button:
            // The header layout and the title text both toggle the popup.
            case R.id.main_title_name:
                togglePopup();
                break;
            case R.id.public_title_right_button:
                // Ids are reread from preferences so the check uses the currently saved selection
                // rather than the values loaded at start.
                majorId = AppPreferences.getInstance().getMajorId();
                subjectId = AppPreferences.getInstance().getSubjectId();
                if (StringUtils.isEmpty(majorId) || StringUtils.isEmpty(subjectId)) {
                    Toast.makeText(context, "请先选择辅导科目", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, ExamBoxActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case R.id.main_image_button:
                Intent reportIntent = null;
                // Logged-in users open the learning report; others open login with an extra naming
                // this screen as the origin.
                if (PageExtra.isLoggedIn()) {
                    reportIntent = new Intent(this, LearnReportActivity.class);
                } else {
                    reportIntent = new Intent(this, LoginActivity.class);
                    reportIntent.putExtra("from_login_page",
                            "ChooseCourseActivity");
                }
                startActivity(reportIntent);
                overridePendingTransition(R.anim.push_from_bottom, R.anim.push_out_top);
                break;
        }
    }

    /**
     * 刷新右侧列表数据
     * 
     * @param sections
     * @param adapter
     */
    void refreshRightList(List<SectionBean> sections, SectionAdapter adapter) {
        // rightItems is created only in refreshPopupLists, so this must follow a refreshPopupLists
        // call that found non-empty groups; the list is emptied and refilled in place, not
        // replaced.
        rightItems.clear();// 清空以前的小节数据
        rightItems.addAll(sections);// 添加新的科目对应的小节数据
        adapter.notifyDataSetChanged();// 刷新右侧章节列表
    }

    private List<SectionBean> rightItems;// 右侧导航列表显示数据集合

    /**
     * 刷新课程页面
     */
    public void refreshChapterList() {
        // Either list may have been replaced by a callback or by ChapterCache; null becomes an
        // empty list so this method never hands null to the adapter.
        if (chapters == null) {
            chapters = new ArrayList<ChapterEntity>();
        }
        if (sections == null) {
            sections = new ArrayList<PointBean>();
        }
        // The adapter is built and bound to chapterList once; later calls only push the current
        // lists into it with update.
        if (chapterAdapter == null) {
            chapterAdapter = new ChapterExpandAdapter(context, chapters, sections,
                    "");
            chapterList.setAdapter(chapterAdapter);
        } else {
            chapterAdapter.update(chapters, sections);
        }
    }

    /**
     * 启动广告栏自动滚动的定时器
     */
    private void startBannerTimer() {
        // Each call creates a new single-thread scheduler; the task first runs one second after
        // start and then every two seconds.
        bannerScheduler = Executors.newSingleThreadScheduledExecutor();
        bannerScheduler.scheduleAtFixedRate(new BannerAutoScrollTask(), 1, 2,
                TimeUnit.SECONDS);
    }

    /**
     * 自动滚动广告的任务
     * 
     */
    private class BannerAutoScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (bannerPager) {
                // Wraps at the end, e.g. with three banners the index runs 0, 1, 2, 0; this runs
                // off the UI thread, so the view change is left to bannerHandler.
                bannerIndex = (bannerIndex + 1) % bannerViews.size();
                bannerHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }

    /**
     * 设置广告栏数据adapter
     */
    private void setupBannerAdapter() {
        // Needs bannerViews already filled by showBanners, since the adapter is built from both
        // the entities and the image views.
        bannerAdapter = new BannerPagerAdapter(context, bannerEntities, bannerViews);
        bannerPager.setAdapter(bannerAdapter);
    }

    /**
     * 初始化广告图片加载器
     */
    private void initImageLoader() {
        // The disk cache directory sits in the app's own storage under the name from imagePath.
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                imagePath);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // 12 MB LRU memory cache, three loader threads and LIFO order so the most recently
        // requested images load first; the disk cache in cacheDir is an UnlimitedDiskCache.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(12 * 1024 * 1024))
                .memoryCacheSize(12 * 1024 * 1024).diskCacheSize(32 * 1024 * 1024)
                .diskCacheFileCount(100).diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                .threadPoolSize(3).tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    

 
    /**
     * 请求广告数据
     */
    private void requestBanners() {
        // Offline, the banner bar is hidden at once instead of waiting for a reply.
        if (NetworkUtils.isNetworkAvailable(context)) {
            new AdLoader(context, this).loadAd();
        } else {
            hideBanners();
        }
    }

    /**
     * 显示广告栏，添加广告数据到ViewPager，添加焦点
     */
    private void showBanners() {
        if (bannerEntities != null && bannerEntities.size() > 0) {
            // One ImageView per ad is appended to bannerViews and dot i is made visible; the dot
            // list holds eight views.
            for (int i = 0; i < bannerEntities.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageLoader.displayImage(bannerEntities.get(i).getImageUrl(), imageView,
                        imageOptions);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bannerViews.add(imageView);
                dotViews.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            // A null or empty list shows a network error toast and adds no views.
            ToastUtils.show(context, "网络异常请稍后再试！");
        }
    }

    /**
     * 请求同步具体科目下的小节信息和关系信息
     * 
     * @param majorId
     *            专业id
     * @param subjectId
     *            科目id
     */
    void loadSections(String majorId, String subjectId, String uid) {
        // Offline, no request is made and only a warning toast is shown.
        if (NetworkUtils.isNetworkAvailable(context)) {
            PointRequest pointRequest = new PointRequest(context, pointListener,
                    majorId, subjectId, uid);
            showProgressDialog("加载中...");
            pointRequest.execute(null);
        } else {
            ToastUtil.show(context, R.drawable.tips_warning,
                    R.string.please_online_fault);
        }
    }

    /**
     * 请求同步具体科目下的章信息和关系信息
     * 
     * @param majorId
     *            专业id
     * @param subjectId
     *            科目id
     * @param isRefresh
     */
    void loadChapters(String majorId, String subjectId, String uid,
            boolean isRefresh) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            ChapterListRequest chapterListRequest = new ChapterListRequest(context,
                    chapterListener, majorId, subjectId, uid);
            // A pull-to-refresh call passes isRefresh true and skips the progress dialog, since
            // the list shows its own refresh indicator.
            if (!isRefresh) {
                showProgressDialog("加载中...");
            }
            chapterListRequest.execute(null);
        } else {
            ToastUtil.show(context, R.drawable.tips_warning,
                    R.string.please_online_fault);
        }
    }

    /**
     * 从后台获取专业科目和课程列表
     */
    private void requestCourseList(boolean isRefresh) {
        // Without network nothing happens here, neither a fetch nor a local rebuild.
        if (NetworkUtils.isNetworkAvailable(context)) {// 有网
            if (isRefresh) {// 强行加载最新的科目列表
                // isRefresh true always fetches, whatever the cache state, and shows a progress
                // dialog.
                MajorRequest majorRequest = new MajorRequest(context,
                        majorListener);
                showProgressDialog("加载中...");
                majorRequest.execute(null);
            } else {
                // A new fetch happens only when RequestCache says this endpoint is due.
                // Otherwise the cached majors and subjects are used.
                if (RequestCache.isExpired(1,
                        "/mobile/qzbank/version2.0/getMajorAndSubject.shtm")) {// 需要重新请求
                    MajorRequest majorRequest = new MajorRequest(context,
                            majorListener);
                    showProgressDialog("加载中...");
                    majorRequest.execute(null);
                } else {
                    loadLocalCourses();// 从本地获取专业和科目
                }
            }
        }
    }

    /**
     * 构造列表类的对象
     */
    private List<ChapterBean> buildGroups(final List<MajorEntity> majors,
            
    final List<MajorEntity> subjects) {
        // If either list is null the result is an empty list.
        List<ChapterBean> groupList = new ArrayList<ChapterBean>();
        if (majors != null && subjects != null) {
            for (int i = 0; i < majors.size(); i++) {
                ChapterBean group = new ChapterBean();
                List<SectionBean> groupSections = new ArrayList<SectionBean>();
                // Each major becomes one group whose title is set to the major id and whose
                // chapterId field holds the major name.
                String name = majors.get(i).getName();
                group.setTitle(majors.get(i).getId());
                group.setChapterId(name);

                for (int j = 0; j < subjects.size(); j++) {
                    SectionBean bean = new SectionBean();
                    // A subject belongs to a major when its name equals the major's name; e.g.
                    // majors A and B with subjects named A, A and B give group A two sections and
                    // group B one.
                    if (subjects.get(j).getName().equals(name)) {
                        bean.setSectionCode(subjects.get(j).getCode());
                        bean.setSectionName(subjects.get(j).getCourseName());
                        // Each matched subject keeps its code, its course name and its parent id.
                        bean.setSectionId(subjects.get(j).getParentId());

                        groupSections.add(bean);
                    }
                }
                group.setSections(groupSections);
                groupList.add(group);
            }
        }
        return groupList;
    }

    @Override
    public void onResult(String status, String msg, List<AdEntity> beans) {
        // Only status 1 with at least one ad shows banners; every other status, or an empty list,
        // hides the bar.
        if (status.equals("1")) {
            if (beans.size() > 0) {
                bannerEntities = beans;
                // Order matters: showBanners fills bannerViews, the adapter is then built from
                // them, and the timer starts last so BannerAutoScrollTask divides by a non-zero
                // size.
                showBanners();
                setupBannerAdapter();
                startBannerTimer();
            } else {
                hideBanners();
            }
        } else if (status.equals("0")) {
            hideBanners();
        } else if (status.equals("-1")) {
            hideBanners();
        } else {
            hideBanners();
        }
    }

    /**
     * 隐藏广告栏
     */
    final void hideBanners() {
        // Visibility changes only while the bar is still visible, so repeated calls have no
        // further effect.
        if (bannerAll.getVisibility() == View.VISIBLE)
            bannerAll.setVisibility(View.GONE);
    }

    /**
     * 刷新下拉列表
     */
    public void refreshPopupLists() {
        // Adapters and item listeners are recreated on every call from the current groups.
        if (groups != null && groups.size() > 0) {
            SubjectAdapter leftAdapter = new SubjectAdapter(
                    ChooseCourseActivity.this, groups);
            pop_listview_left.setAdapter(leftAdapter);

            // 初始化右侧导航列表数据和展示
            rightItems = new ArrayList<SectionBean>();
            // The right list starts with the sections of the group at the saved selected index,
            // which must be a valid position in groups.
            rightItems
                    .addAll(groups.get(AppPreferences.getInstance().getSelectedIndex())
                            .getSections());
            SectionAdapter rightAdapter = new SectionAdapter(
                    ChooseCourseActivity.this, rightItems);
            pop_listview_right.setAdapter(rightAdapter);

            // Each item listener is handed the adapter of the opposite list.
            pop_listview_left
                    .setOnItemClickListener(new CourseSubjectItemClickListener(this,
                            rightAdapter));

            pop_listview_right
                    .setOnItemClickListener(new CourseChapterItemClickListener(this, leftAdapter));
        } else if (win.isShowing()) {
            // 数据异常时显示
            ToastUtils.show(context, "网络异常请稍后再试！");
        }
    }

    /**
     * 退出程序提示对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyUp is asked first; when it returns false for the back key, the key is
        // consumed and an exit confirmation is shown instead of leaving the screen.
        boolean isUp = super.onKeyUp(keyCode, event);
        boolean back;
        if (keyCode == KeyEvent.KEYCODE_BACK && !isUp) {
            back = true;
            showExitDialog();
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    /**
     * 显示退出程序的对话框
     */
    private void showExitDialog() {
        // The left button confirms and the right cancels; CourseDialogListener receives the
        // choice.
        ExamBaseDialogFragment fg = new ExamBaseDialogFragment();
        fg.setTitle("提示", 0);
        fg.setContent("是否关闭应用程序？", 0);
        fg.setLeftButton("确定", 0);
        fg.setRightButton("取消", 0);
        fg.setListener(new CourseDialogListener(this));
        fg.show(getSupportFragmentManager(), "startExamDialog");
    }



    /**
     * 加载本地课程列表
     */
    private void loadLocalCourses() {
        List<MajorEntity> majors = ExamDataHelper.getInstance().getMajors();
        List<MajorEntity> subjects = ExamDataHelper.getInstance().getSubjects();

        // A warning is shown only when both lists are empty; one non-empty list is enough to call
        // buildGroups, which still yields no groups if the other is null.
        if ((majors == null || majors.isEmpty())
                && (subjects == null || subjects.isEmpty())) {
            ToastUtil.show(context, R.drawable.tips_warning,
                    R.string.local_data_none);
        } else {
            groups = buildGroups(majors,subjects);
        }
    }

    @Override
    public void onRefresh() {
        // Online, chapters are reloaded for the ids in preferences, with the course id passed as
        // uid and no progress dialog.
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadChapters(AppPreferences.getInstance().getMajorId(),
                    AppPreferences.getInstance().getSubjectId(),
                    PageExtra.getCourseId(), true);
        } else {
            // Offline, the pull indicator is stopped at once and chapters come from ChapterCache
            // using the subjectId field.
            chapterList.setRefreshing(false);
            loadLocalChapters(subjectId);
        }
    }

    /**
     * 收起所有分组
     */
    final void collapseAllGroups() {
        // Without an adapter there are no groups to collapse.
        if (chapterAdapter != null) {
            for (int i = 0; i < chapterAdapter.getGroupCount(); i++) {
                chapterList.collapseGroup(i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, using the saved subject id rather than the field, so a count
        // changed on another screen shows on return.
        reportNumber.setText(AppPreferences.getInstance().getReportNumber(
                PageExtra.getCourseId(), AppPreferences.getInstance().getSubjectId()));
    }

    /**
     * 加载本地章节列表
     */
    private void loadLocalChapters(String subjectId) {
        // The chapters field is replaced by the cached list, so refreshChapterList then displays
        // exactly that list.
        chapters = ChapterCache.getInstance().getChapters(subjectId);
        if (chapters != null && !chapters.isEmpty()) {// 直接显示本地章节数据
            refreshChapterList();
        } else if (chapters.isEmpty()) {// 本地无数据
            // With an empty cache, an existing adapter is cleared of both chapters and sections so
            // the previous subject's entries disappear; a token is then requested with hasNew
            // false and a warning shown.
            if (chapterAdapter != null) {
                sections.clear();
                chapterAdapter.update(chapters, sections);
            }
            loadToken(false);
            ToastUtil.show(context, R.drawable.tips_warning,
                    R.string.please_online_fault);
            Logger.d("initData", "chapterList 本地数据为空");
        }
    }

    /**
     * 重新加载groups
     */
    final void reloadGroups() {
        // Rebuilds the popup groups from whatever majors and subjects ExamDataHelper holds at the
        // time of the call.
        groups = buildGroups(ExamDataHelper.getInstance().getMajors(),ExamDataHelper.getInstance().getSubjects());
    }

    /**
     * 取接口令牌
     */
    final void loadToken(boolean hasNew) {
        // hasNew is passed through to CourseLoadListener, which receives the token result.
        TokenLoader loader = new TokenLoader(context,
                new CourseLoadListener(this,hasNew));
        loader.load();
    }
}
