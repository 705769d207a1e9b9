// Stand-in for SafeDK's DetectTouchUtils (ad service, not rebuilt): it only keeps the touches it
// is handed, so one can see that the activity reports them.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class DetectTouchUtils {
    public static final List<MotionEvent> touches = new ArrayList<>();

    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        touches.add(MotionEvent.obtain(event));
    }
}
