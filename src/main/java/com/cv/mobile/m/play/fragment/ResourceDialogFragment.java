/*
 * Shows a dialog that lets the user pick an audio language, then a resolution, then one concrete
 * play source out of a list of MediaPlaySource entries. The list and two flags arrive through the
 * fragment arguments, and onCreateView builds the three lists and wires their click handlers. It
 * then starts updateSourceList, which groups the sources off the main thread into a language list,
 * an original-audio list, a language-to-resolutions map and a "language_resolution"-keyed map of
 * cloud sources, and then fills the adapters on the main thread. Later language or resolution
 * clicks re-read those maps together with the other adapter's current selection. A source click
 * hands the choice to the PlaySourceListener set through setPlaySourceListener and closes the
 * dialog, and every dismissal also notifies that listener.
 */
package com.cv.mobile.m.play.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cv.media.aar.R;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.server.model.MediaPlaySource;
import com.cv.media.c.server.model.MediaRez;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.log.Logger;
import com.cv.mobile.m.play.adapter.AudioLangAdapter;
import com.cv.mobile.m.play.adapter.AudioResolutionAdapter;
import com.cv.mobile.m.play.adapter.PlaySourceAdapter;
import com.cv.mobile.m.play.listener.PlaySourceListener;
import com.cv.mobile.m.play.metric.TrackingManager;
import com.cv.mobile.m.play.utils.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceDialogFragment extends DialogFragment {
    /**
     * Used both as the fragment tag in show, so that an earlier instance can be found and
     * replaced, and as the log tag.
     */
    public static final String TAG = ResourceDialogFragment.class.getSimpleName();

    private View mRootView;
    private RecyclerView mAudioRecyclerview;
    private RecyclerView mResolutionRecyclerview;
    private ListView mResourceRecyclerview;

    private AudioLangAdapter mAudioLangAdapter;
    private AudioResolutionAdapter mAudioResolutionAdapter;
    private PlaySourceAdapter mPlaySourceAdapter;

    // 语言
    private List<String> mVideoLangList;
    private List<String> mResolutionList;
    /**
     * Languages that have at least one source with getAudioOrig() == 1; passed to AudioLangAdapter
     * together with the full language list.
     */
    private List<String> mAudioOrigList;

    // 播放资源
    private Map<String, List<CloudPlaySource>> mCloudPlaySourceDoMap;
    /**
     * Both maps are rebuilt as a whole by updateSourceList: the one above maps
     * "language_resolution" to every cloud source for that pair, and this one maps a language to
     * its distinct resolution names in first-seen order.
     */
    private Map<String, List<String>> mResolutionUnderVideoMap;
    /**
     * Raw input list, set by the constructor and set again from the arguments in onCreate.
     */
    private List<MediaPlaySource> mCloudPlaySourceDoList;

    // 回调函数
    private PlaySourceListener mPlaySourceListener;

    /**
     * These two flags are not read here except to be passed unchanged to
     * PlaySourceListener.accept.
     */
    private boolean isCacheDownload;
    private boolean isFromEpisodeList; // 是否是剧集列表而来

    /**
     * The framework recreates fragments through the no-arg constructor, so onCreate restores the
     * state from the arguments instead.
     */
    public ResourceDialogFragment() {
    }

    public ResourceDialogFragment(List<MediaPlaySource> cloudPlaySourceDoList, boolean isCacheDownload, boolean isFromEpisodeList) {
        mCloudPlaySourceDoList = cloudPlaySourceDoList;
        this.isCacheDownload = isCacheDownload;
        this.isFromEpisodeList = isFromEpisodeList;
    }

    /**
     * Removes any fragment already shown under TAG in the same transaction that adds the new one.
     * The caller's bundle is filled in and becomes the arguments, so it must be non-null, and the
     * list must really be Serializable or the cast fails.
     */
    public static ResourceDialogFragment show(FragmentManager fm, Bundle bundle,
                                              List<MediaPlaySource> cloudPlaySourceDoList,
                                              boolean isCacheDownload, boolean isFromEpisodeList) {
        Fragment pre = fm.findFragmentByTag(TAG);
        FragmentTransaction ft = fm.beginTransaction();
        if (pre != null) {
            ft.remove(pre);
        }

        ResourceDialogFragment fragment = new ResourceDialogFragment(cloudPlaySourceDoList, isCacheDownload, isFromEpisodeList);
        // The arguments repeat the constructor values so that a recreated instance, which only
        // gets the no-arg constructor, can read them in onCreate.
        bundle.putSerializable("key_play_sources", (Serializable) cloudPlaySourceDoList);
        bundle.putBoolean("key_is_cache_download", isCacheDownload);
        bundle.putBoolean("key_is_from_episode_list", isFromEpisodeList);
        fragment.setArguments(bundle);
        fragment.show(ft, TAG);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // requireArguments throws if no arguments were set, so creating this fragment without
        // going through show or setArguments fails here.
        mCloudPlaySourceDoList = (List<MediaPlaySource>) requireArguments().getSerializable("key_play_sources");
        isCacheDownload = requireArguments().getBoolean("key_is_cache_download");
        isFromEpisodeList = requireArguments().getBoolean("key_is_from_episode_list");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Window size and position are set in onStart, because the dialog and its window exist by
        // then and the attributes are applied on every start, including after a rotation.
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // Landscape shows a full-height panel on the right, with a width of half of
        // DensityUtil.screenhightPx plus 50 px, so 1080 gives 540 + 50 = 590. Portrait shows a
        // full-width panel at the bottom with a height of 9/16 of that value. The multiplication
        // is done first, so 1920 gives 1920 * 9 = 17280 / 16 = 1080.
        if (isLandscape()) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = (DensityUtil.screenhightPx / 2) + 50;
            params.gravity = Gravity.RIGHT;
            params.windowAnimations = R.style.m_play_style_RightInAndOutStyle;
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = DensityUtil.screenhightPx * 9 / 16;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.m_play_style_BottomInAndOutStyle;
        }
        // Clearing the decor padding lets the panel reach the window edges set above.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);

        window.setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Only ORIENTATION_LANDSCAPE returns true, so portrait and undefined orientations both get the
     * bottom layout.
     */
    private boolean isLandscape() {
        Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        Logger.i(TAG, "isLandscape ori: %s", ori);

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }

        return false;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the dialog attaches the returned view itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The order matters: initView creates the adapters that initListner registers on, and
        // initData's results are pushed into those same adapters.
        initView();
        initListner();
        initData();

        return mRootView;
    }

    private int getLayoutId() {
        return R.layout.m_play_layout_dialog_video_resource_list;
    }

    private void initView() {
        mAudioRecyclerview = mRootView.findViewById(R.id.audio_recyclerview);
        LinearLayoutManager langLinearLayoutManager = new LinearLayoutManager(getContext());
        langLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mAudioRecyclerview.setLayoutManager(langLinearLayoutManager);
        mAudioLangAdapter = new AudioLangAdapter(getContext());
        mAudioRecyclerview.setAdapter(mAudioLangAdapter);

        LinearLayoutManager resolutionLinearLayoutManager = new LinearLayoutManager(getContext());
        resolutionLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mResolutionRecyclerview = mRootView.findViewById(R.id.resolution_recyclerview);
        mResolutionRecyclerview.setLayoutManager(resolutionLinearLayoutManager);
        mAudioResolutionAdapter = new AudioResolutionAdapter(getContext());
        mResolutionRecyclerview.setAdapter(mAudioResolutionAdapter);

        mResourceRecyclerview = mRootView.findViewById(R.id.resource_recyclerview);
        mPlaySourceAdapter = new PlaySourceAdapter(getContext());
        mResourceRecyclerview.setAdapter(mPlaySourceAdapter);
        mResourceRecyclerview.setSelection(0);
    }

    private void initListner() {
        // A language click first swaps in that language's resolutions. The key is then built from
        // whatever item the resolution adapter reports as selected after receiving the new list,
        // so the source list follows the adapter's choice.
        mAudioLangAdapter.setOnItemClickLitener(new AudioLangAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, String language) {
                // 1. 更新资源分辨率
                List<String> resolutions = mResolutionUnderVideoMap.get(language);
                updateResolutionList(resolutions);

                // 2. 更新资源播放路径
                String key = language + "_" + mAudioResolutionAdapter.getCurrentSelectItem();
                if (!TextUtils.isEmpty(key)) {
                    updatePlaySourceList(mCloudPlaySourceDoMap.get(key));
                }

                // Tracking is sent only when a listener exists, because its detail and video
                // metadata are part of the event.
                if (!TextUtils.isEmpty(language) && mPlaySourceListener != null) {
                    TrackingManager.track_0504(mPlaySourceListener.getDetailMeta(),
                            mPlaySourceListener.getCurrentVideMetaMeta(), "resources",
                            "audio", language.toLowerCase());
                }
            }
        });

        // A resolution click pairs the clicked resolution with the language currently selected in
        // the language adapter to look up the matching source list.
        mAudioResolutionAdapter.setOnItemClickLitener(new AudioResolutionAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, String resolution) {
                // 1. 更新资源播放路径
                String key = mAudioLangAdapter.getCurrentSelectItem() + "_" + resolution;
                if (!TextUtils.isEmpty(key)) {
                    updatePlaySourceList(mCloudPlaySourceDoMap.get(key));
                }

                if (!TextUtils.isEmpty(resolution) && mPlaySourceListener != null) {
                    TrackingManager.track_0504(mPlaySourceListener.getDetailMeta(),
                            mPlaySourceListener.getCurrentVideMetaMeta(), "resources",
                            "resolution", resolution.toLowerCase());
                }
            }
        });

        // A click does nothing while no listener is set, and the dialog stays open. Otherwise the
        // listener gets the two current selections, the clicked CloudPlaySource and both flags.
        // Any exception from accept or tracking is printed and swallowed, and the finally block
        // closes the dialog either way.
        mResourceRecyclerview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != mPlaySourceListener) {
                    try {
                        mPlaySourceListener.accept(mAudioLangAdapter.getCurrentSelectItem(),
                                mAudioResolutionAdapter.getCurrentSelectItem(),
                                mPlaySourceAdapter.getItem(position), isCacheDownload, isFromEpisodeList);

                        if (mPlaySourceListener != null) {
                            TrackingManager.track_0504(mPlaySourceListener.getDetailMeta(),
                                    mPlaySourceListener.getCurrentVideMetaMeta(), "resources",
                                    "videoResource", mPlaySourceAdapter.getItem(position).getResName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * A null or empty list is skipped, so the three lists stay as initView left them.
     * updateSourceList then moves its own work onto the io scheduler.
     */
    private void initData() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (mCloudPlaySourceDoList != null && mCloudPlaySourceDoList.size() > 0) {
                    updateSourceList(mCloudPlaySourceDoList);
                }
            }
        });
    }

    @SuppressLint("AutoDispose")
    public void updateSourceList(List<MediaPlaySource> playSourceDos) {
        // Observable.just(1) only starts the chain. The grouping runs on an io thread, and the
        // adapter updates run on the main thread after observeOn.
        Observable.just(1).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(@NonNull Integer integer) throws Exception {
                if (playSourceDos != null && playSourceDos.size() > 0) {
                    List<String> videoLangList = new ArrayList<>();
                    List<String> audioOrigList = new ArrayList<>();
                    Map<String, List<CloudPlaySource>> cloudPlaySourceDoMap = new HashMap<>();
                    Map<String, List<String>> resolutionUnderVideoMap = new HashMap<>();

                    // For example, source A ("English", 720p with clouds c1 and 1080p with c2) and
                    // source B ("English", 720p with c3) give the languages [English], English ->
                    // [720p, 1080p], "English_720p" -> [c1, c3] and "English_1080p" -> [c2].
                    for (MediaPlaySource playSourceDo : playSourceDos) {
                        // A source without an audio name adds nothing to any list or map; it is
                        // only logged.
                        if (!TextUtils.isEmpty(playSourceDo.getAudioName())) {
                            if (!videoLangList.contains(playSourceDo.getAudioName())) {
                                videoLangList.add(playSourceDo.getAudioName());
                            }

                            if (playSourceDo.getAudioOrig() == 1 && !audioOrigList.contains(playSourceDo.getAudioName())) {
                                audioOrigList.add(playSourceDo.getAudioName());
                            }

                            List<MediaRez> resolutionDos = playSourceDo.getRezList();
                            if (resolutionDos != null && resolutionDos.size() > 0) {
                                for (MediaRez resolutionDo : resolutionDos) {
                                    String resolution = resolutionDo.getName();
                                    if (!TextUtils.isEmpty(resolution)) {
                                        if (!resolutionUnderVideoMap.containsKey(playSourceDo.getAudioName())) {
                                            List<String> resolutions = new ArrayList<>();
                                            resolutions.add(resolution);
                                            resolutionUnderVideoMap.put(playSourceDo.getAudioName(), resolutions);
                                        } else {
                                            List<String> resolutions = resolutionUnderVideoMap.get(playSourceDo.getAudioName());
                                            // Covers a key that is present but mapped to null, by
                                            // replacing it with a fresh list.
                                            if (resolutions == null) {
                                                resolutions = new ArrayList<>();
                                                resolutions.add(resolution);
                                                resolutionUnderVideoMap.put(playSourceDo.getAudioName(), resolutions);
                                            } else if (!resolutions.contains(resolution)) {
                                                resolutions.add(resolution);
                                            }
                                        }
                                    }

                                    // Clouds are grouped even when the resolution name is empty,
                                    // so the key then ends in "_" or "_null" and no resolution
                                    // entry refers to it.
                                    String key = playSourceDo.getAudioName() + "_" + resolution;
                                    if (cloudPlaySourceDoMap.get(key) == null) {
                                        // Copying into a new list lets later addAll calls for the
                                        // same key leave the MediaRez's own list untouched. A null
                                        // clouds list throws here, which ends the chain in the
                                        // error consumer.
                                        cloudPlaySourceDoMap.put(key, new ArrayList<>(resolutionDo.getClouds()));
                                    } else {
                                        cloudPlaySourceDoMap.get(key).addAll(resolutionDo.getClouds());
                                    }
                                }
                            }
                        } else {
                            Logger.e(TAG, "audio lang not exist in play source do.");
                        }
                    }

                    // The fields get freshly built collections that are written on the io thread
                    // and read on the main thread only after observeOn hands the result over.
                    mVideoLangList = videoLangList;
                    mAudioOrigList = audioOrigList;
                    mCloudPlaySourceDoMap = cloudPlaySourceDoMap;
                    mResolutionUnderVideoMap = resolutionUnderVideoMap;
                    return Observable.just(true);
                }
                // false tells the subscriber there is nothing to show, so the adapters are left
                // unchanged.
                return Observable.just(false);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean o) throws Exception {
                if (o) {
                    // The initial key joins the adapters' current selections, such as "English" +
                    // "_" + "720p" = "English_720p". If an adapter is missing, its part is left
                    // out of the key.
                    String selectPlaySourceKey = "";
                    if (mAudioLangAdapter != null) {
                        mAudioLangAdapter.updateDataList(mVideoLangList, mAudioOrigList);
                        selectPlaySourceKey += mAudioLangAdapter.getCurrentSelectItem() + "_";
                    }

                    if (mAudioResolutionAdapter != null && mResolutionUnderVideoMap != null) {
                        // The resolution adapter is filled with the list for whatever language the
                        // language adapter selected after its update.
                        mAudioResolutionAdapter.updateDataList(mResolutionUnderVideoMap.get(mAudioLangAdapter.getCurrentSelectItem()));
                        selectPlaySourceKey += mAudioResolutionAdapter.getCurrentSelectItem();
                    }

                    List<CloudPlaySource> cloudPlaySourceDoList = mCloudPlaySourceDoMap.get(selectPlaySourceKey);
                    // The source list is replaced only when the key matched a non-empty list;
                    // otherwise it keeps its earlier contents.
                    if (mPlaySourceAdapter != null && !TextUtils.isEmpty(selectPlaySourceKey)
                            && cloudPlaySourceDoList != null && cloudPlaySourceDoList.size() > 0) {
                        mPlaySourceAdapter.updateDataList(cloudPlaySourceDoList);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are only printed, so the dialog stays open with whatever the lists
                // already showed.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Runs for every way the dialog closes, including the dismiss after a source click, so the
     * listener always hears of it while it is set.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mPlaySourceListener != null) {
            mPlaySourceListener.onResDialogDismiss();
        }
    }

    private int getDimenPx(@DimenRes int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * The null checks stand for the case where the adapters from initView have not yet been
     * created.
     */
    private void updatePlaySourceList(List<CloudPlaySource> cloudPlaySourceList) {
        if (mPlaySourceAdapter != null) {
            mPlaySourceAdapter.updateDataList(cloudPlaySourceList);
        }
    }

    private void updateResolutionList(List<String> resolutions) {
        if (mAudioResolutionAdapter != null) {
            mAudioResolutionAdapter.updateDataList(resolutions);
        }
    }

    /**
     * The listener is held only in this field and not in the arguments, so a recreated instance
     * has none until this is called again.
     */
    public void setPlaySourceListener(PlaySourceListener listener) {
        mPlaySourceListener = listener;
    }
}
