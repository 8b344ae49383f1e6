/*
 * Keeps a media session active that reports a playing state, with a callback object built from
 * this service, and releases the session when the service is destroyed. Each start command stores
 * the Messenger passed under BROADCAST_VOLUME_BUTTONS in messenger, replacing any earlier one.
 * Binding is not offered, since onBind returns null.
 */
package com.prireren.camerawesome.buttons

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Messenger
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import vc.c_2

class PlayerService : Service() {

    @JvmField
    var mediaSession: MediaSessionCompat? = null
    @JvmField
    var messenger: Messenger? = null

    override fun onBind(intent: Intent): IBinder? {
        // Not used
        return null
    }

    override fun onCreate() {
        super.onCreate()
        mediaSession = MediaSessionCompat(this, "PlayerService")
        mediaSession?.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0, 0f)
                .build()
        )
        mediaSession?.setCallback(c_2(this))
        mediaSession?.isActive = true
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaSession?.release()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // API 33 and later use the typed getParcelable overload. On any level, a null intent,
        // missing extras or absent Messenger throws NullPointerException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            messenger = intent!!.extras!!.getParcelable("BROADCAST_VOLUME_BUTTONS", Messenger::class.java)!!
        } else {
            messenger = intent!!.extras!!.getParcelable<Messenger>("BROADCAST_VOLUME_BUTTONS")!!
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
