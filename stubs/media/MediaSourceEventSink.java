// Stand-in for media3's MediaSourceEventListener as the name media.MediaSourceEventSink.
package media;

public interface MediaSourceEventSink {
    void onLoadEvent(int windowIndex, Object periodId, MediaLoadInfo loadInfo, MediaLoadDetails loadDetails, int requestId);
}
