/*
 * Callback type for the trailer query: it receives the QueryVideoTrailerEvent that was sent and a
 * ResponseData wrapping a list of Trailer.
 */
package com.cv.media.c.meta.request.querycallback;

import com.cv.media.c.meta.model.Trailer;
import com.cv.media.c.meta.request.queryevent.QueryVideoTrailerEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public interface QueryVideoTrailerCallback extends ServerRequest.Callback<QueryVideoTrailerEvent, ResponseData<List<Trailer>>> {
}
