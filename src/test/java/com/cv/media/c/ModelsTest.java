/*
 * Checks three model behaviours. A VideoMeta parsed from JSON keeps its fields after being put in
 * a Bundle and sent through a Parcel. ProfileAlbum equality and hash follow field content, and
 * ResponseStatus reports success only for its SUCCESS code.
 */
package com.cv.media.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.model.EVideoType;
import com.cv.media.c.server.response.ResponseStatus;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void videoMetaFromJsonTravelsThroughParceledBundle() {
        VideoMeta meta = new Gson().fromJson("{\"metaId\":7,\"title\":\"Show\",\"metaType\":\"SERIES\",\"linked\":1,"
                + "\"seasons\":[{\"season\":2,\"seasonId\":72}],\"genres\":[{\"playlistId\":5,\"name\":\"Drama\"}],"
                + "\"akas\":[{}],\"tags\":[{\"position\":\"BR\",\"type\":\"TAG_TXT\",\"content\":\"8.1\",\"seq\":1}]}",
                VideoMeta.class);
        Bundle in = new Bundle();
        in.putSerializable("meta", meta);
        // Writing the bundle to a parcel and reading a new one back sends the value through
        // serialization instead of handing back the same object.
        Parcel parcel = Parcel.obtain();
        in.writeToParcel(parcel, 0);
        // The position must be rewound to 0 before reading, because writing leaves it at the end.
        parcel.setDataPosition(0);
        Bundle out = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        VideoMeta back = (VideoMeta) out.getSerializable("meta");
        assertEquals(7, back.getMetaId());
        assertEquals(EVideoType.SERIES, back.getMetaType());
        assertEquals(72, back.getSeasons().get(0).getSeasonId());
        assertEquals("Drama", back.getGenres().get(0).getName());
        assertEquals("8.1", back.getTags().get(0).getContent());
        // The seasons list must still be an ArrayList after the round trip.
        assertTrue(back.getSeasons() instanceof ArrayList);
        // Empty JSON must still produce an empty, non-null tag list.
        assertTrue(new Gson().fromJson("{}", VideoMeta.class).getTags().isEmpty());
    }

    @Test
    public void profileAlbumEqualityFollowsContent() {
        ProfileAlbum a = album(1200);
        assertEquals(a, album(1200));
        assertEquals(a.hashCode(), album(1200).hashCode());
        // The two albums differ only in collection time, so that field takes part in equality.
        assertNotEquals(a, album(1300));
    }

    @Test
    public void responseStatusSucceedsOnlyOnSuccessCode() {
        ResponseStatus status = new ResponseStatus();
        status.setCode(ResponseStatus.SUCCESS);
        assertTrue(status.isSuccess());
        // Any other code, such as the one the server returns for a rejected favourite add, is not
        // success.
        status.setCode("1.2.23");
        assertFalse(status.isSuccess());
    }

    private static ProfileAlbum album(int collectionTime) {
        ProfileAlbum album = new ProfileAlbum();
        album.setMetaId(7);
        album.setTitle("Show");
        album.setSeasonNo(2);
        album.setEpisodeNo(3);
        album.setCollectionTime(collectionTime);
        return album;
    }
}
