package phylo.tree.algorithm.flipcut.cli;

/**
 * Replacement for the outside supertree tool's command line class: only the algorithm names that
 * the command builders write.
 */
public class BasicBCDCLI {
	public enum Algorithm {
		FC
	}
}
