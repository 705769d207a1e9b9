// Stand-in for the maker's core plug-in (com.zenratra.core.plugin, not served by any registry).
// Online parameters come from the setting file online_params.properties on the class path ("" for
// a key it lacks); the geo is the country of the default locale, in lower case.
package com.zenratra.core.plugin;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class BaseAgent {
    private static final Properties onlineParameters = new Properties();

    public static void autoShowPolicy(boolean show) {
    }

    public static void onCreate(Activity activity, InfoUpdateCallback callback) {
        try (InputStream in = BaseAgent.class.getResourceAsStream("/online_params.properties")) {
            if (in != null) {
                onlineParameters.load(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onCall();
        }
    }

    public static String getOnlineParameters(String key) {
        return onlineParameters.getProperty(key, "");
    }

    public static String getGeo() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }
}
