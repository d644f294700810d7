/*
 * Callback type for a similar-titles query. It pairs QueryVideoSimilarEvent with a ResponseData
 * that lists VideoMeta entries, and adds no methods.
 */
package com.cv.media.c.meta.request.querycallback;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.meta.request.queryevent.QueryVideoSimilarEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public interface QueryVideoSimilarCallback extends ServerRequest.Callback<QueryVideoSimilarEvent, ResponseData<List<VideoMeta>>> {
}
