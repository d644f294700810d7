/*
 * Shows text cut to at most FOLD_LENGTH characters, then appends a clickable view-more link whose
 * taps go to the registered OnViewMoreListener. The setText override rebuilds the text with the
 * link marked by a More span. The LinkMovementMethod set in the constructor is what lets that span
 * receive taps.
 */
package com.cv.mobile.m.play.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.cv.media.aar.R;

// The plot: folded after FOLD_LENGTH characters, always followed by a "View more" link.
public class SpannableFoldTextView extends AppCompatTextView {
    private static final int FOLD_LENGTH = 160;
    private OnViewMoreListener mOnViewMoreListener;

    public SpannableFoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnViewMoreListener(OnViewMoreListener listener) {
        mOnViewMoreListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty text, and text that already carries a More span (such as this view's own folded
        // result), is set as is, so the link is never appended twice.
        if (TextUtils.isEmpty(text) || text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), More.class).length > 0) {
            super.setText(text, type);
            return;
        }
        // For example, 200 characters keep the first 160 plus an ellipsis and a space, while 40
        // characters keep all 40 plus a space; joining with a String drops any spans the text had.
        SpannableStringBuilder folded = new SpannableStringBuilder(text.length() > FOLD_LENGTH
                ? text.subSequence(0, FOLD_LENGTH) + "… " : text + " ");
        int start = folded.length();
        folded.append(getContext().getString(R.string.m_play_str_view_more));
        folded.setSpan(new More(), start, folded.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(folded, BufferType.SPANNABLE);
    }

    private class More extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // A tap before any listener is set does nothing.
            if (mOnViewMoreListener != null) {
                mOnViewMoreListener.onClick(widget);
            }
        }
    }

    public interface OnViewMoreListener {
        void onClick(View v);
    }
}
