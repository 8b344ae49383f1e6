// Stand-in for media3's MediaSourceEventListener.EventDispatcher as the name media.MediaEventDispatcher:
// the window and period its events belong to.
package media;

public class MediaEventDispatcher {
    public final int windowIndex;
    public final Object periodId;

    public MediaEventDispatcher(int windowIndex, Object periodId) {
        this.windowIndex = windowIndex;
        this.periodId = periodId;
    }
}
