/*
 * Carries the trailer and its source string in the fragment arguments, set by newInstance.
 * onCreateView builds a MediaVideoView, wires its info, prepare, completion and error events to
 * TrailerMetricCollector and to an optional IVodPlayCallback, and sets the URL last. The view is
 * started on resume and paused on pause. On view destruction it is torn down and the collected
 * metrics are reported. Every collector call uses the trailer URL together with the source as its
 * key.
 */
package com.cv.mobile.m.play.trailer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cv.media.c.interfaces.service.play.IVodPlayCallback;
import com.cv.media.c.server.model.TrailerInfo;
import com.cv.media.lib.log.Logger;
import com.cv.mobile.c.player.MediaVideoView;
import com.cv.mobile.c.player.PlayerHelper;
import com.cv.mobile.m.play.metric.TrailerMetricCollector;

// An embeddable trailer player for other modules (IPlayService.startTrailerFragment).
public class TrailerFragment extends Fragment {
    private static final String TAG = TrailerFragment.class.getSimpleName();
    private static final String KEY_SOURCE = "key_source";
    private static final String KEY_TRAILER = "key_trailer";

    private IVodPlayCallback mCallback;
    private MediaVideoView mVideoView;
    private String mKey;

    /**
     * Keeping the values in arguments lets them survive fragment recreation; the trailer must be
     * Serializable for putSerializable.
     */
    public static TrailerFragment newInstance(String source, TrailerInfo trailer) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SOURCE, source);
        bundle.putSerializable(KEY_TRAILER, trailer);
        TrailerFragment fragment = new TrailerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Listeners read the callback when an event fires, so it can be set after the view exists;
     * without one, only metrics are recorded.
     */
    public void setIVodPlayCallback(IVodPlayCallback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if the fragment was not built through newInstance.
        TrailerInfo trailer = (TrailerInfo) requireArguments().getSerializable(KEY_TRAILER);
        String source = requireArguments().getString(KEY_SOURCE);
        Logger.i(TAG, "trailer of %s from %s: %s", trailer.getTtid(), source, trailer.getUrl());
        // The URL is the key, so two fragments playing the same URL share one collector entry.
        mKey = trailer.getUrl();
        // Taken before setVideoPath, so the reported prepare time includes loading.
        long startTime = System.currentTimeMillis();
        TrailerMetricCollector.getInstance().onInit(mKey, source, trailer);
        // The parse step is reported at once because the URL is played as given.
        TrailerMetricCollector.getInstance().parseComplete(mKey, source, -1, 0, 0, trailer.getUrl());
        mVideoView = new MediaVideoView(inflater.getContext(), null);
        mVideoView.setOnInfoListener((mp, what, extra, info) -> {
            // Only this one info code is used, to report the player type, with extra turned into a
            // name by PlayerHelper.
            if (what == 1000001) {
                TrailerMetricCollector.getInstance().onPlayerType(mKey, source, PlayerHelper.getPlayerTypeName(extra));
            }
            // Returning false leaves the info event unhandled here.
            return false;
        });
        mVideoView.setOnPreparedListener(mp -> {
            TrailerMetricCollector.getInstance().onCodec(mKey, source, mp.getVideoCodecName());
            TrailerMetricCollector.getInstance().onPrepare(mKey, source, true, startTime, 0);
            if (mCallback != null) {
                mCallback.onPrepared();
            }
        });
        mVideoView.setOnCompletionListener(mp -> {
            if (mCallback != null) {
                mCallback.onCompletion();
            }
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            TrailerMetricCollector.getInstance().onError(mKey, source, extra);
            if (mCallback != null) {
                mCallback.onError(what, extra);
            }
            // Returning true marks the error as handled by this listener.
            return true;
        });
        // The path is set only after every listener is attached, so no early event is missed.
        mVideoView.setVideoPath(trailer.getUrl());
        return mVideoView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having created mVideoView before onResume runs.
        mVideoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVideoView.onDestroy();
        // The report runs when the view is torn down, reading the source again from the arguments.
        TrailerMetricCollector.getInstance().onMetricReport(mKey, requireArguments().getString(KEY_SOURCE));
    }
}
