package phylo.tree.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the outside phylo.tree library's node. Nodes compare by identity.
 */
public class TreeNode {
	private String label;
	TreeNode parent;
	Edge edgeToParent;
	final ArrayList<TreeNode> children = new ArrayList<>();

	public TreeNode() {
	}

	public TreeNode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public TreeNode getParent() {
		return parent;
	}

	/**
	 * The length of the edge above this node, -1 for a root.
	 */
	public double getDistanceToParent() {
		return edgeToParent == null ? -1 : edgeToParent.getWeight();
	}

	public ArrayList<TreeNode> getChildren() {
		return new ArrayList<>(children);
	}

	public Iterable<TreeNode> children() {
		return getChildren();
	}

	public List<TreeNode> getSiblings() {
		List<TreeNode> siblings = new ArrayList<>();
		if (parent != null) {
			siblings.addAll(parent.children);
			siblings.remove(this);
		}
		return siblings;
	}

	public TreeNode[] getLeaves() {
		List<TreeNode> leaves = new ArrayList<>();
		collectLeaves(leaves);
		return leaves.toArray(new TreeNode[leaves.size()]);
	}

	private void collectLeaves(List<TreeNode> leaves) {
		if (isLeaf()) {
			leaves.add(this);
		}
		for (TreeNode child : children) {
			child.collectLeaves(leaves);
		}
	}

	public int leafCount() {
		return getLeaves().length;
	}

	public int childCount() {
		return children.size();
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public boolean isInnerNode() {
		return !children.isEmpty();
	}

	@Override
	public String toString() {
		return label == null ? "" : label;
	}
}
