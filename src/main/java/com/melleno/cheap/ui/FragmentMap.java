/*
 * Maps each FragmentTag to the string tag a fragment is stored under and creates those fragments
 * on demand. Every fragment it creates goes into a list the activity uses to hide and show them.
 */
package com.melleno.cheap.ui;

import android.support.v4.app.Fragment;

import com.melleno.cheap.helper.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMap {
    private static final String TAG = "FragmentMap";

    private HashMap<FragmentTag, String> map = new HashMap<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public static final String PRODUCT_LIST_FRAGMENT = "ProductListFragment";
    public static final String ABOUT_FRAGMENT = "AboutFragment";

    public enum FragmentTag {
        RADIO_FIRST,
        RADIO_SECOND,
        RADIO_THIRD,
        RADIO_FORTH,
        SEARCH,
    }

    public FragmentMap() {
        // The three product tabs and SEARCH share one string, so they resolve to the same
        // ProductListFragment in the fragment manager; only RADIO_FORTH gets the about page.
        map.put(FragmentTag.RADIO_FIRST, PRODUCT_LIST_FRAGMENT);
        map.put(FragmentTag.RADIO_SECOND, PRODUCT_LIST_FRAGMENT);
        map.put(FragmentTag.RADIO_THIRD, PRODUCT_LIST_FRAGMENT);
        map.put(FragmentTag.SEARCH, PRODUCT_LIST_FRAGMENT);
        map.put(FragmentTag.RADIO_FORTH, ABOUT_FRAGMENT);
    }

    public String getTagByFragmentTag(FragmentTag fragmentTag) {
        return map.get(fragmentTag);
    }

    public Fragment createFragment(FragmentTag fragmentTag) {
        String tag = map.get(fragmentTag);
        ToolbarFragment fragment;

        switch (tag) {
            case PRODUCT_LIST_FRAGMENT:
                fragment = new ProductListFragment();
                break;
            case ABOUT_FRAGMENT:
                fragment = new AboutFragment();
                break;
            default:
                LogHelper.e(TAG, String.format("%s", fragmentTag));
                // Any other stored string is logged and null is returned without recording
                // anything.
                return null;
        }

        fragments.add(fragment);

        return fragment;
    }

    public ArrayList<Fragment> getFragments() {
        // Returns the live list, not a copy; the activity adds restored fragments to it directly.
        return fragments;
    }
}
