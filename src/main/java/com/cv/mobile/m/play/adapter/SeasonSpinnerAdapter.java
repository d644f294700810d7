/*
 * Rows of seasons for a drop-down, each showing a season number formatted into a string resource.
 */
package com.cv.mobile.m.play.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cv.media.aar.R;
import com.cv.media.c.meta.model.SeasonMeta;

import java.util.List;

public class SeasonSpinnerAdapter extends RowAdapter<SeasonMeta> {
    public SeasonSpinnerAdapter(Context context) {
        super(context);
    }

    public void updateDataList(List<SeasonMeta> seasons) {
        setList(seasons);
    }

    @Override
    void bind(TextView view, SeasonMeta season) {
        // The resource string supplies the wording, and only the season number comes from the
        // data.
        view.setText(mContext.getString(R.string.m_play_str_season, season.getSeason()));
    }
}
