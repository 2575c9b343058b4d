/*
 * Stand-in for the phone's GL driver under Robolectric: the framework's EGLContextImpl creates a
 * GLImpl whose native part does not exist off a device. This context has no GL.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl (long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL () {
		// Null here; the framework returns a GL.
		return null;
	}
}
