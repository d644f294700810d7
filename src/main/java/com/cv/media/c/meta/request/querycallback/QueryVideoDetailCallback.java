/*
 * Callback type for a detail query. It pairs QueryVideoDetailEvent with a ResponseData that holds
 * a single VideoMeta.
 */
package com.cv.media.c.meta.request.querycallback;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.meta.request.queryevent.QueryVideoDetailEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

public interface QueryVideoDetailCallback extends ServerRequest.Callback<QueryVideoDetailEvent, ResponseData<VideoMeta>> {
}
