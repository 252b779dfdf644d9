/*
 * Stand-in for ijkplayer's IMediaPlayer: ijkplayer is a native media engine that no registry
 * serves. Only the members this app calls are declared.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void start();

    void pause();

    boolean isPlaying();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();
}
