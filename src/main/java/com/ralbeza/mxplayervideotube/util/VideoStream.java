package com.ralbeza.mxplayervideotube.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * Wraps one MediaPlayer for VideoPlayerActivity: plays a video on the activity's surface, keeps
 * the seek bar in step with playback, and tells the SongListener when a video completes. The
 * status is one of Constant's STATUS_ values and starts as STATUS_STOPPED.
 */
public class VideoStream implements Constant {

    private Activity activity;
    private SongListener songListener;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private SurfaceHolder surfaceHolder;
    private SeekBar seekBar;
    private Handler handler = new Handler();
    private int status = STATUS_STOPPED;
    // Where the next prepared video starts; while a video is prepared the player's own position
    // is used instead.
    private int currentPosition;
    private boolean prepared;

    public VideoStream(Activity activity, SongListener songListener) {
        this.activity = activity;
        this.songListener = songListener;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (seekBar != null) {
                    seekBar.setMax(mp.getDuration());
                }
                if (currentPosition > 0 && currentPosition < mp.getDuration()) {
                    mp.seekTo(currentPosition);
                }
                play();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reported once per loaded video; the player is reloaded for the next one.
                if (!prepared) {
                    return;
                }
                prepared = false;
                handler.removeCallbacks(seekUpdater);
                status = STATUS_STOPPED;
                currentPosition = 0;
                songListener.onSongCompleted();
            }
        });
        // Returning true keeps an error from also being reported as a completion.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("TAG", "player error " + what + " " + extra);
                handler.removeCallbacks(seekUpdater);
                prepared = false;
                status = STATUS_STOPPED;
                return true;
            }
        });
    }

    // Moves the seek bar to the playing position once a second while playing.
    private Runnable seekUpdater = new Runnable() {
        @Override
        public void run() {
            if (prepared && seekBar != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }
            if (status == STATUS_PLAYING) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setDisplay(SurfaceView surfaceView, SurfaceHolder holder) {
        surfaceHolder = holder;
        mediaPlayer.setDisplay(holder);
        mediaPlayer.setScreenOnWhilePlaying(true);
    }

    /**
     * Resets the player (a reset drops the display, so it is set again) and loads the file. A file
     * that can't be opened leaves the player idle and the status stopped.
     */
    public void setVideoPath(Uri uri) {
        handler.removeCallbacks(seekUpdater);
        prepared = false;
        status = STATUS_STOPPED;
        mediaPlayer.reset();
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        try {
            mediaPlayer.setDataSource(activity, uri);
        } catch (Exception e) {
            Log.e("TAG", "can't open " + uri + " : " + e);
        }
    }

    /**
     * Prepares in the background; playback starts from currentPosition once prepared.
     */
    public void preparePlayer() {
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            Log.e("TAG", "no video to prepare : " + e);
        }
    }

    public void play() {
        if (prepared) {
            mediaPlayer.start();
            status = STATUS_PLAYING;
            handler.removeCallbacks(seekUpdater);
            handler.post(seekUpdater);
        }
    }

    public void pause() {
        if (prepared) {
            mediaPlayer.pause();
            status = STATUS_PAUSED;
            handler.removeCallbacks(seekUpdater);
        }
    }

    /**
     * Stops the video, or drops one still being prepared so it never starts; the next one starts
     * from the beginning.
     */
    public void stop() {
        handler.removeCallbacks(seekUpdater);
        mediaPlayer.reset();
        prepared = false;
        status = STATUS_STOPPED;
        currentPosition = 0;
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }

    public int getMediaPlayerStatus() {
        return status;
    }

    public void setMediaPlayerStatus(int status) {
        this.status = status;
    }

    public int getCurrentPosition() {
        if (prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * The bar starts at position; dragging it seeks. Its maximum becomes the duration once the
     * video is prepared.
     */
    public void setSeekBar(SeekBar seekBar, int position) {
        this.seekBar = seekBar;
        seekBar.setProgress(position);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    setSeekPosition(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Seeks to position in milliseconds, kept within 0 and the duration.
     */
    public void setSeekPosition(int position) {
        position = Math.max(position, 0);
        if (prepared) {
            position = Math.min(position, mediaPlayer.getDuration());
            mediaPlayer.seekTo(position);
        } else {
            currentPosition = position;
        }
        if (seekBar != null) {
            seekBar.setProgress(position);
        }
    }

    /**
     * Sets the activity window's brightness on the 0 to 255 scale, e.g. 51 gives 0.2.
     */
    public void setBrightness(int brightness) {
        brightness = Math.max(0, Math.min(brightness, 255));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Sets the music stream's volume index, kept within 0 and the stream's maximum.
     */
    public void setVolume(int volume) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = Math.max(0, Math.min(volume, max));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
    }
}
