/*
 * Orders FaultCount entries by fault count, highest first, breaking ties by point id as text.
 */
package com.obdera.chinaacc.exam.bank.exam.util;

import com.obdera.chinaacc.exam.bank.exam.entity.FaultCount;

import java.util.Comparator;

/**
 * 错题回顾的顺序：错得多的知识点在前，一样多时按知识点 id。
 */
public class FaultCountComparator implements Comparator<FaultCount> {

    @Override
    public int compare(FaultCount a, FaultCount b) {
        if (a.getCount() != b.getCount()) {
            // Example: counts 5 and 3 give 3 − 5 = −2, so the entry with 5 sorts first.
            return b.getCount() - a.getCount();
        }
        // Ids are compared as strings, so numeric ids order by text; for example, 10 sorts before
        // 9.
        return String.valueOf(a.getPointId()).compareTo(String.valueOf(b.getPointId()));
    }
}
