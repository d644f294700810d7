/*
 * Shows a playback problem report dialog that gathers log files, packs them into one archive and
 * uploads it with the chosen reason. The static show() replaces any earlier instance and passes
 * the arguments, which should carry the play info under KEY_PLAYINFO. When the view is created,
 * the feedback config JSON is parsed, the entry for the device locale is chosen, and one
 * IssueFragment page is placed in the ViewPager. On submit the reason is checked, then on an io
 * thread the logcat capture, crash files, newest ANR trace, device info and play info are zipped
 * and handed to PlayDataManager for upload. Success and failure are reported back on the main
 * thread.
 */
package com.cv.mobile.m.play.fragment;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.cv.media.aar.R;
import com.cv.media.c.config.appconfig.AppConfigManager;
import com.cv.media.c.config.model.ReportMsg;
import com.cv.media.c.server.ConfigToolUtils;
import com.cv.media.c.subtitle.model.PlaySubtitlesInfo;
import com.cv.media.lib.common_utils.utils.AppUtils;
import com.cv.media.lib.common_utils.utils.DeviceUtils;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.common_utils.utils.storage.DirectoryUtils;
import com.cv.media.lib.common_utils.utils.storage.FileUtils;
import com.cv.media.lib.common_utils.utils.storage.ZipUtils;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.ui.toast.ToastUtils;
import com.cv.mobile.m.play.listener.OnFeedbackListener;
import com.cv.mobile.m.play.manager.PlayDataManager;
import com.cv.mobile.m.play.model.PlayIssueInfo;
import com.cv.mobile.m.play.utils.CmdUtils;
import com.cv.mobile.m.play.utils.DensityUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlayFeedbackDialog extends DialogFragment {
    private static final String TAG = PlayFeedbackDialog.class.getSimpleName();
    /**
     * Applies to the combined text from getSelectReason, the picked reason plus the free text, so
     * 200 plus 60 characters (260) is rejected.
     */
    private static final int EXCEEDING_FIXED_CHARACTERS = 255;   //The default limited number is 255

    TabLayout tlIssueType;
    ViewPager vpIssue;
    EditText etOther;
    TextView tvSubmit;
    ProgressBar progressBar;

    private OnFeedbackListener onFeedbackListener;

    /**
     * Passed to CmdUtils together with the logcat command when the logs are gathered in
     * uploadLogFiles.
     */
    public static final int LOGCAT_EXECUTE_TIME = 10;
    /**
     * These ids are compared with ReportMsg.getId() in initData; getReportMsgID picks one from the
     * device locale.
     */
    public static final int ISSUE_ID_EN = 0;
    public static final int ISSUE_ID_ES = 1;
    public static final int ISSUE_ID_PT = 2;
    /**
     * getPlayInfoFile reads the Serializable under this key and writes its toString() into
     * playInfo.json.
     */
    public static final String KEY_PLAYINFO = "PLAYINFO";
    /**
     * The same list object is held by ReportAdapter, and getSelectReason indexes it with the
     * pager's current item, so pages and indexes stay in step.
     */
    private List<Fragment> mFragmentArrays = new ArrayList<>();

    /**
     * The old instance with this tag is removed in the same transaction that adds the new one, and
     * show(ft, TAG) commits it.
     */
    public static PlayFeedbackDialog show(FragmentManager fm, Bundle bundle) {
        Fragment pre = fm.findFragmentByTag(TAG);
        FragmentTransaction ft = fm.beginTransaction();
        if (pre != null) {
            ft.remove(pre);
        }
        PlayFeedbackDialog feedbackDialog = new PlayFeedbackDialog();
        feedbackDialog.setArguments(bundle);
        feedbackDialog.show(ft, TAG);
        return feedbackDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is dropped.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Sizing is done here because the dialog window is only there by onStart. Landscape
            // gives a right-hand panel screenhightPx / 2 + 50 wide, so 1080 gives 590; portrait
            // gives a bottom sheet 1080 * 9 / 16 = 607 high. Any exception, such as a null dialog,
            // is only logged.
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (isLandscape()) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = DensityUtil.screenhightPx / 2 + 50;
                params.gravity = Gravity.RIGHT;
                params.windowAnimations = R.style.m_play_style_RightInAndOutStyle;
            } else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = DensityUtil.screenhightPx * 9 / 16;
                params.gravity = Gravity.BOTTOM;
                params.windowAnimations = R.style.m_play_style_BottomInAndOutStyle;
            }
            // Clearing the decor padding lets the content fill the computed width and height.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            Logger.e(TAG, "set feedback dialog width fail");
        }
    }

    private boolean isLandscape() {
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation;//获取屏幕方向
        Logger.i(TAG, "isLandscape ori: %s", ori);
        // Only ORIENTATION_LANDSCAPE returns true; an undefined orientation gets the portrait
        // layout.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m_play_layout_dialog_feedback, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, since initData uses vpIssue and initListener uses tvSubmit and
        // tlIssueType.
        initView(view);
        initData();
        initListener();
    }

    private void initView(View view) {
        tlIssueType = view.findViewById(R.id.tl_play_feedback_type);
        vpIssue = view.findViewById(R.id.vp_play_issue_container);
        etOther = view.findViewById(R.id.et_feedback_others);
        tvSubmit = view.findViewById(R.id.tv_submit);
        progressBar = view.findViewById(R.id.progressBar);
    }

    private void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initData() {
        ReportMsg reportMsg = null;
        String reportStr = AppConfigManager.getInstance().getFeedbackMsg();
        // An empty config string, a null parse result or no entry with the locale id all leave
        // reportMsg null, which shows the error toast and dismisses before any page is added.
        if (!TextUtils.isEmpty(reportStr)) {
            Type reportType = new TypeToken<List<ReportMsg>>() {}.getType();
            List<ReportMsg> reportMsgEntities = GsonUtil.getGson().fromJson(reportStr, reportType);
            if (null != reportMsgEntities) {
                for (ReportMsg report : reportMsgEntities) {
                    if (report.getId() == getReportMsgID()) {
                        reportMsg = report;
                        break;
                    }
                }
            }
        }
        if (reportMsg == null) {
            //error
            ToastUtils.showToast(getContext(), R.string.toast_connect_error);
            dismiss();
            return;
        }

        // Clearing first keeps a second view creation from adding a duplicate page to the shared
        // list.
        mFragmentArrays.clear();
        //only play back
        mFragmentArrays.add(IssueFragment.newInstance(reportMsg.getReport_options_playback()));
        // The child fragment manager is used because the pages live inside this dialog fragment.
        ReportAdapter pagerAdapter = new ReportAdapter(getChildFragmentManager(), mFragmentArrays);
        vpIssue.setAdapter(pagerAdapter);
    }

    private void initListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadLogFiles();
            }
        });
        // Old listeners are cleared so only one is attached; a picked tab moves the pager to the
        // same index.
        tlIssueType.clearOnTabSelectedListeners();
        tlIssueType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vpIssue.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private int getReportMsgID() {
        // Only an exact "es" or "pt" picks those ids; any other string, null included, falls back
        // to ISSUE_ID_EN.
        if ("es".equals(DeviceUtils.getLocaleString())) {
            return ISSUE_ID_ES;
        } else if ("pt".equals(DeviceUtils.getLocaleString())) {
            return ISSUE_ID_PT;
        } else {
            return ISSUE_ID_EN;
        }
    }

    /**
     * Serves the pages from the shared list, so getCount follows the list size at the time it is
     * asked.
     */
    private static class ReportAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public ReportAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void uploadLogFiles() {
        // Both issue and type are read here on the main thread, before the work moves to io
        // threads, and the inner classes capture them.
        String issue = getSelectReason();
        //Prompt when there is no issue
        if (TextUtils.isEmpty(issue)) {
            ToastUtils.showToast(getContext(), R.string.m_play_str_report_log_submit_no_reason);
            return;
        }
        if (issue.length() > EXCEEDING_FIXED_CHARACTERS) {
            ToastUtils.showToast(getContext(),
                    R.string.m_play_str_feedback_prompt_for_exceeding_fixed_characters);
            return;
        }
        showProgressBar();
        int type = getSelectType();
        // The path is fetched once so the error handler deletes the same file the zip step wrote.
        final String zipFilePath = CmdUtils.getInstance().getZipFilePath();
        Observable.create(new ObservableOnSubscribe<List<File>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<File>> emitter) throws Exception {
                // The capture joins the list only when a file really exists.
                File logFiles = CmdUtils.getInstance().getFileLogCmd("logcat -v threadtime", LOGCAT_EXECUTE_TIME);
                List<File> logFilesArray = new ArrayList<>();
                if ((logFiles != null) && logFiles.exists()) {
                    logFilesArray.add(logFiles);
                }
                // Every entry in the crash directory is added, whatever it is.
                File[] crashFiles = getObFromCrashFiles();
                if (crashFiles != null) {
                    logFilesArray.addAll(Arrays.asList(crashFiles));
                }
                File anrFile = getObFromAnrFile();
                if (anrFile != null) {
                    logFilesArray.add(anrFile);
                }
                File envFile = CmdUtils.getInstance().getDeviceMessageFile();
                if (envFile != null) {
                    logFilesArray.add(envFile);
                }
                File playInfoFile = getPlayInfoFile();
                if (playInfoFile != null) {
                    logFilesArray.add(playInfoFile);
                }
                // The list may be empty when nothing was found; the zip step then decides whether
                // an archive comes out.
                emitter.onNext(logFilesArray);
                emitter.onComplete();
            }
        })
        .subscribeOn(Schedulers.io())
        .map(new Function<List<File>, File>() {
            @Override
            public File apply(@NonNull List<File> files) throws Exception {
                File finishedZip = ZipUtils.mutileFilesToGzip(zipFilePath, files);
                // Throwing here sends the chain to the outer error consumer, which deletes the
                // archive path and dismisses.
                if (finishedZip == null || !finishedZip.exists() || !finishedZip.isFile()) {
                    throw new RuntimeException("file error");
                } else {
                    return finishedZip;
                }
            }
        })
        .map(new Function<File, Observable<Boolean>>() {

            @Override
            public Observable<Boolean> apply(@NonNull File file) throws Exception {
                // With no listener set, null issue and subtitle info go to uploadFeedbackFile.
                PlayIssueInfo playIssueInfo = null;
                if (onFeedbackListener != null) {
                    playIssueInfo = onFeedbackListener.getPlayIssueInfo();
                }

                PlaySubtitlesInfo currentSubInfo = null;
                if (onFeedbackListener != null) {
                    currentSubInfo = onFeedbackListener.getCurrentSubInfo();
                }

                // This map only builds the upload Observable; the upload itself starts when it is
                // subscribed in the outer consumer.
                Observable<Boolean> result = PlayDataManager.getInstance()
                        .uploadFeedbackFile(type, issue, file, true, playIssueInfo, currentSubInfo);
                return result;
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(new Consumer<Observable<Boolean>>() {
            @Override
            public void accept(Observable<Boolean> booleanObservable) throws Exception {
                // A nested subscription is needed because the previous map emits an Observable
                // rather than flattening it; this one is disposed at ON_DESTROY of the fragment.
                booleanObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PlayFeedbackDialog.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new Consumer<Boolean>() {
                       @Override
                       public void accept(Boolean aBoolean) throws Exception {
                           hideProgressBar();
                           Logger.i(TAG, "upload log success");
                           ToastUtils.showToast(getContext(), R.string.m_play_str_report_log_submitted);
                           dismiss();
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           hideProgressBar();
                           Logger.i(TAG, "upload log failed");
                           // On upload failure the dialog stays open, so the user can submit
                           // again.
                           ToastUtils.showToast(getContext(), getString(R.string.m_play_str_report_log_submit_failed));
                           throwable.printStackTrace();
                       }
                   }
                );
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i(TAG, "upload log failed");
                throwable.printStackTrace();
                hideProgressBar();
                // Failures while gathering or zipping remove any partial archive and close the
                // dialog without a toast.
                File zipFilePathObj = new File(zipFilePath);
                if (zipFilePathObj.exists()) {
                    zipFilePathObj.delete();
                }
                dismiss();
            }
        });

    }

    //Get selected reason
    private String getSelectReason() {
        // The picked reason and the free text are joined with no separator, so "Buffering" plus
        // "slow" gives "Bufferingslow"; a page that is not an IssueFragment gives only the free
        // text.
        String reason = "";
        int currentItem = vpIssue.getCurrentItem();
        Fragment fragment = mFragmentArrays.get(currentItem);
        if (fragment instanceof IssueFragment) {
            reason = ((IssueFragment) fragment).getSelectReason();
        }
        reason += etOther.getText().toString();
        return reason;
    }

    //Get tab type
    private int getSelectType() {
        int currentItem = vpIssue.getCurrentItem();
        // Page 0 maps to 1 and page 1 to 2, anything else to -1; with the single page from
        // initData the result is 1.
        if (currentItem == 0) {
            return 1;
        } else if (currentItem == 1) {
            return 2;
        }
        return -1;
    }

    //Get File PlayInfo
    private File getPlayInfoFile() {
        File playInfoFile = null;
        try {
            if (getArguments() != null) {
                // The name is appended directly, so the base path needs a trailing separator.
                playInfoFile = new File(CmdUtils.getInstance().getBasePath() + "playInfo.json");
                // If the arguments lack KEY_PLAYINFO, toString() throws, the catch below returns
                // null, and the file is left out of the archive.
                String str = getArguments().getSerializable(KEY_PLAYINFO).toString();
                FileUtils.stringToFile(playInfoFile, str);
            }
        } catch (Exception e) {
            Logger.e(TAG, "write play info file fail");
            playInfoFile = null;
        }
        return playInfoFile;
    }

    //Get [Crash] file
    private File[] getObFromCrashFiles() {
        File crashFiles = new File(DirectoryUtils.getCrashLogDir(getContext()));
        // Null comes back when the directory is missing, is not a directory, or is empty.
        if (crashFiles.exists() && crashFiles.isDirectory() && crashFiles.listFiles().length > 0) {
            return crashFiles.listFiles();
        }
        return null;
    }

    //Get [Anr] File
    private File getObFromAnrFile() {
        // From Android P on, the trace directory is read from a system property and the newest
        // anr_ file is used; below P, one trace file path is read instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String anrFilePath = SystemProperties.get("dalvik.vm.stack-trace-dir", "/data/anr");
            File anrDir = new File(anrFilePath);
            if (anrDir.exists() && anrDir.isDirectory()) {
                // The copy is named from the device id, the version code and the current time, so
                // each submit gets a new file in the public directory.
                File dstAnrFile = new File(DirectoryUtils.getPublicDir(getContext()), ConfigToolUtils.getDid() + "_traces_" + AppUtils.getVersionCode() + "_" +
                        new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt");
                // Only names starting with "anr_" count as trace files.
                File[] files = anrDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname.getName().startsWith("anr_"))
                            return true;
                        else
                            return false;
                    }
                });
                if (files == null) {
                    return null;
                } else if (files != null && files.length == 0) {
                    return null;
                } else if (files != null && files.length == 1) {
                    //already fine
                } else if (files != null && files.length >= 2) {
                    // newest first
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Descending by lastModified, so files modified at 100 and 200 order
                            // as 200 then 100, and files[0] is the newest.
                            return Long.compare(o2.lastModified(), o1.lastModified());
                        }
                    });
                }
                try {
                    // A failed copy is only printed, and the method falls through to return null.
                    FileUtils.copy(files[0], dstAnrFile);
                    return dstAnrFile;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // The same copy is made from the single trace file when it exists.
            String anrFilePath = SystemProperties.get("dalvik.vm.stack-trace-file", "/data/anr/traces.txt");
            File anrFile = new File(anrFilePath);
            if (anrFile.exists()) {
                File dstAnrFile = new File(DirectoryUtils.getPublicDir(getContext()), ConfigToolUtils.getDid() + "_traces_" + AppUtils.getVersionCode() + "_" +
                        new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt");
                try {
                    FileUtils.copy(anrFile, dstAnrFile);
                    return dstAnrFile;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Set this before submit for play issue and subtitle info to be sent; otherwise both go out as
     * null.
     */
    public void setOnFeedbackListener(OnFeedbackListener listener) {
        this.onFeedbackListener = listener;
    }
}
