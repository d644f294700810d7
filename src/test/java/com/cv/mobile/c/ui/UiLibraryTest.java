/*
 * Exercises three pieces of the UI library inside one AppCompatActivity that is torn down after
 * each test. The pieces are NoticeDialog button handling, ShareManager link building with the
 * ShareDialog copy action, and VerticalListView's near-end and end scroll callbacks. Listener
 * calls are appended to events so their firing order can be asserted. Dialog and list children are
 * reached by position, so the assertions depend on the layouts' child order.
 */
package com.cv.mobile.c.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cv.mobile.c.ui.dialog.NoticeDialog;
import com.cv.mobile.c.ui.dialog.ShareDialog;
import com.cv.mobile.c.ui.dialog.callback.ShareType;
import com.cv.mobile.c.ui.list.VerticalListView;
import com.cv.mobile.c.ui.share.ShareInfo;
import com.cv.mobile.c.ui.share.ShareManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiLibraryTest {
    /**
     * Built at field initialisation, so each test gets a fresh, resumed activity, because JUnit
     * creates a new instance for every test method.
     */
    private final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    private final AppCompatActivity activity = controller.get();
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void noticeButtonRunsItsListenerAndDismissesAndSharingCopiesTheLink() {
        NoticeDialog dialog = NoticeDialog.builder(activity).setMsg("Delete all?")
                .setPositiveButton(android.R.string.ok, v -> events.add("ok"))
                .setNegativeButton(android.R.string.cancel, null).setCancelable(false).show();
        // Child 0 of the content frame is the dialog's root layout. Its third child holds the
        // buttons, with the negative button first and the positive second.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) root.getChildAt(2);
        assertEquals("Cancel", ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(1).performClick();
        assertEquals("[ok]", events.toString());
        assertFalse(dialog.isShowing());

        ShareInfo info = new ShareInfo();
        info.setShareTitle("Heat");
        info.setVideoID(42);
        info.setImdbId("tt0113277");
        // The long link carries the deep link in its link query parameter and the share title in
        // st. The deep link puts the video id in the path and the imdbId in the imdb parameter.
        Uri link = ShareManager.getInstance().createLongDynamicLink(com.cv.mobile.c.ui.share.ShareType.VIDEO_DETAIL, info);
        assertEquals("https://share.vod.example/video_detail/42?imdb=tt0113277", link.getQueryParameter("link"));
        assertEquals("Heat", link.getQueryParameter("st"));
        ShareDialog.builder(activity).setShareUri(link, false).setShareCallback((type, ok) ->
                events.add(type.getShareEvent() + " " + type.getShareTo() + " " + ok)).create();
        // create() also shows the share dialog, so the latest shadow dialog is the one to drive.
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        shadowOf(share).clickOnItem(0); // no app takes text here, so the one item is "copy link"
        // Index 1 is used because the notice button already added ok at index 0.
        assertEquals("COPY_LINK clipboard true", events.get(1));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link.toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void scrollingReportsCloseToEndThenEnd() {
        VerticalListView list = new VerticalListView(activity, null);
        activity.setContentView(list);
        // Thirty fixed rows of 100 px give a known content height of 3000 px to scroll through.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        list.addCallBack(new VerticalListView.ActionCallBack() {
            @Override
            public void onRefreshAction() {
            }

            @Override
            public void onScrollToEndAction() {
                events.add("end");
            }

            @Override
            public void onScrollToCloseToEndAction() {
                events.add("close");
            }
        });
        // Idling lets the first layout pass run so the RecyclerView has rows to scroll.
        shadowOf(Looper.getMainLooper()).idle();
        list.getRv().scrollBy(0, 100); // rows 1-5 of 30 in sight: nothing yet
        // After this scroll the near-end callback fires. The final 300 px reaches the last row and
        // fires the end callback, once each.
        list.getRv().scrollBy(0, 2200);
        list.getRv().scrollBy(0, 300);
        assertEquals("[close, end]", events.toString());
    }
}
