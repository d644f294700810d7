/*
 * Sends a QueryVideoUserReviewEvent to "meta/reviews", a path that differs from the class name.
 * QueryVideoUserReviewCallback receives a ResponseData list of UserReviewMeta.
 */
package com.cv.media.c.meta.request.queryquest;

import com.cv.media.c.meta.model.UserReviewMeta;
import com.cv.media.c.meta.request.querycallback.QueryVideoUserReviewCallback;
import com.cv.media.c.meta.request.queryevent.QueryVideoUserReviewEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public class QueryVideoUserReviewRequest extends ServerRequest<QueryVideoUserReviewEvent, ResponseData<List<UserReviewMeta>>> {
    public QueryVideoUserReviewRequest(QueryVideoUserReviewEvent event, QueryVideoUserReviewCallback callback) {
        super("meta/reviews", event, callback);
    }
}
