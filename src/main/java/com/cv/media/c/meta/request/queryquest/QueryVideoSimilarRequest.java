/*
 * Sends a QueryVideoSimilarEvent to "meta/similar"; QueryVideoSimilarCallback receives a
 * ResponseData list of VideoMeta. That is the same item type the detail and episode queries
 * return.
 */
package com.cv.media.c.meta.request.queryquest;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.meta.request.querycallback.QueryVideoSimilarCallback;
import com.cv.media.c.meta.request.queryevent.QueryVideoSimilarEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public class QueryVideoSimilarRequest extends ServerRequest<QueryVideoSimilarEvent, ResponseData<List<VideoMeta>>> {
    public QueryVideoSimilarRequest(QueryVideoSimilarEvent event, QueryVideoSimilarCallback callback) {
        super("meta/similar", event, callback);
    }
}
