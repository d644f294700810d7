/*
 * Sends a QueryVideoProfileInfoEvent to "profile/info"; QueryVideoProfileInfoCallback receives a
 * ResponseData with one ProfileInfo. Only the path is fixed here, and sending comes from
 * ServerRequest's request().
 */
package com.cv.media.c.profile.request.queryquest;

import com.cv.media.c.profile.request.querycallback.QueryVideoProfileInfoCallback;
import com.cv.media.c.profile.request.queryevent.QueryVideoProfileInfoEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.model.ProfileInfo;
import com.cv.media.c.server.response.ResponseData;

public class QueryVideoProfileInfoRequest extends ServerRequest<QueryVideoProfileInfoEvent, ResponseData<ProfileInfo>> {
    public QueryVideoProfileInfoRequest(QueryVideoProfileInfoEvent event, QueryVideoProfileInfoCallback callback) {
        super("profile/info", event, callback);
    }
}
