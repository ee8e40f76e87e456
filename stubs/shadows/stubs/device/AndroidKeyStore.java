/*
 * Stand-in for the device's key store, the "AndroidKeyStore" security provider that a device
 * installs at process start and that the Android host here lacks. Its key generator makes AES keys
 * and keeps them, in memory, under the alias that the KeyGenParameterSpec names; its key store gives
 * them back. install() puts it in place; Setup, listed in META-INF/services, has the host call it
 * before it creates the application, as a device has the provider from its process's start.
 */
package stubs.device;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public final class AndroidKeyStore extends Provider {
	private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

	public AndroidKeyStore() {
		super("AndroidKeyStore", "1.0", "stand-in for the device's key store");
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", Generator.class.getName());
	}

	public static void install() {
		if (Security.getProvider("AndroidKeyStore") == null) {
			Security.addProvider(new AndroidKeyStore());
		}
	}

	public static final class Setup implements TestEnvironmentLifecyclePlugin {
		@Override
		public void onSetupApplicationState() {
			install();
		}
	}

	public static final class Generator extends KeyGeneratorSpi {
		private String alias;

		@Override
		protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
			try { // a KeyGenParameterSpec, which names the alias
				// Only the alias is read from the spec, so its key size, purposes and other
				// settings are ignored, unlike a device, which applies them to the key.
				alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		protected void engineInit(SecureRandom random) {
			throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
		}

		@Override
		protected void engineInit(int keySize, SecureRandom random) {
			throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
		}

		@Override
		protected SecretKey engineGenerateKey() {
			try {
				// The key comes from SunJCE, so its getEncoded gives the key bytes, whereas keys
				// in a device's key store give null.
				SecretKey key = KeyGenerator.getInstance("AES", "SunJCE").generateKey();
				KEYS.put(alias, key);
				return key;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static final class Store extends KeyStoreSpi {
		/**
		 * Load ignores its stream and password, while a device's key store rejects a stream that
		 * is not null.
		 */
		@Override
		public void engineLoad(InputStream stream, char[] password) {
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public Key engineGetKey(String alias, char[] password) {
			return KEYS.get(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			return Collections.enumeration(KEYS.keySet());
		}

		@Override
		public int engineSize() {
			return KEYS.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public void engineDeleteEntry(String alias) {
			KEYS.remove(alias);
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			return null;
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			return null;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			return null;
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			throw new UnsupportedOperationException("keys are made by the key generator");
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException("keys are made by the key generator");
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException("no certificates here");
		}

		@Override
		public void engineStore(OutputStream stream, char[] password) {
			throw new UnsupportedOperationException("keys stay in memory");
		}
	}
}
