/*
 * Callback type for an episode query. It binds QueryVideoEpisodeEvent to a ResponseData carrying a
 * list of VideoMeta entries.
 */
package com.cv.media.c.meta.request.querycallback;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.meta.request.queryevent.QueryVideoEpisodeEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public interface QueryVideoEpisodeCallback extends ServerRequest.Callback<QueryVideoEpisodeEvent, ResponseData<List<VideoMeta>>> {
}
