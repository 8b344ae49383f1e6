// Stand-in for camerawesome's media-session callback of PlayerService (shrunk name vc.c_2); the
// device's volume-button session is outside this host.
package vc

import android.support.v4.media.session.MediaSessionCompat
import com.prireren.camerawesome.buttons.PlayerService

class c_2(val service: PlayerService) : MediaSessionCompat.Callback()
