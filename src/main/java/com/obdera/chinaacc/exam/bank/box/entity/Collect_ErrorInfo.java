/*
 * Holds chapter lists for wrong questions and favorites; a reply fills the one its flag asks for.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.util.List;

/**
 * getErrorOrCollectQue 的返回：flag 1 时为错题章节，flag 2 时为收藏章节。
 */
public class Collect_ErrorInfo extends BaseBean {
    public List<ChapterInfo> errorQueList;
    public List<ChapterInfo> collectQueList;
}
