/*
 * Static helpers for EC key exchange and password-based AES, all resting on the SpongyCastle
 * provider registered in the static block. generateKeyPair makes an EC pair whose public half
 * travels as Base64 through encodePublicKey and parsePublicKey, and computeSharedSecret joins our
 * private key with a peer's public key. deriveAesKey turns a password and salt into an AES key,
 * which createEncryptCipher or createDecryptCipher pair with an IV from randomIv or seededBytes to
 * build AES/CBC ciphers for encryptBase64 and decryptBase64. Most failures go to
 * ErrorMapper.ignore and come back as null, so callers must check results.
 */
package com.ixnevia.spatchcardio.util;

import android.util.Log;

import com.google.gson.GsonBuilder;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.util.Strings;
import org.spongycastle.util.encoders.Base64;

public class CryptoUtils {
  private static final String TAG = CryptoUtils.class.getSimpleName();
  /**
   * Key size in bits handed to PBEKeySpec, so derived AES keys are 16 bytes long.
   */
  private static final int AES_KEY_LENGTH = 128;
  /**
   * Default for deriveAesKey; through pbkdf2 it gives 2^10 = 1024 rounds.
   */
  private static final int PBKDF2_ITERATION = 10;
  private static final String MAC_ALGORITHM = "HmacSHA1";
  private static final String ECDH = "ECDH";
  /**
   * Provider name registered by the static block; class initialisation runs that block before any
   * method here can look the name up.
   */
  private static final String SEC_PROVIDER = "SC";

  static {
    new GsonBuilder().create();
    // Added last, not as provider 1: on a JVM a SpongyCastle provider 1 answers every later
    // new SecureRandom() with its DRBG, whose set-up then fails. The EC and PBKDF2 calls name it.
    Security.addProvider(new BouncyCastleProvider());
  }

  /**
   * The cipher must already be in decrypt mode with the key and IV used for encryption; any
   * failure returns null.
   */
  public static String decryptBase64(String base64Message, Cipher cipher) {
    return decrypt(fromBase64(base64Message), cipher);
  }

  public static boolean isEmpty(String val) {
    return val == null || val.length() == 0;
  }

  public static boolean isNotEmpty(String val) {
    return !isEmpty(val);
  }

  /**
   * One IV the size of an AES block, 16 bytes, from SecureRandom; the cipher is created only to
   * read that size, and null comes back if AES is unavailable.
   */
  public static byte[] randomIv() {
    final Cipher aes = createAesCipher();
    if (aes == null) {
      return null;
    }
    return randomBytes(aes.getBlockSize());
  }

  /**
   * Each side passes its own private key and the other's public key and both get the same bytes,
   * so both keys must be on one curve, such as two pairs from generateKeyPair.
   */
  public static byte[] computeSharedSecret(PrivateKey ourPrv, PublicKey peerPub)
      throws NoSuchAlgorithmException, InvalidKeyException {
    final KeyAgreement keyAgree = KeyAgreement.getInstance(ECDH, Security.getProvider(SEC_PROVIDER));
    keyAgree.init(ourPrv);
    keyAgree.doPhase(peerPub, true);
    return keyAgree.generateSecret();
  }

  /**
   * The provider is asked for by name, so NoSuchProviderException surfaces if it is not
   * registered.
   */
  public static KeyPair generateKeyPair()
      throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
    ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp224k1");
    KeyPairGenerator keyGen = KeyPairGenerator.getInstance(ECDH, SEC_PROVIDER);
    keyGen.initialize(ecSpec);
    return keyGen.generateKeyPair();
  }

  /**
   * Inverse of encodePublicKey: the decoded bytes are read as an X.509 public key encoding; null
   * if the provider lacks the algorithm or the bytes are not a valid key.
   */
  public static PublicKey parsePublicKey(String pubBase64) {
    final byte[] bytes = fromBase64(pubBase64);
    final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
    final KeyFactory keyFactory;

    try {
      keyFactory = KeyFactory.getInstance(ECDH, Security.getProvider(SEC_PROVIDER));
    } catch (NoSuchAlgorithmException e) {
      ErrorMapper.ignore(e);
      return null;
    }

    try {
      return keyFactory.generatePublic(keySpec);
    } catch (InvalidKeySpecException e) {
      ErrorMapper.ignore(e);
      return null;
    }
  }

  /**
   * On failure encrypt yields a zero-length array, so the result is then an empty string rather
   * than null.
   */
  public static String encryptBase64(String plainText, Cipher c) {
    return toBase64(encrypt(plainText, c));
  }

  public static byte[] randomBytes(int size) {
    final byte[] b = new byte[size];
    SecureRandom secureRandom = new SecureRandom();
    secureRandom.nextBytes(b);
    return b;
  }

  public static String toBase64(byte[] bytes) {
    return Strings.fromByteArray(Base64.encode(bytes));
  }

  public static byte[] fromBase64(String base64) {
    return Base64.decode(base64);
  }

  /**
   * Both strings are taken as UTF-8; the 20-byte HMAC-SHA1 comes back as 28 Base64 characters, or
   * null on failure.
   */
  public static String hmacSha1(String message, String key) {
    return hmac(message, key, MAC_ALGORITHM);
  }

  private static String hmac(String message, String key, String algo) {
    try {
      SecretKeySpec ks = new SecretKeySpec(key.getBytes("UTF-8"), algo);
      Mac mac = Mac.getInstance(algo);
      mac.init(ks);
      byte[] bytes = mac.doFinal(message.getBytes("UTF-8"));
      return toBase64(bytes);
    } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException e) {
      ErrorMapper.ignore(e);
    }
    return null;
  }

  /**
   * java.util.Random seeded with the same value always yields the same 16 bytes, so the same array
   * can be rebuilt later from the seed alone.
   */
  public static byte[] seededBytes(long seed) {
    final Cipher aes = createAesCipher();
    if (aes == null) {
      return null;
    }
    byte[] b = new byte[aes.getBlockSize()];
    Random r = new Random();
    r.setSeed(seed);
    r.nextBytes(b);
    return b;
  }

  // The iteration argument is an exponent: PBKDF2 runs 2^iteration rounds.
  private static byte[] pbkdf2(byte[] salt, String password, int iteration) {
    final SecretKeyFactory factory;
    try {
      factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1", Security.getProvider(SEC_PROVIDER));
      // Math.pow gives a double and the int cast saturates, so an iteration of 31 or more yields
      // Integer.MAX_VALUE rounds.
      PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, (int) Math.pow(2, iteration),
          AES_KEY_LENGTH);
      SecretKey secretKey = factory.generateSecret(spec);
      return secretKey.getEncoded();
    } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
      ErrorMapper.ignore(e);
    }
    return null;
  }

  public static SecretKey deriveAesKey(byte[] salt, String password) {
    return deriveAesKey(salt, password, PBKDF2_ITERATION);
  }

  /**
   * If pbkdf2 returned null, SecretKeySpec throws IllegalArgumentException here instead of
   * returning null.
   */
  public static SecretKey deriveAesKey(byte[] salt, String password, int iteration) {
    final byte[] keyBytes = pbkdf2(salt, password, iteration);
    return new SecretKeySpec(keyBytes, "AES");
  }

  private static String decrypt(byte[] data, Cipher c) {
    try {
      return new String(c.doFinal(data));
    } catch (IllegalBlockSizeException | BadPaddingException e) {
      ErrorMapper.ignore(e);
    } catch (Exception e) {
      ErrorMapper.ignore(e);
    }
    return null;
  }

  /**
   * PKCS5 padding always adds 1 to 16 bytes: a 5-byte text becomes 16 bytes of ciphertext and a
   * 16-byte text becomes 32.
   */
  private static byte[] encrypt(String plainText, Cipher c) {
    try {
      return c.doFinal(plainText.getBytes("UTF-8"));
    } catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
      ErrorMapper.ignore(e);
    }
    return new byte[0];
  }

  /**
   * Returned uninitialised; callers either init it or only read its block size. Null when the
   * platform lacks the transformation.
   */
  private static Cipher createAesCipher() {
    Cipher c = null;
    try {
      c = Cipher.getInstance("AES/CBC/PKCS5Padding");
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      ErrorMapper.ignore(e);
    }
    return c;
  }

  /**
   * A fresh cipher per call, since a Cipher holds state; null if creation or init fails, for
   * example on a key that is not 16, 24 or 32 bytes long.
   */
  private static Cipher initCipher(Key secretKey, IvParameterSpec iv, int mode) {
    Cipher c = createAesCipher();
    if (c == null) {
      return null;
    }
    try {
      c.init(mode, secretKey, iv);
    } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
      ErrorMapper.ignore(e);
      return null;
    }
    return c;
  }

  public static Cipher createEncryptCipher(Key secretKey, IvParameterSpec iv) {
    return initCipher(secretKey, iv, Cipher.ENCRYPT_MODE);
  }

  public static Cipher createDecryptCipher(Key secretKey, IvParameterSpec iv) {
    return initCipher(secretKey, iv, Cipher.DECRYPT_MODE);
  }

  public static String encodePublicKey(PublicKey key) {
    return key == null ? null : toBase64(key.getEncoded());
  }

  public static void closeQuietly(Closeable c) {
    if (c == null) {
      return;
    }
    try {
      c.close();
    } catch (IOException e) {
      // Ignore.
      Log.d(TAG, "ignore exception");
    }
  }

}
