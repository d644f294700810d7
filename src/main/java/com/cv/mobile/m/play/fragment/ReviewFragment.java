/*
 * Review tab with one row per user review: the title with its rating, then the author, date and
 * content. Taps do nothing because onClick keeps its empty default.
 */
package com.cv.mobile.m.play.fragment;

import com.cv.media.c.meta.model.UserReviewMeta;

public class ReviewFragment extends DetailTabFragment<UserReviewMeta> {

    public static ReviewFragment newInstance() {
        return new ReviewFragment();
    }

    @Override
    protected String title(UserReviewMeta item) {
        // A title "Great" with rating 8 gives "Great  ★ 8".
        return item.getTitle() + "  ★ " + item.getRating();
    }

    @Override
    protected String text(UserReviewMeta item) {
        return item.getAuthor() + ", " + item.getReviewDate() + "\n" + item.getContent();
    }
}
