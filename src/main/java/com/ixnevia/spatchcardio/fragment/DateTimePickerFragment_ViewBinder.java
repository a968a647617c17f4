/*
 * Builds the DateTimePickerFragment binding, using resources from the inflated view's context,
 * which the binding needs to load the AM and PM strings.
 */
package com.ixnevia.spatchcardio.fragment;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DateTimePickerFragment_ViewBinder implements ViewBinder<DateTimePickerFragment> {

    @Override
    public Unbinder bind(Finder finder, DateTimePickerFragment target, Object source) {
        Resources res = finder.getContext(source).getResources();
        return new DateTimePickerFragment_ViewBinding<>(target, finder, source, res);
    }
}
