/*
 * Sends an AddRatingEvent to "profile/rating", and AddRatingCallback receives a ResponseStatus.
 * The subclass only fixes the path and the callback type.
 */
package com.cv.media.c.profile.request.queryquest;

import com.cv.media.c.profile.request.querycallback.AddRatingCallback;
import com.cv.media.c.profile.request.queryevent.AddRatingEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseStatus;

public class AddRatingRequest extends ServerRequest<AddRatingEvent, ResponseStatus> {
    public AddRatingRequest(AddRatingEvent event, AddRatingCallback callback) {
        super("profile/rating", event, callback);
    }
}
