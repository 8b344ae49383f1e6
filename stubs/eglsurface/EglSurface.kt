// Stand-in for a Grafika-style EGL surface wrapper.
package eglsurface

import android.opengl.EGLSurface

class EglSurface(val surface: EGLSurface)
