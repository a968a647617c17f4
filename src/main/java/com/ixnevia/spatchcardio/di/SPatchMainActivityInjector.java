/*
 * One-method interface taking an SPatchMainActivity; AppComponent.spatchMainInjector supplies it.
 */
package com.ixnevia.spatchcardio.di;

import com.ixnevia.spatchcardio.activity.SPatchMainActivity;

public interface SPatchMainActivityInjector {

    void inject(SPatchMainActivity activity);

}
