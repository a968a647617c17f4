/*
 * Creates the binding for DeviceConnectionDialogFragment. Unlike the other two binders, it passes
 * no resources, only the target, finder and source.
 */
package com.ixnevia.spatchcardio.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceConnectionDialogFragment_ViewBinder implements ViewBinder<DeviceConnectionDialogFragment> {

    @Override
    public Unbinder bind(Finder finder, DeviceConnectionDialogFragment target, Object source) {
        return new DeviceConnectionDialogFragment_ViewBinding<>(target, finder, source);
    }
}
