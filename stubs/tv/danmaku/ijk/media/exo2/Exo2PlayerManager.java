// Stand-in for GSYVideoPlayer's Exo2 module.
package tv.danmaku.ijk.media.exo2;

/**
 * Stand-in for GSYVideoPlayer's Exo2 module: the player manager the program chooses through
 * PlayerFactory. The stand-in players play through android.media.MediaPlayer.
 */
public class Exo2PlayerManager {
}
