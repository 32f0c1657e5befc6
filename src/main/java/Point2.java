/**
 * A lightweight 2D point with integer coordinates.
 * Provides basic vector math operations (copy, set, add, scale, length, equality).
 */
public final class Point2 {

	/** X coordinate. */
	public int x;

	/** Y coordinate. */
	public int y;

	/** Creates a point at the origin (0,0). */
	public Point2() {
		x = 0;
		y = 0;
	}

	/**
	 * Creates a point with the given coordinates.
	 * @param _x x coordinate
	 * @param _y y coordinate
	 */
	public Point2(int _x, int _y) {
		x = _x;
		y = _y;
	}

	/**
	 * Copies coordinates from another point.
	 * @param other source point
	 */
	public final void copyFrom(Point2 other) {
		x = other.x;
		y = other.y;
	}

	/**
	 * Sets the coordinates directly.
	 * @param _x x coordinate
	 * @param _y y coordinate
	 */
	public final void setXY(int _x, int _y) {
		x = _x;
		y = _y;
	}

	/**
	 * Returns the sum of this point and another as a new point.
	 * @param other point to add
	 * @return sum vector
	 */
	public final Point2 plus(Point2 other) {
		// Allocates a new point; neither operand is changed.
		return new Point2(x + other.x, y + other.y);
	}

	/**
	 * Scales both coordinates by a factor.
	 * @param factor scale multiplier
	 */
	public final void scale(int factor) {
		// Each coordinate goes through mulFixedSigned with the same factor; the point is changed
		// in place.
		x = MonkeyBallScreen.mulFixedSigned(x, factor);
		y = MonkeyBallScreen.mulFixedSigned(y, factor);
	}

	/**
	 * Returns a copy of this point.
	 * @return duplicate point
	 */
	public final Point2 duplicate() {
		Point2 copy = new Point2();
		copy.x = x;
		copy.y = y;
		return copy;
	}

	/**
	 * Checks whether both coordinates are zero.
	 * @return true if the point is at the origin
	 */
	public final boolean isZero() {
		if (x == 0 && y == 0) return true;
		return false;
	}

	/**
	 * Returns the Euclidean length (distance from origin).
	 * @return vector length
	 */
	public final int length() {
		// The squared length goes through the long helpers and is cast back to int only after the
		// square root.
		return (int) MonkeyBallScreen.sqrtLong(MonkeyBallScreen.distanceSquaredLong(0, 0, x, y));
	}

	/**
	 * Measures this vector from the origin with MonkeyBallScreen.angleBetween.
	 * @return measured value
	 */
	public final int angle() {
		return MonkeyBallScreen.angleBetween(0, 0, x, y);
	}

	/**
	 * Checks whether this point equals another, comparing integer parts of the
	 * fixed-point coordinates.
	 * @param other point to compare
	 * @return true if both coordinates have the same integer value
	 */
	public final boolean matches(Point2 other) {
		// Only the integer parts are compared, so points that differ only in their fractional bits
		// match.
		if (MonkeyBallScreen.fixedToInt(x) == MonkeyBallScreen.fixedToInt(other.x)
				&& MonkeyBallScreen.fixedToInt(y) == MonkeyBallScreen.fixedToInt(other.y)) {
			return true;
		}
		return false;
	}
}
