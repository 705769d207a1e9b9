// Stand-in for the native game (not rebuilt): serves LongAdSDK's native methods.
package nativegame;

import com.cybetix.shooter.pop.shooting.free.LongAdSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LongAdSDK.class)
public class ShadowLongAdSDK {
    @Implementation
    protected static void videoOK(String result, String type, String name, String reason) {
        NativeGame.receive("videoOK(" + result + "," + type + "," + name + "," + reason + ")");
    }

    @Implementation
    protected static void interstitialRewardResult(int result) {
        NativeGame.receive("interstitialRewardResult(" + result + ")");
    }

    @Implementation
    protected static void interstitialShowOK() {
        NativeGame.receive("interstitialShowOK()");
    }

    @Implementation
    protected static void OnExit() {
        NativeGame.receive("OnExit()");
    }
}
