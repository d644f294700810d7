/*
 * Sends a QueryVideoCastEvent to "meta/cast". Unlike the list queries, the reply is a single Cast
 * object wrapped in ResponseData, and it goes to QueryVideoCastCallback.
 */
package com.cv.media.c.meta.request.queryquest;

import com.cv.media.c.meta.model.Cast;
import com.cv.media.c.meta.request.querycallback.QueryVideoCastCallback;
import com.cv.media.c.meta.request.queryevent.QueryVideoCastEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

public class QueryVideoCastRequest extends ServerRequest<QueryVideoCastEvent, ResponseData<Cast>> {
    public QueryVideoCastRequest(QueryVideoCastEvent event, QueryVideoCastCallback callback) {
        super("meta/cast", event, callback);
    }
}
