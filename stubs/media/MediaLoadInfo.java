// Stand-in for a shrunk media3 load event part (LoadEventInfo) as the name media.MediaLoadInfo, which
// app/audio/TextBlockListener's event branch forwards.
package media;

public class MediaLoadInfo {}
