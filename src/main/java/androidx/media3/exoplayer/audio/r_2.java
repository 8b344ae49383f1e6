package androidx.media3.exoplayer.audio;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tiktok.appevents.TTAppEventLogger;

import audiocapture.BufferedAudioStream;
import cameracore.ImageCapture;
import cameracore.Logger2;
import capture.CaptureCallbackRelay;
import capture.ProgressListener;
import checks.Preconditions;
import codec.EncoderImpl;
import eventbus.EventHub;
import messaging.TokenSuccessCallback;
import pluginbridge.TokenFailureListener;
import rotation.RotationProvider;
import rotation.RotationTargets;

import java.util.AbstractCollection;
import java.util.LinkedHashSet;
import java.util.Objects;

import unnamed.ListenerFlags;
import unnamed.ValueListener;

import recording.VideoCapture;

/**
 * Runnable that passes an int argument b to a target object c, with the kind code a_4 choosing
 * what to do. Codes 0 to 9 have their own cases, and any other value treats the target as a
 * LinkedHashSet of ValueListener. Depending on the kind, the value is a player state, a buffer
 * size, a codec input index, progress, a rotation, a sheet state or a plain value passed on to
 * listeners. The target is cast when run() executes, so a target of the wrong type throws
 * ClassCastException there.
 */
public final class r_2 implements Runnable {
	
	public final int a_4;
	public final Object c;
	public final int b;
	
	/**
	 * Argument order differs from q_2: target first, then the int value, then the kind code.
	 */
	public r_2(Object target, int argument, int kind) {
		this.a_4 = kind;
		this.c = target;
		this.b = argument;
	}
	
	@Override
	public void run() {
		
		switch (a_4) {
			
			case 0:
				{
					// Must run on the looper of the player's holder D, which the checkState below
					// enforces.
					s_2 dispatcher = (s_2) c;
					int value = b;
					t_2 listener = dispatcher.b;
					String utilString = androidx.media3.common.util.u0.a_4;
					androidx.media3.common.util.e_2 stateHolder =
							((androidx.media3.exoplayer.g0_2.b_2) listener).this$0.D;
					androidx.media3.exoplayer.h0_2 event = new androidx.media3.exoplayer.h0_2(value);
					Objects.requireNonNull(stateHolder);
					// Must be called on the holder's own looper.
					Preconditions.checkState(Looper.myLooper() == stateHolder.b.a.getLooper());
					// The counter goes up before the h0_2 event is queued through c0_2, and only
					// after that is the stored value replaced with the new one.
					stateHolder.f++;
					stateHolder.b(new androidx.media3.common.util.c0_2(2, stateHolder, event));
					Integer previous = (Integer) stateHolder.d;
					stateHolder.d(value);
					return;
				}
				
			case 1:
				{
					BufferedAudioStream stream = (BufferedAudioStream) c;
					int value = b;
					int previousSize = stream.bufferSize;
					if (previousSize != value) {
						// Rounds down to whole frames, for example 1003 bytes with 4 bytes per
						// frame gives 1000; bytesPerFrame must be non-zero, and the log runs only
						// when the requested size differs from the old one.
						int frameSize = stream.bytesPerFrame;
						// Align the new size to whole frames.
						stream.bufferSize = value / frameSize * frameSize;
						Logger2.debug("BufferedAudioStream", // $NON-NLS-1$
								"Update buffer size from " + previousSize + " to " + stream.bufferSize); // $NON-NLS-1$ // $NON-NLS-2$
					}
					return;
				}
				
			case 2:
				TTAppEventLogger.a((TTAppEventLogger) c, b);
				return;
				
			case 3:
				((EventHub.Subscriber) c).onEvent(b);
				return;
				
			case 4:
				{
					EncoderImpl.InputCallback callback = (EncoderImpl.InputCallback) c;
					int index = b;
					EncoderImpl encoder = callback.this$0;
					// After a codec reset, an incoming index is dropped with a warning and not
					// queued.
					if (callback.codecReset) {
						Logger2.warn(encoder.tag, "Receives input frame after codec is reset.");
					} else {
						// State ordinals 0, 7 and 8 drop the index quietly; 1 to 6 queue it as
						// free and try to dispatch input; any other ordinal throws
						// IllegalStateException.
						switch (encoder.state.ordinal()) {
							case 0:
							case 7:
							case 8:
								break;
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
								{
									encoder.freeInputIndices.offer(index);
									encoder.dispatchInput();
									break;
								}
							default:
								throw new IllegalStateException("Unknown state: " + encoder.state);
						}
					}
					return;
				}
				
			case 5:
				{
					CaptureCallbackRelay relay = (CaptureCallbackRelay) c;
					int value = b;
					ProgressListener progressListener = relay.holder.listener;
					// With no listener attached, the progress value is dropped.
					if (progressListener != null) {
						progressListener.onProgress(value);
					}
					return;
				}
				
			case 6:
				{
					com.pelveno.pelveno_plugin.a plugin = (com.pelveno.pelveno_plugin.a) c;
					int value = b;
					com.pelveno.pelveno_plugin.a.a_2 companion = com.pelveno.pelveno_plugin.a.m;
					// Asks Firebase Messaging for a token; both the success and failure listeners
					// get the same int value, so the result can be matched to this request.
					Task token = FirebaseMessaging.getInstance().getToken();
					TokenSuccessCallback successCallback = new TokenSuccessCallback(value, 1, plugin);
					token.addOnSuccessListener(new io.flutter.plugins.googlesignin.d_2(successCallback, 1))
							.addOnFailureListener(new TokenFailureListener(plugin, value, 0));
					return;
				}
				
			case 7:
				{
					RotationProvider.Listener rotationListener = (RotationProvider.Listener) c;
					int rotation = b;
					// Rotation changes are ignored while the listener is disabled. The image
					// capture session config is rebuilt only if its rotation actually changed and
					// a camera is bound, and the video transformation is updated only if the video
					// rotation changed.
					if (rotationListener.enabled.get()) {
						RotationTargets targets =
								(RotationTargets) ((io.flutter.plugins.googlesignin.d_2) rotationListener.callback).b;
						ImageCapture imageCapture = targets.imageCapture;
						if (imageCapture.setTargetRotationInternal(rotation)) {
							androidx.camera.core.impl.p0 camera = imageCapture.getCamera();
							if (camera != null) {
								imageCapture.sessionHolder.config = imageCapture.createSessionConfig(camera, false);
							}
						}
						targets.analysis.setTargetRotation(rotation);
						VideoCapture videoCapture = targets.videoCapture;
						if (videoCapture.setTargetRotationInternal(rotation)) {
							videoCapture.updateTransformation();
						}
					}
					return;
				}
				
			case 8:
				{
					SideSheetBehavior behavior = (SideSheetBehavior) c;
					int state = b;
					View view = (View) behavior.p.get();
					// Applies the state only while the reference in p still gives a view;
					// otherwise the request is dropped.
					if (view != null) {
						behavior.C(view, state, false);
					}
					return;
				}
				
			case 9:
				((androidx.camera.core.impl.r_2) c).a(b);
				return;
				
			default:
				{
					// Listeners are notified in the set's iteration order, which for a
					// LinkedHashSet is insertion order.
					AbstractCollection listeners = (LinkedHashSet) c;
					int value = b;
					int flags = ListenerFlags.flags;
					for (ValueListener listener : (AbstractCollection<ValueListener>) listeners) {
						listener.onValue(value);
					}
					return;
				}
		}
	}
	
}
