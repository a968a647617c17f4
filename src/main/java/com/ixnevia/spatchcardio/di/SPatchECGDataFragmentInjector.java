/*
 * One-method interface taking an SPatchECGDataFragment; AppComponent.ecgDataInjector supplies it.
 */
package com.ixnevia.spatchcardio.di;

import com.ixnevia.spatchcardio.fragment.SPatchECGDataFragment;

public interface SPatchECGDataFragmentInjector {

    void inject(SPatchECGDataFragment fragment);
}
