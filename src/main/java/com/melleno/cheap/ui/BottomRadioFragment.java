/*
 * Runs a bottom tab bar of four radio buttons. It maps each button to a FragmentTag, reports the
 * newly checked tab to the listener and tints the checked button's top icon. Creating the view
 * clears any check and then checks the first tab, which fires the listener at once, so the
 * listener must be set before the view is created. clearCheck lets the host drop the selection, as
 * for search results.
 */
package com.melleno.cheap.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melleno.cheap.R;
import com.melleno.cheap.helper.LogHelper;
import com.melleno.cheap.ui.FragmentMap.FragmentTag;

import java.util.HashMap;
import java.util.Map;

public class BottomRadioFragment extends Fragment {
    private static final String TAG = "BottomRadioFragment";

    /**
     * Refilled on each onCreateView, so it holds only the buttons of the current view.
     */
    private HashMap<FragmentTag, RadioButton> radioButtons = new HashMap<FragmentTag, RadioButton>();
    private RadioGroup radioGroup;
    private OnRadioChangeListener listener;

    public void setOnRadioChangeListener(OnRadioChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRadioChangeListener {
        void onRadioChanged(FragmentTag tag);
    }

    public BottomRadioFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.fragment_bottom_radio, container, false);

        radioGroup = v
                .findViewById(R.id.fragment_bottom_radio_group);

        if (!radioButtons.isEmpty()) {
            radioButtons.clear();
        }

        radioButtons.put(FragmentTag.RADIO_FIRST,
                v.findViewById(R.id.fragment_bottom_radio_button_first));
        radioButtons.put(FragmentTag.RADIO_SECOND,
                v.findViewById(R.id.fragment_bottom_radio_button_second));
        radioButtons.put(FragmentTag.RADIO_THIRD,
                v.findViewById(R.id.fragment_bottom_radio_button_third));
        radioButtons.put(FragmentTag.RADIO_FORTH,
                v.findViewById(R.id.fragment_bottom_radio_button_forth));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                FragmentTag fragmentTag;

                switch (checkedId) {
                    case R.id.fragment_bottom_radio_button_first:
                        fragmentTag = FragmentTag.RADIO_FIRST;
                        break;
                    case R.id.fragment_bottom_radio_button_second:
                        fragmentTag = FragmentTag.RADIO_SECOND;
                        break;
                    case R.id.fragment_bottom_radio_button_third:
                        fragmentTag = FragmentTag.RADIO_THIRD;
                        break;
                    case R.id.fragment_bottom_radio_button_forth:
                        fragmentTag = FragmentTag.RADIO_FORTH;
                        break;
                    // clearCheck reports checkedId -1, which lands here. RADIO_FIRST is then
                    // unchecked, so the isChecked guard below ignores it.
                    default:
                        fragmentTag = FragmentTag.RADIO_FIRST;
                        break;
                }

                // Only a button that is checked now triggers the listener and the tinting; after
                // clearCheck nothing is checked, so nothing fires.
                if (radioButtons.get(fragmentTag).isChecked()) {
                    LogHelper.d(TAG, String.format("Tag %s will be checked", checkedId));
                    listener.onRadioChanged(fragmentTag);
                    setRadioButtonDrawable(checkedId);
                }

            }
        });

        clearCheck();
        radioButtons.get(FragmentTag.RADIO_FIRST).setChecked(true);
        return v;
    }

    /**
     * Walks every button. The top compound drawable (index 1) gets 72×72 bounds, plus the main
     * colour filter if its id matches, and has its filter removed otherwise. setCompoundDrawables
     * keeps these bounds as set, unlike the WithIntrinsicBounds variant.
     */
    private void setRadioButtonDrawable(int id) {
        for(Map.Entry<FragmentTag, RadioButton> entry : radioButtons.entrySet()) {
            RadioButton button = entry.getValue();
            Drawable[] drawables = button.getCompoundDrawables();
            drawables[1].setBounds(0, 0, 72, 72);
            if (button.getId() == id) {
                LogHelper.d(TAG, "checkedId:" + id);
                drawables[1].setColorFilter(getActivity().getResources()
                        .getColor(R.color.color_cheap_main), PorterDuff.Mode.SRC_ATOP);
            } else {
                drawables[1].setColorFilter(null);
            }

            button.setCompoundDrawables(null, drawables[1],
                    null, null);
        }
    }

    /**
     * Generated view ids are never 0, so passing this untints every button.
     */
    private static final int CHECKED_NULL = 0;

    public void clearCheck() {
        // radioGroup exists only once the view is created; before that the call does nothing.
        if (isAdded()) {
            setRadioButtonDrawable(CHECKED_NULL);
            radioGroup.clearCheck();
        }
    }

}
