// Stand-in for the AudioWife library: a small player on android.media.MediaPlayer that drives a
// play view, a pause view, a seek bar and two time labels.
package nl.changer.audiowife;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps one shared player that plays a prepared media file and keeps a play view, a pause view, a
 * seek bar and two time labels in step with it. Call init first, because the seek bar and label
 * setters fill in values only from a prepared player; if preparing fails, no player is kept and
 * play and pause do nothing. Play starts playback and posts a refresh that repeats each second
 * while playing, and pause, completion and release cancel that refresh. The completion, play-click
 * and pause-click listeners run after the class's own handling, and release drops them all.
 */
public class AudioWife {

    private static final String TAG = "AudioWife";
    private static final int UPDATE_INTERVAL_MS = 1000;

    private static AudioWife instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaPlayer.OnCompletionListener> completionListeners = new ArrayList<>();
    private final List<View.OnClickListener> playClickListeners = new ArrayList<>();
    private final List<View.OnClickListener> pauseClickListeners = new ArrayList<>();

    private MediaPlayer mediaPlayer;
    private View playView;
    private View pauseView;
    private SeekBar seekBar;
    private TextView runtimeView;
    private TextView totalTimeView;

    // Refreshes the run time and the seek bar every second while playing.
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                handler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    private AudioWife() {
    }

    public static AudioWife getInstance() {
        if (instance == null) {
            instance = new AudioWife();
        }
        return instance;
    }

    public AudioWife init(Context context, Uri uri) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "Cannot prepare " + uri, e);
            // A player that failed to prepare cannot play, so none is kept.
            mediaPlayer.release();
            mediaPlayer = null;
            return this;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(updater);
                updateProgress();
                showPlaying(false);
                for (MediaPlayer.OnCompletionListener listener : completionListeners) {
                    listener.onCompletion(mp);
                }
            }
        });
        return this;
    }

    public AudioWife setPlayView(View view) {
        playView = view;
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
                for (View.OnClickListener listener : playClickListeners) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public AudioWife setPauseView(View view) {
        pauseView = view;
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                for (View.OnClickListener listener : pauseClickListeners) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public AudioWife setSeekBar(SeekBar bar) {
        seekBar = bar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    updateRuntime();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        if (mediaPlayer != null) {
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
        }
        return this;
    }

    public AudioWife setRuntimeView(TextView view) {
        runtimeView = view;
        updateRuntime();
        return this;
    }

    public AudioWife setTotalTimeView(TextView view) {
        totalTimeView = view;
        if (mediaPlayer != null) {
            totalTimeView.setText(formatTime(mediaPlayer.getDuration()));
        }
        return this;
    }

    public AudioWife addOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListeners.add(listener);
        return this;
    }

    public AudioWife addOnPlayClickListener(View.OnClickListener listener) {
        playClickListeners.add(listener);
        return this;
    }

    public AudioWife addOnPauseClickListener(View.OnClickListener listener) {
        pauseClickListeners.add(listener);
        return this;
    }

    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        showPlaying(true);
        handler.removeCallbacks(updater);
        handler.post(updater);
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(updater);
        showPlaying(false);
    }

    public void release() {
        handler.removeCallbacks(updater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        completionListeners.clear();
        playClickListeners.clear();
        pauseClickListeners.clear();
    }

    // While playing the pause view shows, else the play view.
    private void showPlaying(boolean playing) {
        if (playView != null) {
            playView.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseView != null) {
            pauseView.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    private void updateProgress() {
        if (mediaPlayer != null && seekBar != null) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
        }
        updateRuntime();
    }

    private void updateRuntime() {
        if (mediaPlayer != null && runtimeView != null) {
            runtimeView.setText(formatTime(mediaPlayer.getCurrentPosition()));
        }
    }

    // Milliseconds as m:ss.
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
