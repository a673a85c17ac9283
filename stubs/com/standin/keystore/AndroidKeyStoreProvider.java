/*
 * Stand-in for the device's keystore (the "AndroidKeyStore" security provider of Android), which
 * the JVM lacks: an in-memory KeyStore of secret keys, an AES KeyGenerator that takes the app's
 * KeyGenParameterSpec and stores the key it makes under the spec's alias, and the
 * AES/CBC/PKCS7Padding cipher Android offers for such keys (used where no other provider has it).
 * install() registers a fresh, empty one; its keys live in memory only.
 */
package com.standin.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each provider instance holds one map of keys shared by its three services: every Service
 * overrides newInstance to build its engine around that map, so a key made by the AES KeyGenerator
 * is what KeyStore.getKey later returns under the spec's alias, while the cipher wraps SunJCE's
 * AES/CBC/PKCS5Padding.
 */
public class AndroidKeyStoreProvider extends Provider {

	public static final String NAME = "AndroidKeyStore";

	/** The keys of this keystore, by alias. */
	final Map<String, SecretKey> keys = new ConcurrentHashMap<String, SecretKey>();

	/** Registers a fresh, empty keystore under the name "AndroidKeyStore", replacing an earlier one. */
	public static void install() {
		Security.removeProvider(NAME);
		Security.addProvider(new AndroidKeyStoreProvider());
	}

	public AndroidKeyStoreProvider() {
		super(NAME, "1.0", "In-memory stand-in for the Android keystore");
		putService(new Service(this, "KeyStore", NAME, KeyStoreImpl.class.getName(), null, null) {
			@Override
			public Object newInstance(Object param) {
				return new KeyStoreImpl(keys);
			}
		});
		putService(new Service(this, "KeyGenerator", "AES", AesKeyGenerator.class.getName(), null, null) {
			@Override
			public Object newInstance(Object param) {
				return new AesKeyGenerator(keys);
			}
		});
		putService(new Service(this, "Cipher", "AES/CBC/PKCS7Padding", AesCbcPkcs7Cipher.class.getName(), null, null) {
			@Override
			public Object newInstance(Object param) throws NoSuchAlgorithmException {
				return new AesCbcPkcs7Cipher();
			}
		});
	}

	/** A keystore of secret keys only; nothing is written out, there are no certificates. */
	static class KeyStoreImpl extends KeyStoreSpi {
		private final Map<String, SecretKey> keys;

		KeyStoreImpl(Map<String, SecretKey> keys) {
			this.keys = keys;
		}

		@Override
		public Key engineGetKey(String alias, char[] password) {
			return keys.get(alias);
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
		public Date engineGetCreationDate(String alias) {
			return null;
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
			if (!(key instanceof SecretKey)) {
				throw new KeyStoreException("Only secret keys are kept");
			}
			keys.put(alias, (SecretKey) key);
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
			throw new KeyStoreException("Protected key entries are not supported");
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
			throw new KeyStoreException("Certificate entries are not supported");
		}

		@Override
		public void engineDeleteEntry(String alias) {
			keys.remove(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			return Collections.enumeration(keys.keySet());
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return keys.containsKey(alias);
		}

		@Override
		public int engineSize() {
			return keys.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return keys.containsKey(alias);
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		@Override
		public void engineStore(OutputStream stream, char[] password) {
			throw new UnsupportedOperationException("The keystore can't be written out");
		}

		@Override
		public void engineLoad(InputStream stream, char[] password) {
			if (stream != null) {
				throw new UnsupportedOperationException("The keystore can't be read in; load(null)");
			}
		}
	}

	/** Makes an AES key as a KeyGenParameterSpec describes and keeps it under the spec's alias. */
	static class AesKeyGenerator extends KeyGeneratorSpi {
		private final Map<String, SecretKey> keys;
		private KeyGenParameterSpec spec;
		private SecureRandom random;

		AesKeyGenerator(Map<String, SecretKey> keys) {
			this.keys = keys;
		}

		@Override
		protected void engineInit(SecureRandom random) {
			throw new IllegalStateException("Cannot initialize without a KeyGenParameterSpec parameter");
		}

		@Override
		protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
			if (!(params instanceof KeyGenParameterSpec)) {
				throw new InvalidAlgorithmParameterException("Expected a KeyGenParameterSpec");
			}
			spec = (KeyGenParameterSpec) params;
			int size = spec.getKeySize();
			if (size != -1 && size != 128 && size != 192 && size != 256) {
				throw new InvalidAlgorithmParameterException("Unsupported AES key size: " + size);
			}
			this.random = random != null ? random : new SecureRandom();
		}

		@Override
		protected void engineInit(int keysize, SecureRandom random) {
			throw new IllegalStateException("Cannot initialize without a KeyGenParameterSpec parameter");
		}

		@Override
		protected SecretKey engineGenerateKey() {
			if (spec == null) {
				throw new IllegalStateException("Not initialized");
			}
			byte[] bytes = new byte[(spec.getKeySize() == -1 ? 128 : spec.getKeySize()) / 8];
			random.nextBytes(bytes);
			// The key is a plain SecretKeySpec whose getEncoded() gives its bytes, unlike the
			// Android keystore, whose keys never expose their material.
			SecretKey key = new SecretKeySpec(bytes, "AES");
			// Only the spec's key size and alias are used here; its purposes, block modes,
			// paddings and user-authentication settings are ignored, whereas the Android keystore
			// enforces them when the key is used.
			keys.put(spec.getKeystoreAlias(), key);
			return key;
		}
	}

	/** AES/CBC with PKCS#7 padding, which for AES's 16-byte blocks is the JVM's PKCS5Padding. */
	static class AesCbcPkcs7Cipher extends CipherSpi {
		private final Cipher cipher;

		AesCbcPkcs7Cipher() throws NoSuchAlgorithmException {
			try {
				cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
			} catch (Exception e) {
				throw new NoSuchAlgorithmException(e);
			}
		}

		@Override
		protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
			if (!"CBC".equalsIgnoreCase(mode)) {
				throw new NoSuchAlgorithmException(mode);
			}
		}

		@Override
		protected void engineSetPadding(String padding) throws NoSuchPaddingException {
			if (!"PKCS7Padding".equalsIgnoreCase(padding)) {
				throw new NoSuchPaddingException(padding);
			}
		}

		@Override
		protected int engineGetBlockSize() {
			return cipher.getBlockSize();
		}

		@Override
		protected int engineGetOutputSize(int inputLen) {
			return cipher.getOutputSize(inputLen);
		}

		@Override
		protected byte[] engineGetIV() {
			return cipher.getIV();
		}

		@Override
		protected AlgorithmParameters engineGetParameters() {
			return cipher.getParameters();
		}

		@Override
		protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
			cipher.init(opmode, key, random);
		}

		@Override
		protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
			// A caller-supplied IV for encryption is passed on and accepted, whereas the Android
			// keystore refuses one by default for keys that require randomized encryption.
			cipher.init(opmode, key, params, random);
		}

		@Override
		protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
			cipher.init(opmode, key, params, random);
		}

		@Override
		protected byte[] engineUpdate(byte[] input, int offset, int len) {
			return cipher.update(input, offset, len);
		}

		@Override
		protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset) throws ShortBufferException {
			return cipher.update(input, offset, len, output, outputOffset);
		}

		@Override
		protected byte[] engineDoFinal(byte[] input, int offset, int len) throws IllegalBlockSizeException, BadPaddingException {
			return cipher.doFinal(input, offset, len);
		}

		@Override
		protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
			return cipher.doFinal(input, offset, len, output, outputOffset);
		}
	}
}
