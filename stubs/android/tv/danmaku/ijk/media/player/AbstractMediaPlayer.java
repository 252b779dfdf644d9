/*
 * Stand-in for ijkplayer's AbstractMediaPlayer: ijkplayer is a native media engine that no
 * registry serves. This plain base has no engine behind it; the app plays through ExoPlayer.
 */
package tv.danmaku.ijk.media.player;

public abstract class AbstractMediaPlayer implements IMediaPlayer {
}
