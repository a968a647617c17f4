package com.ixnevia.spatchcardio;

import android.content.Context;

import com.ixnevia.spatchcardio.di.AppComponentFactory;
import com.ixnevia.spatchcardio.di2.AppModule;
import com.ixnevia.spatchcardio.di2.ContextModule;

/**
 * Test helper: builds the app's own component with the given AppModule (the stand-in patch seam)
 * and makes it the one the app uses.
 */
public final class StandInComponent {
    private StandInComponent() {
    }

    public static void install(Context context, AppModule appModule) {
        SpatchApplication.appComponent = AppComponentFactory.builder()
                .contextModule(new ContextModule(context))
                .appModule(appModule)
                .build();
    }
}
