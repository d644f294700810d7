/*
 * Callback type for a play-source query. It binds QueryPlaySourceEvent to a ResponseData holding a
 * list of MediaPlaySource, and adds no methods of its own.
 */
package com.cv.media.c.meta.request.querycallback;

import com.cv.media.c.meta.request.queryevent.QueryPlaySourceEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.model.MediaPlaySource;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public interface QueryPlaySourceCallback extends ServerRequest.Callback<QueryPlaySourceEvent, ResponseData<List<MediaPlaySource>>> {
}
