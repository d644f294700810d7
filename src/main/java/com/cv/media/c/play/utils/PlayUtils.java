package com.cv.media.c.play.utils;

import android.content.Context;
import android.media.AudioManager;

public class PlayUtils {

    // resume (mute=false) takes the audio focus, pause (mute=true) gives it back
    public static void muteAudioFocus(Context context, boolean mute) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mute) {
            am.abandonAudioFocus(null);
        } else {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
