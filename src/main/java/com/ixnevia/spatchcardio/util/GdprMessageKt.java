/*
 * Picks the localized warning text for a GDPR-marked record and recognises GDPR type codes. The
 * static methods forward to the Companion singleton, which holds the logic and rejects null
 * arguments through Intrinsics before doing anything else.
 */
package com.ixnevia.spatchcardio.util;

import android.content.Context;

import com.ixnevia.spatchcardio.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GdprMessageKt {

  public static final Companion Companion = new Companion(null);

  public static final class Companion {

    public final String getGdprWarning(Context context, String gdprType, boolean appendTestWarning) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(gdprType, "gdprType");

      String message;
      String delTestPostfix = context.getResources().getString(R.string.gdpr_warning_delete_test);

      // Only "D" selects the deleted texts; every other value, including "S" and unknown codes,
      // gets the aborted texts. With appendTestWarning the base text and the delete-test postfix
      // are joined by one space; otherwise the separate cannot-proceed text is returned alone.
      if (Intrinsics.areEqual("D", gdprType)) {
        if (appendTestWarning) {
          message = context.getResources().getString(R.string.gdpr_warning_for_deleted) + " ";
          message += delTestPostfix;
        } else {
          message = context.getResources().getString(R.string.gdpr_warning_for_deleted_cannot_proceed);
        }
      } else {
        // gdpr_warning_for_aborted
        if (appendTestWarning) {
          message = context.getResources().getString(R.string.gdpr_warning_for_aborted) + " ";
          message += delTestPostfix;
        } else {
          message = context.getResources().getString(R.string.gdpr_warning_for_aborted_cannot_proceed);
        }
      }

      return message;
    }

    public final boolean isGdprType(String gdprType) {
      Intrinsics.checkParameterIsNotNull(gdprType, "gdprType");
      // Exact, case-sensitive match on the two codes, so "d" or "DS" is false.
      return "D".equals(gdprType) || "S".equals(gdprType);
    }

    private Companion() {
    }

    /**
     * Constructor with a marker parameter through which the static Companion field is built; it
     * just calls the private one.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public static final String getGdprWarning(Context context, String gdprType,
      boolean appendTestWarning) {
    return Companion.getGdprWarning(context, gdprType, appendTestWarning);
  }

  public static final boolean isGdprType(String gdprType) {
    return Companion.isGdprType(gdprType);
  }
}
