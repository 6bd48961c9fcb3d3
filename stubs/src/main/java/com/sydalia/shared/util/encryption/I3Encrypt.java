/*
 * Stand-in for the maker's shared library: AES ciphers with URL-safe Base64 text (callers
 * put the stored password into query strings as it is), one key for the passwords stored in the
 * registry and another for the adapters' internal form.
 */
package com.sydalia.shared.util.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class I3Encrypt {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final SecretKeySpec REGISTRY_KEY = new SecretKeySpec(
			"registry-store-k".getBytes(StandardCharsets.UTF_8), "AES");
	private static final SecretKeySpec INTERNAL_KEY = new SecretKeySpec(
			"adapter-intern-k".getBytes(StandardCharsets.UTF_8), "AES");

	/**
	 * Turns a password stored encrypted in the registry into plain text.
	 */
	public String decrypt(String encrypted) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, REGISTRY_KEY);
		return new String(cipher.doFinal(Base64.getUrlDecoder().decode(encrypted)), StandardCharsets.UTF_8);
	}

	/**
	 * Encrypts plain text in the adapters' internal form.
	 */
	public String encryptI3Internal(String plain) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, INTERNAL_KEY);
		return Base64.getUrlEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}
}
