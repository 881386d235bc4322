package phylo.tree.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import phylo.tree.model.Edge;
import phylo.tree.model.Tree;
import phylo.tree.model.TreeNode;

/**
 * Replacement for the outside phylo.tree library's Newick reader and writer: one tree a line,
 * labels on leaves and inner nodes, branch lengths.
 */
public class Newick {

	/**
	 * Every tree of the file, or null where the file can't be read.
	 */
	public static Tree[] getTreeFromFile(File file) {
		try {
			String content = new String(Files.readAllBytes(file.toPath())).replaceAll("\\[[^\\]]*\\]", "");
			List<Tree> trees = new ArrayList<>();
			for (String newick : content.split(";")) {
				if (!newick.isBlank()) {
					trees.add(new Parser(newick).parse());
				}
			}
			return trees.toArray(new Tree[trees.size()]);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The flag is taken for the callers' form; this replacement reads every file the same way.
	 */
	public static Tree[] getTreeFromFile(File file, boolean flag) {
		return getTreeFromFile(file);
	}

	public static boolean tree2File(File file, Tree tree) {
		return trees2File(file, new Tree[] { tree });
	}

	public static boolean trees2File(File file, List<Tree> trees) {
		return trees2File(file, trees.toArray(new Tree[trees.size()]));
	}

	public static boolean trees2File(File file, Tree[] trees) {
		StringBuilder lines = new StringBuilder();
		for (Tree tree : trees) {
			lines.append(getStringFromTree(tree)).append(System.lineSeparator());
		}
		try {
			file.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(file.toPath(), lines.toString().getBytes());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String getStringFromTree(Tree tree) {
		StringBuilder newick = new StringBuilder();
		if (tree.getRoot() != null) {
			write(tree.getRoot(), newick);
		}
		return newick.append(';').toString();
	}

	private static void write(TreeNode node, StringBuilder newick) {
		if (node.isInnerNode()) {
			newick.append('(');
			for (TreeNode child : node.children()) {
				write(child, newick);
				newick.append(',');
			}
			newick.setCharAt(newick.length() - 1, ')');
		}
		if (node.getLabel() != null) {
			newick.append(node.getLabel());
		}
		if (node.getParent() != null) {
			newick.append(':').append(node.getDistanceToParent());
		}
	}

	private static class Parser {
		private final String newick;
		private final Tree tree = new Tree();
		private int pos = 0;

		Parser(String newick) {
			this.newick = newick;
		}

		Tree parse() {
			tree.setRoot(node(null));
			return tree;
		}

		private TreeNode node(TreeNode parent) {
			TreeNode node = new TreeNode();
			tree.addVertex(node);
			Edge edge = parent == null ? null : tree.addEdge(parent, node);
			if (next() == '(') {
				do {
					pos++;
					node(node);
				} while (next() == ',');
				pos++; // ')'
			}
			String label = token();
			if (!label.isEmpty()) {
				node.setLabel(label);
			}
			if (next() == ':') {
				pos++;
				double length = Double.parseDouble(token());
				if (edge != null) {
					edge.setWeight(length);
				}
			}
			return node;
		}

		private char next() {
			while (pos < newick.length() && Character.isWhitespace(newick.charAt(pos))) {
				pos++;
			}
			return pos < newick.length() ? newick.charAt(pos) : 0;
		}

		private String token() {
			if (next() == '\'') {
				int end = newick.indexOf('\'', pos + 1);
				String quoted = newick.substring(pos + 1, end);
				pos = end + 1;
				return quoted;
			}
			int start = pos;
			while (pos < newick.length() && "(),:".indexOf(newick.charAt(pos)) < 0
					&& !Character.isWhitespace(newick.charAt(pos))) {
				pos++;
			}
			return newick.substring(start, pos);
		}
	}
}
