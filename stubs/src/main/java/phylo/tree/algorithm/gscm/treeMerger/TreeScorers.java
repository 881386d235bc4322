package phylo.tree.algorithm.gscm.treeMerger;

/**
 * Replacement for the outside supertree tool's tree scorers: only the scorer names that the
 * command builders write.
 */
public class TreeScorers {
	public enum ScorerType {
		A, B
	}
}
