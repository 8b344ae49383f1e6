// Stand-in for a shrunk media3 load event part (MediaLoadData) as the name media.MediaLoadDetails, which
// app/audio/TextBlockListener's event branch forwards.
package media;

public class MediaLoadDetails {}
