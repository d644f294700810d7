/*
 * Shows a person's name as a chip and forwards chip clicks, with the clicked PersonBase, to an
 * optional listener.
 */
package com.cv.mobile.m.play.presenter;

import android.content.Context;
import android.view.View;

import com.cv.media.c.meta.model.PersonBase;

public class DirectorPresenter extends ChipPresenter<PersonBase> {
    private OnItemClickListener mOnItemClickListener;

    public DirectorPresenter(Context context) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    String label(PersonBase person) {
        return person.getName();
    }

    /**
     * With no listener set, a click is dropped.
     */
    @Override
    void onClick(View view, PersonBase person) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, person);
        }
    }

    /**
     * Receives the clicked chip view and the person bound to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, PersonBase personBase);
    }
}
