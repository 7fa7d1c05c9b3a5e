/*
 * Returns one cached BaseFragment per flag, creating it on first use. Flag 0x00 gives a
 * NoneMasterFragment, 0x01 a BaseMasterFragment and 0x02 a WellMasterFragment. Later calls with
 * the same flag return the same instance from the public static map.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.ui.BaseFragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MasterFragmentFactory {
    public static final Map<Integer, BaseFragment> fragmentCache = new ConcurrentHashMap<>();
    private static final int TYPE_NONE = 0x00;
    private static final int TYPE_BASE = 0x01;
    private static final int TYPE_WELL = 0x02;

    public static BaseFragment getMasterFragment(int flag) {
        BaseFragment fragment = fragmentCache.get(flag);
        if (null == fragment) {
            switch (flag) {
                case TYPE_NONE:
                    fragment = new NoneMasterFragment();
                    break;
                case TYPE_BASE:
                    fragment = new BaseMasterFragment();
                    break;
                case TYPE_WELL:
                    fragment = new WellMasterFragment();
                    break;
            }
            // The new fragment is cached under its flag, so calling getMasterFragment(1) twice
            // gives one BaseMasterFragment.
            fragmentCache.put(flag, fragment);
        }
        return fragment;
    }
}
