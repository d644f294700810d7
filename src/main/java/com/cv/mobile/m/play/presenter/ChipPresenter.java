/*
 * Draws each row item as a focusable text chip and routes clicks to the subclass. A subclass
 * supplies only the label text and the click handling. Each bound view gets a fresh click
 * listener, and unbinding removes it.
 */
package com.cv.mobile.m.play.presenter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

// A text chip per item, for the detail page's genre and people rows.
abstract class ChipPresenter<T> extends Presenter {
    abstract String label(T item);

    abstract void onClick(View view, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(24, 12, 24, 12);
        view.setTextColor(Color.DKGRAY);
        view.setFocusable(true);
        return new ViewHolder(view);
    }

    /**
     * The unchecked casts assume the row holds only T items; any other item fails with
     * ClassCastException at bind or click time.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ((TextView) viewHolder.view).setText(label((T) item));
        viewHolder.view.setOnClickListener(v -> onClick(v, (T) item));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clearing the listener stops a recycled chip from firing for the item it showed before.
        viewHolder.view.setOnClickListener(null);
    }
}
