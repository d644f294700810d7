/*
 * Callback type for an awards query. It pairs QueryVideoAwardsEvent with a ResponseData carrying a
 * list of MediaAward, and declares nothing else.
 */
package com.cv.media.c.meta.request.querycallback;

import com.cv.media.c.meta.model.MediaAward;
import com.cv.media.c.meta.request.queryevent.QueryVideoAwardsEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public interface QueryVideoAwardsCallback extends ServerRequest.Callback<QueryVideoAwardsEvent, ResponseData<List<MediaAward>>> {
}
