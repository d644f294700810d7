/*
 * Shared single instance whose upload method does nothing until the returned Observable is
 * subscribed. It then reads the zip into Base64, puts it in an ordered map with the type, issue,
 * play and subtitle info, and posts the map through ServerRequest. The work runs on whatever
 * thread subscribes.
 */
package com.cv.mobile.m.play.manager;

import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseStatus;
import com.cv.media.c.subtitle.model.PlaySubtitlesInfo;
import com.cv.mobile.m.play.model.PlayIssueInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;

// Sends a play-feedback report with its zipped logs to <server_base_url>feedback/report; a failure is an error.
public class PlayDataManager {
    private static final PlayDataManager INSTANCE = new PlayDataManager();

    public static PlayDataManager getInstance() {
        return INSTANCE;
    }

    public Observable<Boolean> uploadFeedbackFile(int type, String issue, File zipFile, boolean deleteAfterUpload,
                                                  PlayIssueInfo playIssueInfo, PlaySubtitlesInfo currentSubInfo) {
        return Observable.fromCallable(() -> {
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("type", type);
            report.put("issue", issue);
            report.put("playIssueInfo", playIssueInfo);
            report.put("subtitle", currentSubInfo);
            report.put("archiveName", zipFile.getName());
            // The whole file is read into memory and Base64 grows it by a third, so a 3 MB zip
            // becomes a 4 MB string; a read failure becomes onError.
            report.put("archive", Base64.getEncoder().encodeToString(Files.readAllBytes(zipFile.toPath())));
            ServerRequest.call("feedback/report", report, ResponseStatus.class);
            // Deletion runs only after the call returns without throwing, so a failed upload keeps
            // the zip.
            if (deleteAfterUpload) {
                zipFile.delete();
            }
            return true;
        });
    }
}
