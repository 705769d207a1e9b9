// Stand-in for the maker's core plug-in (com.zenratra.core.plugin, not served by any registry).
package com.zenratra.core.plugin;

public interface InfoUpdateCallback {
    void onCall();
}
