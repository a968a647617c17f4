/*
 * Wires a CommonDialog's four text views from its inflated layout and loads its default button
 * labels. unbind nulls the view fields and can run only once.
 */
package com.ixnevia.spatchcardio.fragment;

import android.content.res.Resources;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;

public class CommonDialog_ViewBinding<T extends CommonDialog> implements Unbinder {

    protected T target;

    public CommonDialog_ViewBinding(T target, Finder finder, Object source, Resources res) {
        this.target = target;
        // Each lookup requires a view with that id and type in source. The quoted field name is
        // what the library reports in its error if the view is missing.
        target.negativeButton = finder.findRequiredViewAsType(source, R.id.button_negative, "field 'negativeButton'", TextView.class);
        target.positiveButton = finder.findRequiredViewAsType(source, R.id.button_positive, "field 'positiveButton'", TextView.class);
        target.dialogTitle = finder.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
        target.dialogContent = finder.findRequiredViewAsType(source, R.id.dialog_content, "field 'dialogContent'", TextView.class);

        target.popupOk = res.getString(R.string.popup_ok);
        target.popupCancel = res.getString(R.string.popup_cancel);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws. popupOk and popupCancel are not
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.negativeButton = null;
        target.positiveButton = null;
        target.dialogTitle = null;
        target.dialogContent = null;

        this.target = null;
    }
}
