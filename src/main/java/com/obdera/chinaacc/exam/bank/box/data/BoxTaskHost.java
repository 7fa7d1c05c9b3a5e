/*
 * Picks a random downloaded paper for a subject from BoxCacheManager. It goes through one lazily
 * created shared instance whose single Random serves every call.
 */
package com.obdera.chinaacc.exam.bank.box.data;

import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;

import java.util.List;
import java.util.Random;

/**
 * 为做题页从离线题库里取卷：智能模考时在科目已下载的试卷中随机抽一套。
 */
public class BoxTaskHost {

    private static BoxTaskHost instance;

    private final Random random = new Random();

    private BoxTaskHost() {
    }

    /**
     * Synchronized so that two threads calling this for the first time still create only one
     * instance.
     */
    public static synchronized BoxTaskHost getInstance() {
        if (instance == null) {
            instance = new BoxTaskHost();
        }
        return instance;
    }

    /**
     * 科目已下载的一套试卷。paperType 为 "1" 真题、"2" 模拟题，null 时先在模拟题里抽，没有再在全部试卷里抽；
     * 没有下载任何试卷时为 null。
     */
    public PaperInfo getPaper(String subjectId, String paperType) {
        // A null type asks for mock papers ("2") first. For example, with no mock papers
        // downloaded and no type given, the second query passes null to fall back to all papers.
        List<PaperInfo> papers = BoxCacheManager.getInstance().getPapers(subjectId, paperType == null ? "2" : paperType);
        if (papers.isEmpty() && paperType == null) {
            papers = BoxCacheManager.getInstance().getPapers(subjectId, null);
        }
        // isEmpty is checked first because nextInt(0) throws. nextInt(size) picks an index from 0
        // to size-1, so every paper is equally likely.
        return papers.isEmpty() ? null : papers.get(random.nextInt(papers.size()));
    }
}
