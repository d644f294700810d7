/*
 * Sends a QueryVideoDetailEvent to "meta/detail"; QueryVideoDetailCallback receives a ResponseData
 * holding a single VideoMeta, not a list. The path string is all this subclass adds to
 * ServerRequest.
 */
package com.cv.media.c.meta.request.queryquest;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.meta.request.querycallback.QueryVideoDetailCallback;
import com.cv.media.c.meta.request.queryevent.QueryVideoDetailEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

public class QueryVideoDetailRequest extends ServerRequest<QueryVideoDetailEvent, ResponseData<VideoMeta>> {
    public QueryVideoDetailRequest(QueryVideoDetailEvent event, QueryVideoDetailCallback callback) {
        super("meta/detail", event, callback);
    }
}
