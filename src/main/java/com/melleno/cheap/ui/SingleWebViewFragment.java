/*
 * Loads one URL in a WebView under the shared toolbar. newInstance stores the URL in the
 * arguments, and onCreate copies it into the url field. afterCreateView, which ToolbarFragment
 * calls during onCreateView, resets the progress bar to zero, passes it to UiHelper.setWebView and
 * loads the URL. onCreate runs before onCreateView, so the field is set by the time loadUrl reads
 * it.
 */
package com.melleno.cheap.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melleno.cheap.R;
import com.melleno.cheap.helper.LogHelper;
import com.melleno.cheap.helper.UiHelper;

public class SingleWebViewFragment extends ToolbarFragment {
    private static final String TAG = "SingleWebViewFragment";

    private static final String ARG_URL = "url";
    private String url;

    public SingleWebViewFragment() {
    }

    public static SingleWebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        // Written with putSerializable and read with getString under the same key. A String is
        // Serializable, so the value reads back unchanged.
        args.putSerializable(ARG_URL, url);

        SingleWebViewFragment fragment = new SingleWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_web_view;
    }

    @Override
    protected int getTitle() {
        return R.string.app_name;
    }

    @Override
    protected void afterCreateView(View view) {
        ProgressBar progressBar = view.findViewById(R.id.fragment_web_view_progress_bar);
        progressBar.setProgress(0);
        WebView webView = UiHelper.setWebView(TAG, view, null, progressBar);
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        url = getArguments().getString(ARG_URL);
    }

}
