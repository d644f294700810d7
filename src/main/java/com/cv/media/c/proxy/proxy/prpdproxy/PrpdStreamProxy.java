/*
 * StreamProxy subclass that only supplies the source. resolveSource asks the server for the file
 * id's play record, passes its format to the inherited playType and returns its play URL for the
 * base class to stream.
 */
package com.cv.media.c.proxy.proxy.prpdproxy;

import com.cv.media.c.proxy.proxy.mptproxy.CloudPlayMagnetDo;
import com.cv.media.c.proxy.proxy.proxycommon.StreamProxy;
import com.cv.media.c.proxy.proxy.proxycommon.StreamProxyConfig;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

// Resolves the cloud file (file id) to its stream on the play server, then proxies it like the MPQ proxy.
public class PrpdStreamProxy extends StreamProxy {

    public PrpdStreamProxy(StreamProxyConfig config) {
        super(config);
    }

    @Override
    protected String resolveSource() throws IOException {
        // The file id is URL-encoded as UTF-8 so characters like & or spaces stay inside resId.
        // The base URL is joined as is, so it needs its trailing slash.
        URL url = new URL(CommonPreference.getInstance().getServerBaseUrl() + "play/magnet?resId=" + URLEncoder.encode(mConfig.getFileId(), "UTF-8"));
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            // Only the data member of the reply is mapped to CloudPlayMagnetDo. Read and parse
            // errors leave through the method, and the reader is closed either way.
            CloudPlayMagnetDo magnet = new Gson().fromJson(JsonParser.parseReader(reader).getAsJsonObject().get("data"), CloudPlayMagnetDo.class);
            playType(magnet.getFormat());
            return magnet.getPlayUrl();
        }
    }
}
