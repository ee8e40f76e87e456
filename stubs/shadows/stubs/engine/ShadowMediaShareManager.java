// Stand-in for the native screen-share receiver behind com.rensabex.MediaShareManager: keeps its
// login and receive state.
package stubs.engine;

import com.rensabex.MediaShareManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = MediaShareManager.class, isInAndroidSdk = false)
public class ShadowMediaShareManager {
	@RealObject
	private MediaShareManager real;
	private boolean loggedIn;
	private int receiving;

	@Implementation
	protected boolean Create() {
		ReflectionHelpers.setField(real, "mInstance", 0x3001);
		return true;
	}

	@Implementation
	protected void Destory() {
		loggedIn = false;
	}

	// Receives (ConfManager handle, render handle).
	@Implementation
	protected void Login(int confHandle, int renderHandle) {
		loggedIn = confHandle != 0 && renderHandle != 0;
	}

	@Implementation
	protected void Close() {
		loggedIn = false;
		receiving = 0;
	}

	// Receives the sharer's id and its screen-share password.
	@Implementation
	protected void StartRecv(short sharer, int password) {
		if (loggedIn)
			receiving = sharer & 0xFFFF;
	}

	@Implementation
	protected void StopRecv() {
		receiving = 0;
	}

	/** For tests: the sharer being received, or 0. */
	public int receiving() {
		return receiving;
	}
}
