// Stands in for GSYVideoPlayer's exo2 module player manager; only its class is named by the app.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
