package phylo.tree.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement for the outside phylo.tree library's tree helpers.
 */
public class TreeUtils {

	/**
	 * Prunes the tree in place to the given leaves: other leaves and inner nodes left without
	 * leaves go, and a node left with one child is suppressed, its two edge lengths added; a root
	 * with one child gives way to that child. Kept nodes stay the same objects.
	 */
	public static void keepLeafesAndPruneTree(Tree tree, Collection<TreeNode> leavesToKeep) {
		Set<TreeNode> keep = new HashSet<>(leavesToKeep);
		for (TreeNode leaf : tree.getLeaves()) {
			if (!keep.contains(leaf)) {
				TreeNode parent = leaf.getParent();
				tree.removeVertex(leaf);
				while (parent != null && parent.isLeaf()) {
					TreeNode next = parent.getParent();
					tree.removeVertex(parent);
					parent = next;
				}
			}
		}
		for (TreeNode node : tree.vertices()) {
			if (node.childCount() == 1) {
				TreeNode child = node.children.get(0);
				TreeNode parent = node.getParent();
				double length = node.getDistanceToParent() + child.getDistanceToParent();
				tree.removeVertex(node);
				if (parent == null) {
					tree.setRoot(child);
				} else {
					tree.addEdge(parent, child).setWeight(length);
				}
			}
		}
	}

	public static void keepLeafesWithLabelAndPruneTree(Tree tree, Collection<String> labels) {
		keepLeafesAndPruneTree(tree, getLeafesFromLabels(labels, tree));
	}

	public static List<TreeNode> getLeafesFromLabels(Collection<String> labels, Tree tree) {
		Set<String> wanted = new HashSet<>(labels);
		List<TreeNode> leaves = new ArrayList<>();
		for (TreeNode leaf : tree.getLeaves()) {
			if (wanted.contains(leaf.getLabel())) {
				leaves.add(leaf);
			}
		}
		return leaves;
	}

	public static Set<String> getLeafLabels(TreeNode node) {
		Set<String> labels = new HashSet<>();
		for (TreeNode leaf : node.getLeaves()) {
			labels.add(leaf.getLabel());
		}
		return labels;
	}
}
