/*
 * One-method interface taking an SPatchDiaryFragment; AppComponent.diaryInjector supplies it.
 */
package com.ixnevia.spatchcardio.di;

import com.ixnevia.spatchcardio.fragment.SPatchDiaryFragment;

public interface SPatchDiaryFragmentInjector {
    void inject(SPatchDiaryFragment fragment);
}
