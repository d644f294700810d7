/*
 * Sends a QueryVideoTrailerEvent to the plural path "meta/trailers"; QueryVideoTrailerCallback
 * receives a ResponseData list of Trailer. The subclass only fixes this path.
 */
package com.cv.media.c.meta.request.queryquest;

import com.cv.media.c.meta.model.Trailer;
import com.cv.media.c.meta.request.querycallback.QueryVideoTrailerCallback;
import com.cv.media.c.meta.request.queryevent.QueryVideoTrailerEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public class QueryVideoTrailerRequest extends ServerRequest<QueryVideoTrailerEvent, ResponseData<List<Trailer>>> {
    public QueryVideoTrailerRequest(QueryVideoTrailerEvent event, QueryVideoTrailerCallback callback) {
        super("meta/trailers", event, callback);
    }
}
