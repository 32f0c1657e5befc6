import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point.
 * Creates the game screen and handles the pause and destroy lifecycle calls.
 */
public class Main extends MIDlet {
    private MonkeyBallScreen game = new MonkeyBallScreen(this);

    public final void startApp() {
    }

    /** Flags the game screen that the application was paused. */
    public final void pauseApp() {
        // Only a static flag is set; the game field is checked for null but not otherwise used.
        if (game != null) MonkeyBallScreen.switchPending = true;
    }

    /** Saves records and stops the game on destruction.
     */
    public final void destroyApp(boolean unconditional) {
        // Records are saved before running is cleared.
        MonkeyBallScreen.saveRecordStore(0);
        MonkeyBallScreen.running = false;
    }
}
