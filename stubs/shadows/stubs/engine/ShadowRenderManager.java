// Stand-in for the native video renderer behind com.rensabex.RenderManager: hands out non-zero
// render handles; there is nothing to draw.
package stubs.engine;

import android.view.Surface;

import com.rensabex.RenderManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicInteger;

@Implements(value = RenderManager.class, isInAndroidSdk = false)
public class ShadowRenderManager {
	private static final AtomicInteger next = new AtomicInteger(0x4000);

	@Implementation
	protected int Create() {
		return next.incrementAndGet();
	}

	@Implementation
	protected void Destory(int handle) {
	}

	@Implementation
	protected int attachSurface(int handle, Surface surface, int width, int height) {
		return 0;
	}

	@Implementation
	protected void detachSurface(int handle) {
	}

	@Implementation
	protected void setViewPort(int handle, int width, int height) {
	}
}
