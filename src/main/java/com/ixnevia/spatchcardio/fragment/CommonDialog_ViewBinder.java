/*
 * Builds the CommonDialog binding, taking resources from the inflated view's context so the
 * binding can load the default button label strings.
 */
package com.ixnevia.spatchcardio.fragment;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommonDialog_ViewBinder implements ViewBinder<CommonDialog> {

    @Override
    public Unbinder bind(Finder finder, CommonDialog target, Object source) {
        Resources res = finder.getContext(source).getResources();
        return new CommonDialog_ViewBinding<>(target, finder, source, res);
    }
}
