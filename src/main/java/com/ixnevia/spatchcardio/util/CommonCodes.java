/*
 * Preferences subclass that only passes the name "commonCodes" to its parent constructor.
 */
package com.ixnevia.spatchcardio.util;

public class CommonCodes extends Preferences {
  public CommonCodes() {
    super("commonCodes");
  }
}
