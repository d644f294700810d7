/*
 * Posts named JSON reports to the server. send serializes the body with Gson and builds the URL on
 * the caller's thread. A single daemon thread then sends the requests one at a time, in call
 * order, through one shared OkHttpClient.
 */
package com.cv.media.lib.metric;

import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.storage.mmkv.CommonPreference;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReportSender {
    private static final String TAG = ReportSender.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Example: name "tracking" posts to the base URL plus "report/tracking". Serialization happens
     * here, so later changes to body do not alter what is sent.
     */
    public static void send(String name, Object body) {
        String json = GsonUtil.getGson().toJson(body);
        String url = CommonPreference.getInstance().getServerBaseUrl() + "report/" + name;
        QUEUE.execute(() -> {
            Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                // Non-2xx replies and exceptions are only logged, and the report is not retried.
                if (!response.isSuccessful()) {
                    Logger.w(TAG, "report %s answered %d", name, response.code());
                }
            } catch (Exception e) {
                Logger.e(TAG, "report %s failed: %s", name, e);
            }
        });
    }
}
