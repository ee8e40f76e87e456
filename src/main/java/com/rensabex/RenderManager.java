/*
 * Stateless bridge to a native renderer. Create returns an int, and each other method takes an int
 * ptr as its first argument. Callers must keep that value themselves.
 */
package com.rensabex;

import android.view.Surface;

public class RenderManager {

	public native int Create();

	public native void Destory(int ptr);

	public native int attachSurface(int ptr, Surface surface, int videoWidth,
			int videoHeight);

	public native void detachSurface(int ptr);

	public native void setViewPort(int ptr, int Width, int Height);

	public native void enableDec(int ptr, int nStartTime);

}
