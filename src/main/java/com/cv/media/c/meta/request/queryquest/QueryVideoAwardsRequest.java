/*
 * Ties the "meta/awards" path to a QueryVideoAwardsEvent body; QueryVideoAwardsCallback gets the
 * event back with a ResponseData list of MediaAward. Only the path is fixed here, and the rest is
 * inherited from ServerRequest.
 */
package com.cv.media.c.meta.request.queryquest;

import com.cv.media.c.meta.model.MediaAward;
import com.cv.media.c.meta.request.querycallback.QueryVideoAwardsCallback;
import com.cv.media.c.meta.request.queryevent.QueryVideoAwardsEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public class QueryVideoAwardsRequest extends ServerRequest<QueryVideoAwardsEvent, ResponseData<List<MediaAward>>> {
    public QueryVideoAwardsRequest(QueryVideoAwardsEvent event, QueryVideoAwardsCallback callback) {
        super("meta/awards", event, callback);
    }
}
