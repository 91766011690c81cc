/*
 * Hosts a new SearchFragment as this activity's single fragment.
 */
package com.melleno.cheap.ui;

import android.support.v4.app.Fragment;

public class SearchActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new SearchFragment();
    }

}
