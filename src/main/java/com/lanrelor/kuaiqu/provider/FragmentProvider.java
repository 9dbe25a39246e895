/*
 * Returns the tab fragment for an index, using an instance already stored in the public map if
 * there is one and creating a new one otherwise.
 */
package com.lanrelor.kuaiqu.provider;

import android.support.v4.app.Fragment;

import com.lanrelor.kuaiqu.ui.fragment.RechargeFragment;
import com.lanrelor.kuaiqu.ui.fragment.WashFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentProvider {
    public Map<Integer, Fragment> fragments = new HashMap<>();

    public Fragment getFragment(int index) {
        Fragment fragment = fragments.get(index);

        // Nothing is stored back into the map here, so a miss yields a fresh fragment on each
        // call. Index 0 and any unknown index give WashFragment, and 1 gives RechargeFragment.
        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = new WashFragment();
                    break;
                case 1:
                    fragment = new RechargeFragment();
                    break;
                default:
                    fragment = new WashFragment();
                    break;
            }
        }

        return fragment;
    }
}
