/*
 * Sends a QueryVideoEpisodeEvent, including its Page, to "meta/episodes";
 * QueryVideoEpisodeCallback receives a ResponseData list of VideoMeta. Only the path is fixed
 * here, and the rest comes from ServerRequest.
 */
package com.cv.media.c.meta.request.queryquest;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.meta.request.querycallback.QueryVideoEpisodeCallback;
import com.cv.media.c.meta.request.queryevent.QueryVideoEpisodeEvent;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.response.ResponseData;

import java.util.List;

public class QueryVideoEpisodeRequest extends ServerRequest<QueryVideoEpisodeEvent, ResponseData<List<VideoMeta>>> {
    public QueryVideoEpisodeRequest(QueryVideoEpisodeEvent event, QueryVideoEpisodeCallback callback) {
        super("meta/episodes", event, callback);
    }
}
