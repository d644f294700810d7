/*
 * Callback type for a parents-guide query. It pairs QueryVideoParentsGuideEvent with a
 * ResponseData that lists ParentsGuide entries, and adds no methods.
 */
package com.cv.media.c.meta.request.querycallback;

import com.cv.media.c.meta.model.ParentsGuide;
import com.cv.media.c.meta.request.queryevent.QueryVideoParentsGuideEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public interface QueryVideoParentsGuideCallback extends ServerRequest.Callback<QueryVideoParentsGuideEvent, ResponseData<List<ParentsGuide>>> {
}
