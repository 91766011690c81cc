/*
 * Builds the search screen: a button click reads the text field, starts MainActivity with the text
 * in the com.melleno.cheap.searchText extra, and finishes the hosting activity.
 */
package com.melleno.cheap.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.melleno.cheap.R;
import com.melleno.cheap.helper.LogHelper;

/**
 * Takes a search word and hands it to MainActivity, which lists the matches in onNewIntent.
 */
public class SearchFragment extends Fragment {
    private static final String TAG = "SearchFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        final EditText searchEditText = view.findViewById(R.id.fragment_search_edit_text);
        Button searchButton = view.findViewById(R.id.fragment_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed on as typed, with no trimming or check.
                String searchText = searchEditText.getText().toString();
                LogHelper.d(TAG, "search: " + searchText);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP removes the activities stacked above an existing MainActivity in the
                // task instead of leaving the search screen beneath a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.melleno.cheap.searchText", searchText);
                startActivity(intent);
                // Finishing the host takes the search screen off the back stack, so Back from the
                // results does not return to it.
                getActivity().finish();
            }
        });
        return view;
    }
}
