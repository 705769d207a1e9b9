// Stand-in for the native game (not rebuilt): serves FacebookUtils' native method.
package nativegame;

import com.cybetix.shooter.pop.shooting.free.FacebookUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FacebookUtils.class)
public class ShadowFacebookUtils {
    @Implementation
    protected static void FBLoginSuccess() {
        NativeGame.receive("FBLoginSuccess()");
    }
}
