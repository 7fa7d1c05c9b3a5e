/*
 * Header panel of the answer card that shows the result statistics. showResult walks every item of
 * the card and counts blanks, right answers and items, summing their scores. It then fills the
 * four value and label pairs in either score mode or right-count mode, and picks an honour title
 * and image from levels that ScoreLevelCache supplies at construction. The counters are only ever
 * added to, so a second showResult call on the same view builds on the first. getInfo and
 * hasWrongAnswers read those same counters, so they are meaningful only after showResult.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.db.ScoreLevelCache;
import com.obdera.chinaacc.exam.bank.app.entity.ScoreLevel;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardItem;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardSection;
import com.obdera.frame.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 答案卡统计面板
 */
public class AnswerResultShowView extends LinearLayout {

    private RelativeLayout commitContainer;
    private TextView gradeView;
    private TextView gradeLabel;
    private TextView correctView;
    private TextView correctLabel;
    private TextView rateView;
    private TextView rateLabel;
    private TextView timeView;
    private TextView timeLabel;
    private TextView gradeCountView;
    private ImageView honorImage;
    private TextView gradeUnitView;
    private DisplayImageOptions imageOptions;
    /**
     * blankCount counts items with status 0, totalCount counts every item whose status is not -1,
     * and rightCount counts items with status 3.
     */
    private int blankCount = 0;
    private int totalCount = 0;
    private int rightCount = 0;
    /**
     * score sums the scores of right items; totalScore sums all counted items unless a non-empty
     * allScore replaces it.
     */
    private double score = 0;
    private double totalScore = 0;
    /**
     * rateText stays empty until showResult sees a non-empty card list; right-count mode then
     * treats the rate as 0.
     */
    private String rateText = "";
    private String timeText;
    /**
     * Counted items that are neither blank nor right; only hasWrongAnswers reads it.
     */
    private int errorCount = 0;
    /**
     * gradeLevels, level type "1", serve score mode, and correctLevels, type "2", serve
     * right-count mode. Each list is used only when it has more than three entries, and only its
     * first four entries are read.
     */
    private List<ScoreLevel> gradeLevels;
    private List<ScoreLevel> correctLevels;
    private String extraText;

    public AnswerResultShowView(Context context) {
        super(context);
        initViews(context);
    }

    public AnswerResultShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 是否有答错的题
     */
    public boolean hasWrongAnswers() {
        return errorCount > 0;
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.exam_answer_head, this, true);
        commitContainer = (RelativeLayout) this
                .findViewById(R.id.exam_answer_commit_container);
        // The commit container is forced visible whatever the layout sets.
        commitContainer.setVisibility(View.VISIBLE);
        gradeView = (TextView) findViewById(R.id.exam_answer_result_grade);
        gradeLabel = (TextView) findViewById(R.id.exam_answer_result_grade_tv);
        correctView = (TextView) findViewById(R.id.exam_answer_result_correct);
        correctLabel = (TextView) findViewById(R.id.exam_answer_result_correct_tv);
        rateView = (TextView) findViewById(R.id.exam_answer_result_rate);
        rateLabel = (TextView) findViewById(R.id.exam_answer_result_rate_tv);
        timeView = (TextView) findViewById(R.id.exam_answer_result_time);
        timeLabel = (TextView) findViewById(R.id.exam_answer_result_time_tv);
        gradeCountView = (TextView) findViewById(R.id.exam_answer_result_grade_tv_count);
        honorImage = (ImageView) findViewById(R.id.exam_answer_iv);
        gradeUnitView = (TextView) findViewById(R.id.exam_answer_result_grade_tv1);
        // Level images are decoded as RGB_565, cached in memory and on disk, and scaled exactly.
        imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // Levels are read here once, when the view is built.
        loadLevels();
    }

    /**
     * 展示统计
     *
     * @param showScore 是否显示得分
     * @param allScore  总分
     * @param time      用时
     * @param list      答案卡列表
     */
    public void showResult(boolean showScore, String allScore, long time,
                           ArrayList<AnswerCardSection> list) {
        // A null or empty list leaves the counters and rateText as they were.
        if (list != null && !list.isEmpty()) {
            for (AnswerCardSection section : list) {
                for (AnswerCardItem item : section.getItems()) {
                    // Items with status -1 are skipped entirely. Any status other than 0 or 3
                    // still counts toward the total and, through errorCount, as wrong. For
                    // example, statuses 0, 3, 3, 1 and -1 give blank 1, right 2, total 4 and error
                    // 1. Sections with no counted items give 0/0, so rateText becomes "NaN%".
                    if (-1 != item.getStatus()) {
                        if (item.getStatus() == 0) {
                            // 未答题
                            blankCount++;
                        }
                        if (3 == item.getStatus()) {
                            // 回答正确
                            score += item.getScore();
                            rightCount++;
                        }
                        // 累加总分数
                        totalCount++;
                        totalScore += item.getScore();
                    }
                }
            }
            // The rate is right over all counted items, blanks included, to one decimal with a
            // point whatever the device's locale, since it is parsed back below. For example, 7
            // right of 9 gives "77.8%".
            double right = rightCount;
            double total = totalCount;
            rateText = String.format(Locale.US, "%.1f", right / total * 100) + "%";
            errorCount = totalCount - blankCount - rightCount;
        }
        // A time of 0 shows the fixed text "00:10"; any other time is formatted by
        // ToastUtil.formatTime.
        if (time != 0) {
            timeText = ToastUtil.formatTime(time);
        } else {
            timeText = "00:10";
        }
        // A non-empty allScore replaces the summed total score and must parse as a double.
        if (!StringUtils.isEmpty(allScore)) {
            totalScore = Double.parseDouble(allScore);
        }
        if (showScore) {
            // 显示分数
            if (score == 0) {
                gradeView.setText("0");
            } else {
                gradeView.setText(score + "");
            }
            gradeLabel.setText("得分");
            gradeUnitView.setText("分");
            // The default image is set first and stays when there are fewer than four levels or
            // the chosen level has an empty URL.
            honorImage.setImageResource(R.drawable.honor_normal);
            // Index 3 needs only min <= score, with no upper bound. Indexes 2 and 1 need min <=
            // score < max, and anything else falls to index 0. So if level 2 spanned 60 to 80, a
            // score of exactly 80 would miss it unless it met level 3's minimum.
            if (gradeLevels.size() > 3) {
                String levelUrl;
                if (gradeLevels.get(3).getMinScore() <= score) {
                    levelUrl = gradeLevels.get(3).getImageUrl();
                    gradeCountView.setText(gradeLevels.get(3).getTitle());
                } else if (gradeLevels.get(2).getMinScore() <= score && score < gradeLevels.get(2).getMaxScore()) {
                    levelUrl = gradeLevels.get(2).getImageUrl();
                    gradeCountView.setText(gradeLevels.get(2).getTitle());
                } else if (gradeLevels.get(1).getMinScore() <= score && score < gradeLevels.get(1).getMaxScore()) {
                    levelUrl = gradeLevels.get(1).getImageUrl();
                    gradeCountView.setText(gradeLevels.get(1).getTitle());
                } else {
                    levelUrl = gradeLevels.get(0).getImageUrl();
                    gradeCountView.setText(gradeLevels.get(0).getTitle());
                }
                if (StringUtils.isNotEmpty(levelUrl)) {
                    // The level image loads asynchronously and replaces the default image once it
                    // arrives.
                    ImageLoader.getInstance().displayImage(levelUrl, honorImage, imageOptions, null);
                }
            }
            // 数据底部展示
            correctView.setText(totalScore + "");
            correctLabel.setText("总分(分)");
            rateView.setText(rateText);
            rateLabel.setText("正确率");
            timeView.setText(timeText);
            timeLabel.setText("用时(分)");
        } else {// 显示对错
            gradeView.setText(rightCount + "");
            gradeLabel.setText("答对");
            gradeUnitView.setText("（道）");
            // This mode compares the numeric rate, e.g. 77.8 from "77.8%"; without a card there is
            // no rate and 0 is compared. Bounds are inclusive at both ends and are checked from
            // index 3 down, with index 0 as the fallback.
            Double rate = rateText.length() == 0 ? 0d : Double.valueOf(rateText.replace("%", ""));
            honorImage.setImageResource(R.drawable.honor_normal);
            if (correctLevels.size() > 3) {
                String levelUrl;
                if (correctLevels.get(3).getMinScore() <= rate && rate <= correctLevels.get(3).getMaxScore()) {
                    levelUrl = correctLevels.get(3).getImageUrl();
                    gradeCountView.setText(correctLevels.get(3).getTitle());
                } else if (correctLevels.get(2).getMinScore() <= rate && rate <= correctLevels.get(2).getMaxScore()) {
                    levelUrl = correctLevels.get(2).getImageUrl();
                    gradeCountView.setText(correctLevels.get(2).getTitle());
                } else if (correctLevels.get(1).getMinScore() <= rate && rate <= correctLevels.get(1).getMaxScore()) {
                    levelUrl = correctLevels.get(1).getImageUrl();
                    gradeCountView.setText(correctLevels.get(1).getTitle());
                } else {
                    levelUrl = correctLevels.get(0).getImageUrl();
                    gradeCountView.setText(correctLevels.get(0).getTitle());
                }
                if (StringUtils.isNotEmpty(levelUrl)) {
                    ImageLoader.getInstance().displayImage(levelUrl, honorImage, imageOptions, null);
                }
            }

            // The answered count is counted items minus blanks; for example, 4 counted with 1
            // blank shows 3.
            correctView.setText((totalCount - blankCount) + "");
            correctLabel.setText("共做答(道)");
            rateView.setText(rateText);
            rateLabel.setText("正确率");
            timeView.setText(timeText);
            timeLabel.setText("用时(分)");
        }
    }

    /**
     * 从数据库读等级信息
     */
    private void loadLevels() {
        // The keys "1" and "2" select score levels and correct-rate levels from the cache.
        gradeLevels = ScoreLevelCache.getInstance().getLevels("1");
        correctLevels = ScoreLevelCache.getInstance().getLevels("2");
    }

    // 获取试卷结果字符串
    public Map<String, String> getInfo() {
        // The pattern "#.00" keeps two decimals and drops a leading zero, so 7 right out of 9
        // gives ".78" and all right gives "1.00". This is a fraction rather than a percentage, and
        // blanks count in its denominator, unlike totalNum.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        Map<String, String> result = new HashMap<String, String>();
        // score is a double, so for example 85 comes out as "85.0".
        result.put("score", String.valueOf(score));
        result.put("totalNum", String.valueOf(totalCount - blankCount));
        result.put("rightNum", String.valueOf(rightCount));
        result.put("correctRate",
                String.valueOf(decimalFormat.format(rightCount
                        / (double) totalCount)));
        return result;
    }

}
