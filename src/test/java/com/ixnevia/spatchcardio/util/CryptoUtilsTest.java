package com.ixnevia.spatchcardio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoUtilsTest {

  /** Both ends of the key exchange derive the same session key, and a body survives the trip. */
  @Test
  public void exchangedKeysAgreeAndBodyRoundTrips() throws Exception {
    KeyPair client = CryptoUtils.generateKeyPair();
    KeyPair server = CryptoUtils.generateKeyPair();
    String k = CryptoUtils.toBase64(CryptoUtils.randomBytes(256));
    IvParameterSpec iv = new IvParameterSpec(CryptoUtils.randomIv());

    SecretKey clientKey = CryptoUtils.deriveAesKey(CryptoUtils.computeSharedSecret(client.getPrivate(),
        CryptoUtils.parsePublicKey(CryptoUtils.encodePublicKey(server.getPublic()))), k);
    SecretKey serverKey = CryptoUtils.deriveAesKey(CryptoUtils.computeSharedSecret(server.getPrivate(),
        CryptoUtils.parsePublicKey(CryptoUtils.encodePublicKey(client.getPublic()))), k);
    assertArrayEquals(clientKey.getEncoded(), serverKey.getEncoded());

    String json = "{\"orgCode\":\"ORG-1\",\"orgName\":\"Klinik Süd\"}";
    String wire = CryptoUtils.encryptBase64(json, CryptoUtils.createEncryptCipher(clientKey, iv));
    assertEquals(json, CryptoUtils.decryptBase64(wire, CryptoUtils.createDecryptCipher(serverKey, iv)));

    // Loading SpongyCastle must leave the platform's default random working (TLS, UUIDs).
    new SecureRandom().nextBytes(new byte[8]);
  }
}
