/*
 * Sends a QueryVideoParentsGuideEvent to "meta/parents-guide"; QueryVideoParentsGuideCallback
 * receives a ResponseData list of ParentsGuide entries. The subclass only fixes this path, and
 * request handling comes from ServerRequest.
 */
package com.cv.media.c.meta.request.queryquest;

import com.cv.media.c.meta.model.ParentsGuide;
import com.cv.media.c.meta.request.querycallback.QueryVideoParentsGuideCallback;
import com.cv.media.c.meta.request.queryevent.QueryVideoParentsGuideEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public class QueryVideoParentsGuideRequest extends ServerRequest<QueryVideoParentsGuideEvent, ResponseData<List<ParentsGuide>>> {
    public QueryVideoParentsGuideRequest(QueryVideoParentsGuideEvent event, QueryVideoParentsGuideCallback callback) {
        super("meta/parents-guide", event, callback);
    }
}
