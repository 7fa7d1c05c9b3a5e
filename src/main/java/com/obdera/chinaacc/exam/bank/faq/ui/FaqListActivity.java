/*
 * Shows the user's own questions in a pull-to-refresh list. handleData first fills the list from
 * the local FaqDataManager store, then asks the server for the first ten items through
 * FaqListLoader. The loader reports to FaqLoadCallbackImpl, and FaqMessageHandler is also built
 * with this activity. Pulling up loads the next range only once lastFaqId has been set.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.chinaacc.exam.bank.faq.adapter.FaqAdapter;
import com.obdera.chinaacc.exam.bank.faq.callback.FaqCallback;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqItem;
import com.obdera.chinaacc.exam.bank.faq.request.FaqListLoader;
import com.obdera.chinaacc.exam.bank.faq.data.FaqDataManager;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;

public class FaqListActivity extends AppBaseActivity implements XListView.XListViewListener {
    private static final int PAGE_SIZE = 10;
    /**
     * These are request kinds for loadQuestions; their values are only compared inside its switch.
     */
    private static final int LOAD_TYPE_FIRST = 10;
    private static final int LOAD_TYPE_MORE = 11;
    private static final int MSG_REFRESH_DONE = 12;

    private TextView titleText;
    private ImageView leftIcon;
    XListView listView; //刷新，加载更多事件所必须的View
    FaqDataManager questionStore;
    private ArrayList<FaqItem> questions;
    FaqAdapter adapter;
    private FaqListLoader loader;
    private FaqCallback callback = new FaqLoadCallbackImpl(this);
    private RelativeLayout emptyLayout;
    String lastFaqId;

    @SuppressLint("HandlerLeak")
    Handler handler = new FaqMessageHandler(this);
    /**
     * Starts at PAGE_SIZE, so the first updateList asks the store for "10" and a load-more asks
     * for the range 10 to 20.
     */
    int pageIndex = PAGE_SIZE;

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_faq_list);
    }

    @Override
    protected void initData() {
        super.initData();
        // Created here because updateList and loadQuestions read it once handleData runs.
        questionStore = new FaqDataManager(context);
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleText = (TextView) findViewById(R.id.public_title);
        leftIcon = (ImageView) findViewById(R.id.public_title_left);
        initTitle();
        listView = (XListView) findViewById(R.id.xv_faq_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
        emptyLayout.setVisibility(View.GONE);
        listView.setPullRefreshEnable(true);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        leftIcon.setOnClickListener(this);
        listView.setXListViewListener(this, R.id.xv_faq_list);
    }

    @Override
    protected void handleData() {
        super.handleData();
        // Stored rows are shown before the network request starts, so saved questions appear
        // without waiting for the server.
        updateList();
        loadQuestions(LOAD_TYPE_FIRST, null, null);
    }

    /**
     * @param requestCode
     * LOAD_TYPE_FIRST, 刷新
     * LOAD_TYPE_MORE, 加载更多
     */
    private void loadQuestions(int requestCode, String start, String end) {
        // Each call builds a fresh query and loader and overwrites the loader field; an unknown
        // requestCode sends nothing.
        FaqItem query = new FaqItem();
        switch (requestCode) {
            case LOAD_TYPE_FIRST:
                // Refresh always asks for items 1 to 10 and sends no update time, so it restarts
                // from the top.
                query.setStart("1");
                query.setEnd("10");
                query.setKeyword("");
                loader = new FaqListLoader(context, callback, query); //请求刷新后的数据
                loader.load();
                break;
            case LOAD_TYPE_MORE:
                query.setStart(start);
                query.setEnd(end);
                query.setKeyword("");
                // Load-more also sends the store's last update time along with the start and end
                // indexes.
                query.setUpdateTime(questionStore.getUpdateTime());
                loader = new FaqListLoader(context, callback, query); //请求刷新后的数据
                loader.load();
                break;
        }

    }

    //刷新List
    void updateList() {
        // Reads what the store holds for the current pageIndex; null and empty results are handled
        // the same way.
        questions = questionStore.getFaqs(String.valueOf(pageIndex));
        if (questions == null || questions.isEmpty()) {
            // With nothing to show, load-more is switched off and the empty layout takes the
            // list's place.
            listView.setPullLoadEnable(false);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // The adapter is created once; later calls hand it the new list, so the list view keeps
        // the same adapter.
        if (adapter == null) {
            adapter = new FaqAdapter(context, questions);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(questions);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_title_left:
                this.finish();
                break;
        }
    }

    private void initTitle() {
        titleText.setText("我的提问");
        titleText.setVisibility(View.VISIBLE);
        leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.setting_titlebar_left_button));
        leftIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // The refresh header is stopped before the request is sent, so it does not wait for the
        // result.
        listView.stopRefresh();
        loadQuestions(LOAD_TYPE_FIRST, null, null);
    }

    @Override
    public void onLoadMore() {
        // Load-more does nothing unless lastFaqId is non-empty; pageIndex is not advanced
        // here.
        if (StringUtils.isNotEmpty(lastFaqId)){
            loadQuestions(LOAD_TYPE_MORE, String.valueOf(pageIndex), String.valueOf(pageIndex + PAGE_SIZE));
        }
    }
}
