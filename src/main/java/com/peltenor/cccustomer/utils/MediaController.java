/*
 * A control bar that the player SDK drives through IMediaController. setAnchorView puts it at the
 * bottom of the video's parent, setMediaPlayer hands it the player, and show and hide switch its
 * visibility. While it is shown, the updater refreshes the seek bar, both times and the play/pause
 * label once a second, rescheduling itself on this view; hide cancels it. Play/pause and the
 * user's drags act on the player directly. The note and exit buttons call the
 * FunctionButtonClickListener, which must be set before they can be pressed.
 */
package com.peltenor.cccustomer.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peltenor.cccustomer.R;
import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

/**
 * The bar over the video: play/pause, a seek bar with position and length, and the note and exit
 * buttons, which go to the FunctionButtonClickListener.
 */
public class MediaController extends FrameLayout implements IMediaController {

    public interface FunctionButtonClickListener {
        void onExitClick();

        void onNoteClick();
    }

    /**
     * Set through setMediaPlayer; it must be there before play/pause or the seek bar is used, and
     * only updateProgress checks it for null.
     */
    private android.widget.MediaController.MediaPlayerControl player;
    private FunctionButtonClickListener functionClickListener;
    private final Button playPause;
    private final SeekBar seekBar;
    private final TextView position;
    private final TextView length;

    /**
     * show runs it once at once; after that it re-posts itself every 1000 ms on this view until
     * hide, or the next show, removes it.
     */
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, 1000);
        }
    };

    // The second argument is taken as the player SDK's controllers take it; this bar has no use for it.
    public MediaController(Context context, boolean unused) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.media_controller, this);
        playPause = findViewById(R.id.button_play_pause);
        seekBar = findViewById(R.id.seek_bar);
        position = findViewById(R.id.text_position);
        length = findViewById(R.id.text_length);
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                // Refreshes at once, so the label flips without waiting for the next tick.
                updateProgress();
            }
        });
        findViewById(R.id.button_note).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                functionClickListener.onNoteClick();
            }
        });
        findViewById(R.id.button_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                functionClickListener.onExitClick();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only the user's drags seek. setProgress in updateProgress also reaches this
                // listener with fromUser false, and skipping that keeps the player from being
                // sought to where it already is.
                if (fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The bar starts hidden until show is called.
        setVisibility(GONE);
    }

    public void setFunctionClickListener(FunctionButtonClickListener listener) {
        functionClickListener = listener;
    }

    @Override
    public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    // The bar goes over the bottom of the video, in the video's own parent
    @Override
    public void setAnchorView(View anchor) {
        ((ViewGroup) anchor.getParent()).addView(this,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing first keeps a repeated show from starting a second loop, which would tick twice
        // a second.
        removeCallbacks(updater);
        updater.run();
    }

    public void hide() {
        setVisibility(GONE);
        removeCallbacks(updater);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    // The seek bar is hidden where the user may not move through the video
    public void hideProgress() {
        seekBar.setVisibility(GONE);
    }

    // The next video has started: the bar starts again from 0
    public void setNextPeriod(boolean nextPeriod) {
        if (nextPeriod) {
            // Only the seek bar and the position text are reset; the length and the maximum keep
            // the old video's values until the next update.
            seekBar.setProgress(0);
            position.setText(format(0));
        }
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        // The maximum is set before the progress so the progress is clamped against the current
        // duration.
        seekBar.setMax(player.getDuration());
        seekBar.setProgress(player.getCurrentPosition());
        position.setText(format(player.getCurrentPosition()));
        length.setText(format(player.getDuration()));
        playPause.setText(player.isPlaying() ? "暂停" : "播放");
    }

    private static String format(int ms) {
        // Integer division drops the milliseconds, and minutes are not wrapped into hours. For
        // example, 125 999 ms is 125 s, shown as 02:05, and 3 700 000 ms shows as 61:40.
        int seconds = ms / 1000;
        // Locale.US keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
