/*
 * Callback type for the user-review query: it receives the QueryVideoUserReviewEvent that was sent
 * and a ResponseData wrapping a list of UserReviewMeta.
 */
package com.cv.media.c.meta.request.querycallback;

import com.cv.media.c.meta.model.UserReviewMeta;
import com.cv.media.c.meta.request.queryevent.QueryVideoUserReviewEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public interface QueryVideoUserReviewCallback extends ServerRequest.Callback<QueryVideoUserReviewEvent, ResponseData<List<UserReviewMeta>>> {
}
