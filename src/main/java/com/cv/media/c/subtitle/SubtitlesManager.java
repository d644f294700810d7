/*
 * Keeps one Sub per player key and drives its subtitles. A load searches the subtitle server by
 * the bound SubtitlesParam and a language, downloads the chosen file on an I/O thread, and stores
 * it as parsed SRT cues or as raw ASS bytes. Each Sub is also a Runnable that reposts itself on
 * the main thread every TICK_MS, turning the player position minus the user offset into text or an
 * ASS timestamp. Callers build a Sub with Builder, bind it, then call loadSubtitles and
 * startSubService; unbindSubText stops the loop and the download.
 */
package com.cv.media.c.subtitle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import com.cv.media.aar.R;
import com.cv.media.c.subtitle.listener.OnLoadSubListener;
import com.cv.media.c.subtitle.listener.OnSubCallback;
import com.cv.media.c.subtitle.listener.OnSubTextListener;
import com.cv.media.c.subtitle.model.PlaySubtitlesInfo;
import com.cv.media.c.subtitle.model.PlaySubtitlesStatusInfo;
import com.cv.media.c.subtitle.model.SubtitleStates;
import com.cv.media.c.subtitle.model.SubtitlesParam;
import com.cv.media.c.subtitle.model.SubtitlesResponse;
import com.cv.media.c.subtitle.server.SubApiServer;
import com.cv.media.lib.log.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SubtitlesManager {
    private static final String TAG = SubtitlesManager.class.getSimpleName();
    private static final SubtitlesManager INSTANCE = new SubtitlesManager();
    /**
     * Tick period. Text is refreshed at most five times a second, so a cue boundary can appear up
     * to 200 ms late.
     */
    private static final long TICK_MS = 200;
    /**
     * Matches h:m:s, then a comma or dot, then a fraction, as in "00:01:02,500". Groups 1 to 4
     * feed millis.
     */
    private static final Pattern SRT_TIME = Pattern.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    /**
     * Concurrent map, so binds, unbinds and lookups from different threads do not corrupt it.
     */
    private final Map<Long, Sub> subs = new ConcurrentHashMap<>();

    public static SubtitlesManager getInstance() {
        return INSTANCE;
    }

    public void bindSubText(long key, Sub sub) throws InterruptedException {
        // Unbinding first stops the old Sub's ticks and download, so a key never has two loops
        // running.
        unbindSubText(key);
        subs.put(key, sub);
    }

    public void unbindSubText(long key) {
        Sub s = subs.remove(key);
        if (s != null) {
            // Removes any pending tick so the loop ends; cancel then disposes any running
            // download.
            s.handler.removeCallbacks(s);
            s.cancel();
        }
    }

    public Sub getSub(long key) {
        return subs.get(key);
    }

    public void loadSubtitles(long key) {
        Sub s = subs.get(key);
        if (s != null) {
            // A fresh load picks the first search result, so the index resets to 0.
            s.index = 0;
            // The preferred language is first checked against the config list. If the search
            // returns nothing, get(0) throws inside the stream and open reports it as ERROR
            // through onLoadSubFail.
            open(s, search(s, SubtitleSettingsManager.getInstance().getSubtitleLangString(true)).map(l -> l.get(0)));
        }
    }

    public void switchResource(long key) {
        Sub s = subs.get(key);
        if (s != null) {
            // With cues, ass and current cleared, run pushes nothing until the new download lands,
            // so the old file's text or timestamps are not sent for the new source.
            s.cues = null;
            s.ass = null;
            s.current = null;
            loadSubtitles(key);
        }
    }

    public void startSubService(long key) {
        Sub s = subs.get(key);
        if (s != null) {
            // Removing first keeps repeated starts from stacking several tick loops on one
            // handler.
            s.handler.removeCallbacks(s);
            s.handler.post(s);
        }
    }

    public boolean statSwitch(long key) {
        Sub s = subs.get(key);
        // Toggles the stats overlay and returns the new value. An unbound key returns false and
        // toggles nothing.
        return s != null && (s.stat = !s.stat);
    }

    public void updateSubStartTime(long key) {
        Sub s = subs.get(key);
        if (s != null) {
            // Restarts the clock that sendSubtitlesDurationFeedback measures from.
            s.startTime = SystemClock.elapsedRealtime();
        }
    }

    public PlaySubtitlesInfo getCurrentSubtitle(long key) {
        Sub s = subs.get(key);
        return s == null ? null : s.current;
    }

    public SubtitleStates getSubtitltStatus(long key) {
        Sub s = subs.get(key);
        return s == null ? null : s.state;
    }

    public int getTimeOffset(long key) {
        Sub s = subs.get(key);
        return s == null ? 0 : s.timeOffset;
    }

    /**
     * Returns the list stored by the last search itself, not a copy. An unbound key gives null
     * here, while the int getters give 0.
     */
    public ArrayList<PlaySubtitlesInfo> getSubtitlesInfoList(long key) {
        Sub s = subs.get(key);
        return s == null ? null : s.infos;
    }

    public int getSubtitlesIndex(long key) {
        Sub s = subs.get(key);
        return s == null ? 0 : s.index;
    }

    public PlaySubtitlesStatusInfo getPlaySubtitlesStatusInfo(long key) {
        Sub s = subs.get(key);
        SubtitleSettingsManager settings = SubtitleSettingsManager.getInstance();
        PlaySubtitlesInfo current = s == null ? null : s.current;
        // Font settings are global. The language is the loaded subtitle's, or the preferred
        // language when nothing is loaded.
        return new PlaySubtitlesStatusInfo(settings.isSubtitleOn(), settings.getFontSize(), settings.getFontColor(),
                current, current != null ? current.getLanguage() : settings.getSubtitleLangString(true));
    }

    public void setSubSwitch(long key, boolean on) {
        // The switch is stored globally, so every Sub sees it on its next tick. For ASS, run then
        // passes -1 instead of the position.
        SubtitleSettingsManager.getInstance().setSubtitleOn(on);
    }

    public boolean isSubtitlesClosed(long key) {
        return !SubtitleSettingsManager.getInstance().isSubtitleOn();
    }

    public void setSubLanguage(long key, String lang, String lang2, Observer<ArrayList<PlaySubtitlesInfo>> observer) {
        Sub s = subs.get(key);
        // The choice is saved first, so it persists even if the search fails. An unbound key gives
        // the observer an empty list. Search errors reach the observer as an IOException with the
        // localized connect-error text and the original error as cause.
        SubtitleSettingsManager.getInstance().setSubtitleLang(lang);
        (s == null ? Observable.just(new ArrayList<PlaySubtitlesInfo>()) : search(s, lang))
                .onErrorResumeNext((Throwable e) -> Observable.error(
                        new IOException(s.context.getString(R.string.toast_connect_error), e)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(list -> {
                    // Opens the first result before the observer receives the list. An empty list
                    // leaves the current subtitle as it is.
                    if (s != null && !list.isEmpty()) {
                        s.index = 0;
                        open(s, Observable.just(list.get(0)));
                    }
                })
                .subscribe(observer);
    }

    public void setSubItemSelected(long key, PlaySubtitlesInfo info, int position) {
        Sub s = subs.get(key);
        if (s != null) {
            // Stores the list position and downloads the given entry directly, with no new search.
            // The selection is reported to the callback at once, before the download finishes.
            s.index = position;
            open(s, Observable.just(info));
            s.callback.onSubtitleSelected(s.param.getTtid(), info.getId());
        }
    }

    public void setSubTime(long key, double time) {
        Sub s = subs.get(key);
        if (s != null) {
            // Converts seconds to whole milliseconds, truncated, so 1.5 gives 1500. run subtracts
            // the offset, so with 1500 a cue starting at 10000 ms shows when playback reaches
            // 11500 ms.
            s.timeOffset = (int) (time * 1000);
        }
    }

    public void setSubFontSize(long key, int sizeIndex) {
        SubtitleSettingsManager.getInstance().setFontSize(sizeIndex);
    }

    public void setSubFontColor(long key, int colorIndex) {
        SubtitleSettingsManager.getInstance().setFontColor(colorIndex);
    }

    public Observable<SubtitlesResponse<Boolean>> uploadVideoInfo(String ttid, int episode, int season, String audioLang,
            long fileSize, String fileName, String quality, long videoDurationMs, String userToken, String md5Code) {
        // Keys are the request's field names: videoDuration is in milliseconds and md5Code is sent
        // as md5. No scheduler is set, so the caller chooses the threads.
        return SubApiServer.getInstance().uploadVideoInfo(body("ttid", ttid, "season", season, "episode", episode,
                "audioLang", audioLang, "fileSize", fileSize, "fileName", fileName, "quality", quality,
                "videoDuration", videoDurationMs, "userToken", userToken, "md5", md5Code));
    }

    public static Observable<Boolean> afferentTimeOffset(String subId, String userId, String did, int offsetMs) {
        // Static because it needs no bound Sub. The reply is reduced to its result flag.
        return SubApiServer.getInstance().saveTimeOffset(body("subId", subId, "userId", userId, "did", did,
                "offset", offsetMs)).map(SubtitlesResponse::getResult);
    }

    public void sendSubtitlesDurationFeedback(long key) {
        Sub s = subs.get(key);
        if (s != null && s.current != null) {
            // Sends the time in ms since startTime, which is set on load success or by
            // updateSubStartTime. The request runs on an I/O thread and its outcome is only
            // logged. Nothing is sent before a subtitle has loaded.
            SubApiServer.getInstance().durationFeedback(body("ttid", s.param.getTtid(), "subId", s.current.getId(),
                    "duration", SystemClock.elapsedRealtime() - s.startTime))
                    .subscribeOn(Schedulers.io())
                    .subscribe(r -> Logger.i(TAG, "subtitle duration sent"),
                            e -> Logger.w(TAG, "subtitle duration not sent: %s", e));
        }
    }

    private Observable<ArrayList<PlaySubtitlesInfo>> search(Sub s, String lang) {
        SubtitlesParam p = s.param;
        // A null result becomes an empty list, and each emitted list is stored in s.infos.
        return SubApiServer.getInstance().search(p.getTtid(), p.getSeason(), p.getEpisode(), lang, p.getRegion())
                .map(r -> r.getResult() != null ? r.getResult() : new ArrayList<PlaySubtitlesInfo>())
                .doOnNext(list -> s.infos = list);
    }

    private void open(Sub s, Observable<PlaySubtitlesInfo> pick) {
        // Disposing the previous task first keeps an older download from overwriting a newer pick.
        s.cancel();
        s.state = SubtitleStates.LOADING;
        // The download and take run on an I/O thread, so parsing happens there. The success and
        // error handlers run on the main thread.
        s.task = pick.flatMap(info -> SubApiServer.getInstance().download(info.getId())
                        .map(body -> s.take(info, body.bytes())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    Logger.i(TAG, "subtitle %s loaded", info.getId());
                    s.state = SubtitleStates.SUCCESS;
                    // A successful load resets the duration clock.
                    s.startTime = SystemClock.elapsedRealtime();
                    // ASS bytes go to the player to render. For SRT, the text listener gets the
                    // global size index, and the colour index serves for both text and background.
                    if (s.ass != null) {
                        s.callback.onInitAss(s.ass);
                    } else {
                        SubtitleSettingsManager settings = SubtitleSettingsManager.getInstance();
                        s.textListener.onSubTextSize(settings.getFontSize());
                        s.textListener.onSubTextColor(settings.getFontColor());
                        s.textListener.onSubTextBackgroundColor(settings.getFontColor());
                    }
                    s.loadListener.onLoadSubSucess();
                }, e -> {
                    Logger.e(TAG, "load subtitles failed: %s", e);
                    s.state = SubtitleStates.ERROR;
                    s.loadListener.onLoadSubFail();
                });
    }

    /**
     * Drops CRs and splits on blank lines. A block counts only if "-->" appears after its first
     * character and a time matches. The first time is the start; the second is the end, or the
     * start again if it is missing, which gives an empty interval that run never shows. Lines
     * after the arrow line are joined with <br> and parsed as HTML, so tags such as <i> become
     * spans. For example, "1\n00:00:01,000 --> 00:00:02,500\nHi" gives a cue from 1000 to 2500 ms
     * with the text "Hi".
     */
    private static List<Cue> parseSrt(String text) {
        List<Cue> cues = new ArrayList<>();
        for (String block : text.replace("\r", "").split("\n\\s*\n")) {
            Matcher m = SRT_TIME.matcher(block);
            int arrow = block.indexOf("-->");
            if (arrow > 0 && m.find()) {
                long start = millis(m);
                long end = m.find() ? millis(m) : start;
                int nl = block.indexOf('\n', arrow);
                String body = nl < 0 ? "" : block.substring(nl + 1).trim().replace("\n", "<br>");
                cues.add(new Cue(start, end, HtmlCompat.fromHtml(body, HtmlCompat.FROM_HTML_MODE_LEGACY)));
            }
        }
        return cues;
    }

    private static long millis(Matcher m) {
        // Computes ((h*60+m)*60+s)*1000 plus the fraction group, so 01:02:03,500 gives
        // ((60+2)*60+3)*1000+500 = 3723500.
        return ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3)))
                * 1000 + Long.parseLong(m.group(4));
    }

    /**
     * Takes alternating key and value arguments. Keys must be Strings, an odd count throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private static Map<String, Object> body(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * One SRT entry: start is inclusive and end exclusive, both in ms of playback, together with
     * its styled text.
     */
    private static class Cue {
        final long start;
        final long end;
        final Spanned text;

        Cue(long start, long end, Spanned text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    /**
     * Per-player state plus the tick loop. take writes cues, ass and current on an I/O thread
     * while run reads them on the main thread, hence the volatile fields.
     */
    public static class Sub implements Runnable {
        /**
         * Main-looper handler, so ticks and all listener calls from run happen on the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Context context;
        private SubtitlesParam param;
        private OnSubTextListener textListener;
        private OnLoadSubListener loadListener;
        private OnSubCallback callback;
        private volatile SubtitleStates state = SubtitleStates.INITIAL;
        private volatile ArrayList<PlaySubtitlesInfo> infos = new ArrayList<>();
        private volatile PlaySubtitlesInfo current;
        private volatile List<Cue> cues;
        /**
         * After take, exactly one of cues and ass is set, chosen by the file's extension.
         */
        private volatile byte[] ass;
        private volatile int index;
        private volatile int timeOffset;
        private boolean stat;
        /**
         * elapsedRealtime at the last load success or updateSubStartTime.
         */
        private long startTime;
        /**
         * The current search-and-download subscription. cancel disposes it but keeps the
         * reference.
         */
        private Disposable task;

        private PlaySubtitlesInfo take(PlaySubtitlesInfo info, byte[] data) {
            // A filename ending in .ass, in any case, is kept as raw bytes; anything else is
            // decoded as UTF-8 and parsed as SRT. current is set last.
            boolean isAss = info.getFilename().toLowerCase().endsWith(".ass");
            cues = isAss ? null : parseSrt(new String(data, StandardCharsets.UTF_8));
            ass = isAss ? data : null;
            current = info;
            return info;
        }

        private void cancel() {
            if (task != null) {
                task.dispose();
            }
        }

        @Override
        public void run() {
            // Nothing is pushed while paused, but the tick is still reposted below, so the loop
            // runs until removeCallbacks.
            if (callback.isPlaying()) {
                // Playback position in ms corrected by the user offset. It can go negative early
                // on, and then it matches no cue.
                long pos = callback.getCurrentPlayPosition() - timeOffset;
                if (ass != null) {
                    callback.updateAssTimeStamp(SubtitleSettingsManager.getInstance().isSubtitleOn() ? pos : -1);
                } else if (cues != null) {
                    Spanned text = null;
                    // Linear scan. When cues overlap, the last match wins; no match sends null,
                    // which clears the text.
                    for (Cue c : cues) {
                        if (pos >= c.start && pos < c.end) {
                            text = c.text;
                        }
                    }
                    textListener.onSubText(text);
                }
                // While statSwitch is on, each tick shows the filename and the corrected position.
                if (stat && current != null) {
                    textListener.onSubTextStat(new SpannableString(current.getFilename() + " @" + pos + "ms"));
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    }

    public static class Builder {
        /**
         * Writes straight into one Sub, and create returns that same instance every time.
         * callback, textListener and loadListener must be set before loading or ticking, since
         * they are called without null checks.
         */
        private final Sub sub = new Sub();

        public Builder with(Context context) {
            sub.context = context;
            return this;
        }

        public Builder setSubParam(SubtitlesParam param) {
            sub.param = param;
            return this;
        }

        public Builder setSubTextListener(OnSubTextListener listener) {
            sub.textListener = listener;
            return this;
        }

        public Builder setLoadSubListener(OnLoadSubListener listener) {
            sub.loadListener = listener;
            return this;
        }

        public Builder setSubCallback(OnSubCallback callback) {
            sub.callback = callback;
            return this;
        }

        public Sub create() {
            return sub;
        }
    }
}
