// Stand-in for the maker's core plug-in (com.zenratra.core.plugin, not served by any registry):
// it only keeps the application it is started with.
package com.zenratra.core.plugin;

import android.app.Application;

public class BaseApplication {
    static Application application;

    public static void init(Application app) {
        application = app;
    }
}
