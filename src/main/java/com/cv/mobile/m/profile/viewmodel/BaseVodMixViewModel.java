/*
 * Loads and deletes the albums of one user list, chosen by setType, and publishes each resulting
 * list through a single LiveData. History is read from and deleted in the local profile service in
 * one go. The other types are fetched from the server in pages of 30 and removed through a
 * "/remove" call on the same path. Each task copies mLatest, changes the copy and posts it, so a
 * list that has been published is never changed afterwards.
 */
package com.cv.mobile.m.profile.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.interfaces.service.profile.IProfileService;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.Page;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.c.server.response.ResponseStatus;
import com.cv.media.lib.common_utils.viewmodel.BaseViewModel;
import com.cv.media.lib.log.Logger;
import com.google.gson.reflect.TypeToken;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// one of the user's lists: history from the local database, the others from the profile server, paged
public class BaseVodMixViewModel extends BaseViewModel {
    private static final String TAG = BaseVodMixViewModel.class.getSimpleName();
    private static final int PAGE_SIZE = 30;
    private static final Type PAGE_TYPE = new TypeToken<ResponseData<List<ProfileAlbum>>>() {}.getType();
    // loads and deletes run one at a time, each from the list the one before it posted
    private static final ExecutorService TASKS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    public enum VodMixType { PROFILE_WATCHLIST, PROFILE_FAVORITE, PROFILE_WATCHED, PROFILE_HISTORY, PROFILE_CACHE }

    private final MutableLiveData<List<ProfileAlbum>> mAlbumList = new MutableLiveData<>();
    private VodMixType mType;
    private List<ProfileAlbum> mLatest;
    /**
     * Last page fetched successfully. It moves only on success, so if loadMore from page 2 fails,
     * the next loadMore asks for page 3 again.
     */
    private int mPageId;
    public boolean isLoading;
    public boolean hasNext;

    public BaseVodMixViewModel(Application application) {
        super(application);
    }

    public VodMixType getType() {
        return mType;
    }

    public void setType(VodMixType type) {
        mType = type;
    }

    // raw: BaseVodMixFragment observes it with its own element type
    @SuppressWarnings("rawtypes")
    public MutableLiveData getAlbumList() {
        return mAlbumList;
    }

    public void refreshData() {
        load(1);
    }

    public void loadMore() {
        load(mPageId + 1);
    }

    public void deleteItem(ProfileAlbum album) {
        delete(album);
    }

    public void deleteAllItems() {
        delete(null);
    }

    // always posts, even on failure, so the fragment's spinners stop
    private void load(int pageId) {
        TASKS.execute(() -> {
            // Page 1 starts from an empty list and replaces whatever was shown; later pages are
            // appended to a copy of the latest list.
            List<ProfileAlbum> list = pageId == 1 ? new ArrayList<>() : current();
            try {
                list.addAll(fetch(pageId));
                mPageId = pageId;
            } catch (RuntimeException e) {
                Logger.w(TAG, "%s page %d: %s", mType, pageId, e);
                // On failure the previous list is posted again, so a failed refresh keeps the old
                // items instead of emptying the screen.
                list = current();
            }
            mAlbumList.postValue(mLatest = list);
        });
    }

    private List<? extends ProfileAlbum> fetch(int pageId) {
        if (mType == VodMixType.PROFILE_HISTORY) {
            hasNext = false;
            return profile().getHistoryList();
        }
        Page page = new Page();
        page.setPageId(pageId);
        page.setPageSize(PAGE_SIZE);
        List<ProfileAlbum> albums = ServerRequest.<ResponseData<List<ProfileAlbum>>>call(path(), page, PAGE_TYPE).getData();
        // A full page means there may be more: 30 items sets hasNext and 12 clears it. A last page
        // of exactly 30 leads to one more request that comes back empty.
        hasNext = albums.size() == PAGE_SIZE;
        return albums;
    }

    private void delete(ProfileAlbum album) {
        TASKS.execute(() -> {
            List<ProfileAlbum> list = current();
            try {
                if (mType == VodMixType.PROFILE_HISTORY) {
                    // Deleting all history removes each album in the latest snapshot from the
                    // local store one by one.
                    for (ProfileAlbum one : album == null ? list : Collections.singletonList(album)) {
                        profile().deleteHistory(one.getMetaId());
                    }
                } else {
                    ServerRequest.call(path() + "/remove", album == null ? Collections.emptyMap()
                            : Collections.singletonMap("metaId", album.getMetaId()), ResponseStatus.class);
                }
                if (album == null) {
                    list.clear();
                } else {
                    // The local list changes only if the delete call returned without throwing;
                    // removal relies on ProfileAlbum equality.
                    list.remove(album);
                }
            } catch (RuntimeException e) {
                Logger.w(TAG, "delete from %s: %s", mType, e);
            }
            mAlbumList.postValue(mLatest = list);
        });
    }

    private List<ProfileAlbum> current() {
        List<ProfileAlbum> list = mLatest;
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private String path() {
        // Derived from the enum name; for example, PROFILE_WATCHLIST becomes profile/watchlist.
        return "profile/" + mType.name().substring("PROFILE_".length()).toLowerCase(Locale.ROOT);
    }

    private static IProfileService profile() {
        return ARouter.getInstance().navigation(IProfileService.class);
    }
}
