package androidx.media3.exoplayer.audio;

import java.util.Objects;

import audiocapture.AudioSource;
import audiocapture.AudioSourceCallback;
import audiocapture.AudioSourceDefaults;
import audiocapture.SourceListener;
import cameracontrol.ToggleableControl;
import cameracore.Logger2;
import cameracore.OperationCanceledException;
import futures.FutureBridge;
import recording.Recorder;
import recording.RecorderAudioCallback;
import resolvers.SessionResolver;
import app.speech.SpeechPlugin;
import unnamed.CameraPipeline;
import unnamed.CaptureSession;

/**
 * Runnable that applies a stored boolean to a target object, with the kind code a choosing how.
 * Codes 0 to 4 have their own cases, and any other value takes the default branch and treats the
 * target as a CameraPipeline. The target c is cast to the type that the kind expects when run()
 * executes, so a mismatch throws ClassCastException there and not at construction.
 */
public final class q_2 implements Runnable {
	
	public final Object c;
	public final int a;
	public final boolean b;
	
	/**
	 * kind 0 needs an s_2, 1 an AudioSourceCallback, 2 a SourceListener, 3 a ToggleableControl, 4
	 * a SpeechPlugin, and any other value a CameraPipeline.
	 */
	public q_2(int kind, boolean enabled, Object target) {
		this.a = kind;
		this.c = target;
		this.b = enabled;
	}
	
	@Override
	public void run() {
		switch (a) {
			case 0:
				{
					s_2 dispatcher = (s_2) c;
					boolean enabled = b;
					t_2 listener = dispatcher.b;
					String utilString = androidx.media3.common.util.u0.a_4;
					androidx.media3.exoplayer.g0_2 player = ((androidx.media3.exoplayer.g0_2.b_2) listener).this$0;
					// Event 23 is sent through n_3 only when the flag really changes, so repeated
					// identical values send nothing.
					if (player.g0 != enabled) {
						player.g0 = enabled;
						player.n_3.f(23, new androidx.media3.exoplayer.b0(enabled, 2));
					}
					return;
				}
			case 1:
				{
					AudioSourceCallback callback = (AudioSourceCallback) c;
					boolean enabled = b;
					Recorder recorder = ((RecorderAudioCallback) callback).recorder;
					// A repeat of the current state only logs a warning and does not call
					// onSilencedStateChanged.
					if (recorder.sourceSilenced != enabled) {
						recorder.sourceSilenced = enabled;
						recorder.onSilencedStateChanged();
					} else {
						Logger2.warn("Recorder", "Audio source silenced transitions to the same state " + enabled);
					}
					return;
				}
			case 2:
				{
					SourceListener sourceListener = (SourceListener) c;
					boolean enabled = b;
					int defaultCount = AudioSourceDefaults.defaultCount;
					AudioSource source = ((AudioSource.Callback) sourceListener).this$0;
					source.silenced = enabled;
					// The flag is always stored, but sending is re-evaluated only while the source
					// is STARTED.
					if (source.state == AudioSource.State.STARTED) {
						source.updateSendingAudio();
					}
					return;
				}
			case 3:
				{
					ToggleableControl control = (ToggleableControl) c;
					boolean enabled = b;
					// Enabling runs a pending session update once and clears pendingUpdate.
					// Disabling fails any outstanding completer with OperationCanceledException
					// and clears it so it is not completed twice.
					if (control.active != enabled) {
						control.active = enabled;
						if (enabled) {
							if (control.pendingUpdate) {
								CaptureSession session = control.session;
								Objects.requireNonNull(session);
								FutureBridge.wrap(androidx.concurrent.futures.c_2.a(new SessionResolver(session, 15)))
										.addListener(new com.tiktok.appevents.c_2(control, 3), control.executor);
								control.pendingUpdate = false;
							}
						} else {
							OperationCanceledException exception =
									new OperationCanceledException("The camera control has became inactive.");
							androidx.concurrent.futures.c_2.a completer = control.completer;
							if (completer != null) {
								completer.d(exception);
								control.completer = null;
							}
						}
					}
					return;
				}
			case 4:
				SpeechPlugin.setActive((SpeechPlugin) c, b);
				return;
			default:
				CameraPipeline pipeline = (CameraPipeline) c;
				pipeline.available = b;
				// Setting available to false only records it; setting it to true opens the
				// pipeline only if it is waiting in PENDING_OPEN.
				if (b) {
					if (pipeline.state == CameraPipeline.InternalState.PENDING_OPEN) {
						pipeline.openIfPossible(false);
					}
				}
				return;
		}
	}
}
