package epos.algo.paup;

import java.util.List;
import java.util.Map;

import phylo.tree.io.NexusTreeMatrixBlock;
import phylo.tree.model.Tree;
import phylo.tree.model.TreeNode;

/**
 * Replacement for the outside epos library's MRP score, which runs PAUP. PAUP can't be had here,
 * so this computes the score itself: the Fitch parsimony length of each tree on the MRP matrix of
 * the source trees, where ? fits any state and each character is taken over the taxa that tree
 * has.
 */
public class PaupMRPScore {
	private List<Tree> sourceTrees;
	private List<Tree> trees;
	private long[][] pScores;

	public static PaupMRPScore buildIndependentInstance(String paupPath) {
		return new PaupMRPScore();
	}

	public void setSourceTrees(List<Tree> sourceTrees) {
		this.sourceTrees = sourceTrees;
	}

	public void setTrees(List<Tree> trees) {
		this.trees = trees;
	}

	public void run() {
		Map<String, StringBuilder> matrix = NexusTreeMatrixBlock.mrpMatrix(sourceTrees);
		int characters = matrix.isEmpty() ? 0 : matrix.values().iterator().next().length();
		pScores = new long[1][trees.size()];
		for (int t = 0; t < trees.size(); t++) {
			for (int c = 0; c < characters; c++) {
				pScores[0][t] += fitch(trees.get(t).getRoot(), matrix, c)[1];
			}
		}
	}

	/**
	 * The state set (bit 1 for 0, bit 2 for 1) and the changes below node.
	 */
	private static long[] fitch(TreeNode node, Map<String, StringBuilder> matrix, int character) {
		if (node.isLeaf()) {
			StringBuilder row = matrix.get(node.getLabel());
			char state = row == null ? '?' : row.charAt(character);
			return new long[] { state == '0' ? 1 : state == '1' ? 2 : 3, 0 };
		}
		long changes = 0;
		int zeros = 0;
		int ones = 0;
		for (TreeNode child : node.children()) {
			long[] below = fitch(child, matrix, character);
			changes += below[1];
			zeros += (below[0] & 1) != 0 ? 1 : 0;
			ones += (below[0] & 2) != 0 ? 1 : 0;
		}
		int most = Math.max(zeros, ones);
		return new long[] { (zeros == most ? 1 : 0) | (ones == most ? 2 : 0), changes + node.childCount() - most };
	}

	public long[][] getpScores() {
		return pScores;
	}

	/**
	 * This replacement works in memory and has no working folder to delete.
	 */
	public void deleteWorkingDir() {
	}
}
