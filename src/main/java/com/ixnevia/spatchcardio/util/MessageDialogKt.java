/*
 * Shows a one-button CommonDialog holding a message and an OK button. The static methods forward
 * to the Companion singleton, and showMessage is showMessageWithListener with no listener. The
 * dialog cannot be cancelled by back or an outside touch, hides its negative button and title, and
 * is shown through the context's support fragment manager.
 */
package com.ixnevia.spatchcardio.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.fragment.CommonDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MessageDialogKt {

  public static final Companion Companion = new Companion(null);

  public static final void showMessage(Context context, String message) {
    Companion.showMessage(context, message);
  }

  public static final void showMessageWithListener(Context context, String msg,
      CommonDialog.ButtonListener listener) {
    Companion.showMessageWithListener(context, msg, listener);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final void showMessage(Context context, String message) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(message, "message");
      // Passing null means no button listener is set on the dialog.
      showMessageWithListener(context, message, null);
    }

    public final void showMessageWithListener(Context context, String message,
        CommonDialog.ButtonListener buttonListener) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(message, "message");

      CommonDialog commonDialog = CommonDialog.newInstance();
      commonDialog.setContent(message);
      commonDialog.setPositiveText(context.getResources().getString(R.string.popup_ok));
      Intrinsics.checkExpressionValueIsNotNull(commonDialog, "commonDialog");
      commonDialog.setCancelable(false);
      commonDialog.setNegativeVisibility(View.GONE);
      try {
        // The context must be a FragmentActivity; a failed cast or a failure inside show is caught
        // and only logged, so the caller gets neither a dialog nor an exception.
        commonDialog.show(((FragmentActivity) context).getSupportFragmentManager(), CommonDialog.TAG);
        // Title visibility and the listener are applied after show; if show throws, neither is
        // set.
        commonDialog.setTitleVisibility(View.GONE);
        if (buttonListener != null) {
          commonDialog.setButtonListener(buttonListener);
        }
      } catch (Exception e) {
        Log.e("Dialog.kt", "can not make dialog");
      }
    }
  }
}
