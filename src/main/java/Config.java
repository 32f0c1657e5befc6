/** Tables of the menu layout. */
public final class Config {
    /**
     * Pairs (largest item count, ring radius in pixels); ListMenu takes the first pair whose count
     * fits the ring.
     */
    public static final int[] ringRadii = { 2, 36, 4, 44 };

    /**
     * Pairs (code, icon id) read by MonkeyBallScreen.lookupCode. Icon ids below 100 index
     * pieceSprites: 0 Options, 1 Exit, 2 the demo item, 11 Full, 12 Later.
     */
    public static final int[] iconCodes = { 0, 0, 1, 1, 2, 2, 11, 3, 12, 4 };
}
