/*
 * One-method interface taking an AddDiaryActivity; AppComponent.addDiaryInjector supplies it.
 */
package com.ixnevia.spatchcardio.di;

import com.ixnevia.spatchcardio.activity.AddDiaryActivity;

public interface AddDiaryActivityInjector {

    void inject(AddDiaryActivity addDiaryActivity);
}
