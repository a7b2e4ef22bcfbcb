// Stand-in for the PLDroid player SDK (com.pili.pldroid.player), which no registry serves:
// called when a video has played to its end.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
