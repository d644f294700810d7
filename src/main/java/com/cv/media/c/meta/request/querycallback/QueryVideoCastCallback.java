/*
 * Callback type for a cast query. It pairs QueryVideoCastEvent with a ResponseData that holds one
 * Cast.
 */
package com.cv.media.c.meta.request.querycallback;

import com.cv.media.c.meta.model.Cast;
import com.cv.media.c.meta.request.queryevent.QueryVideoCastEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

public interface QueryVideoCastCallback extends ServerRequest.Callback<QueryVideoCastEvent, ResponseData<Cast>> {
}
