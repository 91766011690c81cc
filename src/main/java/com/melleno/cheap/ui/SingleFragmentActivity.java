package com.melleno.cheap.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.melleno.cheap.R;

/**
 * Shows the fragment of createFragment as its only content; after a rotation the fragment
 * manager already holds it.
 */
public abstract class SingleFragmentActivity extends AppCompatActivity {

    /**
     * Called only when the container holds no fragment yet.
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        // Null only on first creation; after a rotation the manager restores the fragment, and
        // adding another would stack a second copy.
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}
