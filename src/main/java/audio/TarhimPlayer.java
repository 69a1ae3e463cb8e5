/*
 * Keeps one process-wide tarhim player with at most one MediaPlayer at a time; play releases any
 * earlier player through stop before creating and starting a new one, and stop nulls the field so
 * a second stop does nothing.
 */
package audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.taldezo.hijriah.R;

/**
 * Plays the tarhim from res/raw, one player per process. play() stops what is playing first.
 */
public class TarhimPlayer {
    private static TarhimPlayer instance;
    private final Context context;
    private MediaPlayer mediaPlayer;

    private TarhimPlayer(Context context) {
        // The application context outlives the caller, so the singleton never holds on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized TarhimPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new TarhimPlayer(context);
        }
        return instance;
    }

    public void play() {
        stop();
        mediaPlayer = MediaPlayer.create(context, R.raw.tarhim);
        mediaPlayer.start();
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
