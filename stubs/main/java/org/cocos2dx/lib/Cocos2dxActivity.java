// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt): a plain
// Activity whose content view stands in for the GL surface the native game draws on.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    public void setEnableVirtualButton(boolean enable) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
