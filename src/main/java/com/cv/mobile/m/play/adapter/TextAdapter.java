/*
 * Builds each episode row from its numbers and title, with an icon on the right.
 */
package com.cv.mobile.m.play.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cv.media.aar.R;
import com.cv.media.c.meta.model.VideoMeta;

import java.util.List;

// One page of episodes, each marked with whether it has a play source.
public class TextAdapter extends RowAdapter<VideoMeta> {
    public TextAdapter(Context context) {
        super(context);
    }

    public void updateDataList(List<VideoMeta> episodes, long metaId) {
        setList(episodes);
    }

    @Override
    void bind(TextView view, VideoMeta episode) {
        // Season 1, episode 3 and the title Pilot give "S1E3  Pilot", with two spaces before the
        // title.
        view.setText("S" + episode.getSeason() + "E" + episode.getEpisode() + "  " + episode.getTitle());
        // Only a getLinked value of 1 shows the resource icon; any other value shows the
        // no-resource icon.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, episode.getLinked() == 1
                ? R.drawable.m_play_ic_resource_exist : R.drawable.m_play_ic_no_resource, 0);
    }
}
