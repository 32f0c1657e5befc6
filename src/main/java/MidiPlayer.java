/*
 * Plays MIDI music tracks through the Mobile Media API, one at a time. Each playTrack call creates
 * a fresh Player from the track's resource after closing the old one. Looping tracks are recorded
 * in MonkeyBallScreen.pendingSoundId so that ensureTrackPlaying can restart them later.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** Preloads MIDI tracks and plays them on demand with pendingSoundId tracking. */
public final class MidiPlayer {
    private static Player[] players;

    private static Player currentPlayer;

    /**
     * Resource ids of the tracks; a track index selects from here and from loopTracks at the same
     * position.
     */
    private static int[] trackIds = { 101, 102, 103, 104, 105, 106, 107, 108 };

    private static VolumeControl volumeControl;

    /**
     * Entries 5 and 6 play once and are not recorded for restarting; all the others loop forever.
     */
    private static boolean[] loopTracks = { true, true, true, true, true, false, false, true };

    public static final void preloadAll() {
        try {
            // One Player per track; an exception stops the filling and leaves later entries null.
            players = new Player[trackIds.length];
            for (int i = 0; i < players.length; i++) {
                players[i] = Manager.createPlayer(new ByteArrayInputStream(ResourceLoader.loadResource(trackIds[i])),
                        "audio/midi");
            }
        } catch (Exception e) {
        }
    }

    public static final void playTrack(int track) {
        // Set before the sound checks, so a looping track requested while sound is off or updates
        // are suspended can still be started by ensureTrackPlaying.
        MonkeyBallScreen.pendingSoundId = loopTracks[track] ? track : -1;
        if (MonkeyBallScreen.soundEnabled && !MonkeyBallScreen.updateSuspended) {
            try {
                stopTrack();
                currentPlayer = Manager.createPlayer(
                        new ByteArrayInputStream(ResourceLoader.loadResource(trackIds[track])), "audio/midi");
                // realize has to come before getControl, since controls are available only on a
                // realized player. setLoopCount must also precede start, and -1 means loop
                // forever.
                currentPlayer.realize();
                volumeControl = (VolumeControl)currentPlayer.getControl("VolumeControl");
                if (volumeControl != null) volumeControl.setLevel(30);
                currentPlayer.prefetch();
                currentPlayer.setLoopCount(loopTracks[track] ? -1 : 1);
                currentPlayer.start();

            } catch (Exception e) {
                // A failure leaves currentPlayer as it was created, possibly not started, and
                // ensureTrackPlaying then treats it as stopped.
                return;
            }
        }
    }

    public static final void stopTrack() {
        try {
            if (currentPlayer != null) {
                currentPlayer.close();
                currentPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    public static final boolean ensureTrackPlaying() {
        int track = MonkeyBallScreen.pendingSoundId;
        // The pending track is restarted only when sound is on and the current player is not
        // STARTED; the result is false only when that restart did not reach STARTED.
        if (MonkeyBallScreen.soundEnabled && track != -1 && !isCurrentStarted()) {
            playTrack(track);
            return isCurrentStarted();
        }
        return true;
    }

    private static final boolean isCurrentStarted() {
        return currentPlayer != null && currentPlayer.getState() == Player.STARTED;
    }

}
