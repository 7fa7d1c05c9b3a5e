/*
 * Keeps one SubjectFragment per integer id in a static map, so repeated lookups return the same
 * instance across callers until clear() is called.
 */
package com.obdera.chinaacc.exam.bank.app.fragment;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubjectFragmentRegistry {
    /**
     * A ConcurrentHashMap allows reads and writes from several threads without extra locking.
     */
    private static final Map<Integer, SubjectFragment> fragments = new ConcurrentHashMap<>();

    public static SubjectFragment getOrCreate(int fragmentId, String subjectId) {
        SubjectFragment fragment = fragments.get(fragmentId);
        // The subject id is used only when the fragment is first created. Later calls with another
        // subject id return the existing fragment with its first argument.
        if (fragment == null) {
            fragment = new SubjectFragment();
            Bundle bundle = new Bundle();
            bundle.putString("subjectId", subjectId);
            fragment.setArguments(bundle);
            fragments.put(fragmentId, fragment);
        }
        return fragment;
    }

    public static SubjectFragment get(int fragmentId) {
        return fragments.get(fragmentId);
    }

    /**
     * Empties the map, so the next getOrCreate builds new fragments.
     */
    public static void clear() {
        fragments.clear();
    }
}
