/*
 * Shows a list of FAQ items in a pull-to-refresh XListView: cached items from FaqDataManager are
 * shown first, then a network load is started through FaqListLoader. Every request goes through
 * requestFaqs, which fills a fresh FaqItem with a start/end window and hands it to a loader
 * together with faqCallback. Pull-to-refresh repeats the first-page request. Load-more asks for
 * the window that begins at pageIndex. The cached list, the adapter and the list view's visibility
 * are shared state, and loadCachedFaqs keeps them in step.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.faq.adapter.FaqAdapter;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqItem;
import com.obdera.chinaacc.exam.bank.faq.callback.FaqCallback;
import com.obdera.chinaacc.exam.bank.faq.data.FaqDataManager;
import com.obdera.chinaacc.exam.bank.faq.request.FaqListLoader;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;

public class MessageListActivity extends AppBaseActivity implements XListView.XListViewListener {
	/**
	 * Selectors for requestFaqs. Its switch matches only these two values, so any other type sends
	 * no request.
	 */
	private static final int REQUEST_FAQ_LIST = 10;
	private static final int REQUEST_FAQ_MORE = 11;
	private static final int RESULT_FAQ_LOADED = 12;
	/**
	 * Width of the load-more window: with pageIndex 10, onLoadMore asks for start "10" and end
	 * "20".
	 */
	private static final int PAGE_SIZE = 10;
	private TextView titleView;
	private ImageView leftButton;
	XListView listView;
	FaqDataManager faqManager;
	/**
	 * 获取的所有数据
	 */
	private ArrayList<FaqItem> faqItems;
	FaqAdapter faqAdapter;
	private FaqListLoader faqTask;
	String userId;
	/**
	 * Also the cache key in loadCachedFaqs, where it is read as the string "10".
	 */
	int pageIndex = 10;

	private FaqCallback faqCallback = new MessageResultListener(this);
	@SuppressLint("HandlerLeak") Handler handler = new MessageListHandler(this);

	@Override
	protected void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_setting_message);
	}

	@Override
	protected void initData() {
		super.initData();
		faqManager = new FaqDataManager(context);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView = (TextView) findViewById(R.id.public_title);
		leftButton = (ImageView) findViewById(R.id.public_title_left);
		initTitleBar();

		listView = (XListView) findViewById(R.id.xv_faq_list);
		// Pull-to-load is switched off only by loadCachedFaqs when the cache is empty.
		listView.setPullRefreshEnable(true);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		this.leftButton.setOnClickListener(this);

		listView.setXListViewListener(this, R.id.xv_faq_list);
	}

	@Override
	protected void initLogic() {
		super.initLogic();
		// The cached list is shown before the network request starts, so the screen shows stored
		// items without waiting for the response.
		loadCachedFaqs();
		requestFaqs(REQUEST_FAQ_LIST, null, null);
	}

	/**
	 * 请求列表数据
	 */
	private void requestFaqs(int requestType, String start, String end) {
		// A new FaqItem is built on every call and only carries parameters. Each call also
		// replaces faqTask with a new loader.
		FaqItem faqItem = new FaqItem();
		switch (requestType) {
			// The first page is always the fixed window "1" to "10", whatever PAGE_SIZE holds.
			case REQUEST_FAQ_LIST:
				faqItem.setStart("1");
				faqItem.setEnd("10");
				// 做了id判断的筛选
				faqItem.setFilterId("");
				faqTask = new FaqListLoader(context, faqCallback, faqItem);
				faqTask.load();
				break;
			case REQUEST_FAQ_MORE:
				faqItem.setStart(start);
				faqItem.setEnd(end);
				// 做了id判断的筛选
				faqItem.setFilterId("");
				// 获取简短的key列表
				faqItem.setKeys(faqManager.getKeys());
				faqTask = new FaqListLoader(context, faqCallback, faqItem);
				faqTask.load();
				break;
		}
	}

	void loadCachedFaqs() {
		// faqItems is replaced wholesale. A null or empty result hides the list and disables
		// pull-to-load instead of showing an empty adapter.
		faqItems = faqManager.getFaqs(String.valueOf(pageIndex));
		if (faqItems != null && !faqItems.isEmpty()) {
			listView.setVisibility(View.VISIBLE);
			// The adapter is created once and bound to the list; later calls only swap its items.
			if (faqAdapter == null) {
				faqAdapter = new FaqAdapter(context, faqItems);
				listView.setAdapter(faqAdapter);
			} else {
				faqAdapter.setItems(faqItems);
			}
		} else {
			listView.setPullLoadEnable(false);
			listView.setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.public_title_left:
				finish();
				break;
		}
	}

	private void initTitleBar() {
		titleView.setText("消息");
		titleView.setVisibility(View.VISIBLE);
		leftButton.setImageDrawable(getResources().getDrawable(R.drawable.setting_titlebar_left_button));
		leftButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		// The refresh header is collapsed before the request is issued, so it does not stay
		// visible while the request is in progress.
		listView.stopRefresh();
		requestFaqs(REQUEST_FAQ_LIST, null, null);
	}

	@Override
	public void onLoadMore() {
		// Load-more sends a request only while StringUtils.isEmpty(userId) holds; otherwise the
		// gesture does nothing.
		if (StringUtils.isEmpty(userId)) {
			requestFaqs(REQUEST_FAQ_MORE, String.valueOf(pageIndex), String.valueOf(pageIndex + PAGE_SIZE));
		}
	}

}
