/*
 * Collects static helpers for the answering screens. launch starts an activity with a
 * right-to-left slide. showResult packs the answering page's data into extras and opens the report
 * screen, so its key names, spellings included, must match what that screen reads. The remaining
 * methods are pure calculations on a question list or a number.
 */
package com.obdera.chinaacc.exam.bank.exam.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardSection;
import com.obdera.chinaacc.exam.bank.exam.entity.FaultCount;
import com.obdera.chinaacc.exam.bank.exam.entity.PaperPart;
import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.chinaacc.exam.bank.exam.entity.QuestionPoint;
import com.obdera.chinaacc.exam.bank.exam.ui.AnswerResultActivity;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 做题相关的跳转与小计算：打开做题页、交卷后打开报告页（把做题页的数据按报告页读的名字放进 extras），
 * 错题标记、大题序号的中文数字、错题回顾的分组。
 */
public final class ActivityLauncher {
    /**
     * Indexed by one digit, 0 to 9. toChineseNumber uses it for both the tens place and the ones
     * place.
     */
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private ActivityLauncher() {
    }

    /** 从右滑入打开 */
    public static void launch(Intent intent, Context context) {
        // A non-activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK,
        // or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The transition can only be overridden on an activity, and the call has to come after
        // startActivity to apply to this launch.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Another name for launch, with the same behaviour.
     */
    public static void start(Intent intent, Context context) {
        launch(intent, context);
    }

    /**
     * 交卷后打开练习报告。time 为交卷时间（examTime），flagType 为做题来源的类型（examType），
     * submitJson 为要交给服务器的答题记录（quesitonHis）。
     */
    public static void showResult(Context context, boolean isPaper, String submitJson,
                                  ArrayList<AnswerCardSection> cardSections, long spendTime,
                                  ArrayList<Question> questions, String time, String flagType, String paperId,
                                  String pointId, String allScore, String centerId,
                                  HashMap<String, PaperPart> paperPartMap, HashMap<String, String> questionTypeMap,
                                  HashMap<String, Integer> perParentSubCountMap, String fromWhere, String paperName) {
        Intent intent = new Intent(context, AnswerResultActivity.class);
        // Lists and maps are passed as Serializable extras, so every element type placed in them
        // must remain Serializable or the launch fails at runtime.
        intent.putExtra("bundles", cardSections);
        intent.putExtra("allQuestions", questions);
        intent.putExtra("quesitonHis", submitJson);
        intent.putExtra("isPaper", isPaper);
        intent.putExtra("spendTime", spendTime);
        intent.putExtra("paperID", paperId);
        intent.putExtra("pointID", pointId);
        intent.putExtra("examTime", time);
        intent.putExtra("examType", flagType);
        intent.putExtra("allScore", allScore);
        intent.putExtra("centerID", centerId);
        intent.putExtra("paperName", paperName);
        intent.putExtra("paperPartHM", paperPartMap);
        intent.putExtra("questionTypeList", questionTypeMap);
        intent.putExtra("perParentQuesSubCount", perParentSubCountMap);
        intent.putExtra("fromWhere", fromWhere);
        // Always false here, since this path opens the report for a submission just made.
        intent.putExtra("isHistory", false);
        launch(intent, context);
    }

    /** 只看错题时，错题按在错题里的先后重新编号，答题卡与翻页按这个序号对应 */
    public static void markMistakes(ArrayList<Question> questions) {
        // A null list is ignored. Otherwise each question's index becomes its position; for
        // example, mistakes at original positions 2, 7 and 9 get indexes 0, 1 and 2.
        if (questions == null) {
            return;
        }
        for (int i = 0; i < questions.size(); i++) {
            questions.get(i).setIndex(i);
        }
    }

    /** 1 → "一"，10 → "十"，12 → "十二"，20 → "二十"（到 99） */
    public static String toChineseNumber(int number) {
        // Handles 0 to 9 directly; for example, 3 gives "三".
        if (number < 10) {
            return DIGITS[number];
        }
        int tens = number / 10;
        int ones = number % 10;
        // A tens digit of 1 drops the leading digit, and a ones digit of 0 drops the trailing one.
        // For example, 15 has tens 1 and ones 5 and gives "十五"; 40 gives "四十"; 37 gives "三十七".
        return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
    }

    /** 答错的题按（第一个）知识点分组；没有知识点的归入“其他” */
    public static List<FaultCount> buildFaultCounts(ArrayList<Question> questions) {
        // LinkedHashMap keeps the groups in the order of each group's first wrong question.
        Map<String, FaultCount> groups = new LinkedHashMap<String, FaultCount>();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            String answer = question.getUserAnswer();
            // Only questions that have options and an answer different from the right one count.
            // Parent stems and questions without options, unanswered questions and correct answers
            // are all skipped.
            if (question.getOptions() == null || question.getOptions().isEmpty()
                    || StringUtils.isEmpty(answer) || answer.equals(question.getRightAnswer())) {
                continue;
            }
            List<QuestionPoint> points = question.getPoints();
            // Only the first knowledge point decides the group. A question with no points goes
            // under the empty key.
            String pointId = points == null || points.isEmpty() ? "" : points.get(0).getPointId();
            FaultCount group = groups.get(pointId);
            if (group == null) {
                // The group name comes from the first question that opens the group. The empty key
                // gets the fixed label 其他.
                group = new FaultCount(pointId, pointId.length() == 0 ? "其他" : points.get(0).getPointName());
                groups.put(pointId, group);
            }
            String content = question.getContent() == null ? "" : question.getContent();
            // The number is i+1 in the passed list, and content longer than 20 characters is cut
            // to 20 plus an ellipsis. For example, a question at i=2 gives "第3题  " followed by its
            // text.
            group.getQuestions().add("第" + (i + 1) + "题  " + (content.length() > 20 ? content.substring(0, 20) + "…" : content));
        }
        return new ArrayList<FaultCount>(groups.values());
    }
}
