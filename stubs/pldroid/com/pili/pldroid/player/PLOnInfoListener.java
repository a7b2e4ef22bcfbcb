// Stand-in for the PLDroid player SDK (com.pili.pldroid.player), which no registry serves:
// the player's info callback, with android.media.MediaPlayer's buffering codes.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void onInfo(int what, int extra, Object obj);
}
