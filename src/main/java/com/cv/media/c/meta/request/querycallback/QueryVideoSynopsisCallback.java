/*
 * Callback type for a synopsis query. It pairs QueryVideoSynopsisEvent with a ResponseData that
 * holds one SynopsisMeta.
 */
package com.cv.media.c.meta.request.querycallback;

import com.cv.media.c.meta.model.SynopsisMeta;
import com.cv.media.c.meta.request.queryevent.QueryVideoSynopsisEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

public interface QueryVideoSynopsisCallback extends ServerRequest.Callback<QueryVideoSynopsisEvent, ResponseData<SynopsisMeta>> {
}
