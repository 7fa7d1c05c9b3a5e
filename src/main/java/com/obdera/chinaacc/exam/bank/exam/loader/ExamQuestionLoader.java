/*
 * Loads the question list for the answering and report screens on a background thread. The
 * from-where extra chooses between a paper and a chapter or point practice set. Each path reads
 * the offline bank first; if the bank is empty or the network is up, it fetches pages into the
 * bank, rereads it, and turns the JSON rows into Question objects through build. The part map,
 * type map, sub-count map, answers, saved progress and paper name are filled during
 * loadInBackground, so the caller should read them through the getters only after a load has
 * finished.
 */
package com.obdera.chinaacc.exam.bank.exam.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.data.BoxTaskHost;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownPaperBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownQuestionBean;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.chinaacc.exam.bank.exam.entity.ExamProgress;
import com.obdera.chinaacc.exam.bank.exam.entity.PaperPart;
import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.chinaacc.exam.bank.exam.entity.QuestionPoint;
import com.obdera.chinaacc.exam.bank.exam.http.HttpRequester;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 做题页与报告页的题目加载器。按 extras 取一个章节、知识点（及其中的错题/收藏）或一套试卷的题：
 * 先读离线题库（BoxCacheManager），本地没有或联网时（本地可能只存了一部分）像下载任务那样从
 * getQuestionToDown / getPaperToDown 分页取来存入离线题库再读。父题不单独成页，挂在其子题上（getParent）。
 * 试卷另给出大题表（getPartMap）与上次保存的进度（getPaperRecord）；看题时给出用户答案（getAnswerMap）。
 */
public class ExamQuestionLoader extends AsyncTaskLoader<ArrayList<Question>> {
    private static final String TAG = "ExamQuestionLoader";
    /**
     * Both endpoint paths are appended to the server base URL, and each call returns one page of
     * results.
     */
    private static final String QUESTION_PATH = "/mobile/qzbank/version2.0/getQuestionToDown.shtm";
    private static final String PAPER_PATH = "/mobile/qzbank/version2.0/getPaperToDown.shtm";

    /**
     * Never null: a missing bundle is replaced with an empty one, so extra lookups return null
     * instead of throwing.
     */
    private final Bundle args;
    /**
     * Holds the last loaded list so that onStartLoading can deliver it again without loading.
     */
    private ArrayList<Question> result;
    /**
     * A LinkedHashMap, so the parts keep the order the paper lists them in. It is filled only on
     * the paper path.
     */
    private HashMap<String, PaperPart> partMap = new LinkedHashMap<String, PaperPart>();
    /**
     * Set only when a paper is opened outside answering mode; otherwise it stays null.
     */
    private HashMap<String, String> answerMap;
    /**
     * This map and the sub-count map are filled by build as a side effect, for every row including
     * parents.
     */
    private HashMap<String, String> typeMap = new HashMap<String, String>();
    private HashMap<String, Integer> subCountMap = new HashMap<String, Integer>();
    /**
     * Set only on the paper path in answering mode.
     */
    private ExamProgress paperRecord;
    private String paperName;

    public ExamQuestionLoader(Context context, Bundle args) {
        super(context);
        this.args = args == null ? new Bundle() : args;
    }

    @Override
    protected void onStartLoading() {
        // A stored result is delivered at once. Only when there is none does forceLoad start
        // loadInBackground.
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public ArrayList<Question> loadInBackground() {
        String from = args.getString("key_from_where_doquestion");
        PaperInfo paperInfo = (PaperInfo) args.getSerializable("paperInfo");
        // The subject id is the first non-empty value among the paper's subject, the extra, the
        // page-wide value and the saved preference. It can still be null, and a null subject id
        // skips several fetches later.
        String subjectId = firstNotEmpty(paperInfo == null ? null : paperInfo.getSubjectId(),
                args.getString("subjectID"), PageExtra.getSubjectId(), AppPreferences.getInstance().getSubjectId());
        ArrayList<Question> questions;
        try {
            // Both paper sources use the paper path. Every other value, including null, goes to
            // practice.
            if ("from_paper".equals(from) || "from_zhineng_mokao".equals(from)) {
                String paperId = paperInfo != null ? paperInfo.getPaperId() : args.getString("paperId");
                // For the mock source without a paper id, BoxTaskHost is asked for a paper of the
                // subject. If it returns none, paperId stays null and loadPaper returns an empty
                // list.
                if (StringUtils.isEmpty(paperId) && "from_zhineng_mokao".equals(from)) {
                    PaperInfo mock = BoxTaskHost.getInstance().getPaper(subjectId, null);
                    paperId = mock == null ? null : mock.getPaperId();
                }
                paperName = paperInfo == null ? null : paperInfo.getPaperName();
                questions = loadPaper(subjectId, paperId);
                // In answering mode the saved progress is looked up so the user can resume. In any
                // other mode the paper is being viewed, so past answers are attached to the
                // questions instead.
                if ("do_question_mode".equals(args.getString("model_doquestion"))) {
                    paperRecord = ExamDataManager.getInstance().getProgress(paperId);
                } else {
                    readAnswers(paperId, questions);
                }
            } else {
                questions = loadPractice(from, subjectId);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "题目数据无法解析：" + e);
            questions = new ArrayList<Question>();
        }
        // Stored so that onStartLoading can deliver it again.
        result = questions;
        return questions;
    }

    // ---------------------------------------------------------------- 练习

    private ArrayList<Question> loadPractice(String from, String subjectId) throws JSONException {
        // A from value ending in either suffix selects chapter practice. Everything else is
        // practice by point, so exactly one of chapterId and pointId is passed to the bank.
        boolean byChapter = from != null && from.endsWith("chapter") || from != null && from.endsWith("chatper");
        String chapterId = byChapter ? args.getString("chapterId") : null;
        String pointId = byChapter ? null : args.getString("pointId");
        List<String> data = BoxCacheManager.getInstance().getQuestions(null, chapterId, pointId, null);
        // A fetch happens when the bank is empty or the network is up, but only if there is a
        // subject id. For example, an empty bank with no subject id skips the fetch and returns no
        // questions.
        if ((data.isEmpty() || NetworkUtils.isNetworkAvailable(getContext())) && !StringUtils.isEmpty(subjectId)) {
            fetchQuestions(subjectId, byChapter ? "chapterID" : "pointID", byChapter ? chapterId : pointId);
            data = BoxCacheManager.getInstance().getQuestions(null, chapterId, pointId, null);
        }
        Set<String> only = null;
        // Mistake and collection sources filter the same chapter or point rows down to the marked
        // ids. Plain practice passes null and keeps every row.
        if (from != null && from.startsWith("from_mistake")) {
            only = markedIds("error_ques");
        } else if (from != null && from.startsWith("from_collect")) {
            only = markedIds("collect_ques");
        }
        return build(data, only, null);
    }

    /**
     * 用户的错题或收藏：服务器同步来的（HonorManager 的 qz_error_fav_ques，type 为 error_ques / collect_ques），
     * 加上本机做题时记下的（ExamDataManager）。
     */
    private Set<String> markedIds(String type) {
        // The user key is PageExtra.getCourseId, the same value downloadParams sends as userID.
        String userId = PageExtra.getCourseId();
        Set<String> ids = new HashSet<String>();
        Cursor cursor = HonorManager.getInstance().rawQuery(
                "select questionId from qz_error_fav_ques where userId=? and type=?", new String[]{userId, type});
        // The cursor is closed in finally, so it is released even when reading a row throws.
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        if ("collect_ques".equals(type)) {
            ids.addAll(ExamDataManager.getInstance().getCollectedIds(userId));
        } else {
            for (String state : new String[]{ExamDataManager.STATE_OFFLINE, ExamDataManager.STATE_ONLINE}) {
                for (String item : ExamDataManager.getInstance().getErrorsByState(userId, state)) {
                    // Only the text before the first comma is kept as the question id. Entries in
                    // both the offline state and the online state are merged into one set.
                    ids.add(item.split(",")[0]);
                }
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- 试卷

    private ArrayList<Question> loadPaper(String subjectId, String paperId) throws JSONException {
        // An empty paper id returns an empty list without touching the bank or the network.
        if (StringUtils.isEmpty(paperId)) {
            return new ArrayList<Question>();
        }
        BoxCacheManager cache = BoxCacheManager.getInstance();
        // With no stored part list, the paper is unknown locally, so all of the subject's papers
        // are fetched before any questions are read.
        if (cache.getPaperParts(paperId) == null && !StringUtils.isEmpty(subjectId)) {
            fetchPapers(subjectId);
        }
        List<String> data = cache.getQuestions(null, null, null, paperId);
        // Questions are fetched only when the part list exists. Without parts, build would drop
        // every row anyway.
        if ((data.isEmpty() || NetworkUtils.isNetworkAvailable(getContext())) && cache.getPaperParts(paperId) != null) {
            fetchQuestions(subjectId, "paperViewID", paperId);
            data = cache.getQuestions(null, null, null, paperId);
        }
        String parts = cache.getPaperParts(paperId);
        Map<String, String> partOfQuestion = new HashMap<String, String>();
        Map<String, String> scoreOfPart = new HashMap<String, String>();
        // A missing part list is read as empty, which leaves both partMap and partOfQuestion
        // empty.
        JSONArray partArray = new JSONArray(parts == null ? "[]" : parts);
        for (int i = 0; i < partArray.length(); i++) {
            JSONObject p = partArray.getJSONObject(i);
            PaperPart part = new PaperPart();
            part.setPartId(p.optString("partID"));
            part.setPartName(p.optString("partName"));
            part.setQuesViewType(p.optString("quesTypeName"));
            // For example, partName X, quesCount 10 and quesScore 2 give "X：共10题，每题2分".
            part.setQuesTypeDesc(p.optString("partName") + "：共" + p.optString("quesCount") + "题，每题"
                    + p.optString("quesScore") + "分");
            partMap.put(part.getPartId(), part);
            scoreOfPart.put(part.getPartId(), p.optString("quesScore"));
            JSONArray ids = p.optJSONArray("questionIDs");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                // A question id listed in two parts ends up mapped to the later one.
                partOfQuestion.put(ids.getString(j), part.getPartId());
            }
        }
        // build runs only after partMap is filled, because it reads the part names from that map.
        ArrayList<Question> questions = build(data, null, partOfQuestion);
        for (Question question : questions) {
            String score = scoreOfPart.get(question.getPartId());
            // When the part's score is empty, the score from the question row is kept.
            if (!StringUtils.isEmpty(score)) {
                question.setScore(score);
            }
        }
        return questions;
    }

    /**
     * 看题（历史成绩、报告页）时的用户答案：extras 给的，否则本地按成绩 id 存的；
     * 成绩 id "0" 是服务器还没收到的一次交卷，它的答案还没有成绩 id，按交卷时间（examTime）找。
     */
    private void readAnswers(String paperId, ArrayList<Question> questions) {
        // Answers passed in the extras take priority over answers stored on the device.
        answerMap = (HashMap<String, String>) args.getSerializable("userAnswerHM");
        if (answerMap == null) {
            // An unsent submission is looked up with an empty score id plus its exam time. Any
            // other submission is looked up by its score id with a null time.
            boolean unsent = "0".equals(args.getString("paperScoreId"));
            answerMap = ExamDataManager.getInstance().getUserAnswers(PageExtra.getCourseId(), paperId,
                    unsent ? "" : args.getString("paperScoreId"), unsent ? args.getString("examTime") : null);
        }
        for (Question question : questions) {
            // A question with no entry in the map gets null, which replaces any answer it held
            // before.
            question.setUserAnswer(answerMap.get(question.getId()));
        }
    }

    // ---------------------------------------------------------------- 组题

    /**
     * 把题库里的 JSON 变成题目。父题（有小题的）不成页，记入 subCountMap 并作为其小题的 parent；
     * only 不为 null 时只留其中的题；partOfQuestion 不为 null 时按它给每道题（或其父题）定大题，
     * 不属于任何大题的题不要。
     */
    private ArrayList<Question> build(List<String> data, Set<String> only, Map<String, String> partOfQuestion)
            throws JSONException {
        ArrayList<Question> questions = new ArrayList<Question>();
        Map<String, Question> parents = new HashMap<String, Question>();
        Map<String, Integer> subIndexes = new HashMap<String, Integer>();
        // A question id is kept only once across all rows; the first row wins.
        Set<String> seen = new HashSet<String>();
        for (String json : data) {
            Question question = parse(new JSONObject(json));
            if (!seen.add(question.getId())) {
                continue;
            }
            // The type map is filled before any filtering, so it also holds the types of parents
            // and of dropped questions.
            typeMap.put(question.getTypeId(), question.getTypeName());
            // A row with subCount above 0 is a parent. It is remembered for its children and never
            // added as a page, so its children must come after it in the data or they get no
            // parent.
            if (question.getSubCount() > 0) {
                parents.put(question.getId(), question);
                subCountMap.put(question.getId(), question.getSubCount());
                continue;
            }
            Question parent = parents.get(question.getParentId());
            question.setParent(parent);
            if (parent != null) {
                question.setSubCount(parent.getSubCount());
                // Children of one parent are numbered from 0 in row order; for example, three
                // children get 0, 1 and 2. The numbering happens before the only filter, so a
                // filtered list can show gaps such as 0 and 2.
                int subIndex = subIndexes.containsKey(parent.getId()) ? subIndexes.get(parent.getId()) + 1 : 0;
                subIndexes.put(parent.getId(), subIndex);
                question.setSubIndex(subIndex);
            }
            if (only != null && !only.contains(question.getId())) {
                continue;
            }
            if (partOfQuestion != null) {
                String partId = partOfQuestion.get(question.getId());
                // A child that is not listed in any part takes its parent's part.
                if (partId == null && parent != null) {
                    partId = partOfQuestion.get(parent.getId());
                }
                if (partId == null) {
                    // On the paper path, a row that matches no part is dropped.
                    continue;
                }
                question.setPartId(partId);
                question.setTitle(partMap.get(partId).getPartName());
            } else {
                // Practice lists group by question type, using the type id as the part id and the
                // type name as the title.
                question.setPartId(question.getTypeId());
                question.setTitle(question.getTypeName());
            }
            // The position in the kept list sets index, order and number; for example, the third
            // kept question gets 2, 2 and "3".
            int index = questions.size();
            question.setIndex(index);
            question.setOrder(index);
            question.setNumber(String.valueOf(index + 1));
            questions.add(question);
        }
        return questions;
    }

    private static Question parse(JSONObject obj) {
        Question question = new Question();
        question.setId(obj.optString("questionID"));
        // When a key is missing, parentID and flag default to "0", score to "0", timeLimit to "0"
        // and subCount to 0, so the row is treated as an ordinary question.
        question.setParentId(obj.optString("parentID", "0"));
        question.setFlag(obj.optString("flag", "0"));
        question.setTypeId(obj.optString("quesTypeID"));
        question.setTypeName(obj.optString("quesTypeName"));
        question.setContent(obj.optString("content"));
        question.setRightAnswer(obj.optString("rightAnswer"));
        question.setScore(obj.optString("score", "0"));
        question.setSubCount(obj.optInt("subCount"));
        question.setTimeLimit(obj.optString("timeLimit", "0"));
        question.setAnalysis(new Question.Analysis(obj.optString("analysis")));
        List<Question.Option> options = new ArrayList<Question.Option>();
        // A missing options array gives an empty list. buildFaultCounts skips such questions as
        // having no options.
        JSONArray optionArray = obj.optJSONArray("options");
        for (int i = 0; optionArray != null && i < optionArray.length(); i++) {
            JSONObject option = optionArray.optJSONObject(i);
            options.add(new Question.Option(option.optString("value"), option.optString("content")));
        }
        question.setOptions(options);
        List<QuestionPoint> points = new ArrayList<QuestionPoint>();
        JSONArray pointArray = obj.optJSONArray("points");
        // The points keep their order from the data, which matters because fault grouping uses
        // only the first point.
        for (int i = 0; pointArray != null && i < pointArray.length(); i++) {
            JSONObject p = pointArray.optJSONObject(i);
            QuestionPoint point = new QuestionPoint();
            point.setPointId(p.optString("pointID"));
            point.setPointName(p.optString("pointName"));
            points.add(point);
        }
        question.setPoints(points);
        return question;
    }

    // ---------------------------------------------------------------- 联网取题（同下载任务）

    /** 分页取 getQuestionToDown（按 filterName=filterValue 筛选）存入离线题库 */
    private void fetchQuestions(String subjectId, String filterName, String filterValue) {
        // Paging starts at row 1, and each response's endRow becomes the next start. The loop
        // stops on a failed request, an unparsable page or an empty questionList. Each page is
        // saved before the next request, so a failure partway through keeps the pages already
        // stored.
        int startRow = 1;
        while (true) {
            Map<String, String> params = downloadParams(subjectId, startRow);
            params.put("quesflag", "1");
            // A null filter value is sent as an empty string. The filter key is the chapter, point
            // or paper parameter chosen by the caller.
            params.put(filterName, filterValue == null ? "" : filterValue);
            String plain = fetchPage(QUESTION_PATH, params);
            DownQuestionBean bean = plain == null ? null : JsonParser.getGson().fromJson(plain, DownQuestionBean.class);
            if (bean == null || JsonParser.isListEmpty(bean.questionList)) {
                return;
            }
            BoxCacheManager.getInstance().saveQuestions(subjectId, bean);
            startRow = bean.endRow;
        }
    }

    /** 分页取科目的全部试卷（含大题）存入离线题库 */
    private void fetchPapers(String subjectId) {
        // Uses the same paging as fetchQuestions but with no filter, so every paper of the subject
        // is stored along with its parts.
        int startRow = 1;
        while (true) {
            String plain = fetchPage(PAPER_PATH, downloadParams(subjectId, startRow));
            DownPaperBean bean = plain == null ? null : JsonParser.getGson().fromJson(plain, DownPaperBean.class);
            if (bean == null || JsonParser.isListEmpty(bean.paperList)) {
                return;
            }
            BoxCacheManager.getInstance().savePapers(subjectId, bean);
            startRow = bean.endRow;
        }
    }

    private Map<String, String> downloadParams(String subjectId, int startRow) {
        String userId = PageExtra.getCourseId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("courseID", subjectId);
        params.put("updateTime", "");
        params.put("platformSource", ServerConfig.getPlatformSource());
        params.put("version", AppInfoUtils.getVersionName(getContext()));
        params.put("time", DateUtil.getCurrentTime());
        params.put("ltime", PageExtra.getDeviceId());
        params.put("starRow", String.valueOf(startRow));
        // pkey hashes userId, subjectId, startRow, the personal key and the product id,
        // concatenated in that order. Each page therefore gets its own pkey, and changing any
        // value or the order changes the hash.
        params.put("pkey", HashUtils.hash(userId + subjectId + startRow + ServerConfig.getPersonalKey()
                + PageExtra.getProductId()));
        return params;
    }

    /** 一页的解密内容；请求失败或 code 不为 1 时为 null */
    private String fetchPage(String path, Map<String, String> params) {
        // The parameters go into the query string of a GET, not into a form body.
        String response = HttpRequester.getInstance().get(StringUtils.buildUrl(ServerConfig.getBaseUrl() + path, params));
        if (StringUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(response);
            // A code other than 1 and an empty paramValue both count as failure. On success, the
            // page content is the decrypted paramValue.
            if (obj.optInt("code") != 1 || StringUtils.isEmpty(obj.optString("paramValue"))) {
                Logger.e(TAG, path + " code=" + obj.optString("code"));
                return null;
            }
            return ParamCrypto.decrypt(obj.optString("paramValue"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null when every value is empty or no value is given.
     */
    private static String firstNotEmpty(String... values) {
        for (String value : values) {
            if (!StringUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 供回调读取

    public HashMap<String, PaperPart> getPartMap() {
        return partMap;
    }

    public HashMap<String, String> getAnswerMap() {
        return answerMap;
    }

    /** 题型 id → 题型名 */
    public HashMap<String, String> getTypeMap() {
        return typeMap;
    }

    /** 父题 id → 小题数 */
    public HashMap<String, Integer> getSubCountMap() {
        return subCountMap;
    }

    /** 试卷上次保存的进度（做题模式），没有时为 null */
    public ExamProgress getPaperRecord() {
        return paperRecord;
    }

    public String getPaperName() {
        return paperName;
    }

    /** 打开后先跳到的题；从头开始 */
    public int getJumpQuestion() {
        return 0;
    }

    /** 是否从首页的试卷入口进来（首页不直接开试卷） */
    public boolean getFromHomePaper() {
        return false;
    }

    /** 交卷对话框的样式：0 普通 */
    public int getSubmitDialogStyle() {
        return 0;
    }
}
