/*
 * Opens one URL in an in-app web view. newIntent stores the URL as an intent extra, and
 * createFragment reads it back and hands it to SingleWebViewFragment, which loads it.
 */
package com.melleno.cheap.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.melleno.cheap.helper.LogHelper;

public class SingleWebViewActivity extends SingleFragmentActivity {
    private static final String TAG = "SingleWebViewActivity";
    /**
     * The same key is used to write and read the extra; if the extra is missing, getStringExtra
     * yields a null URL.
     */
    private static final String EXTRA_URL = "com.melleno.cheap.url";

    public static Intent newIntent(Context packageContext, String url) {
        LogHelper.d(TAG, "newIntent with url: " + url);
        Intent i = new Intent(packageContext, SingleWebViewActivity.class);
        i.putExtra(EXTRA_URL, url);
        return i;
    }

    @Override
    protected Fragment createFragment() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        return SingleWebViewFragment.newInstance(url);
    }

}
