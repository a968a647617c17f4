package app.base.support;

import android.app.Application;

/**
 * Stand-in for the base application class of the unserved library {@code app.base.support}.
 * SpatchApplication only extends it and calls the {@link Application} methods onCreate,
 * onConfigurationChanged and onTrimMemory through super, so a plain Application is all it needs.
 */
public class BaseApplication extends Application {
}
