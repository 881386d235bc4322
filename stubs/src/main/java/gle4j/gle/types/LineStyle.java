package gle4j.gle.types;

/**
 * Replacement for the outside plotting library's line styles: the styles the plot types name.
 */
public enum LineStyle {
	CONTINUOUS, DOT, DASH, DASHDOTSPACE;

	private static int next = 0;

	/**
	 * Steps through the line styles in turn.
	 */
	public static synchronized LineStyle getNextDefaultLineStyle() {
		LineStyle style = values()[next];
		next = (next + 1) % values().length;
		return style;
	}
}
