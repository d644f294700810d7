/*
 * Callback for QueryVideoProfileInfoRequest: it gets the QueryVideoProfileInfoEvent that was sent
 * and a ResponseData wrapping one ProfileInfo.
 */
package com.cv.media.c.profile.request.querycallback;

import com.cv.media.c.profile.request.queryevent.QueryVideoProfileInfoEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.model.ProfileInfo;
import com.cv.media.c.server.response.ResponseData;

public interface QueryVideoProfileInfoCallback extends ServerRequest.Callback<QueryVideoProfileInfoEvent, ResponseData<ProfileInfo>> {
}
