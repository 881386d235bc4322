package phylo.tree.io;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.biojavax.bio.phylo.io.nexus.NexusBlock;

import phylo.tree.model.Tree;
import phylo.tree.model.TreeNode;
import phylo.tree.model.TreeUtils;

/**
 * Replacement for the outside phylo.tree library's MRP matrix block: a NEXUS DATA block with one
 * character for each clade below a tree's root, 1 for the clade's taxa, 0 for the tree's other
 * taxa and ? for taxa that tree lacks.
 */
public class NexusTreeMatrixBlock implements NexusBlock {
	private final Map<String, StringBuilder> matrix;

	/**
	 * The flag is taken for the callers' form; this replacement codes every tree the same way.
	 */
	public NexusTreeMatrixBlock(List<Tree> trees, boolean flag) {
		matrix = mrpMatrix(trees);
	}

	/**
	 * The rows of the MRP matrix, by taxon.
	 */
	public static Map<String, StringBuilder> mrpMatrix(List<Tree> trees) {
		Map<String, StringBuilder> matrix = new TreeMap<>();
		for (Tree tree : trees) {
			for (TreeNode leaf : tree.getLeaves()) {
				matrix.putIfAbsent(leaf.getLabel(), new StringBuilder());
			}
		}
		for (Tree tree : trees) {
			Set<String> taxa = TreeUtils.getLeafLabels(tree.getRoot());
			for (TreeNode node : tree.vertices()) {
				if (node.isInnerNode() && node != tree.getRoot()) {
					Set<String> clade = TreeUtils.getLeafLabels(node);
					matrix.forEach((taxon, row) -> row.append(
							clade.contains(taxon) ? '1' : taxa.contains(taxon) ? '0' : '?'));
				}
			}
		}
		return matrix;
	}

	@Override
	public String getBlockName() {
		return "DATA";
	}

	@Override
	public void writeObject(Writer writer) throws IOException {
		int characters = matrix.isEmpty() ? 0 : matrix.values().iterator().next().length();
		writer.write("BEGIN DATA;\n\tDIMENSIONS NTAX=" + matrix.size() + " NCHAR=" + characters
				+ ";\n\tFORMAT DATATYPE=STANDARD MISSING=? SYMBOLS=\"01\";\n\tMATRIX\n");
		for (Map.Entry<String, StringBuilder> row : matrix.entrySet()) {
			writer.write(row.getKey() + " " + row.getValue() + "\n");
		}
		writer.write(";\nEND;\n");
	}
}
