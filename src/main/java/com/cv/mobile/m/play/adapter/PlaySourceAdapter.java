/*
 * Rows of cloud play sources, one per source, with the text built in bind.
 */
package com.cv.mobile.m.play.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cv.media.c.server.model.CloudPlaySource;

import java.util.List;
import java.util.Locale;

public class PlaySourceAdapter extends RowAdapter<CloudPlaySource> {
    public PlaySourceAdapter(Context context) {
        super(context);
    }

    public void updateDataList(List<CloudPlaySource> sources) {
        setList(sources);
    }

    @Override
    void bind(TextView view, CloudPlaySource source) {
        // getResLength is divided by 1024 twice, so 157286400 gives 150.0 MB. Locale.US keeps a
        // dot as the decimal mark.
        view.setText(String.format(Locale.US, "%s\n%s · %s · %.1f MB", source.getResName(), source.getAcctAlias(),
                source.getQuality(), source.getResLength() / 1024f / 1024f));
    }
}
