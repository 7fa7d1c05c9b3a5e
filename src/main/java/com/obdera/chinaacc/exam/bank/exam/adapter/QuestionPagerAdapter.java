/*
 * Turns a question list into pager pages, creating a PaperPartFragment or a QuestionFragment for
 * each page. When the list is a paper, a part-intro page goes before the first question of each
 * part. The adapter keeps the page list built from the question list, tracks the fragments that
 * are instantiated at each position, and maps page positions to question indices and back. It also
 * stores a current position for callers, which selectQuestion sets from a question index.
 */
package com.obdera.chinaacc.exam.bank.exam.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obdera.chinaacc.exam.bank.exam.entity.PaperPart;
import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.chinaacc.exam.bank.exam.fragment.PaperPartFragment;
import com.obdera.chinaacc.exam.bank.exam.fragment.QuestionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 做题页的各页。试卷（doQuestionType 为 "paper_do_question"）每个大题前有一页大题说明（PaperPartFragment），
 * 其余每页一道题（QuestionFragment）。“位置”指页的位置，“题号”（questionIndex）指题在题目表里的序号，从 0 起。
 */
public class QuestionPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Question> questions;
    private HashMap<String, PaperPart> paperPartMap;
    private final String mode;
    private final String doQuestionType;
    private final FragmentProviderCallback callback;
    /** 每页是 PaperPart（大题说明）或 Question */
    private final List<Object> pages = new ArrayList<Object>();
    /**
     * Holds only the fragments the pager has instantiated and not yet destroyed; instantiateItem
     * adds them and destroyItem removes them.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    /**
     * Only stored and returned here; the adapter's own logic never reads it.
     */
    private int position;

    public QuestionPagerAdapter(FragmentManager fm, ArrayList<Question> questions, HashMap<String, PaperPart> paperPartMap,
                                String mode, String doQuestionType, FragmentProviderCallback callback) {
        super(fm);
        this.questions = questions;
        // A null map becomes an empty one, so the lookups below never touch null.
        this.paperPartMap = paperPartMap == null ? new HashMap<String, PaperPart>() : paperPartMap;
        this.mode = mode;
        this.doQuestionType = doQuestionType;
        this.callback = callback;
        buildPages();
    }

    private void buildPages() {
        pages.clear();
        boolean paper = "paper_do_question".equals(doQuestionType);
        String lastPart = null;
        for (Question question : questions) {
            String partId = question.getPartKey();
            // An intro page is added only when the part id differs from the last part that got an
            // intro and the map holds that part. For example, parts A, A, B give the pages
            // A-intro, q1, q2, B-intro, q3.
            if (paper && partId != null && !partId.equals(lastPart) && paperPartMap.containsKey(partId)) {
                pages.add(paperPartMap.get(partId));
                lastPart = partId;
            }
            pages.add(question);
        }
    }

    public void updateQuestions(ArrayList<Question> questions) {
        this.questions = questions;
        // This only rebuilds pages; the pager sees the change only after notifyDataSetChanged is
        // called.
        buildPages();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Fragment getItem(int position) {
        Object page = pages.get(position);
        if (page instanceof PaperPart) {
            PaperPartFragment fragment = new PaperPartFragment();
            Bundle args = new Bundle();
            args.putSerializable("paperPart", (PaperPart) page);
            fragment.setArguments(args);
            return fragment;
        }
        Question question = (Question) page;
        // The index comes from indexOf on the question list, which uses equals, so it is the
        // question's index and not the page position.
        return new QuestionFragment(question, questions.indexOf(question), mode, callback.getFragmentCallback());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page after notifyDataSetChanged, so rebuilt
        // pages replace old fragments even when positions shift.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public HashMap<String, PaperPart> getPaperPartMap() {
        return paperPartMap;
    }

    /** 题数（不算大题说明页） */
    public int getTotalCount() {
        return questions.size();
    }

    public boolean isPartHeader(int position) {
        return pages.get(position) instanceof PaperPart;
    }

    /** 该页所属大题的名字（显示在题目条上）；不是试卷时为题型名 */
    public String getPartName(int position) {
        Object page = pages.get(position);
        if (page instanceof PaperPart) {
            return ((PaperPart) page).getName();
        }
        PaperPart part = paperPartMap.get(((Question) page).getPartKey());
        // Falls back to the question's type name when its part key isn't in the map.
        return part == null ? ((Question) page).getTypeName() : part.getName();
    }

    /** 该页的题号；大题说明页为其后第一题的题号 */
    public int getQuestionIndex(int position) {
        // Scans forward to the first question page. With pages A-intro, q1, q2, B-intro, q3,
        // position 3 gives index 2. If no question follows, the last index is returned, which is
        // -1 for an empty list.
        for (int i = position; i < pages.size(); i++) {
            if (pages.get(i) instanceof Question) {
                return questions.indexOf(pages.get(i));
            }
        }
        return questions.size() - 1;
    }

    public Question getQuestion(int position) {
        Object page = pages.get(position);
        return page instanceof Question ? (Question) page : null;
    }

    public String getQuestionId(int position) {
        Question question = getQuestion(position);
        return question == null ? null : question.getId();
    }

    /** 材料题的第一问要提示“底部可查看材料” */
    public boolean shouldShowTips(int position) {
        Question question = getQuestion(position);
        return question != null && question.getParent() != null && question.getSubIndex() == 0;
    }

    /** 该页已建好的 Fragment，没建时为 null */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /** 该页的解析是否已打开 */
    public boolean isAnalysisShown(int position) {
        Fragment fragment = getFragment(position);
        // A missing fragment, view or notes panel counts as not shown.
        return fragment != null && fragment.getView() != null
                && fragment.getView().findViewById(com.obdera.chinaacc.exam.bank.R.id.exam_notes_panel) != null
                && fragment.getView().findViewById(com.obdera.chinaacc.exam.bank.R.id.exam_notes_panel).isShown();
    }

    /** 题号所在的页 */
    public int getPositionOf(int questionIndex) {
        // An out-of-range index goes to page 0; a valid one maps to its page, which comes after
        // any intro pages before it.
        if (questionIndex < 0 || questionIndex >= questions.size()) {
            return 0;
        }
        return pages.indexOf(questions.get(questionIndex));
    }

    public int getPageIndex(int questionIndex) {
        return getPositionOf(questionIndex);
    }

    /** 答题卡选了某题：记下它的页 */
    public void selectQuestion(int questionIndex) {
        // Only the stored position changes; moving the pager is left to the caller.
        position = getPositionOf(questionIndex);
    }

    public interface FragmentProviderCallback {
        QuestionFragment.QuestionCallback getFragmentCallback();
    }
}
