/*
 * Mounts the detail screen's pieces one at a time in a plain FragmentActivity and feeds them data
 * fetched with ServerRequest from a local StubServer. The server's base URL is written to
 * CommonPreference before each test. The pager tests build DetailPagerAdapter over trailer,
 * similar and review fragments and push data both before and after the views exist. The other
 * tests show ViewMoreFragment, RatingDialog and TrailerFragment. Rendered rows are read back as
 * "title | text" strings, while clicks, ratings and player callbacks go into the shared reported
 * list for the assertions.
 */
package com.cv.mobile.m.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.cv.media.aar.R;
import com.cv.media.c.interfaces.service.play.IVodPlayCallback;
import com.cv.media.c.meta.model.MediaAward;
import com.cv.media.c.meta.model.ParentsGuide;
import com.cv.media.c.meta.model.SynopsisMeta;
import com.cv.media.c.meta.model.Trailer;
import com.cv.media.c.meta.model.UserReviewMeta;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.model.ProfileInfo;
import com.cv.media.c.server.model.TrailerInfo;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.c.server.response.ResponseStatus;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.mobile.m.play.adapter.DetailPagerAdapter;
import com.cv.mobile.m.play.fragment.DetailTrailerFragment;
import com.cv.mobile.m.play.fragment.RatingDialog;
import com.cv.mobile.m.play.fragment.ReviewFragment;
import com.cv.mobile.m.play.fragment.SimilarFragment;
import com.cv.mobile.m.play.fragment.ViewMoreFragment;
import com.cv.mobile.m.play.trailer.TrailerFragment;
import com.cv.mobile.m.play.utils.TrailerUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

// Each part in a plain FragmentActivity, fed as VodOperateItemViewModel / VodPlayActivity feed it, from the stand-in.
@RunWith(RobolectricTestRunner.class)
public class DetailPartsTest {
    private StubServer server;
    private ActivityController<FragmentActivity> screen;
    private FragmentActivity activity;
    private final List<Object> reported = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start(0, new File("stubs/data"));
        // Set before any request so that ServerRequest.call is sent to this server's port.
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T> T fetch(String path, TypeToken<ResponseData<T>> type) {
        // Every fetch sends videoId 1001 and unwraps the data field of the response.
        return ServerRequest.<ResponseData<T>>call(path, Map.of("videoId", 1001), type.getType()).getData();
    }

    /**
     * idleFor advances the looper's clock by ms and runs whatever comes due, which drives timed
     * callbacks such as playback.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // "title | text" of each row from index `from`
    private static List<String> rows(View list, int from) {
        List<String> out = new ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        // Starting at from skips leading children; the view-more sections pass 1.
        for (int i = from; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            out.add(text(row, R.id.row_title) + " | " + text(row, R.id.row_text));
        }
        return out;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void pagerPagesListTrailersSimilarAndReviewsAndReportClicks() {
        List<Fragment> pages = new ArrayList<>();
        // newInstance takes the click callback, so reported receives the item of each clicked
        // trailer or similar row.
        pages.add(DetailTrailerFragment.newInstance(reported::add));
        pages.add(SimilarFragment.newInstance(reported::add));
        pages.add(ReviewFragment.newInstance());
        DetailPagerAdapter adapter = new DetailPagerAdapter(activity, pages);
        // trailers answer before any page has a view; a tab picked before its data pushes null
        ((DetailTrailerFragment) adapter.createFragment(0))
                .updateData(fetch("meta/trailers", new TypeToken<ResponseData<List<Trailer>>>() { }));
        ((ReviewFragment) adapter.createFragment(2)).updateData(null);

        ViewPager2 pager = new ViewPager2(activity);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        // A limit of 3 keeps all three pages created and attached, so each page's getView() is
        // non-null without swiping.
        pager.setOffscreenPageLimit(3);
        idle(100);
        // createFragment returns the held instance rather than a new one, which is why updates
        // sent through it reach the pages on screen.
        assertEquals(pages.get(1), adapter.createFragment(1));
        ((SimilarFragment) adapter.createFragment(1))
                .updateData(fetch("meta/similar", new TypeToken<ResponseData<List<VideoMeta>>>() { }));
        ((ReviewFragment) adapter.createFragment(2))
                .updateData(fetch("meta/reviews", new TypeToken<ResponseData<List<UserReviewMeta>>>() { }));

        // Trailer data pushed before the view existed must still appear once the page is laid out.
        // The review page, which was given null first, shows the later list.
        assertEquals(List.of("Quiet Harbor - Official Trailer | 00:01"), rows(pages.get(0).getView(), 0));
        assertEquals(List.of("Northern Lights | 2020-01-10  ★ 8.4", "Paper Lanterns | 2021-02-05  ★ 6.9"),
                rows(pages.get(1).getView(), 0));
        assertEquals(List.of("Calm and sharp  ★ 8.0 | mara_k, 2019-10-02\nSlow start, great last act.",
                "Not for me  ★ 5.0 | jp_reviews, 2019-11-20\nBeautiful but too quiet."), rows(pages.get(2).getView(), 0));

        ((ViewGroup) pages.get(0).getView()).getChildAt(0).performClick();
        ((ViewGroup) pages.get(1).getView()).getChildAt(1).performClick();
        ((ViewGroup) pages.get(2).getView()).getChildAt(0).performClick();
        // The review click adds nothing, so the two entries are the trailer and the second similar
        // item.
        assertEquals(2, reported.size());
        // getTrailerUrl yields a URL under this server's base URL.
        assertEquals(server.baseUrl() + "files/trailer-1s.wav", TrailerUtils.getTrailerUrl((Trailer) reported.get(0)));
        assertEquals(1002, ((VideoMeta) reported.get(1)).getMetaId());
    }

    @Test
    public void pagerShowsTheNewHeldPagesAfterTheScreenIsRecreated() {
        // The first screen builds its pager and pages so that there is state to save.
        pager(activity);
        idle(100);
        Bundle state = new Bundle();
        // The new activity is created from the saved bundle, so its fragment manager restores the
        // earlier fragments before pager() supplies new ones.
        screen.saveInstanceState(state).pause().stop().destroy();
        ActivityController<FragmentActivity> again = Robolectric.buildActivity(FragmentActivity.class).create(state);
        // The new page instances are built before start(), as a screen does in onCreate.
        List<Fragment> pages = pager(again.get());
        again.start().restoreInstanceState(state).postCreate(state).resume().visible();
        idle(100);
        ((SimilarFragment) pages.get(1))
                .updateData(fetch("meta/similar", new TypeToken<ResponseData<List<VideoMeta>>>() { }));
        // The fragment manager ends up holding exactly the new instances, in order, so data pushed
        // to them is what gets shown.
        assertEquals(pages, again.get().getSupportFragmentManager().getFragments());
        assertEquals(2, rows(pages.get(1).getView(), 0).size());
    }

    // as VodOperateItemViewModel sets up the detail tabs on the screen's pager
    private List<Fragment> pager(FragmentActivity screen) {
        List<Fragment> pages = List.of(DetailTrailerFragment.newInstance(reported::add),
                SimilarFragment.newInstance(reported::add), ReviewFragment.newInstance());
        ViewPager2 pager = new ViewPager2(screen);
        // The fixed id lets the pager's saved state match between the old screen and the recreated
        // one.
        pager.setId(R.id.detail_tabs_pager);
        screen.setContentView(pager);
        pager.setAdapter(new DetailPagerAdapter(screen, pages));
        pager.setOffscreenPageLimit(3);
        return pages;
    }

    @Test
    public void viewMoreShowsSynopsisAwardsAndParentsGuideAndToleratesMissingParts() {
        // The detail is kept for its plot, which is checked later as the synopsis fallback.
        VideoMeta meta = fetch("meta/detail", new TypeToken<ResponseData<VideoMeta>>() { });
        Bundle bundle = new Bundle();
        // putSerializable needs a Serializable, and Gson builds an ArrayList for a List target
        // type, so these casts hold.
        bundle.putSerializable("key_media_award",
                (ArrayList<MediaAward>) fetch("meta/awards", new TypeToken<ResponseData<List<MediaAward>>>() { }));
        bundle.putSerializable("key_synopsis_meta", fetch("meta/synopsis", new TypeToken<ResponseData<SynopsisMeta>>() { }));
        bundle.putSerializable("key_parents_guide",
                (ArrayList<ParentsGuide>) fetch("meta/parents-guide", new TypeToken<ResponseData<List<ParentsGuide>>>() { }));
        bundle.putSerializable("key_video_meta", meta);
        View view = show(bundle);
        assertEquals("Quiet Harbor", text(view, R.id.view_more_title));
        assertEquals("Also known as: Porto Silencioso (BR), Puerto Tranquilo (ES)", text(view, R.id.view_more_akas));
        assertTrue(text(view, R.id.view_more_synopsis).startsWith("A pilot, a ghost boat and a town that keeps its secrets.\n\nJonas"));
        assertEquals(List.of("2020 Lisbon Film Festival | Best Director · winner",
                "2020 Harbour Screen Awards | Best Actress · nominee"), rows(view.findViewById(R.id.view_more_awards), 1));
        assertEquals(List.of("Violence: Mild | A brief fist fight.", "Language: Mild | Occasional swearing."),
                rows(view.findViewById(R.id.view_more_parents_guide), 1));

        // only the detail has answered: its plot stands in for the synopsis, empty sections hide
        bundle.remove("key_media_award");
        bundle.remove("key_synopsis_meta");
        bundle.remove("key_parents_guide");
        // show() returns the newly added fragment's view, so these checks read the output for the
        // reduced bundle.
        view = show(bundle);
        assertEquals(meta.getPlot(), text(view, R.id.view_more_synopsis));
        assertEquals(View.GONE, view.findViewById(R.id.view_more_awards).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.view_more_parents_guide).getVisibility());
    }

    private View show(Bundle bundle) {
        ViewMoreFragment fragment = ViewMoreFragment.show(activity.getSupportFragmentManager(), bundle);
        idle(0);
        return fragment.requireView();
    }

    @Test
    public void ratingDialogStartsAtTheHeldRatingAndReportsStarsWithoutDismissing() {
        // Stores a rating of 7 for meta 1001 on the server, so the profile info fetched next
        // carries it.
        ServerRequest.call("profile/rating", Map.of("metaId", 1001, "myRating", 7), ResponseStatus.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(RatingDialog.KEY_VIDEO_META, fetch("meta/detail", new TypeToken<ResponseData<VideoMeta>>() { }));
        bundle.putSerializable(RatingDialog.KEY_PROFILE_INFO,
                (Serializable) fetch("profile/info", new TypeToken<ResponseData<ProfileInfo>>() { }));
        RatingDialog dialog = RatingDialog.show(activity.getSupportFragmentManager(), bundle);
        dialog.setOnRatingListener(reported::add);
        idle(0);
        RatingBar bar = dialog.requireView().findViewById(R.id.rating_bar);
        assertEquals("Quiet Harbor", text(dialog.requireView(), R.id.rating_title));
        // The bar starts at the held 7; the third argument is the float tolerance.
        assertEquals(7f, bar.getRating(), 0);
        bar.setRating(9);
        dialog.requireView().findViewById(R.id.rating_submit).performClick();
        idle(0);
        // Submit reports the bar's value as a double and keeps the dialog open, as the next check
        // shows.
        assertEquals(List.of(9.0), reported);
        assertTrue(dialog.isAdded() && dialog.requireDialog().isShowing());

        // no profile info yet: starts empty and reports 0, which the caller refuses
        bundle.remove(RatingDialog.KEY_PROFILE_INFO);
        // Without profile info the bar starts empty, and submit reports 0.0.
        dialog = RatingDialog.show(activity.getSupportFragmentManager(), bundle);
        dialog.setOnRatingListener(reported::add);
        idle(0);
        dialog.requireView().findViewById(R.id.rating_submit).performClick();
        assertEquals(List.of(9.0, 0.0), reported);

        // recreated, e.g. after a configuration change: the restored dialog has no listener and reports nothing
        screen.recreate();
        // The dialog is found by its tag after recreate. Its listener was set on the old instance
        // only and is not restored.
        dialog = (RatingDialog) screen.get().getSupportFragmentManager().findFragmentByTag("RatingDialog");
        idle(0);
        dialog.requireView().findViewById(R.id.rating_submit).performClick();
        assertEquals(List.of(9.0, 0.0), reported);
    }

    @Test
    public void trailerFragmentPlaysTheTrailerToCompletionOrReportsAnError() throws InterruptedException {
        // The first trailer URL from the server is played and should prepare and then complete.
        String url = fetch("meta/trailers", new TypeToken<ResponseData<List<Trailer>>>() { }).get(0).getUrl();
        assertEquals(List.of("prepared", "completion"), playTrailer(url));
        reported.clear();
        assertEquals(List.of("error 1 -1004"), playTrailer(server.baseUrl() + "files/missing.wav"));
    }

    private List<Object> playTrailer(String url) throws InterruptedException {
        JsonObject json = new JsonObject();
        json.addProperty("ttid", "tt9100001");
        json.addProperty("videoName", "Quiet Harbor");
        json.addProperty("videType", "MOVIE");
        json.addProperty("url", url);
        TrailerFragment fragment = TrailerFragment.newInstance("imdb", GsonUtil.getGson().fromJson(json, TrailerInfo.class));
        fragment.setIVodPlayCallback(new IVodPlayCallback() {
            @Override
            public void onPrepared() {
                reported.add("prepared");
            }

            @Override
            public void onCompletion() {
                reported.add("completion");
            }

            @Override
            public void onError(int what, int extra) {
                reported.add("error " + what + " " + extra);
            }
        });
        // commitNow attaches the fragment synchronously, so its player starts before the polling
        // loop.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        // Waits up to 300 rounds of 10 ms for the first callback, then idles a further second of
        // looper time so a short trailer can reach completion.
        for (int i = 0; i < 300 && reported.isEmpty(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        idle(1000);
        // Returns a copy so the caller's comparison is not affected by later additions to
        // reported.
        return new ArrayList<>(reported);
    }
}
