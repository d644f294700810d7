/*
 * Callback for AddRatingRequest: it gets the AddRatingEvent and a ResponseStatus instead of a
 * ResponseData payload.
 */
package com.cv.media.c.profile.request.querycallback;

import com.cv.media.c.profile.request.queryevent.AddRatingEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseStatus;

public interface AddRatingCallback extends ServerRequest.Callback<AddRatingEvent, ResponseStatus> {
}
