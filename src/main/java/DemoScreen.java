/*
 * Runs the demo-version flow. setState(1) reads the ms-demoMode and ms-demoUrl application
 * properties and, when a URL exists, defines menu 3 offering the full version or later. States 3
 * and 4 show demo.png, or a text prompt when the image is missing. update and paint drive the
 * image page (subState 0) and then the menu (subState 1), and handleCommand acts on the choices,
 * saving the URL to record 0 and stopping the game when the full version is picked. The demoMode
 * and demoUrl statics that the other methods read are filled by setState(1).
 */
import javax.microedition.lcdui.Graphics;

public final class DemoScreen {
    private static int state;

    public static String demoUrl; // where the full game is

    private static Sprite demoImage; // advertisement

    /**
     * 0 means not a demo. 2 with a URL offers menu 3 after the image, and handleCommand sends 1
     * straight to menu 0.
     */
    private static int demoMode; // is this a real demo version?

    /**
     * 0 shows the image page and 1 runs menu 3; update moves between them.
     */
    private static int subState; // advertisement or menu

    public static final void setState(int i) {
        state = i;
        if (state == 1) {
            String s = MonkeyBallScreen.getAppProperty("ms-demoMode");
            // Left unchanged when the property is absent, so demoMode stays 0 unless a value was
            // read.
            if (s != null) demoMode = Integer.valueOf(s).intValue(); // is in demo mode?

            s = MonkeyBallScreen.getAppProperty("ms-demoUrl");
            if (s != null) demoUrl = s.trim(); // site where full version of the game is
            // Menu 3 is defined only when there is a URL; its entries pair strings 43 and 44 with
            // the codes looked up for 11 and 12.
            if (demoUrl != null) {
                ListMenu.defineMenu(3, MonkeyBallScreen.getString(176), new String[] {
                        MonkeyBallScreen.getString(43), MonkeyBallScreen.getString(44) }, new int[] {
                        MonkeyBallScreen.lookupCode(11), MonkeyBallScreen.lookupCode(12) }, 1, 1, 5); // get full
                                                                                                       // version or not
            }
        } else if (state == 3 || state == 4) {
            if (demoImage == null) {
                byte[] data;
                // Loaded once and kept until reset(true) clears it.
                demoImage = (data = ResourceLoader.loadResource("demo.png")) != null ? new Sprite(data) : null;
            }
            if (demoImage == null) showDemoPrompt(); // if no promo image, just show the message
            else {
                subState = 0;
                MonkeyBallScreen.state = 6;
            }
            // Runs on both the image path and the prompt path.
            BaseCanvas.showScreen(3, 0);
        }
    }

    private static final void showDemoPrompt() {
        int demoOption = 0;
        // Only demoMode 2 with a URL passes 3 instead of 0 as the last showMessage argument.
        if (demoMode == 2 && demoUrl != null)
            demoOption = 1;
        String s;
        // String 174 is formatted with the URL; without a URL, the fixed string 175 is shown.
        if (demoUrl != null) s = MonkeyBallScreen.formatString(174, new String[] { demoUrl });
        else s = MonkeyBallScreen.getString(175);
        ListMenu.showMessage(MonkeyBallScreen.getString(118), s, 10, -1, demoOption != 0 ? 3 : 0);
    }

    public static final void reset(boolean fullReset) {
        // A partial reset keeps the cached image and the URL, and demoMode is never cleared here.
        if (fullReset) {
            demoImage = null;
            demoUrl = null;
        }
    }

    public static final boolean isDemoMode() {
        return demoMode != 0;
    }

    public static final String getOptionLabel(int page) {
        switch (page) {
            case 0:
                // Only page 0 has a label, and only when the full-version menu can be offered;
                // every other case returns null.
                if (demoMode == 2 && demoUrl != null) return MonkeyBallScreen.getString(177);
                break;
        }
        return null;
    }

    public static final void handleCommand(int mode, String selected) {
        switch (mode) {
            case 0:
                // With demoMode 1 or no URL, the main menu 0 is entered instead.
                if (demoMode != 1 && demoUrl != null) // final choice is made here
                    ListMenu.enterMenu(3, true); // Full / Later
                else ListMenu.enterMenu(0, false);
                break;
            case 1:
                // selected is compared with the text of string 43, so the menu entry has to use
                // that same string.
                if (selected.equals(MonkeyBallScreen.getString(43))) { // Full
                    try {
                        // The URL is written to record 0 before the game stops; a failed store is
                        // ignored and the stop still happens.
                        BaseCanvas.storeRecord(0, demoUrl);
                    } catch (Exception exception) {
                    }
                    MonkeyBallScreen.instance.stopRunning();
                    return;
                }
                ListMenu.enterMenu(0, false);
                break;
            default:
                break;
        }
    }

    public static final void update() {
        if (subState == 0) {
            // With demoMode 2 and a URL, leaving the image opens the menu; otherwise the cached
            // image and the URL are dropped and menu 0 starts.
            if (MonkeyBallScreen.isFirePressed() || MonkeyBallScreen.consumeKey(64)) // move onward
            {
                if (demoMode == 2 && demoUrl != null) {
                    ListMenu.enterMenu(3, true); // "Get the Full Version / Later"
                    MonkeyBallScreen.state = 6;
                    subState = 1;
                } else {
                    reset(true);
                    ListMenu.enterMenu(0, true);
                }
            }
        } else {
            // Key bit 0x80 on the menu returns to the image page without passing the input to the
            // menu.
            if ((MonkeyBallScreen.keyPressed & 0x80) != 0) {
                subState = 0; // back to the advertisement image
                return;
            }
            ListMenu.updateMenu();
        }
    }

    public static final void paint(Graphics g) {
        // Buttons are drawn before the branch for the menu page; on the image page they are drawn
        // again after the fill and the image, so they stay on top.
        MonkeyBallScreen.drawButtons(g, 2);
        if (subState == 0) {
            MonkeyBallScreen.fillScreen(g, 0);
            // Anchor 3 is HCENTER | VCENTER, which centres the image on (88, 104).
            if (demoImage != null) demoImage.drawAligned(g, 88, 104, 3);
            MonkeyBallScreen.drawButtons(g, 2);
            return;
        }
        ListMenu.paintMenu(g);
    }

}
