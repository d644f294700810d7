// Stands in for ijkplayer's IMediaPlayer (the fork's form: onInfo with a 4th String argument, getVideoCodecName).
package tv.danmaku.ijk.media.player;

/**
 * Declares only a few of ijkplayer's IMediaPlayer members, omitting its playback-control and
 * data-source methods.
 */
public interface IMediaPlayer {
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    long getCurrentPosition();

    long getDuration();

    String getVideoCodecName();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra, String info);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }
}
