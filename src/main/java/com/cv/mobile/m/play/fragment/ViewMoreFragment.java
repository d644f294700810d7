/*
 * Dialog of extra video details, namely alternate titles, title, synopsis, awards and parents
 * guide, read from Serializable values in its arguments. Each section is filled in onCreateView
 * and set to GONE when its data is null or empty. The synopsis falls back to the video's plot when
 * no SynopsisMeta is given, and award and guide rows reuse DetailTabFragment.addRow.
 */
package com.cv.mobile.m.play.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cv.media.aar.R;
import com.cv.media.c.meta.model.MediaAward;
import com.cv.media.c.meta.model.ParentsGuide;
import com.cv.media.c.meta.model.SynopsisMeta;
import com.cv.media.c.meta.model.TitleAKA;
import com.cv.media.c.meta.model.VideoMeta;

import java.util.ArrayList;
import java.util.List;

// Any of the four arguments may be missing: their queries may not have answered yet.
public class ViewMoreFragment extends DialogFragment {
    private static final String TAG = ViewMoreFragment.class.getSimpleName();

    /**
     * The bundle becomes the arguments, so it must use the four keys read in onCreateView; the
     * dialog is shown under the class-name tag.
     */
    public static ViewMoreFragment show(FragmentManager fm, Bundle bundle) {
        ViewMoreFragment fragment = new ViewMoreFragment();
        fragment.setArguments(bundle);
        fragment.show(fm, TAG);
        return fragment;
    }

    /**
     * The list casts are unchecked: a list holding other element types passes here and fails only
     * when an element is used.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_play_dialog_view_more, container, false);
        Bundle args = requireArguments();
        // getSerializable gives null for an absent key, which is why every value below is
        // null-checked.
        VideoMeta meta = (VideoMeta) args.getSerializable("key_video_meta");
        SynopsisMeta synopsis = (SynopsisMeta) args.getSerializable("key_synopsis_meta");
        List<MediaAward> awards = (List<MediaAward>) args.getSerializable("key_media_award");
        List<ParentsGuide> guides = (List<ParentsGuide>) args.getSerializable("key_parents_guide");

        List<String> akas = new ArrayList<>();
        if (meta != null && meta.getAkas() != null) {
            for (TitleAKA aka : meta.getAkas()) {
                // A title "Le Film" with region "FR" is listed as "Le Film (FR)".
                akas.add(aka.getTitle() + " (" + aka.getRegion() + ")");
            }
        }
        TextView akasView = view.findViewById(R.id.view_more_akas);
        akasView.setText(getString(R.string.m_play_str_also_known_as, TextUtils.join(", ", akas)));
        // For an empty list the joined text is blank, so the view is hidden instead.
        akasView.setVisibility(akas.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.view_more_title)).setText(meta != null ? meta.getTitle() : null);
        ((TextView) view.findViewById(R.id.view_more_synopsis)).setText(synopsis != null
                ? synopsis.getSummary() + "\n\n" + synopsis.getSynopsis() : meta != null ? meta.getPlot() : null);

        LinearLayout awardsView = view.findViewById(R.id.view_more_awards);
        awardsView.setVisibility(awards == null || awards.isEmpty() ? View.GONE : View.VISIBLE);
        // The empty-list fallback lets the loop run zero times when awards is null.
        for (MediaAward award : awards != null ? awards : new ArrayList<MediaAward>()) {
            // The winner flag picks the winner or the nominee string, and either one is formatted
            // with the award category.
            DetailTabFragment.addRow(awardsView, award.getYear() + " " + award.getAwardName(), getString(award.isWinner()
                    ? R.string.m_play_str_award_winner : R.string.m_play_str_award_nominee, award.getCategory()));
        }
        LinearLayout guidesView = view.findViewById(R.id.view_more_parents_guide);
        guidesView.setVisibility(guides == null || guides.isEmpty() ? View.GONE : View.VISIBLE);
        for (ParentsGuide guide : guides != null ? guides : new ArrayList<ParentsGuide>()) {
            // A guide with category "Violence" and severity "Mild" gets the title "Violence: Mild"
            // over its description.
            DetailTabFragment.addRow(guidesView, guide.getCategory() + ": " + guide.getSeverity(), guide.getDescription());
        }
        return view;
    }
}
