package phylo.tree.model;

/**
 * Replacement for the outside phylo.tree library's edge type: the edge from a parent to a child,
 * with its length.
 */
public class Edge {
	private double weight = 1.0;

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
