/*
 * Holds the settings of a session: media source, stream configs, processor and listener lists,
 * callback handler, store, logger, synchronizer and audio stretcher. Session's constructor is
 * private and all its fields are public and mutable. The nested Builder fixes the media source at
 * construction, from a path, a file descriptor or a ready MediaSource. It keeps the other settings
 * in public fields and in two lists that start empty.
 */
package app.session2;

import android.os.Handler;

import androidx.annotation.NonNull;

import app.audio.stretch.AdaptiveAudioStretcher;
import app.audio.stretch.AudioStretcher;
import app.input.InputConfig;
import app.log.LogConfig;
import app.log.Logger;
import app.media.DefaultMediaSource;
import app.media.MediaSource;
import app.storage.Store;
import app.storage.StoreProvider;
import app.stream.StreamConfig;
import app.stream.StreamSelector;
import app.sync.SyncSettings;
import app.sync.Synchronizer;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

public class Session {

    public CodecFactory config;

    public MediaSource source;

    public StreamConfig primaryInput;

    public StreamConfig secondaryInput;

    public List processors;

    public List listeners;

    public Handler handler;

    public Store store;

    public Logger logger;

    public Synchronizer sync;

    public AudioStretcher cache;

    private Session() {

    }

    public static class Builder {

        public final MediaSource source;

        /**
         * Created empty with the builder and declared final, so callers add to this list rather
         * than replace it.
         */
        public final ArrayList processors = new ArrayList<>();

        public final ArrayList listeners = new ArrayList<>();

        public Handler callbackHandler;

        public InputConfig primaryInput;

        public StreamSelector secondaryOutput;

        public StreamConfig primaryOutput;

        public AdaptiveAudioStretcher config;

        public LogConfig looper;

        public SyncSettings logger;

        public StoreProvider store;

        /**
         * Wraps the path in a DefaultMediaSource; the three constructors differ only in how the
         * source is obtained.
         */
        public Builder(@NonNull String path) {
            super();
            source = new DefaultMediaSource(path);
        }

        public Builder(@NonNull FileDescriptor fd) {
            super();
            source = new DefaultMediaSource(fd);
        }

        public Builder(@NonNull MediaSource source) {
            super();
            this.source = source;
        }

    }

}
