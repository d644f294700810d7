/*
 * Subclasses fix the event type E and the reply type T. request() reads T from the subclass's
 * generic declaration, runs the blocking call() on a ThreadUtils worker, and hands either the
 * result or the failing ResponseStatus to the Callback through onMain. call() can also be used on
 * its own and throws ServerException for both server-side and client-side failures.
 */
package com.cv.media.c.server;

import android.os.Handler;
import android.os.Looper;

import com.cv.media.c.server.exception.ServerException;
import com.cv.media.c.server.response.ResponseStatus;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.storage.mmkv.CommonPreference;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// Posts the event as JSON to <server_base_url><path> off the main thread; answers the callback once, on the main thread.
public abstract class ServerRequest<E, T> {
    private static final String TAG = ServerRequest.class.getSimpleName();
    /**
     * Code given to failures raised on the client, such as I/O or parse errors, so callers can
     * tell them apart from server codes.
     */
    public static final String CLIENT_ERROR = "1.0.0";
    /**
     * One shared OkHttpClient, so every request reuses its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public interface Callback<E, T> {
        void onFailure(E request, String errCode, String errMsg);

        void onSuccess(E request, T response);
    }

    private final String path;
    private final E event;
    private final Callback<E, T> callback;

    protected ServerRequest(String path, E event, Callback<E, T> callback) {
        this.path = path;
        this.event = event;
        this.callback = callback;
    }

    public void request() {
        // Index 1 is T. The cast works only when the concrete class directly extends ServerRequest
        // with real type arguments; otherwise getGenericSuperclass is not a ParameterizedType and
        // a ClassCastException is thrown here, on the caller's thread.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        ThreadUtils.execute(() -> {
            try {
                T data = call(path, event, type);
                onMain(() -> callback.onSuccess(event, data));
            } catch (ServerException e) {
                onMain(() -> callback.onFailure(event, e.getStatus().getCode(), e.getStatus().getMsg()));
            }
        });
    }

    /**
     * Blocking, so it must run off the main thread. The body object is serialized with the shared
     * Gson.
     */
    public static <T> T call(String path, Object body, Type type) {
        Request request = new Request.Builder().url(CommonPreference.getInstance().getServerBaseUrl() + path)
                .post(RequestBody.create(GsonUtil.getGson().toJson(body), JSON)).build();
        ResponseStatus status;
        try (Response response = CLIENT.newCall(request).execute()) {
            // The body is read once as text because it is parsed twice: first for the status, then
            // into the full type.
            String text = response.body().string();
            status = GsonUtil.getGson().fromJson(text, ResponseStatus.class);
            // Both HTTP 2xx and a status code of "0" are required. Otherwise the parsed server
            // status is logged and thrown.
            if (response.isSuccessful() && status.isSuccess()) {
                return GsonUtil.getGson().fromJson(text, type);
            }
        } catch (Exception e) {
            // Any exception in the try, including a null body or a null status, becomes a
            // CLIENT_ERROR status that carries the exception's text.
            status = new ResponseStatus();
            status.setCode(CLIENT_ERROR);
            status.setMsg(String.valueOf(e));
        }
        Logger.w(TAG, "%s: %s %s", path, status.getCode(), status.getMsg());
        throw new ServerException(status);
    }

    public static void onMain(Runnable answer) {
        // A new main-looper Handler is made for each answer. RuntimeExceptions from the callback
        // are logged instead of propagating on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                answer.run();
            } catch (RuntimeException e) {
                Logger.e(TAG, "callback failed: %s", e);
            }
        });
    }
}
