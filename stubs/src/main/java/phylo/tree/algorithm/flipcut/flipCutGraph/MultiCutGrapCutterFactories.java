package phylo.tree.algorithm.flipcut.flipCutGraph;

/**
 * Replacement for the outside supertree tool's graph cutter factories: only the beam type name
 * that the command builders write.
 */
public class MultiCutGrapCutterFactories {
	public enum MultiCutterType {
		BEAM
	}
}
