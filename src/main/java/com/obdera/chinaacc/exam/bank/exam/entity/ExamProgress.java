/*
 * Holds a partly answered paper: its id, the time left, the question the user stopped on, the
 * answers given and the time recorded per question, with both maps keyed by question id.
 * getSaveData writes the fields into one JSON string and parse builds a new object from such a
 * string, so the two must use the same key names. The two maps are held by reference through their
 * setters and getters, so a caller that changes a returned map changes this progress.
 */
package com.obdera.chinaacc.exam.bank.exam.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 做了一半的试卷：剩余时间、停留的题、已答答案和每题用时。
 * setPosition/getCurrentIndex、setRemainTime/getRemainingTime 读写的是同一个值。
 */
public class ExamProgress implements Serializable {
    private static final long serialVersionUID = 1L;

    private String paperId;
    private int remainTime;
    private int position;
    /**
     * Question id to answer text. It stays null until setAnswers is called, and getSaveData then
     * writes an empty object in its place.
     */
    private HashMap<String, String> answers;
    /**
     * Question id to the time recorded for that question. A null map is handled the same way as
     * answers.
     */
    private HashMap<String, Integer> questionTimes;
    private String createTime;

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getRemainingTime() {
        return remainTime;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCurrentIndex() {
        return position;
    }

    public HashMap<String, String> getAnswers() {
        return answers;
    }

    public void setAnswers(HashMap<String, String> answers) {
        this.answers = answers;
    }

    public HashMap<String, Integer> getQuestionTimes() {
        return questionTimes;
    }

    public void setQuestionTimes(HashMap<String, Integer> questionTimes) {
        this.questionTimes = questionTimes;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /** 做题页把进度当作“上次的答题记录”：记录 id 即试卷 id，记录时间即保存时间 */
    public String getRecordId() {
        return paperId;
    }

    public String getRecordTime() {
        return createTime;
    }

    /** getSaveData 的逆过程；串不是这种形式时为 null */
    public static ExamProgress parse(String saveData) {
        try {
            // Text that is not a JSON object throws JSONException, which the catch turns into a
            // null result. A missing key does not fail; optString gives "" and optInt gives 0.
            JSONObject obj = new JSONObject(saveData);
            ExamProgress progress = new ExamProgress();
            progress.setPaperId(obj.optString("paperId"));
            progress.setRemainTime(obj.optInt("remainTime"));
            progress.setPosition(obj.optInt("position"));
            progress.setCreateTime(obj.optString("createTime"));
            HashMap<String, String> answers = new HashMap<String, String>();
            HashMap<String, Integer> times = new HashMap<String, Integer>();
            JSONObject answerObj = obj.optJSONObject("answers");
            JSONObject timeObj = obj.optJSONObject("questionTimes");
            // The iterator is null when the key is absent or not an object, so the loop does not
            // run and the map stays empty rather than null. For example, {"paperId":"5"} gives
            // empty answers and empty times.
            for (java.util.Iterator<String> it = answerObj == null ? null : answerObj.keys(); it != null && it.hasNext(); ) {
                String id = it.next();
                answers.put(id, answerObj.optString(id));
            }
            for (java.util.Iterator<String> it = timeObj == null ? null : timeObj.keys(); it != null && it.hasNext(); ) {
                String id = it.next();
                // optInt gives 0 for a value that is not a number, so one bad entry becomes 0 and
                // the rest of the parse still succeeds.
                times.put(id, timeObj.optInt(id));
            }
            progress.setAnswers(answers);
            progress.setQuestionTimes(times);
            return progress;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 进度的存储形式：一个 JSON 串，如
     * {"paperId":"5","remainTime":1200,"position":3,"answers":{"101":"A"},"questionTimes":{"101":12},"createTime":"..."}
     */
    public String getSaveData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("paperId", paperId);
            obj.put("remainTime", remainTime);
            obj.put("position", position);
            // A null map is written as {}, so the saved string always contains both keys and parse
            // always finds an object.
            obj.put("answers", answers == null ? new JSONObject() : new JSONObject(answers));
            obj.put("questionTimes", questionTimes == null ? new JSONObject() : new JSONObject(questionTimes));
            obj.put("createTime", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
