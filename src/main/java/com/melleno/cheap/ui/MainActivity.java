/*
 * Hosts the bottom tab bar and one content area. Tab changes and search intents look up the
 * fragment for a FragmentTag, hide the others, show or add that fragment, then reset a product
 * fragment for that tab or search text. FragmentMap keeps the list of fragments to hide, and on
 * recreation the restored fragments are put back into it. The update check runs only on a fresh
 * start.
 */
package com.melleno.cheap.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.melleno.cheap.R;
import com.melleno.cheap.helper.LogHelper;
import com.melleno.cheap.ui.FragmentMap.FragmentTag;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements BottomRadioFragment.OnRadioChangeListener {

    private static final String TAG = "MainActivity";

    private BottomRadioFragment bottomRadioFragment;

    private FragmentMap fragmentMap = new FragmentMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the manager has already restored the tab bar, so it is added only on
        // first start. commit is asynchronous, so the tab bar's view, and its first onRadioChanged
        // call, come after the listener is set below.
        bottomRadioFragment = (BottomRadioFragment)
                fm.findFragmentById(R.id.activity_main_bottom_radio_fragment);

        if (bottomRadioFragment == null) {
            bottomRadioFragment = new BottomRadioFragment();
            fm.beginTransaction()
                    .add(R.id.activity_main_bottom_radio_fragment, bottomRadioFragment)
                    .commit();
        }

        bottomRadioFragment.setOnRadioChangeListener(this);
        if (null == savedInstanceState) {
            AppUpdater appUpdater = new AppUpdater(this);
            appUpdater.checkUpdate();
        } else {
            // Fragments restored after recreation go back into the map, so tab switches hide them.
            for (String tag : new String[] {FragmentMap.PRODUCT_LIST_FRAGMENT, FragmentMap.ABOUT_FRAGMENT}) {
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment != null) {
                    fragmentMap.getFragments().add(fragment);
                }
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogHelper.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        if (intent.hasExtra("com.melleno.cheap.searchText")) {
            String searchText = intent.getStringExtra("com.melleno.cheap.searchText");
            LogHelper.d(TAG, "onNewIntent SEARCH_TEXT:" + searchText);
            // Drops the tab selection so no tab looks active while search results show.
            bottomRadioFragment.clearCheck();

            Fragment fragment = getFragment(FragmentTag.SEARCH);
            setSearchFragment(fragment, FragmentTag.SEARCH, searchText);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports this activity's resume and pause to the MobclickAgent analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    public void onRadioChanged(FragmentTag fragmentTag) {
        Fragment fragment = getFragment(fragmentTag);
        setFragment(fragment, fragmentTag);
    }

    /**
     * Resolves the string tag and looks it up in the manager. In one transaction it hides every
     * recorded fragment except the target and shows the target, adding a new one under that tag to
     * the content area when none exists. For example, moving from the first tab to the second
     * finds the same product list fragment, so it stays shown and only the reset changes.
     */
    private Fragment getFragment(FragmentTag fragmentTag) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = fragmentMap.getTagByFragmentTag(fragmentTag);
        Fragment fragment = fm.findFragmentByTag(tag);

        ArrayList<Fragment> fragments = fragmentMap.getFragments();
        FragmentTransaction transaction = fm.beginTransaction();

        for (int i=0; i < fragments.size(); i++) {
            if (fragments.get(i) != fragment) {
                transaction.hide(fragments.get(i));
            } else {
                transaction.show(fragments.get(i));
            }
        }

        if (fragment == null) {
            // The new fragment was not in the list when the loop ran, so it is only added, not
            // hidden.
            fragment = fragmentMap.createFragment(fragmentTag);
            if (fragment == null) {
                LogHelper.e(TAG, "current fragment is null");
                return null;
            }
            transaction.add(R.id.activity_main_content_fragment, fragment, tag);
        }

        transaction.commit();
        return fragment;
    }

    private void setFragment(Fragment fragment, FragmentTag fragmentTag) {
        // Only product list fragments get reset for the tab; other fragments are left as they are.
        if (fragment != null && fragment instanceof ProductListFragment) {
            ((ProductListFragment)fragment).reset(fragmentTag);
        }
    }

    private void setSearchFragment(Fragment fragment, FragmentTag fragmentTag, String text) {
        if (fragment != null && fragment instanceof ProductListFragment) {
            ((ProductListFragment)fragment).reset(fragmentTag, text);
        }
    }

}
