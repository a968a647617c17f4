/*
 * Preferences subclass that only passes the name "overall" to its parent; TimeFormatter reads its
 * "dateDisplay" entry.
 */
package com.ixnevia.spatchcardio.util;

public class OverallCodes extends Preferences {
  public OverallCodes() {
    super("overall");
  }
}
