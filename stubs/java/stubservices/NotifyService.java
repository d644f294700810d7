// Stands in for the notice module's INotifyService: the play-screen ad notices, fetched from the server stand-in at init.
package stubservices;

import android.content.Context;

import com.cv.media.c.dao.notify.NoticeDO;
import com.cv.media.c.interfaces.service.notify.INotifyService;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.exception.ServerException;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NotifyService implements INotifyService {
    private volatile List<NoticeDO> mNotices = new ArrayList<>();

    @Override
    public void init(Context context) {
        ThreadUtils.execute(() -> {
            try {
                ResponseData<List<NoticeDO>> notices = ServerRequest.call("notify/notices", null,
                        new TypeToken<ResponseData<List<NoticeDO>>>() {}.getType());
                mNotices = notices.getData();
            } catch (ServerException ignored) {
                // no notices: the player shows no ad
            }
        });
    }

    @Override
    public List<NoticeDO> getPlayAdNotices() {
        return mNotices;
    }
}
