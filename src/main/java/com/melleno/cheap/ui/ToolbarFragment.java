/*
 * Base class for the app's toolbar screens. onCreateView inflates the layout from getLayout and
 * installs that layout's toolbar as the activity's action bar. The title comes from getTitle and
 * appears in a separate text view instead of the built-in title. afterCreateView then runs the
 * subclass's own setup on the inflated view. getTitle is read during onCreateView, so a subclass
 * must have its inputs ready by then. Every subclass shares one options menu, whose search item
 * starts SearchActivity.
 */
package com.melleno.cheap.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.cheap.R;
import com.melleno.cheap.helper.LogHelper;

public abstract class ToolbarFragment extends Fragment {
    private static final String TAG = "ToolbarFragment";
    private TextView toolbarTitleTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        setToolbar(view, getTitle());
        afterCreateView(view);
        return view;
    }

    private void setToolbar(View view, int titleId) {
        // The host must be an AppCompatActivity, or this cast throws.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbarTitleTextView = view.findViewById(R.id.toolbar_title);
        toolbarTitleTextView.setText(titleId);
        toolbar.setLogo(R.mipmap.ic_launcher);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * The null check lets callers run before the first view exists; the title then comes from
     * getTitle when the view is built.
     */
    protected void resetToolbarTitle(int titleId) {
        if (toolbarTitleTextView != null) {
            toolbarTitleTextView.setText(titleId);
        }
    }

    protected abstract void afterCreateView(View view);

    protected abstract int getTitle();

    protected abstract int getLayout();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_product_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_search) {
            LogHelper.d(TAG, "menu item search is clicked");
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
