package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.exam.adapter.AnswerCardAdapter;
import com.obdera.chinaacc.exam.bank.exam.adapter.AnswerCardAdapter.AnswerCardItemListener;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardItem;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardSection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡
 */

@SuppressLint("ValidFragment")
public class AnswerCardFragment extends ExamBaseFragment {
    /**
     * Views are looked up in onCreateView and used by onActivityCreated and updateCounts, so that
     * method must run before either.
     */
    private ViewGroup rootView;
    private ImageView backButton;
    private TextView commitButton, titleView;
    private RelativeLayout commitContainer, cardContainer;
    private TextView doneTextView, undoneTextView;
    private ListView cardListView;
    private AnswerCardAdapter cardAdapter;
    AnswerCardCallback callback;
    private Context context;
    public boolean committed = false;
    public boolean paper = false;
    public ArrayList<AnswerCardSection> cards;

    /**
     * Leaves callback null, so showCards with no cards only works on an instance made with the
     * two-argument constructor.
     */
    public AnswerCardFragment() {
    }

    public AnswerCardFragment(Context context, AnswerCardCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle must carry "bundles" as an ArrayList of AnswerCardSection; the cast is
        // unchecked, so another list type only fails later, when an element is read.
        cards = (ArrayList<AnswerCardSection>) getArguments().getSerializable("bundles");
        committed = getArguments().getBoolean("isCommit");
        paper = getArguments().getBoolean("isPaper");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                  @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.exam_answer_card, container, false);
        titleView = (TextView) rootView.findViewById(R.id.public_title);
        backButton = (ImageView) rootView.findViewById(R.id.public_title_left);
        commitButton = (TextView) rootView.findViewById(R.id.exam_answer_tv_commit);
        cardListView = (ListView) rootView.findViewById(R.id.exam_answer_lv_card);
        commitContainer = (RelativeLayout) rootView.findViewById(R.id.exam_answer_commit_container);
        cardContainer = (RelativeLayout) rootView.findViewById(R.id.exam_answer_card_container);
        undoneTextView = (TextView) rootView.findViewById(R.id.exam_answer_card_undone_tv);
        doneTextView = (TextView) rootView.findViewById(R.id.exam_answer_card_done_tv);
        titleView.setText("答题卡");
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        commitContainer.setVisibility(View.GONE);
        cardContainer.setVisibility(View.VISIBLE);
        // Once answers are committed the commit button stays hidden for the life of this view.
        if (committed) {
            commitButton.setVisibility(View.GONE);
        } else {
            commitButton.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cards are shown before the listeners are bound, so an empty list reaches
        // callback.onClose before any button is clickable.
        showCards(cards);
        bindListeners();
    }

    /**
     * Null and empty lists are handled the same way: the adapter and the done/undone counts are
     * left untouched, and only callback.onClose is called.
     */
    public void showCards(ArrayList<AnswerCardSection> cards) {
        if (cards != null && !cards.isEmpty()) {
            setupAdapter(cards);
            updateCounts(cards);
        } else {
            callback.onClose();
        }
    }

    /**
     * Counts every item across all sections. For example, sections of 3 and 2 items with one
     * unanswered give "已做：4道" and "未做：1道". Empty sections add nothing.
     */
    private void updateCounts(ArrayList<AnswerCardSection> cards) {
        int total = 0, undone = 0;
        for (AnswerCardSection sec : cards) {
            List<AnswerCardItem> items = sec.getItems();
            for (AnswerCardItem item : items) {
                total++;
                // 0 means the question has not been answered
                if (item.getAnswerState() == 0) {
                    undone++;
                }
            }
        }
        doneTextView.setText("已做：" + (total - undone) + "道");
        undoneTextView.setText("未做：" + undone + "道");
    }

    private void bindListeners() {
        backButton.setOnClickListener(new AnswerCardCancelListener(this));
        commitButton.setOnClickListener(new AnswerCardSubmitListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // AnswerCard item click listener
    AnswerCardItemListener cardClickListener = new AnswerCardGridListener(this);

    // Create the adapter on first use, otherwise refresh its data
    public void setupAdapter(ArrayList<AnswerCardSection> cards) {
        // paper and committed are only read when the adapter is built, so later changes to either
        // flag do not reach an existing adapter.
        if (cardAdapter == null) {
            cardAdapter = new AnswerCardAdapter(appContext, paper, committed, cards, cardClickListener);
            cardListView.setAdapter(cardAdapter);
        } else {
            cardAdapter.setData(cards);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the support Fragment's child fragment manager field after detach
        try {
            // Any reflection failure is rethrown unchecked, so if Fragment has no field named "mChildFragmentManager"
            // this method throws instead of returning.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // Callbacks to the host of the answer card
    public interface AnswerCardCallback {
        void onCardSelected(int position);

        void onClose();

        void onSubmit();
    }
}
