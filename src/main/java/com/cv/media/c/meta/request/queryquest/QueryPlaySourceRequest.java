/*
 * Ties the "meta/play-source" path to a QueryPlaySourceEvent body and a QueryPlaySourceCallback,
 * which gets a ResponseData list of MediaPlaySource. A caller starts it with request(), as
 * ProfileService.post does for its own requests.
 */
package com.cv.media.c.meta.request.queryquest;

import com.cv.media.c.meta.request.querycallback.QueryPlaySourceCallback;
import com.cv.media.c.meta.request.queryevent.QueryPlaySourceEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.model.MediaPlaySource;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public class QueryPlaySourceRequest extends ServerRequest<QueryPlaySourceEvent, ResponseData<List<MediaPlaySource>>> {
    public QueryPlaySourceRequest(QueryPlaySourceEvent event, QueryPlaySourceCallback callback) {
        super("meta/play-source", event, callback);
    }
}
