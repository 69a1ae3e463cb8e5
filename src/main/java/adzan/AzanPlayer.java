/*
 * Keeps one process-wide azan player that holds at most one MediaPlayer at a time. startLong and
 * startShort both go through start, which calls stop first, so the earlier player is stopped and
 * released before a new one is created from the chosen raw resource and started.
 */
package adzan;

import android.content.Context;
import android.media.MediaPlayer;

import com.taldezo.hijriah.R;

/**
 * Plays the long or the short azan from res/raw, one player per process. A start stops what is
 * playing first.
 */
public class AzanPlayer {
    private static AzanPlayer instance;
    private final Context context;
    private MediaPlayer mediaPlayer;

    private AzanPlayer(Context context) {
        // Holding the application context keeps the singleton from retaining whichever Activity or
        // receiver first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized AzanPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AzanPlayer(context);
        }
        return instance;
    }

    public void startLong() {
        start(R.raw.azanpanjang);
    }

    public void startShort() {
        start(R.raw.azanpendek);
    }

    private void start(int azan) {
        stop();
        mediaPlayer = MediaPlayer.create(context, azan);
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
