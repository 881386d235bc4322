package gle4j.gle.types;

/**
 * Replacement for the outside plotting library's colours: the colours the plot types name.
 */
public enum Color {
	GOLD, FORESTGREEN, RED, ORANGE, FIREBRICK, BURLYWOOD, BLACK;

	private static int next = 0;

	/**
	 * Steps through the colours in turn.
	 */
	public static synchronized Color getNextDefaultColor() {
		Color color = values()[next];
		next = (next + 1) % values().length;
		return color;
	}
}
