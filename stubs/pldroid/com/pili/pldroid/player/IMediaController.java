// Stand-in for the PLDroid player SDK (com.pili.pldroid.player), which no registry serves:
// a controller that PLVideoView hands itself and its place on the screen to.
package com.pili.pldroid.player;

import android.view.View;
import android.widget.MediaController.MediaPlayerControl;

public interface IMediaController {
    void setMediaPlayer(MediaPlayerControl player);

    void setAnchorView(View anchor);
}
