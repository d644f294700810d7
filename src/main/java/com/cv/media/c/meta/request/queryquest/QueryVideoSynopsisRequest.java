/*
 * Sends a QueryVideoSynopsisEvent to "meta/synopsis"; QueryVideoSynopsisCallback receives one
 * SynopsisMeta wrapped in ResponseData. Only the path is fixed here, and the rest comes from
 * ServerRequest.
 */
package com.cv.media.c.meta.request.queryquest;

import com.cv.media.c.meta.model.SynopsisMeta;
import com.cv.media.c.meta.request.querycallback.QueryVideoSynopsisCallback;
import com.cv.media.c.meta.request.queryevent.QueryVideoSynopsisEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

public class QueryVideoSynopsisRequest extends ServerRequest<QueryVideoSynopsisEvent, ResponseData<SynopsisMeta>> {
    public QueryVideoSynopsisRequest(QueryVideoSynopsisEvent event, QueryVideoSynopsisCallback callback) {
        super("meta/synopsis", event, callback);
    }
}
