// Stand-in for the native game (not rebuilt): serves MainActivity's native methods.
package nativegame;

import com.cybetix.shooter.pop.shooting.free.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
    @Implementation
    protected static void SetCommodityInfo(String message) {
        NativeGame.receive("SetCommodityInfo(" + message + ")");
    }

    @Implementation
    protected static void BuyCoinSuccessd(int coinId, int flag) {
        NativeGame.receive("BuyCoinSuccessd(" + coinId + "," + flag + ")");
    }

    @Implementation
    protected static void TrimMemory() {
        NativeGame.receive("TrimMemory()");
    }
}
