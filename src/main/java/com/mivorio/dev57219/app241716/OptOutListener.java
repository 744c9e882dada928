/*
 * Callback that receives the app's opt-out state, true when opted out.
 */
package com.mivorio.dev57219.app241716;

public interface OptOutListener {
    void onOptOutChanged(boolean optedOut);
}
