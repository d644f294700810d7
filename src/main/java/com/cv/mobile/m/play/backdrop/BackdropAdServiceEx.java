/*
 * Shows notice images as pages of a ViewPagerSlideShow and, while shown, advances one page every
 * five seconds, wrapping back to the first. Each page forwards a tap on the image to onSkip and a
 * tap on its close icon to onClose of the current event callback. Callers create it, set the
 * callback, toggle it with show and hide, and call destroy to stop the timer and detach the pages.
 */
package com.cv.mobile.m.play.backdrop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.cv.media.c.dao.notify.NoticeDO;
import com.cv.mobile.m.play.slider.ViewPagerSlideShow;
import com.cv.mobile.m.play.ui.VodMediaPlayer;

import java.util.List;

public class BackdropAdServiceEx {
    private static final long SLIDE_INTERVAL = 5000L;

    /**
     * Held by reference, not copied, so the pager count and the pages read it live.
     */
    private final List<NoticeDO> mNotices;
    private final ViewPagerSlideShow mView;
    private VodMediaPlayer.OnVodMediaPlayerListener mEventCallback;

    private final Runnable mSlide = new Runnable() {
        @Override
        public void run() {
            // With three notices on page 2, (2 + 1) % 3 gives page 0. The runnable then reposts
            // itself until removeCallbacks stops it.
            mView.setCurrentItem((mView.getCurrentItem() + 1) % mNotices.size());
            mView.postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public BackdropAdServiceEx(FragmentManager fragmentManager, List<NoticeDO> notices, ViewPagerSlideShow view,
                               EnumBackdropType type) {
        mNotices = notices;
        mView = view;
        mView.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mNotices.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // the match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                NoticeDO notice = mNotices.get(position);
                Context context = container.getContext();
                FrameLayout page = new FrameLayout(context);
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(notice.getUrl()).into(image);
                image.setOnClickListener(v -> {
                    // The callback is read at tap time, so one set after the pages exist still
                    // applies, and a null callback ignores the tap.
                    if (mEventCallback != null) {
                        mEventCallback.onSkip(notice);
                    }
                });
                ImageView close = new ImageView(context);
                close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                close.setOnClickListener(v -> {
                    if (mEventCallback != null) {
                        mEventCallback.onClose();
                    }
                });
                page.addView(image);
                page.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                // The pager shows only what the adapter adds to the container, and destroyItem
                // removes that same view.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setEventCallback(VodMediaPlayer.OnVodMediaPlayerListener eventCallback) {
        mEventCallback = eventCallback;
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
        // Removing the pending slide first means repeated show calls keep a single timer, instead
        // of stacking timers that speed up the slides.
        mView.removeCallbacks(mSlide);
        // With one notice there is nothing to slide to, and with none the timer's modulo would
        // divide by zero.
        if (mNotices.size() > 1) {
            mView.postDelayed(mSlide, SLIDE_INTERVAL);
        }
    }

    public void hide() {
        mView.removeCallbacks(mSlide);
        mView.setVisibility(View.GONE);
    }

    public void destroy() {
        hide();
        // Detaching the adapter drops the pages, and clearing the callback releases the listener
        // it referenced.
        mView.setAdapter(null);
        mEventCallback = null;
    }
}
