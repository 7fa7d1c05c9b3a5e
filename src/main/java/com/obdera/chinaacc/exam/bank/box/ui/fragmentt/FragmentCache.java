/*
 * Keeps one DownloadFragment per index in a static concurrent map. A fragment is created with its
 * major id in the arguments on first request, and that same instance is returned afterwards until
 * clearFragments empties the map.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FragmentCache {
    private static final Map<Integer, DownloadFragment> fragmentCache = new ConcurrentHashMap<>();

    public static DownloadFragment getOrCreateFragment(int index, String majorId) {
        DownloadFragment fragment = fragmentCache.get(index);
        // majorId is used only on creation; a later call with the same index but a different
        // majorId still returns the first fragment.
        if (fragment == null) {
            fragment = new DownloadFragment();
            Bundle bundle = new Bundle();
            bundle.putString("marjorId", majorId);
            fragment.setArguments(bundle);
            fragmentCache.put(index, fragment);
        }
        return fragment;
    }

    public static DownloadFragment getFragment(int index) {
        return fragmentCache.get(index);
    }

    public static void clearFragments() {
        fragmentCache.clear();
    }
}
