/*
 * Feedback page that builds one check box per option from its arguments when its view is created.
 * The boxes are kept in mBoxes so getSelectReason can read the checked ones later. Before
 * onCreateView runs, mBoxes is empty and getSelectReason returns "".
 */
package com.cv.mobile.m.play.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

// A page of the feedback dialog: the issue options as check boxes; the chosen ones come back as text.
public class IssueFragment extends Fragment {
    private static final String KEY_OPTIONS = "key_options";
    /**
     * Cleared at each onCreateView so a recreated view replaces, rather than adds to, the boxes
     * read by getSelectReason.
     */
    private final List<CheckBox> mBoxes = new ArrayList<>();

    public static IssueFragment newInstance(ArrayList<String> options) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_OPTIONS, options);
        IssueFragment fragment = new IssueFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        mBoxes.clear();
        ArrayList<String> options = requireArguments().getStringArrayList(KEY_OPTIONS);
        // A null options list falls back to an empty one, which gives an empty page instead of an
        // exception.
        for (String option : options != null ? options : new ArrayList<String>()) {
            CheckBox box = new CheckBox(getContext());
            box.setText(option);
            list.addView(box);
            mBoxes.add(box);
        }
        // The list sits in a ScrollView so long option lists can scroll.
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        return scroll;
    }

    // "A; B; " for the chosen options, "" when none is chosen.
    public String getSelectReason() {
        StringBuilder reason = new StringBuilder();
        for (CheckBox box : mBoxes) {
            if (box.isChecked()) {
                // Boxes are read in option order, and the trailing "; " also follows the last
                // choice.
                reason.append(box.getText()).append("; ");
            }
        }
        return reason.toString();
    }
}
