// Stand-in for the device's renderer side of android.view.TextureView: Robolectric draws no hardware
// layers, so no texture view would ever get its SurfaceTexture. As at its first draw on a device, a
// texture view that is attached, shown and laid out gets a surface of its size, handed to its
// listener; the view's own detach code then hands the listener onSurfaceTextureDestroyed.
package stubs.device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TextureView.class)
public class ShadowTextureView extends org.robolectric.shadows.ShadowTextureView {
	@RealObject
	private TextureView real;

	private final ViewTreeObserver.OnPreDrawListener firstDraw = () -> {
		int w = real.getWidth(), h = real.getHeight();
		if (real.getSurfaceTexture() == null && real.isShown() && w > 0 && h > 0) {
			SurfaceTexture surface = new SurfaceTexture(false);
			surface.setDefaultBufferSize(w, h);
			ReflectionHelpers.setField(real, "mSurface", surface);
			if (real.getSurfaceTextureListener() != null)
				real.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, w, h);
		}
		return true;
	};

	@Implementation
	protected void onAttachedToWindow() {
		reflector(TextureViewReflector.class, real).onAttachedToWindow();
		real.getViewTreeObserver().addOnPreDrawListener(firstDraw);
	}

	@Implementation
	protected void onDetachedFromWindowInternal() {
		real.getViewTreeObserver().removeOnPreDrawListener(firstDraw);
		reflector(TextureViewReflector.class, real).onDetachedFromWindowInternal();
	}

	@ForType(TextureView.class)
	interface TextureViewReflector {
		@Direct
		void onAttachedToWindow();

		@Direct
		void onDetachedFromWindowInternal();
	}
}
