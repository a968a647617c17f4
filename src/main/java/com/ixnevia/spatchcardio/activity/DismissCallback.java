/*
 * Dialog button listener that dismisses the dialog passed to its constructor when the positive
 * button is clicked.
 */
package com.ixnevia.spatchcardio.activity;

import com.ixnevia.spatchcardio.fragment.CommonDialog;

public final class DismissCallback extends CommonDialog.EmptyButtonListener {
    final CommonDialog dialog;
     DismissCallback(CommonDialog commonDialog){
        dialog = commonDialog;
    }
    @Override public void onPositiveClick() {
        dialog.dismiss();
    }
}
