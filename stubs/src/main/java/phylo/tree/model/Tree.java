package phylo.tree.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement for the outside phylo.tree library's rooted tree. Trees compare by identity.
 */
public class Tree {
	private final Set<TreeNode> vertices = new LinkedHashSet<>();
	private TreeNode root;

	public void addVertex(TreeNode node) {
		vertices.add(node);
	}

	public Edge addEdge(TreeNode parent, TreeNode child) {
		child.parent = parent;
		child.edgeToParent = new Edge();
		parent.children.add(child);
		return child.edgeToParent;
	}

	/**
	 * Removes the node and the edges to its parent and children.
	 */
	public void removeVertex(TreeNode node) {
		vertices.remove(node);
		if (node.parent != null) {
			node.parent.children.remove(node);
		}
		for (TreeNode child : node.children) {
			child.parent = null;
			child.edgeToParent = null;
		}
		node.children.clear();
		node.parent = null;
		node.edgeToParent = null;
		if (node == root) {
			root = null;
		}
	}

	public TreeNode getRoot() {
		return root;
	}

	public void setRoot(TreeNode root) {
		this.root = root;
	}

	public TreeNode getVertex(String label) {
		for (TreeNode node : vertices) {
			if (label.equals(node.getLabel())) {
				return node;
			}
		}
		return null;
	}

	public TreeNode[] getLeaves() {
		return root == null ? new TreeNode[0] : root.getLeaves();
	}

	public int getNumTaxa() {
		return getLeaves().length;
	}

	public int vertexCount() {
		return vertices.size();
	}

	public List<TreeNode> vertices() {
		return new ArrayList<>(vertices);
	}

	public TreeNode findLeastCommonAncestor(TreeNode first, TreeNode second) {
		return findLeastCommonAncestor(List.of(first, second));
	}

	public TreeNode findLeastCommonAncestor(List<TreeNode> nodes) {
		if (nodes.isEmpty()) {
			return null;
		}
		// the path from the first node up to the root, cut back to what every other node shares
		List<TreeNode> path = new ArrayList<>();
		for (TreeNode node = nodes.get(0); node != null; node = node.parent) {
			path.add(node);
		}
		for (TreeNode other : nodes.subList(1, nodes.size())) {
			TreeNode up = other;
			while (!path.contains(up)) {
				up = up.parent;
			}
			path = path.subList(path.indexOf(up), path.size());
		}
		return path.get(0);
	}

	public Tree cloneTree() {
		return getSubtree(root);
	}

	/**
	 * A copy of the part of the tree below node, rooted at the copy of node.
	 */
	public Tree getSubtree(TreeNode node) {
		Tree copy = new Tree();
		if (node != null) {
			copy.setRoot(copy.copyBelow(node));
		}
		return copy;
	}

	private TreeNode copyBelow(TreeNode node) {
		TreeNode copy = new TreeNode(node.getLabel());
		addVertex(copy);
		for (TreeNode child : node.children) {
			TreeNode childCopy = copyBelow(child);
			addEdge(copy, childCopy).setWeight(child.getDistanceToParent());
		}
		return copy;
	}
}
