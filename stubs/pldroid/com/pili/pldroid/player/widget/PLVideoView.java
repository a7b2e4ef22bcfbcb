// Stand-in for the PLDroid player SDK (com.pili.pldroid.player), which no registry serves:
// the video view hands on to android.widget.VideoView.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnInfoListener;

public class PLVideoView extends VideoView {
    private int startPosition;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Of the options only "start-position" (ms) is honoured: the next video set starts there.
    public void setAVOptions(AVOptions options) {
        startPosition = options.getInteger("start-position", 0);
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        if (startPosition > 0) {
            seekTo(startPosition);
            startPosition = 0;
        }
    }

    public void setMediaController(IMediaController controller) {
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setOnInfoListener(final PLOnInfoListener listener) {
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                listener.onInfo(what, extra, null);
                return true;
            }
        });
    }

    public void setOnCompletionListener(final PLOnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    // VideoView always fits the video within the view, keeping its aspect ratio.
    public void setDisplayAspectRatio(int ratio) {
    }
}
