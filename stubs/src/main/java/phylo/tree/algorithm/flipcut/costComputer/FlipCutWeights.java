package phylo.tree.algorithm.flipcut.costComputer;

/**
 * Replacement for the outside supertree tool's weightings: only the names that the command
 * builders and plot types write.
 */
public class FlipCutWeights {
	public enum Weights {
		UNIT_COST, EDGE_WEIGHTS
	}
}
