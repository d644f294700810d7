/*
 * Shows a genre name as a chip and forwards chip clicks, with the clicked Genre, to an optional
 * listener.
 */
package com.cv.mobile.m.play.presenter;

import android.content.Context;
import android.view.View;

import com.cv.media.c.server.model.Genre;

public class GenresPresenter extends ChipPresenter<Genre> {
    private OnItemClickListener mOnItemClickListener;

    public GenresPresenter(Context context) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    String label(Genre genre) {
        return genre.getName();
    }

    /**
     * With no listener set, a click is dropped.
     */
    @Override
    void onClick(View view, Genre genre) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, genre);
        }
    }

    /**
     * Receives the clicked chip view and the genre bound to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, Genre genre);
    }
}
