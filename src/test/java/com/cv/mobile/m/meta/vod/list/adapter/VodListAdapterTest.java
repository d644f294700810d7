/*
 * Checks VodListAdapter's four layouts by mounting the adapter in a VerticalListView of a fresh
 * activity and inspecting the view holders it binds. Items are built from JSON through Gson.
 * show() replaces the activity's content with a new list each time, so row() always reads the
 * latest list. Click reports collect into one list across all show() calls, which lets a single
 * assertion check the clicked item in every layout. Other tests cover tag selection per corner,
 * rebinding a held view holder to another item, and switching the layout for a single item.
 */
package com.cv.mobile.m.meta.vod.list.adapter;

import static com.cv.mobile.m.meta.vod.list.adapter.VodListAdapter.TYPE_PLAYLIST_CHARACTER;
import static com.cv.mobile.m.meta.vod.list.adapter.VodListAdapter.TYPE_PLAYLIST_LIST;
import static com.cv.mobile.m.meta.vod.list.adapter.VodListAdapter.TYPE_PLAYLIST_TEXT;
import static com.cv.mobile.m.meta.vod.list.adapter.VodListAdapter.TYPE_PLAYLIST_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DiffUtil;

import com.cv.media.c.meta.model.SimpleMeta;
import com.cv.media.c.server.model.ETagPosition;
import com.cv.mobile.c.ui.column.ui.GenresGradientDrawable;
import com.cv.mobile.c.ui.list.VerticalListView;
import com.cv.mobile.m.meta.vod.list.vh.VodListViewHolder;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VodListAdapterTest {
    /**
     * Identity comparison is enough here because each adapter receives one submitted list of fresh
     * SimpleMeta objects.
     */
    private static final DiffUtil.ItemCallback<SimpleMeta> SAME = new DiffUtil.ItemCallback<SimpleMeta>() {
        @Override
        public boolean areItemsTheSame(SimpleMeta a, SimpleMeta b) {
            return a == b;
        }

        @Override
        public boolean areContentsTheSame(SimpleMeta a, SimpleMeta b) {
            return a == b;
        }
    };
    private final List<SimpleMeta> clicked = new ArrayList<>();
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private VerticalListView list;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Gson's fromJson parses leniently, which accepts the unquoted keys and single-quoted strings
     * used in these literals.
     */
    private static SimpleMeta meta(String json) {
        return new Gson().fromJson(json, SimpleMeta.class);
    }

    /**
     * Idling the main looper lets the submitted list be laid out, so
     * findViewHolderForAdapterPosition returns bound rows afterwards.
     */
    private VodListAdapter show(int viewType, SimpleMeta... items) {
        list = new VerticalListView(activity, null);
        activity.setContentView(list);
        VodListAdapter adapter = new VodListAdapter(activity, viewType, SAME);
        adapter.setOnItemClickListener((view, item) -> clicked.add(item));
        list.setAdapter(adapter);
        adapter.submitList(Arrays.asList(items));
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    private VodListViewHolder row(int position) {
        // Returns null for a position that has not been laid out, so only rows on screen can be
        // read.
        return (VodListViewHolder) list.getRv().findViewHolderForAdapterPosition(position);
    }

    @Test
    public void eachViewTypeShowsItsItemsAndAClickReportsThatRowsItem() {
        SimpleMeta heat = meta("{title:'Heat',metaType:'MOVIE',tags:[{position:'TL',type:'TAG_TXT',content:'HD',seq:1},"
                + "{position:'TR',type:'TAG_TXT',dataType:'DATA_TYPE_RATING',content:'8.3',seq:1}]}");
        SimpleMeta dark = meta("{title:'Dark',metaType:'SERIES'}");
        show(TYPE_PLAYLIST_VIDEO, heat, dark);
        assertEquals("Heat", row(0).videoName.getText().toString());
        assertEquals(3, row(0).tagCont.getChildCount()); // HD, the rating, the linked mark of a movie
        TextView rating = row(0).labelViews.get(ETagPosition.TR);
        assertEquals("8.3", rating.getText().toString());
        assertNotNull(rating.getCompoundDrawables()[0]); // the star
        assertTrue(row(0).videoRoot.getClipToOutline());
        assertEquals("Dark", row(1).videoName.getText().toString());
        assertEquals(0, row(1).tagCont.getChildCount());
        // Dark, a series with no tags, leaves labelViews null, unlike Heat's row.
        assertNull(row(1).labelViews);
        row(1).videoPoster.performClick();

        // Each show() starts a new list, so row(1) here belongs to the text layout, whose holders
        // have no tag container.
        show(TYPE_PLAYLIST_TEXT, meta("{title:'Action',metaType:'PLAYLIST'}"), meta("{title:'Comedy',metaType:'PLAYLIST'}"));
        assertEquals("Comedy", row(1).videoName.getText().toString());
        assertTrue(row(1).videoName.getBackground() instanceof GenresGradientDrawable);
        assertNull(row(1).tagCont);
        row(1).videoRoot.performClick();

        show(TYPE_PLAYLIST_CHARACTER, meta("{title:'Ann',metaType:'PERSON'}"), meta("{title:'Bob',metaType:'PERSON'}"));
        assertEquals("Ann", row(0).videoName.getText().toString());
        // The character layout has no videoRoot, so its click target is the poster.
        assertNull(row(0).videoRoot);
        row(0).videoPoster.performClick();

        show(TYPE_PLAYLIST_LIST, meta("{title:'Top 10',metaType:'PLAYLIST',tags:[{position:'BL',type:'TAG_TXT',content:'NEW'}]}"),
                meta("{title:'Best of',metaType:'PLAYLIST'}"));
        assertEquals("NEW", row(0).labelViews.get(ETagPosition.BL).getText().toString());
        assertEquals("Best of", row(1).videoName.getText().toString());
        row(0).videoPoster.performClick();

        // One click per layout, in order, each recording the item bound to the clicked row.
        assertEquals(Arrays.asList("Dark", "Comedy", "Ann", "Top 10"),
                Arrays.asList(clicked.get(0).getTitle(), clicked.get(1).getTitle(), clicked.get(2).getTitle(), clicked.get(3).getTitle()));
    }

    @Test
    public void tagsKeepTheLowestSeqPerPositionAndARecycledRowTakesTheNewItemsTags() {
        // Heat has two TL tags, and the one with seq 1 wins over seq 2. The TR tag with acl
        // adminMode and the BL tag with empty content are not shown, so together with the movie's
        // linked mark at BR, labelViews holds two entries.
        VodListAdapter adapter = show(TYPE_PLAYLIST_VIDEO,
                meta("{title:'Heat',metaType:'MOVIE',tags:[{position:'TL',type:'TAG_TXT',content:'HD',seq:2},"
                        + "{position:'TL',type:'TAG_TXT',content:'4K',seq:1},{position:'TR',type:'TAG_TXT',content:'x',acl:'adminMode'},"
                        + "{position:'BL',type:'TAG_TXT',content:''}]}"),
                meta("{title:'Dark',metaType:'SERIES',tags:[{position:'TR',type:'TAG_TXT',content:'S2'},"
                        + "{position:'BL',type:'TAG_CMD',content:'showLinked'}]}"));
        VodListViewHolder holder = row(0);
        TextView tl = holder.labelViews.get(ETagPosition.TL);
        assertEquals("4K", tl.getText().toString());
        assertEquals(Gravity.TOP | Gravity.LEFT, ((FrameLayout.LayoutParams) tl.getLayoutParams()).gravity);
        // The linked mark is a label with no text, placed bottom-right.
        TextView linked = holder.labelViews.get(ETagPosition.BR);
        assertEquals("", linked.getText().toString());
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) linked.getLayoutParams()).gravity);
        assertEquals(2, holder.labelViews.size());

        // Rebinding the same holder to Dark, as recycling would, must replace Heat's labels rather
        // than add to them.
        adapter.onBindViewHolder(holder, 1);
        // Two children, matching the two labelViews entries at TR and BL.
        assertEquals(2, holder.tagCont.getChildCount());
        assertEquals("S2", holder.labelViews.get(ETagPosition.TR).getText().toString());
        assertEquals(Gravity.TOP | Gravity.RIGHT,
                ((FrameLayout.LayoutParams) holder.labelViews.get(ETagPosition.TR).getLayoutParams()).gravity);
        assertTrue(holder.labelViews.containsKey(ETagPosition.BL)); // a series is not marked linked at BR
        assertEquals(2, holder.labelViews.size());
    }

    @Test
    public void aPlayableItemSwitchesARowToTheVideoLayout() {
        // The middle item is an EPISODE inside a text-layout list.
        VodListAdapter adapter = show(TYPE_PLAYLIST_TEXT, meta("{title:'Action',metaType:'PLAYLIST'}"),
                meta("{title:'Heat',metaType:'EPISODE'}"), meta("{title:'Comedy',metaType:'PLAYLIST'}"));
        assertNotNull(row(1).tagCont);
        assertEquals("Heat", row(1).videoName.getText().toString());
        assertNotNull(row(1).labelViews); // bound as a video: the linked mark of an episode
        // getItemViewType answers per position, so only row 1 is built from the video layout.
        assertEquals(TYPE_PLAYLIST_VIDEO, adapter.getItemViewType(1));
        assertEquals(TYPE_PLAYLIST_TEXT, adapter.getItemViewType(0)); // only the playable item's row switches
        assertNull(row(2).tagCont);
        assertTrue(row(2).videoName.getBackground() instanceof GenresGradientDrawable);
    }

    @Test
    public void aRecycledTextRowDropsTheImageOfTheItemBefore() throws InterruptedException {
        // The poster is loaded asynchronously from a local file path given as the backdrop, which
        // is why the loop below polls up to 200 rounds of 10 ms.
        String png = new File("stubs/data/files/poster.png").getAbsolutePath();
        VodListAdapter adapter = show(TYPE_PLAYLIST_TEXT, meta("{title:'Action',metaType:'PLAYLIST',backdrop:'" + png + "'}"),
                meta("{title:'Comedy',metaType:'PLAYLIST'}"));
        VodListViewHolder holder = row(0);
        for (int i = 0; i < 200 && holder.videoPoster.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(holder.videoPoster.getDrawable());
        // Comedy has no backdrop, so rebinding must clear the drawable left by Action rather than
        // keep showing it.
        adapter.onBindViewHolder(holder, 1);
        assertNull(holder.videoPoster.getDrawable());
    }
}
