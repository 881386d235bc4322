package gle4j.gle.types;

/**
 * Replacement for the outside plotting library's markers: the markers the plot types name.
 */
public enum MarkerType {
	STAR, ASTERISK, CROSS, PLUS, DIAMOND;

	private static int next = 0;

	/**
	 * Steps through the markers in turn.
	 */
	public static synchronized MarkerType getNextDefaultMarker() {
		MarkerType marker = values()[next];
		next = (next + 1) % values().length;
		return marker;
	}
}
