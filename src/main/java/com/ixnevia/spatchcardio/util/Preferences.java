/*
 * Typed get and put wrappers over one private SharedPreferences file, named "pref" unless another
 * name is given, with objects stored as Gson JSON strings. The Context and Gson come from
 * SpatchApplication's app component, so that component must exist before any instance is built.
 * Writes use apply, which queues the disk write, except putObject, which uses commit and reports
 * success.
 */
package com.ixnevia.spatchcardio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.ixnevia.spatchcardio.SpatchApplication;

import java.lang.reflect.Type;

public class Preferences {

  private final SharedPreferences prefs;
  private Gson gson;


  public Preferences() {
    this("pref");
  }

  public Preferences(String prefsName) {
    Context context = SpatchApplication.getAppComponent().getApplication();
    gson = SpatchApplication.getAppComponent().gson();
    prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
  }

  public int getInt(String key, int def) {
    return prefs.getInt(key, def);
  }

  /**
   * Null when the key is absent or holds an empty string; otherwise Gson parses the text into the
   * given type, so the stored value must be JSON written for a compatible type.
   */
  public <T> T getObject(String key, Type type) {
    T obj = null;
    String str = prefs.getString(key, null);
    if (Strings.isNullOrEmpty(str)) {
      return obj;
    }
    obj = gson.fromJson(str, type);
    return obj;
  }

  public void clear() {
    SharedPreferences.Editor editor = prefs.edit();
    editor.clear();
    editor.apply();
  }

  public void putLong(String key, long value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(key, value);
    editor.apply();
  }

  public void putString(String key, String value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    editor.apply();
  }

  public boolean contains(String key) {
    return prefs.contains(key);
  }

  /**
   * Blocks until written and returns commit's result; putObjectAsync makes the same write through
   * apply and returns nothing.
   */
  public boolean putObject(String key, Object object, Type type) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, gson.toJson(object, type));
    return editor.commit();
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return prefs.getBoolean(key, defaultValue);
  }

  public void remove(String key) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove(key);
    editor.apply();
  }

  public void putInt(String key, int value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  public void putObjectAsync(String key, Object object, Type type) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, gson.toJson(object, type));
    editor.apply();
  }

  public void putBoolean(String key, boolean value) {
    final SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  public int getIntOrZero(String key) {
    return getInt(key, 0);
  }

  /**
   * Missing keys read as 0; as with getInt, a key that holds another type throws
   * ClassCastException.
   */
  public long getLong(String key) {
    return prefs.getLong(key, 0);
  }

  public String getString(String key) {
    return prefs.getString(key, "");
  }
}
