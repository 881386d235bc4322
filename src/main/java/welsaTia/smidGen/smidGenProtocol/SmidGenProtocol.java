/*
 * Builds simulated phylogenetic benchmark sets on disk. For every scaffold factor and every
 * instance in [numberOfInstancesFROM, numberOfInstancesTO), it reads model trees from directories
 * named after taxa and factor and writes results beside them. Gene trees are grown from a model
 * tree by a random birth-then-death process driven by branch lengths. Each gene tree is then fed
 * to seq-gen or DAWG. Triples of gene alignments with enough shared taxa become model source trees
 * and concatenated source alignments, and an overlap test decides whether the set is kept. Every
 * public step reads files written by an earlier step, so the order is: outgroupingSmidGenModel,
 * evolveNonUniversalGeneSubTrees, simulateGeneSequences, one of the evolveGeneModelSourceTrees
 * variants, then combineAlignments. All steps share the configuration fields that setTaxa fills
 * in.
 */
package welsaTia.smidGen.smidGenProtocol;

import com.google.common.collect.Sets;
import com.google.common.math.BigIntegerMath;

import core.utils.parallel.DefaultIterationCallable;
import core.utils.parallel.IterationCallableFactory;
import core.utils.parallel.ParallelUtils;

import epos.algo.paup.PaupBlock;
import epos.sequence.model.Alignment;
import epos.sequence.model.BioSequence;
import epos.sequence.model.SequenceSpecs.SeqType;
import epos.sequence.model.io.NexusAlignmentWriter;
import epos.sequence.model.io.NexusParser;
import epos.sequence.model.io.PhylipReader;
import epos.sequence.model.io.ReadSeqExporter;

import gnu.trove.list.TIntList;
import gnu.trove.list.array.TIntArrayList;
import gnu.trove.set.hash.TIntHashSet;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.biojavax.bio.phylo.io.nexus.NexusFile;
import org.biojavax.bio.phylo.io.nexus.NexusFileFormat;

import phylo.tree.io.Newick;
import phylo.tree.io.NexusTreeMatrixBlock;
import phylo.tree.model.Tree;
import phylo.tree.model.TreeNode;
import phylo.tree.model.TreeUtils;

import welsaTia.EvalUtils;
import welsaTia.smidGen.Global;

/**
 * Class containing the underlying Protocol used to generate Smiden based
 * benchmarks
 */
public class SmidGenProtocol {
	/**
	 * Label of the leaf that outgroupingSmidGenModel adds to every model tree. Scaffold building,
	 * the OG repair, combineAlignments and removeOGsFromSourceTrees all look this exact label up.
	 */
	public static final String OG = "OUTGROUP";
	/**
	 * Enum used to save different more or less realistic(randomly chosen) gene
	 * sequence simulation parameters
	 * 
	 */
	public enum GeneSeqPara {
		/**
		 * Each constant holds six rate values, four base frequencies, a gamma shape (alpha) and i.
		 * runDawg reads these through the getters and alpha. runSeqGen writes the same numbers as
		 * literals in its switch, so changing a constant here alters only the DAWG runs.
		 */
		ANGIO(
				new double[] { 1.547550, 3.675310, 1.861150, 0.930470, 4.533030,
						1.000000 }, new double[] { 0.223269, 0.206748, 0.256568,
						0.313414 }, 0.5, 0.2),
		NEMATODE(new double[] { 1.242840, 3.474840, 0.486670, 1.071180,
				4.385100, 1.000000 }, new double[] { 0.300414, 0.191363,
				0.196748, 0.311475 }, 0.362026, 0.273196), RBCL(new double[] {
				1.093970, 3.128110, 0.351410, 1.559720, 3.647040, 1.000000 },
				new double[] { 0.320128, 0.176726, 0.167462, 0.335683 },
				0.397524, 0.101878);
		/**
		 * Six values written into DAWG's Params line through getRates.
		 */
		final public double[] rates;
		/**
		 * Four values, one per nucleotide, written into DAWG's Freqs line through getFreqs.
		 */
		final public double[] frequencies;
		/**
		 * Written as DAWG's Gamma value; the seq-gen literals repeat the same number after -a.
		 */
		final public double alpha;
		final public double i;

		/**
		 * Turns Arrays.toString's brackets into braces for the DAWG config. For RBCL the result is
		 * {1.09397, 3.12811, 0.35141, 1.55972, 3.64704, 1.0}, since Java prints 1.093970 as
		 * 1.09397.
		 */
		public String getRates() {
			return Arrays.toString(rates).replace("[", "{").replace("]", "}");
		}

		public String getFreqs() {
			return Arrays.toString(frequencies).replace("[", "{")
					.replace("]", "}");
		}

		/**
		 * Stores the arrays without copying, so every use of a constant shares them.
		 */
		GeneSeqPara(double[] rates, double[] frequencies, double alpha, double i) {
			this.rates = rates;
			this.frequencies = frequencies;
			this.alpha = alpha;
			this.i = i;
		}

	}

	/**
	 * Enum used to indicate the used simulation tool
	 * 
	 * 
	 */
	public enum SequenceSimulationTools {
		/**
		 * The command word handed to bash -c; it must resolve on the shell's PATH.
		 */
		SEQ_GEN("seq-gen"), DAWG("dawg");

		final public String path;

		SequenceSimulationTools(String path) {
			this.path = path;

		}

	}

	/**
	 * Enum containing the tree construction methods the protocol supports
	 * 
	 * 
	 */
	public enum TreeConstrctionMethods {
		RAXML, MRBAYES;
	}

	/**
	 * Enum used to save the different speeds used by seq-gen
	 * 
	 * 
	 */
	public enum SpeedTypes {
		/**
		 * The string is passed as seq-gen's -s and as DAWG's TreeScale, so it scales every branch
		 * length of the simulated gene tree.
		 */
		FAST("2.0"), NORMAL("1.0"), SLOW("0.1");

		final public String value;

		SpeedTypes(String value) {
			this.value = value;
		}

	}

	/**
	 * Create a new protocol instance
	 * 
	 * @param threads
	 *            - the number of parallel threads to be run
	 * @param taxa
	 *            - the number of taxa to be simulated, valid Values are 100,
	 *            500, 1000, 10000, 15000 and 100000
	 * @param numberOfInstancesFROM
	 *            - from which instance to start([x, TO))
	 * @param numberOfInstancesTO
	 *            - till which instance to build([FROM, x))
	 * @param scaffoldFactors
	 *            - any number of scaffold tree sizes in percent of the model
	 *            tree size, ranging from 0 - 100
	 */
	public SmidGenProtocol(int threads, int taxa, int numberOfInstancesFROM,
			int numberOfInstancesTO, int... scaffoldFactors) {
		this.numberOfInstancesTO = numberOfInstancesTO;
		this.numberOfInstancesFROM = numberOfInstancesFROM;
		this.scaffoldFactors = scaffoldFactors;
		this.threads = threads;
		// setTaxa runs after the field initialisers, so its presets override the defaults declared
		// below. A taxa value it does not list keeps those defaults.
		setTaxa(taxa);
	}

	/**
	 * Create a new protocol instance
	 * 
	 * @param taxa
	 *            - the number of taxa to be simulated, valid Values are 100,
	 *            500, 1000, 10000, 15000 and 100000
	 * @param numberOfInstancesFROM
	 *            - from which instance to start([x, TO))
	 * @param numberOfInstancesTO
	 *            - till which instance to build([FROM, x))
	 * @param scaffoldFactors
	 *            - any number of scaffold tree sizes in percent of the model
	 *            tree size, ranging from 0 - 100
	 */
	public SmidGenProtocol(int taxa, int numberOfInstancesFROM,
			int numberOfInstancesTO, int... scaffoldFactors) {
		// Delegates with a single worker thread for the gene-tree simulation.
		this(1, taxa, numberOfInstancesFROM, numberOfInstancesTO,
				scaffoldFactors);
	}

	private int geneSequenceLength = 500; // amount of nucleotides
	private int numberOfNonUniversalGenes = 1000;
	private int numberOfUniversalGenes = 5;
	/**
	 * Target count of model source trees built from non-universal genes. combineAlignments reads
	 * this many plus one alignments.
	 */
	private int numberOfGeneSourceTrees = 5; // Ammount of source trees per
												// model
												// tree
	private int minTaxa = 500;
	private int maxTaxa = 1000;
	private int maxModelSourceTreeSize = 1000;

	private int minModelSourceTreeSize = 100;
	/**
	 * Evaluated once at construction, so it starts at 1000. setTaxa changes it only in the 10000
	 * case, where it becomes 100. The scaffold loop draws this many distinct non-outgroup leaves,
	 * so the model tree must have at least that many.
	 */
	private int scaffoldTreeSize = maxModelSourceTreeSize;

	/**
	 * Read only by createNewRandomSet and the factorial in evolveGeneModelSourceTreesFast.
	 * calculateCombinations and the nested loops in evolveGeneModelSourceTrees build triples
	 * regardless of this value.
	 */
	private int numberOfGenesPerAlignment = 3; // genes concatenated per
												// source alignment
	private int numberOfScaffoldTrees = 1;

	/**
	 * Base path for every input and output; paths are built as this string plus taxa, "/", factor
	 * and a subpath. It must therefore end with a separator.
	 */
	private String smidgenOgDirectory = System.getProperty("user.home")
			+ "/data/simulated/SMIDGenOutgrouped/";

	/**
	 * Each factor only names a subdirectory under the taxa directory. The loops visit them in
	 * array order.
	 */
	private int[] scaffoldFactors = new int[] { 100, 75, 50, 20 };
	/**
	 * Instance numbers form the half-open range [FROM, TO) and appear as "smo.<instance>" in every
	 * file name.
	 */
	private int numberOfInstancesFROM = 0;
	private int numberOfInstancesTO = 30;

	/**
	 * Used only by evolveNonUniversalGeneSubTrees. Every other parallel section runs on Java's
	 * common fork-join pool.
	 */
	private int threads = 1;

	/**
	 * Set the directory where the created taxa Dir with the simulated benchmark
	 * sets will be saved
	 * 
	 * @param smidgenOgDirectory
	 *            - the output DIr
	 */
	public void setSmidgenOgDirectory(String smidgenOgDirectory) {
		this.smidgenOgDirectory = smidgenOgDirectory;
	}

	/**
	 * Set the number of threads to use for benchmark generation and simulations
	 * 
	 * @param threads
	 *            - the number of threads to run in parallel
	 */
	public void setThreads(int threads) {
		this.threads = threads;
	}

	/**
	 * Set the different scaffold tree sizes as percentage of the corresponding
	 * model tree size
	 * 
	 * @param scaffoldFactors
	 *            - any number of numbers between 0 and 100
	 */
	public void setScaffoldFacators(int... scaffoldFactors) {
		this.scaffoldFactors = scaffoldFactors;
	}

	/**
	 * Set the starting point for model trees generation in order to allow for a
	 * continuation of previous runs
	 * 
	 * @param numberOfInstancesFROM
	 *            the number of the first tree to simulate
	 */
	public void setNumberOfInstancesFROM(int numberOfInstancesFROM) {
		this.numberOfInstancesFROM = numberOfInstancesFROM;
	}

	/**
	 * Set the last point as non inclusive in order to allow for a continuation of previous
	 * runs
	 * 
	 * @param numberOfInstancesTO
	 *            the number of the last tree to simulate + 1
	 */
	public void setNumberOfInstancesTO(int numberOfInstancesTO) {
		this.numberOfInstancesTO = numberOfInstancesTO;
	}

	/**
	 * Doubles as the first directory level and as the HashMap capacity in combineAlignments.
	 */
	private int taxa;

	/**
	 * Set the number of taxa that defines a set of benchmric sets
	 * 
	 * @param numOftaxa
	 *            - the number of taxa, 100, 500, 1000, 10000, 15000 or 100000
	 */
	public void setTaxa(int numOftaxa) {
		this.taxa = numOftaxa;
		// Values persist between calls: setTaxa(10000) followed by setTaxa(100) leaves
		// geneSequenceLength at 5000 and maxModelSourceTreeSize at 125, because the 100 case never
		// resets them.
		switch (taxa) {
		case 100:
			numberOfUniversalGenes = 5;
			numberOfNonUniversalGenes = 100;
			minTaxa = 50;
			maxTaxa = 100;
			numberOfGeneSourceTrees = 5;

			// ModelToSourceTrees
			minModelSourceTreeSize = 20;

			// The later assignments win, so for 100 taxa minTaxa ends at 20, not 50.
			numberOfGeneSourceTrees = 5;
			minTaxa = 20;
			break;
		case 500:
			numberOfUniversalGenes = 5;
			numberOfNonUniversalGenes = 100;
			minTaxa = 75;
			maxTaxa = 150;
			numberOfGeneSourceTrees = 20;

			// ModelToSourceTrees
			minModelSourceTreeSize = 25;
			break;
		case 1000:
			numberOfUniversalGenes = 5;
			numberOfNonUniversalGenes = 250;
			minTaxa = 125;
			maxTaxa = 250;
			numberOfGeneSourceTrees = 40;

			// ModelToSourceTrees
			minModelSourceTreeSize = 25;
			break;
		// The only preset that also changes sequence length, the source-tree size ceiling, the
		// scaffold tree size and the number of scaffold trees.
		case 10000:

			geneSequenceLength = 5000;
			numberOfUniversalGenes = 45;
			numberOfNonUniversalGenes = 1000;
			minTaxa = 500;
			maxTaxa = 10000;
			numberOfGeneSourceTrees = 500;

			// ModelToSourceTrees
			minModelSourceTreeSize = 75;
			maxModelSourceTreeSize = 125;
			numberOfGenesPerAlignment = 3;
			scaffoldTreeSize = 100;
			numberOfScaffoldTrees = 5;
			break;
		case 15000:
			numberOfUniversalGenes = 5;
			geneSequenceLength = 1500;
			numberOfNonUniversalGenes = 1000;
			minTaxa = 1000;
			maxTaxa = 10000;
			numberOfGeneSourceTrees = 500;

			// ModelToSourceTrees
			minModelSourceTreeSize = 50;
			maxModelSourceTreeSize = 500;
			break;
		case 100000:
			numberOfUniversalGenes = 5;
			numberOfNonUniversalGenes = 1000;
			minTaxa = 1000;
			maxTaxa = 10000;
			numberOfGeneSourceTrees = 1000;

			// ModelToSourceTrees
			minModelSourceTreeSize = 100;
			break;
		}
	}

	/**
	 * Method used to build the outgroup directory for our basal model tree
	 * database for later use
	 */
	public void outgroupingSmidGenModel() {

		// Each model tree gets a fresh Random. Outgroup distances therefore differ between runs
		// and are not seeded.
		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			String dataset = taxa + "/" + scaffoldFactors[scaffoldFactor];
			for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {

				// reading first inputs
				File modelTreeFile = new File(smidgenOgDirectory + dataset
						+ "/Model_Trees/R8s/smo." + instance + ".modelTree.tre");

				// File provided for saving output
				File out = new File(smidgenOgDirectory + dataset
						+ "/Model_Trees/R8s_OG/smo." + instance
						+ ".modelTreeOG.tre");

				// parse the model tree
				Tree model = Newick.getTreeFromFile(modelTreeFile)[0];

				// calculate the height of the model tree
				Random rand = new Random();
				// multiplier lies in [1, 2), so the outgroup always sits at least one tree height
				// away from the old root.
				double multiplier = rand.nextDouble() + 1;
				double distanceToOutgroup = multiplier * findLongestDistanceToRoot(model);

				// divisor in [0, 1) splits that distance between the two new root edges. Example:
				// height 10, multiplier 1.5 gives 15; divisor 0.4 puts 6 on the edge to the old
				// root and 9 on the edge to the outgroup.
				double divisor = rand.nextDouble();

				// create tree with an outgroup at a distance relative to the
				// given length
				Tree outgrouped = model.cloneTree();
				TreeNode outgroup = new TreeNode(OG);
				TreeNode newRoot = new TreeNode();
				outgrouped.addVertex(outgroup);
				outgrouped.addVertex(newRoot);
				outgrouped.addEdge(newRoot, outgrouped.getRoot()).setWeight(
						distanceToOutgroup * divisor);
				outgrouped.addEdge(newRoot, outgroup).setWeight(
						distanceToOutgroup * (1 - divisor));

				// The root is switched only after both edges exist, so the new node becomes the
				// parent of the old root.
				outgrouped.setRoot(newRoot);

				// writing results in out File
				Newick.tree2File(out, outgrouped);
			}
		}
	}

	/**
	 * Method used to encapsulate one gene instance plus the encapsulated
	 * branches and prune the denotes gene tree accordingly
	 * 
	 * @param tree
	 *            - a tree denoting the lineage corresponding to a gene
	 * @param maxTaxa
	 *            - the maximal number of taxa the gene may remain in at the
	 *            end of the death process
	 * @param protectOG
	 *            - whether the outgroup leaf at the root is kept
	 * @return a new instance of the gene pruned
	 */
	private Gene geneDeathProcess(Tree tree, int maxTaxa, boolean protectOG) {
		// Used when protectOG is false: the whole tree undergoes death directly. Otherwise the
		// outgroup leaf is detached first and reattached afterwards with its original edge length.
		Gene gene = new Gene();
		if (protectOG) {
			// securing we don't loose ourgroup
			TreeNode outgroup = null;
			double ogEdge = 0;
			double otherEdge = 0;
			TreeNode root = new TreeNode();

			// Expects the root to have exactly one leaf child (the outgroup) and one inner child;
			// with more children only the last of each kind is kept, and with no leaf child outgroup
			// stays null and the addVertex below gets null.
			for (TreeNode node : tree.getRoot().getChildren()) {
				// A leaf child is taken as the outgroup. A new node with the same label is created
				// because the old one belongs to the input tree.
				if (node.isLeaf()) {
					outgroup = new TreeNode(node.getLabel());
					ogEdge = node.getDistanceToParent();
				} else {
					gene.birth = tree.getSubtree(node);
					otherEdge = node.getDistanceToParent();
				}
			}

			// Seeds the living set with every leaf of the inner subtree before death starts.
			gene.leavesWithGene = new HashSet<>(Arrays.asList(gene.birth.getLeaves()));

			// The overload prunes gene.birth in place and returns the same Gene object.
			gene = geneDeathProcess(gene, maxTaxa);

			// Rebuilds the root: a fresh node gets the outgroup with ogEdge and the surviving
			// subtree's root with otherEdge, restoring the original shape around the root.
			gene.birth.addVertex(root);
			gene.birth.addVertex(outgroup);
			gene.birth.addEdge(root, outgroup).setWeight(ogEdge);
			gene.birth.addEdge(root, gene.birth.getRoot()).setWeight(otherEdge);
			gene.birth.setRoot(root);

			// Added after death so the outgroup counts as a gene carrier but was never at risk.
			gene.leavesWithGene.add(outgroup);
		} else {
			// The caller's tree itself is pruned, not a copy.
			gene.birth = tree;

			gene.leavesWithGene = new HashSet<>(Arrays.asList(tree.getLeaves()));
			gene = geneDeathProcess(gene, maxTaxa);
		}
		return gene;
	}

	/**
	 * Method used to encapsulate one gene instance plus the encapsulated
	 * branches and prune the denotes gene tree accordingly
	 * 
	 * @param gene
	 *            - the gene whose lineage is pruned
	 * @param maxTaxa
	 *            - the maximal size to achieve(inclusive)
	 * @return a new instance of the gene pruned
	 */
	private Gene geneDeathProcess(Gene gene, int maxTaxa) {

		// Uses an exponential-decay death model. A node dies with probability 1 - e^(-b/lambda),
		// where b is its edge length and lambda the longest root-to-leaf distance of the current
		// tree.
		double e = Math.E;
		double lambda = 1;
		double b = 0;
		Random rand = new Random();
		// Makes the outer loop run at least once, so a gene already within maxTaxa still goes
		// through one death sweep.
		boolean first = true;

		List<TreeNode> deathNodes = new LinkedList<>();

		// Each pass sweeps the tree again from the root's children. Deaths accumulate in
		// gene.deaths, and passes repeat until at most maxTaxa leaves carry the gene.
		while (first || gene.leavesWithGene.size() > maxTaxa) {
			first = false;
			deathNodes.clear();
			deathNodes.addAll(gene.birth.getRoot().getChildren());
			// check with death probablilty
			lambda = findLongestDistanceToRoot(gene.birth);
			while (deathNodes != null && !deathNodes.isEmpty()) {

				List<TreeNode> deathChildren = new LinkedList<>();
				for (TreeNode deathNode : deathNodes) {
					b = deathNode.getDistanceToParent();

					// never kill the birth child since it sets the gene path
					// length
					double deathProbability = !deathNode.equals(gene.birthChild) ? 1 - Math
							.pow(e, -(b / lambda)) : 0;
					if (rand.nextDouble() <= deathProbability) {
						gene.deaths.add(deathNode);
						// Killing an inner node removes all leaves beneath it at once. The
						// continue below keeps the sweep from descending into the dead subtree.
						if (deathNode.isInnerNode()) {
							gene.leavesWithGene.removeAll(Arrays
									.asList(deathNode.getLeaves()));
						} else {
							gene.leavesWithGene.remove(deathNode);
						}
						continue;
					}
					// Only survivors pass their children to the next level, making this a
					// level-by-level sweep from root towards leaves.
					if (deathNode.childCount() > 0) {
						deathChildren.addAll(deathNode.getChildren());
					}
				}
				deathNodes = deathChildren;
			}
			// Prunes the tree down to the surviving leaves, so the next pass and lambda see only
			// the living lineages.
			TreeUtils.keepLeafesAndPruneTree(gene.birth, gene.leavesWithGene);
		}
		return gene;
	}

	/**
	 * Method used to encapsulate one gene instance plus the encapsulated
	 * branches
	 * 
	 * @param model
	 *            - the model tree
	 * @param minTaxa
	 *            - the minimal taxa the gene has to be found in(inclusive)
	 * @param maxTaxa
	 *            - the max taxa up to which a gene can be found at the end of
	 *            the lineage(inclusive)
	 * @return an instance of the simulated gene incorporated and pruned
	 *         according to min and max size
	 */
	private Gene geneBirthProcess(Tree model, int minTaxa, int maxTaxa) {

		Gene finalG = null;

		double e = Math.E;
		// lambda comes from the full model tree and stays fixed for the whole birth search.
		double lambda = findLongestDistanceToRoot(model);
		List<TreeNode> nodes = new LinkedList<>();
		Random rand = new Random();

		// check with birth probability against the model tree
		nodes.clear();
		// Birth can only happen on edges below the root; the root itself has no parent edge.
		nodes.addAll(model.getRoot().getChildren());

		Gene gene = new Gene();
		// The loop stops after the first birth, whether or not the gene passes the size tests. So
		// each call makes at most one birth and may return null.
		while (nodes != null && !nodes.isEmpty() && gene.birth == null) {

			// shuffeling the leaves all
			Collections.shuffle(nodes);

			// Collects the next level's candidates from every node on this level that did not give
			// birth.
			List<TreeNode> children = new LinkedList<>();
			loop: for (TreeNode node : nodes) {

				double b = node.getDistanceToParent();
				// Same exponential-decay form as death. Example: an edge of 5 in a tree of height
				// 20 gives 1 - e^-0.25 ≈ 0.22.
				double birthProbability = 1 - Math.pow(e, -(b / lambda));

				if (rand.nextDouble() <= birthProbability) {

					// The gene tree is the subtree at the node's parent, so it includes the node's
					// siblings as well as the node.
					gene.birth = model.getSubtree(node.getParent());
					// Finds the node's counterpart inside the copied subtree via the LCA of its
					// leaf labels. geneDeathProcess never kills this counterpart.
					gene.birthChild = gene.birth
							.findLeastCommonAncestor(new ArrayList<>(
									TreeUtils.getLeafesFromLabels(TreeUtils
											.getLeafLabels(node), gene.birth)));
					gene.leavesWithGene
							.addAll(Arrays.asList(gene.birth.getLeaves()));
					// Death runs only when more than minTaxa leaves carry the gene. After death
					// the gene is accepted if at least minTaxa leaves remain; otherwise finalG
					// stays null.
					if (gene.leavesWithGene.size() > minTaxa) {
						// kill genes and order them with respect to death
						// nodes
						gene = geneDeathProcess(gene, maxTaxa);

						if (gene.leavesWithGene.size() >= minTaxa) {
							// gene found \o/
							finalG = gene;
						}
					}
					// Breaking out ends this level. Since gene.birth is now set, the outer while
					// ends too.
					break loop;
				}

				// Only children with at least minTaxa leaves stay candidates, because smaller
				// subtrees could never yield an accepted gene.
				if (node.childCount() > 0) {
					for (TreeNode child : node.children()) {
						if (child.leafCount() >= minTaxa) {
							children.add(child);
						}
					}
				}
			}
			nodes = children;
		}

		// Null when no birth happened or the gene was too small. evolveNonUniversalGeneSubTrees
		// retries such jobs.
		return finalG;

	}

	/**
	 * Mutable result of one birth/death run. birth is the surviving gene tree; birthChild is the
	 * node shielded from death; deaths lists killed nodes; leavesWithGene lists living carriers.
	 */
	private class Gene {

		Tree birth = null;
		TreeNode birthChild = null;

		List<TreeNode> deaths = new LinkedList<>();
		Set<TreeNode> leavesWithGene = new HashSet<>();

	}

	/**
	 * Adapts geneBirthProcess to ParallelUtils, turning one model tree job into one Gene or null.
	 */
	private class ParallelGeneSimulator extends
			DefaultIterationCallable<Tree, Gene> {

		protected ParallelGeneSimulator(List<Tree> jobs) {
			super(jobs);
		}

		@Override
		public Gene doJob(Tree tree) throws Exception {
			// Each job gets its own clone, because every slot of the job array holds the same
			// model tree instance and birth and death prune trees.
			return geneBirthProcess(tree.cloneTree(), minTaxa, maxTaxa);
		}

	}

	/**
	 * Method used to generate the tree skeletons of the single tree, non
	 * universal gene are generated from.
	 * 
	 */
	public void evolveNonUniversalGeneSubTrees() {
		// Each factory call wraps one batch of jobs in a new simulator.
		IterationCallableFactory<ParallelGeneSimulator, Tree> factory = (
				jobs) -> new ParallelGeneSimulator(jobs);
		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			String dataset = taxa + "/" + scaffoldFactors[scaffoldFactor];
			for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {
				File modelTreeFile = new File(smidgenOgDirectory + dataset
						+ "/Model_Trees/R8s/smo." + instance + ".modelTree.tre");

				// File provided for saving output
				File out = new File(smidgenOgDirectory + dataset
						+ "/#GeneTrees/smo." + instance
						+ ".nonUniversalGeneTrees.tre");

				// parse the model tree
				Tree model = Newick.getTreeFromFile(modelTreeFile)[0];
				// Gene trees are grown from the R8s model tree without an outgroup.
				List<Tree> subTrees = new ArrayList<>(numberOfNonUniversalGenes);

				int diff;
				// Each round submits exactly the shortfall, and each job adds at most one tree, so
				// the list never exceeds the target. Example: target 100 with 37 successes leaves
				// diff -63, so the next round runs 63 jobs.
				while ((diff = (subTrees.size() - numberOfNonUniversalGenes)) < 0) {
					try {
						Tree[] jobs = new Tree[Math.abs(diff)];
						Arrays.fill(jobs, model);
						List<Gene> gs = ParallelUtils
								.parallelForEachResults(threads, factory,
										Arrays.asList(jobs));
						gs.forEach(e -> {
							if (e != null) {
								subTrees.add(e.birth);
								System.out
										.println("Number of leaves "
												+ e.leavesWithGene.size()
												+ " >"
												+ minTaxa
												+ " --> Gene"
												+ subTrees.size()
												+ " of "
												+ numberOfNonUniversalGenes
												+ " were found!!!");
							}
						});
					} catch (ExecutionException | InterruptedException e) {
						// A failed round is only printed; the while loop then retries the same
						// shortfall.
						e.printStackTrace();
					}
				}

				Tree[] subtreeArray = new Tree[subTrees.size()];
				subTrees.toArray(subtreeArray);
				// All trees go into one multi-tree Newick file, which simulateGeneSequences reads
				// back by position.
				boolean done = Newick.trees2File(out, subtreeArray);
				System.out.println(done + ": " + out.getAbsolutePath());
			}

		}

	}

	/**
	 * Method used to simulate the universal and non universal gene sequences
	 * of every instance
	 * 
	 * @param method
	 *            - the sequence simulation tool to use
	 */
	public void simulateGeneSequences(
			SequenceSimulationTools method) throws IOException, InterruptedException {

		// Both gene kinds are always simulated; these flags only gate the two blocks below.
		boolean nonUniversalGenes = true;
		boolean universalGenes = true;

		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			String dataset = taxa + "/" + scaffoldFactors[scaffoldFactor];
			for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {
				// Shared by the parallel universal-gene lambdas; java.util.Random is thread-safe.
				Random rand = new Random(); // <- Random used to sample gene
											// parameters

				String folderPath = smidgenOgDirectory + dataset + "/#Genes/"
						+ instance;
				File folder = new File(folderPath);
				if (!folder.exists()) {
					folder.mkdirs();
				}

				ArrayList<GeneSeqPara> geneSeqParas = new ArrayList<>();
				geneSeqParas.add(GeneSeqPara.NEMATODE);
				geneSeqParas.add(GeneSeqPara.ANGIO);
				geneSeqParas.add(GeneSeqPara.RBCL);

				// Universal genes evolve on the outgrouped model tree, so every universal gene has
				// a sequence for every taxon, OG included.
				String modelTreePath = smidgenOgDirectory + dataset
						+ "/Model_Trees/R8s_OG/smo." + instance
						+ ".modelTreeOG.tre";
				File modelFile = new File(modelTreePath);

				final int finalInstance = instance;

				if (universalGenes) {

					// One parallel task per universal gene. Each task picks one of the three
					// parameter sets at random and always uses the SLOW scale.
					IntStream
							.range(0, numberOfUniversalGenes)
							.parallel()
							.forEach(
									i -> {
										String modelOutput = smidgenOgDirectory
												+ dataset
												+ "/#Genes/"
												+ finalInstance
												+ "/smo."
												+ finalInstance
												+ ".universalGeneSequence." + i
												+ ".nex";

										File outputFile = new File(modelOutput);

										// The choice is uniform over the three parameter sets.
										GeneSeqPara para = geneSeqParas
												.get(rand.nextInt(geneSeqParas
														.size()));

										try {
											switch (method) {
											case SEQ_GEN:
												runSeqGen(para,
														SpeedTypes.SLOW,
														modelFile, outputFile);
												break;
											case DAWG:
												// DAWG takes the tree inline in its config, so the
												// file is parsed again per gene. seq-gen instead
												// reads the file path directly.
												Tree model = Newick
														.getTreeFromFile(modelFile)[0];
												runDawg(para, SpeedTypes.SLOW,
														model, outputFile);
												break;
											}
										} catch (IOException e) {
											// Lambdas cannot throw checked exceptions. Wrapping
											// the IOException lets it escape forEach and abort the
											// instance.
											throw new UncheckedIOException(e);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

									});
				}
				if (nonUniversalGenes) {
					File geneTreesFile = new File(smidgenOgDirectory + dataset
							+ "/#GeneTrees/smo." + instance
							+ ".nonUniversalGeneTrees.tre");
					Tree[] geneTrees = Newick.getTreeFromFile(geneTreesFile);

					// Cuts the parsed trees to exactly numberOfNonUniversalGenes entries; copyOf
					// pads with null if the file holds fewer.
					geneTrees = Arrays.copyOf(geneTrees,
							numberOfNonUniversalGenes);
					// Records each tree's file position so the unordered parallel loop in
					// simulateSeqsOfTree can still name output files by gene index.
					Map<Tree, Integer> geneTreeIndices = new HashMap<>(
							geneTrees.length);
					for (int i = 0; i < geneTrees.length; i++) {
						geneTreeIndices.put(geneTrees[i], i);
					}

					simulateSeqsOfTree(geneTreeIndices, dataset, instance, method,
							folderPath);
				}
			}

		}
	}
	
	

	/**
	 * Method used as migration tool <- correction for an earlier dir structure
	 * 
	 * @throws InterruptedException 
	 * @throws IOException 
	 */
	public void changeGeneDir() throws IOException, InterruptedException {
		// Moves data from an older layout into the current one. Per-instance sequence folders
		// "<dataset>/<instance>" go into #Genes, and gene tree files go into #GeneTrees.
		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			String dataset = taxa + "/" + scaffoldFactors[scaffoldFactor];

			Path data = Paths.get(smidgenOgDirectory).resolve(dataset);
			// Datasets without a directory are skipped, so createDirectory below always has an
			// existing parent.
			if (Files.exists(data)) {

				Path geneFolder = data.resolve("#Genes");
				Path geneTreeFolder = data.resolve("#GeneTrees");

				if (Files.notExists(geneFolder)) {
					Files.createDirectory(geneFolder);
				}
				if (Files.notExists(geneTreeFolder)) {
					Files.createDirectory(geneTreeFolder);
				}

				for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {

					String seqFolder = instance + "";
					Path geneSeqs = data.resolve(seqFolder);
					String treeFile = "smo." + instance
							+ ".nonUniversalGeneTrees.tre";
					Path geneTrees = data.resolve(treeFile);

					if (Files.exists(geneSeqs)) {
						// Files.move without options fails if the target already exists, so a
						// second run over the same instances throws.
						Files.move(geneSeqs, geneFolder.resolve(seqFolder));
					}

					if (Files.exists(geneTrees)) {
						Files.move(geneTrees, geneTreeFolder.resolve(treeFile));
					}
				}
			}

		}
	}

	/**
	 * @param geneTreeIndices
	 * @param dataset
	 * @param instance
	 * @param method
	 * @param folderPath
	 */
	private void simulateSeqsOfTree(Map<Tree, Integer> geneTreeIndices,
			 String dataset, int instance,
			SequenceSimulationTools method, String folderPath) {

		// Speeds still available for drawing, shared by the parallel loop. The quotas split the
		// genes 1/4 FAST, 1/2 NORMAL and the rest SLOW, indexed by enum ordinal (FAST 0, NORMAL 1,
		// SLOW 2). Example: 250 genes give 62, 125 and 63.
		Set<SpeedTypes> speeds = Collections
				.synchronizedSet(new HashSet<SpeedTypes>(Arrays.asList(
						SpeedTypes.FAST, SpeedTypes.NORMAL, SpeedTypes.SLOW)));

		// the last speed takes the remainder so that all genes get a speed
		AtomicInteger[] speedDist = new AtomicInteger[] {
				new AtomicInteger((numberOfNonUniversalGenes / 4)),
				new AtomicInteger((numberOfNonUniversalGenes / 2)),
				new AtomicInteger((numberOfNonUniversalGenes
						- numberOfNonUniversalGenes / 4
						- numberOfNonUniversalGenes / 2)) };

		geneTreeIndices.keySet().parallelStream().forEach(geneTree -> {

			int i = geneTreeIndices.get(geneTree);

			String nonUniversalGeneTreePath = folderPath + "/smo." + instance
					+ ".nonUniversalGeneTree." + i + ".tre";
			String nonUniversalGenePath = folderPath + "/smo." + instance
					+ ".nonUniversalGeneSequence." + i + ".nex";

			File outputFile = new File(nonUniversalGenePath);

			// Copying before shuffling gives each remaining speed equal odds without reordering
			// the shared set.
			LinkedList<SpeedTypes> speedTMP = new LinkedList<>(speeds);
			Collections.shuffle(speedTMP);
			SpeedTypes speed = speedTMP.getFirst();

			// Once a speed's quota reaches zero it is removed, so later genes draw only from
			// speeds with quota left.
			if (speedDist[speed.ordinal()].decrementAndGet() <= 0) {
				speeds.remove(speed);
			}

			// The parameter set is drawn uniformly and independently of the speed.
			LinkedList<GeneSeqPara> geneSeqParas = new LinkedList<>();
			geneSeqParas.add(GeneSeqPara.NEMATODE);
			geneSeqParas.add(GeneSeqPara.ANGIO);
			geneSeqParas.add(GeneSeqPara.RBCL);
			Collections.shuffle(geneSeqParas);

			GeneSeqPara para = geneSeqParas.getFirst();

			try {
				switch (method) {
				case SEQ_GEN:
					// seq-gen needs the tree as a file, so each gene tree is first written next to
					// its sequence output.
					File nonUniversalGeneTreeFile = new File(
							nonUniversalGeneTreePath);
					Newick.tree2File(nonUniversalGeneTreeFile, geneTree);
					runSeqGen(para, speed, nonUniversalGeneTreeFile, outputFile);
					break;
				case DAWG:
					// DAWG receives the Tree object and embeds its Newick string in the config.
					runDawg(para, speed, geneTree, outputFile);
					break;
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * @param para
	 * @param speed
	 * @param tree
	 * @param outputFile
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void runDawg(GeneSeqPara para, SpeedTypes speed, Tree tree,
			File outputFile) throws IOException, InterruptedException {

		// The config sits next to the output. Example: smo.3.nonUniversalGeneSequence.7.nex
		// becomes smo.3.nonUniversalGeneSequence.7.dawg.
		Path dawgFile = Paths.get(outputFile.getAbsolutePath().replace(".nex",
				".dawg"));

		// Each call draws a new random Seed, so repeated runs give different sequences. The i
		// field is not written into this config.
		StringBuffer lines = new StringBuffer();
		lines.append("Tree = ").append(Newick.getStringFromTree(tree))
				.append(System.lineSeparator()).append("Length = ")
				.append(geneSequenceLength).append(System.lineSeparator())
				.append("Freqs = ").append(para.getFreqs())
				.append(System.lineSeparator()).append("Params = ")
				.append(para.getRates()).append(System.lineSeparator())
				.append("Gamma = ").append(para.alpha)
				.append(System.lineSeparator()).append("TreeScale = ")
				.append(speed.value).append(System.lineSeparator())
				.append("Seed = ").append(new Random().nextInt())
				.append(System.lineSeparator()).append("File = \"")
				.append(outputFile.getAbsolutePath()).append("\"")
				.append(System.lineSeparator()).append("Model  = \"")
				.append("GTR").append("\"").append(System.lineSeparator())
				.append("Format = \"Nexus\"");

		// CREATE_NEW fails when the file exists, so any old config is deleted first.
		Files.deleteIfExists(dawgFile);
		Files.write(dawgFile, lines.toString().getBytes(),
				StandardOpenOption.CREATE_NEW);

		System.out.println("Executing DAWG for " + outputFile.getAbsolutePath()
				+ "...");

		// Runs through bash -c with the config path appended after the command word.
		ProcessBuilder builder = new ProcessBuilder("bash", "-c",
				SequenceSimulationTools.DAWG.path + " "
						+ dawgFile.toAbsolutePath().toString());

		Process p = builder.start();
		// Waits for the external tool before rewriting its output; a failed run is raised.
		p.waitFor();

		System.out.println("process finished with: " + p.exitValue());
		if (p.exitValue() != 0) {
			throw new IOException("DAWG failed for " + outputFile);
		}
		System.out.println("making dwag nexus output File epos compatible...");
		// Runs right after DAWG so every output file already has the rewritten FORMAT line when
		// readAlignment parses it.
		makedawgNexusCompatible(outputFile.getAbsolutePath());
		System.out.println("...DONE");
	}

	/**
	 * @param para
	 * @param speed
	 * @param inputTree
	 * @param outFile
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void runSeqGen(GeneSeqPara para, SpeedTypes speed,
			File inputTree, File outFile) throws IOException,
			InterruptedException {

		// creating concatenated string of commands
		Random rand = new Random();

		// The common part of the command line: NEXUS output, sequence length and the GTR model.
		String prefix = "-on -l " + geneSequenceLength + " -mGTR";
		String suffix = " " + inputTree.getAbsolutePath();
		String seqGenParas = null;
		// Each case adds a random -z seed, then -a alpha, -i invariant share, six -r rates, four
		// -f frequencies and the -s scale. The numbers match the enum constants of the same name.
		switch (para) {
		case ANGIO:
			seqGenParas = prefix + " -z " + rand.nextInt()
					+ " -a 0.5 -i 0.2 -r 1.54755 3.67531 1.86115 "
					+ "0.93047 4.53303 1.0 -f 0.223269 0.206748 0.256568 0.313414 -s "
					+ speed.value + suffix;
			break;
		case NEMATODE:
			seqGenParas = prefix
					+ " -z "
					+ rand.nextInt()
					+ " -a 0.362026 -i 0.273196 -r 1.24284 3.47484 0.48667 1.07118 4.38510 1.0 -f 0.300414 0.191363 0.196748"
					+ " 0.311475 -s " + speed.value + suffix;
			break;
		case RBCL:
			seqGenParas = prefix + " -z " + rand.nextInt()
					+ " -a 0.397524 -i 0.101878 -r 1.09397 3.12811 "
					+ "0.35141 1.55972 3.64704 1.0 -f 0.320128"
					+ " 0.176726 0.167462 0.335683 -s " + speed.value + suffix;
			break;
		}

		System.out.println("Executing seq-gen for " + outFile + "...");
		ProcessBuilder builder = new ProcessBuilder("bash", "-c",
				SequenceSimulationTools.SEQ_GEN.path + " " + seqGenParas);

		// seq-gen writes to standard output, which is sent straight into outFile.
		Process p = builder.redirectOutput(outFile).start();
		p.waitFor();
		System.out.println("process finished with: " + p.exitValue());
		// A nonzero exit raises an IOException. Callers inside parallel lambdas turn it into
		// UncheckedIOException.
		if (p.exitValue() != 0) {
			throw new IOException("seq-gen failed for " + outFile);
		}
		System.out.println("...DONE");
	}

	/**
	 * Method used to rewrite the generated dawg files into epos compatible
	 * nexus files
	 */
	public void makedawgNexusFilesCompatible() throws IOException {

		// Repeats the DAWG header rewrite over all non-universal gene files of every instance. A
		// second run is harmless: once rewritten, the FORMAT text no longer matches and the line
		// is written back unchanged.
		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			String dataset = taxa + "/" + scaffoldFactors[scaffoldFactor];
			for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {
				System.out.println("Instance: " + instance + " of "
						+ (numberOfInstancesTO - 1));

				for (int i = 0; i < numberOfNonUniversalGenes; i++) {
					String nonUniversalGenePath = smidgenOgDirectory + dataset
							+ "/#Genes/" + instance + "/smo." + instance
							+ ".nonUniversalGeneSequence." + i + ".nex";

					makedawgNexusCompatible(nonUniversalGenePath);
				}
			}
		}

	}

	/**
	 * Method used to rewrite the generated dawg files into epos compatible
	 * nexus files
	 * 
	 * @param dawgOutputFile
	 * @throws IOException
	 */
	public void makedawgNexusCompatible(String dawgOutputFile)
			throws IOException {

		Path genFile = Paths.get(dawgOutputFile);
		// The whole file is held in memory. The FORMAT declaration is expected as the fifth line,
		// index 4.
		List<String> lines = Files.readAllLines(genFile);

		String numLine = lines
				.get(4)
				 // <- DAWG assumes + and -... GAP is -!!! <- must be seen as miss match because gep opening different from gap extension
				.replace(
						"FORMAT DATATYPE=DNA MISSING=? GAP=- MATCHCHAR=. EQUATE=\"+=- ==-\";",
						"FORMAT DATATYPE=DNA MISSING=? GAP=-;");
		// The file is deleted and written anew, so the rewritten content fully replaces the old
		// one.
		lines.set(4, numLine);
		// rewriting the nexus file
		Files.deleteIfExists(genFile);
		Files.write(genFile, lines, StandardOpenOption.CREATE_NEW);
	}

	/**
	 * Method used to build the model source trees and their source alignments
	 * from combinations of three non universal genes, optionally adding
	 * scaffold trees built from the universal genes
	 * 
	 * @param scaffold
	 *            - whether scaffold trees should be added
	 * @param correctOGs
	 *            - whether the outgroups of already existing scaffold trees
	 *            should be corrected
	 * @throws IOException
	 */
	public void evolveGeneModelSourceTreesFast(boolean scaffold, boolean correctOGs)
			throws IOException {
		// Evaluates N!/(N-k)! for N non-universal genes and k genes per alignment, e.g. 100·99·98
		// = 970200. Its value is not stored. Guava's factorial rejects negative input, so k
		// greater than N throws here.
		BigIntegerMath
				.factorial(numberOfNonUniversalGenes)
				.divide(BigIntegerMath.factorial(numberOfNonUniversalGenes
						- numberOfGenesPerAlignment));
		// Built once and reused for every factor and instance, since it depends only on
		// numberOfNonUniversalGenes. It holds C(N,3) triples: 161,700 for N = 100 and 166,167,000
		// for N = 1000.
		List<TIntList> whiteList = null;

		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			String dataset = taxa + "/" + scaffoldFactors[scaffoldFactor];
			for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {
				int inst = instance;

				File modelTreeOGFile = new File(smidgenOgDirectory + dataset
						+ "/Model_Trees/R8s_OG/smo." + instance
						+ ".modelTreeOG.tre");

				// Works on the outgrouped model, so the OG leaf is available for the scaffold
				// trees.
				Tree modelOG = Newick.getTreeFromFile(modelTreeOGFile)[0];
				Tree model = modelOG.cloneTree();

				File modelSourceTreeDir = new File(smidgenOgDirectory + dataset
						+ "/Source_Trees/ModelSourceTrees");
				if (!modelSourceTreeDir.exists()) {
					modelSourceTreeDir.mkdirs();
				}

				File modelTreeDir = new File(smidgenOgDirectory + dataset
						+ "/Model_Trees/pruned");

				if (!modelTreeDir.exists()) {
					modelTreeDir.mkdirs();
				}

				// If the source tree file already exists, generation is skipped and only the
				// correctOGs branch or an error message runs.
				String modelSourceTreePath = modelSourceTreeDir + "/smo."
						+ instance + ".modelSourceTrees.tre";
				File prunedModelTreeFile = new File(modelTreeDir + "/smo."
						+ instance + ".modelTree.tre");
				// make new Model source trees
				// running check
				if (Files.notExists(Paths.get(modelSourceTreePath))) {

					System.out.println("Reading all alignments...");
					List<Set<String>> alignments = new ArrayList<>(
							numberOfNonUniversalGenes);
					List<Path> alignmentPaths = new ArrayList<>(
							numberOfNonUniversalGenes);
					// Only the taxon names of each alignment are kept now. The paths allow the
					// three chosen alignments to be read again in full later.
					for (int i = 0; i < numberOfNonUniversalGenes; i++) {
						String nonUniversalGenePath = smidgenOgDirectory
								+ dataset + "/#Genes/" + instance + "/smo."
								+ instance + ".nonUniversalGeneSequence." + i
								+ ".nex";

						Path nonUniversalGeneFile = Paths
								.get(nonUniversalGenePath);
						alignments.add(new HashSet<>(readAlignment(
								nonUniversalGeneFile).keySet()));
						alignmentPaths.add(nonUniversalGeneFile);
					}
					// Counts distinct taxa over all gene alignments for the log only.
					Set<String> taxaAvailable = alignments.stream()
							.flatMap(l -> l.stream())
							.collect(Collectors.toSet());
					System.out.println("TAXA COVERAGE: "
							+ taxaAvailable.size());
					System.out.println("Number of Alignments: "
							+ alignments.size());
					System.out.println("...Done!");

					File sourceAlignmentDir = new File(smidgenOgDirectory
							+ dataset + "/Source_Alignments");
					if (!sourceAlignmentDir.exists()) {
						sourceAlignmentDir.mkdirs();
					}
					ReadSeqExporter.PhylipExporter exp = new ReadSeqExporter.PhylipExporter();
					NexusAlignmentWriter writer = new NexusAlignmentWriter();

					System.out.println("Building Alignments...");
					System.out
							.println("searching for Alignment with sufficient overlap and OG");

					// Concurrent set, because gene and scaffold workers add labels from several
					// threads.
					Set<String> labelsToKeepInModelTree = Collections
							.newSetFromMap(new ConcurrentHashMap<>());

					// Capacity equals the expected total, e.g. 20 gene trees plus 1 scaffold tree
					// gives 21. add throws IllegalStateException once the queue is full.
					Queue<Tree> modelSourceTrees = new ArrayBlockingQueue<Tree>(
							numberOfGeneSourceTrees + numberOfScaffoldTrees);
					// Holds taxon labels per source tree; copy-on-write lets parallel scaffold
					// workers append safely.
					List<Set<String>> modelSourceTreesLabels = new CopyOnWriteArrayList<>();
					boolean sufficient = false;

					// Computed only on the first instance that needs it.
					if (whiteList == null) {
						whiteList = calculateCombinations(numberOfNonUniversalGenes);

						System.out.println("noUniversal combinations created");
					}

					// Each attempt starts from empty collections and a new shuffle. Alignment
					// files restart at index 0 and overwrite those from a failed attempt.
					while (!sufficient) {

						// Shuffling randomises which triples the parallel search reaches first.
						Collections.shuffle(whiteList);
						modelSourceTrees.clear();
						modelSourceTreesLabels.clear();
						labelsToKeepInModelTree.clear();

						// Every triple maps to the current tree count. findAny stops the search
						// once any worker reports the target reached. If no triple gets there, the
						// attempt ends with fewer trees.
						whiteList
								.parallelStream()
								.mapToInt(
										combination -> {

											
											// Indices of the three gene alignments, ascending as
											// built by calculateCombinations.
											final int[] ind = combination.toArray();

											// Intersects the three taxon sets. Example: {A,B,C,D},
											// {B,C,D,E} and {C,D,F} share {C,D}.
											Set<String> alignmentTaxa = new HashSet<>(
													alignments.get(ind[0]));
											for (int i = 1; i < ind.length; i++) {
												alignmentTaxa
														.retainAll(alignments
																.get(ind[i]));
											}

											// Too few shared taxa: the triple is rejected and the
											// current count returned for the filter.
											if (alignmentTaxa.size() < minModelSourceTreeSize) {
												return modelSourceTrees.size();
											}

											System.out.println();
											System.out
													.println("##########################################");
											System.out.println("size= "
													+ alignmentTaxa.size());

											System.out
													.println("model source tree taxa found: ");

											// The LCA of the shared taxa in the model tree marks
											// the clade the source tree will span.
											List<TreeNode> modelTaxa = new ArrayList<>(
													TreeUtils
															.getLeafesFromLabels(
																	alignmentTaxa,
																	model));
											// Only the first two children of the LCA are examined
											// below.
											TreeNode lca = model
													.findLeastCommonAncestor(modelTaxa);

											List<TreeNode> lcaChildren = lca
													.getChildren(); // <- in
																	// most
																	// cases
																	// just 2

											// the outgroup is taken from the
											// smaller of the first two clades
											// below the lca
											Set<String> outGroupCandidates0 = TreeUtils
													.getLeafLabels(lcaChildren
															.get(0));
							
											outGroupCandidates0
													.retainAll(alignmentTaxa);
											Set<String> outGroupCandidates1 = TreeUtils
													.getLeafLabels(lcaChildren
															.get(1));
											outGroupCandidates1
													.retainAll(alignmentTaxa);

											LinkedList<String> outGroupCandidates;
											// Ties pick child 0. Example: 10 candidates under
											// child 0 and 3 under child 1 pick child 1's three.
											if (outGroupCandidates0.size() > outGroupCandidates1
													.size()) {
												outGroupCandidates = new LinkedList<>(
														outGroupCandidates1);
											} else {
												outGroupCandidates = new LinkedList<>(
														outGroupCandidates0);

											}

											Collections
													.shuffle(outGroupCandidates);
											// One random member of the smaller clade becomes the
											// outgroup.
											String og = outGroupCandidates
													.getFirst();
											// The whole smaller side is removed and only og is
											// added back later. og is thus the sole representative
											// of that clade and roots the source tree.
											alignmentTaxa
													.removeAll(outGroupCandidates);
											if (alignmentTaxa.size() < minModelSourceTreeSize) {
												return modelSourceTrees.size();
											}
											System.out
													.println("OG found");

											Tree modelSourceTree = model
													.cloneTree();
											int numTaxa = alignmentTaxa.size();
											// Large candidates are cut to a random size. Example:
											// min 75 and max 125 give nextInt(51) + 75, a size in
											// [75, 125]. That many taxa then remain from, say,
											// 200.
											if (numTaxa > maxModelSourceTreeSize) {
												System.out
														.println("reducing candidate to at maximum"
																+ maxModelSourceTreeSize
																+ "taxa..."
																+ new Date()
																		.toString());
												Random r = new Random();
												int newTreeSize = r
														.nextInt(
																maxModelSourceTreeSize
																		- minModelSourceTreeSize
																		+ 1)
														+ minModelSourceTreeSize;

												List<String> taxaList = new ArrayList<>(
														alignmentTaxa);
												// Taxa are removed one at a time by random position
												// in a parallel list, so each removal is uniform
												// over what remains.
												for (int k = 0; k < numTaxa
														- newTreeSize; k++) {
													int toDelete = r
															.nextInt(taxaList
																	.size());
													alignmentTaxa
															.remove(taxaList
																	.remove(toDelete));
												}
												System.out
														.println("reducing Done"
																+ new Date()
																		.toString()
																+ "to "
																+ alignmentTaxa
																		.size()
																+ "taxa");
											}
											// og is added after reduction, so it is never removed;
											// the clone is pruned to exactly these labels.
											alignmentTaxa.add(og);
											TreeUtils
													.keepLeafesWithLabelAndPruneTree(
															modelSourceTree,
															alignmentTaxa);

											// The count includes the outgroup. So a reduction
											// drawn at exactly maxModelSourceTreeSize gives one
											// leaf too many and is skipped.
											if (modelSourceTree.getNumTaxa() <= maxModelSourceTreeSize
													&& modelSourceTree
															.getNumTaxa() >= minModelSourceTreeSize) {
												System.out
														.println("Tree with "
																+ alignmentTaxa
																		.size()
																+ " taxa FOUND!!!!");

												// The size check, index and add are made under one
												// lock, so parallel workers add no more than
												// numberOfGeneSourceTrees trees.
												synchronized (modelSourceTrees) {
												if (modelSourceTrees.size() < numberOfGeneSourceTrees) {
													
													// The index is taken before adding, so source
													// alignment file i matches the tree's position in
													// the queue.
													int i = modelSourceTrees.size();
													modelSourceTrees.add(modelSourceTree);
													modelSourceTreesLabels
															.add(alignmentTaxa);
													labelsToKeepInModelTree
															.addAll(alignmentTaxa);

													System.out.println();
													System.out
															.println("Construct Alignmend");

													// Concatenates the three gene sequences per taxon in
													// index order. The three alignments are read again
													// inside the lock.
													HashMap<String, StringBuffer> taxaToSequence = new HashMap<>();
													List<Map<String, String>> alignmentsList = new ArrayList<>();

													try {
														for (int j = 0; j < ind.length; j++) {

															alignmentsList
																	.add(readAlignment(alignmentPaths
																			.get(ind[j])));
														}

														// Every taxon here came from the three-way
														// intersection, so each alignment map has a sequence
														// for it. og keeps its own label rather than OG.
														for (String taxon : alignmentTaxa) {
															StringBuffer buffer = new StringBuffer(
																	geneSequenceLength * 3);
															taxaToSequence.put(
																	taxon,
																	buffer);
															for (Map<String, String> alignment : alignmentsList) {
																buffer.append(alignment
																		.get(taxon));
															}
														}

														Alignment sourceAlignment = new Alignment();
														for (Entry<String, StringBuffer> taxonToSeq : taxaToSequence
																.entrySet()) {
															sourceAlignment
																	.addSequence(new BioSequence(
																			taxonToSeq
																					.getKey(),
																			taxonToSeq
																					.getValue()
																					.toString()));

														}

														System.out
																.println("Adding alignment and tree number "
																		+ i
																		+ " of "
																		+ numberOfGeneSourceTrees);
														
														// i is the tree's queue position, so source
														// alignment i pairs with the i-th tree in the source
														// tree file.
														String sourceAlignmentPathNex = sourceAlignmentDir
																+ "/smo."
																+ inst
																+ ".sourceAlignment"
																+ i + ".nex";
														String sourceAlignmentPathPhyl = sourceAlignmentDir
																+ "/smo."
																+ inst
																+ ".sourceAlignment"
																+ i + ".phy";
														exp.write(
																sourceAlignment
																		.getSequenceNames(),
																sourceAlignment
																		.getSequencesArray(),
																sourceAlignment
																		.getSequenceType(),
																new File(
																		sourceAlignmentPathPhyl));

														writer.write(
																sourceAlignment
																		.getSequenceNames(),
																sourceAlignment
																		.getSequencesArray(),
																SeqType.DNA,
																new File(
																		sourceAlignmentPathNex));

													} catch (IOException e) {
														throw new UncheckedIOException(e);
													}

													System.out
															.println("##########################################");
													System.out.println();
												}
												}
											}
											
											// The filter below ends the stream once any worker
											// sees at least numberOfGeneSourceTrees trees.
											return modelSourceTrees.size();
										})
								.filter(size -> size >= numberOfGeneSourceTrees)
								.findAny();

						// Scaffold trees come from random taxon samples of the model tree. Their
						// alignments concatenate three universal genes, which cover every taxon.
						if (scaffold) {

							// Needs at least three universal genes and at most C(n,3) scaffold
							// trees. Five genes give 10 triples; 45 give 14,190.
							List<TIntList> whiteList2 = calculateCombinations(numberOfUniversalGenes);
							System.out
									.println("noUniversal combinations created");
							// Includes OG, which is taken out before sampling and added back
							// afterwards.
							List<String> modelLeafes = new ArrayList<>(
									TreeUtils.getLeafLabels(model.getRoot()));
							Random r = new Random();
							Collections.shuffle(whiteList2);
							IntStream
									.range(0, numberOfScaffoldTrees)
									.parallel()
									.forEach(
											scaffoldTreeIndex -> {
												// Each scaffold task works on its own copy of the
												// leaf list. The shared Random r is thread-safe.
												List<String> toRemove = new ArrayList<>(
														modelLeafes);
												toRemove.remove(OG);
												List<String> scaffoldModelSourceLeafes = new ArrayList<>(
														scaffoldTreeSize);
												// Draws scaffoldTreeSize distinct labels without
												// replacement by removing random positions.
												while (scaffoldModelSourceLeafes
														.size() < scaffoldTreeSize) {
													scaffoldModelSourceLeafes
															.add(toRemove
																	.remove(r.nextInt(toRemove
																			.size())));
												}
												scaffoldModelSourceLeafes
														.add(OG);

												// Pruning a clone of the outgrouped model keeps OG
												// as the scaffold tree's outgroup.
												Tree scaffoldTree = model
														.cloneTree();
												TreeUtils
														.keepLeafesWithLabelAndPruneTree(
																scaffoldTree,
																scaffoldModelSourceLeafes);
												int i;
												// The index is taken and the tree added under the
												// same lock as the gene workers use. Scaffold
												// alignments therefore follow the gene ones, e.g. 20
												// gene trees put the first scaffold at 20.
												synchronized (modelSourceTrees) {
													i = modelSourceTrees.size();
													modelSourceTrees
															.add(scaffoldTree);
												}
												modelSourceTreesLabels
														.add(new HashSet<>(
																scaffoldModelSourceLeafes));
												labelsToKeepInModelTree
														.addAll(scaffoldModelSourceLeafes);

												// Scaffold tree k uses the k-th shuffled triple of
												// universal genes, so distinct scaffolds get
												// distinct gene triples.
												int[] ind = whiteList2.get(
														scaffoldTreeIndex)
														.toArray();

												HashMap<String, StringBuffer> taxaToSequence = new HashMap<>();
												List<Map<String, String>> alignmentsList = new ArrayList<>();

												try {
													for (int uniGeneNumber : ind) {

														String uniGenePath = smidgenOgDirectory
																+ dataset
																+ "/#Genes/"
																+ inst
																+ "/smo."
																+ inst
																+ ".universalGeneSequence."
																+ uniGeneNumber
																+ ".nex";

														Path uniGeneFile = Paths
																.get(uniGenePath);
														alignmentsList
																.add(readAlignment(uniGeneFile));
													}

													// Universal genes were simulated on the outgrouped
													// model, so every sampled taxon and OG has a
													// sequence in each of the three.
													for (String taxon : scaffoldModelSourceLeafes) {
														StringBuffer buffer = new StringBuffer(
																geneSequenceLength * 3);
														taxaToSequence.put(
																taxon, buffer);
														for (Map<String, String> alignment : alignmentsList) {
															buffer.append(alignment
																	.get(taxon));
														}
													}

													Alignment sourceAlignment = new Alignment();
													for (Entry<String, StringBuffer> taxonToSeq : taxaToSequence
															.entrySet()) {
														sourceAlignment
																.addSequence(new BioSequence(
																		taxonToSeq
																				.getKey(),
																		taxonToSeq
																				.getValue()
																				.toString()));
													}

													String sourceAlignmentPathNex = sourceAlignmentDir
															+ "/smo."
															+ inst
															+ ".sourceAlignment"
															+ i + ".nex";
													String sourceAlignmentPathPhyl = sourceAlignmentDir
															+ "/smo."
															+ inst
															+ ".sourceAlignment"
															+ i + ".phy";
													exp.write(
															sourceAlignment
																	.getSequenceNames(),
															sourceAlignment
																	.getSequencesArray(),
															sourceAlignment
																	.getSequenceType(),
															new File(
																	sourceAlignmentPathPhyl));

													writer.write(
															sourceAlignment
																	.getSequenceNames(),
															sourceAlignment
																	.getSequencesArray(),
															SeqType.DNA,
															new File(
																	sourceAlignmentPathNex));
												} catch (IOException e) {
													throw new UncheckedIOException(e);
												}
											});
						}

						// Passes a copy because hasSufficientOverlap merges and removes entries of
						// its argument.
						sufficient = hasSufficientOverlap(new LinkedList<>(
								modelSourceTreesLabels));

						if (sufficient) {

							System.out
									.println("################### Input tree set with sufficient overlap found! ###################");
						} else {
							System.out
									.println("################### INSUFFICIENT OVERLAP --> try again! ###################");
							System.out.println();
							System.out.println();
							System.out.println();
						}
					}
					System.out.println();
					System.out.println();
					System.out.println("real number of trees: "
							+ modelSourceTrees.size());
					System.out.println("expected number of trees: "
							+ numberOfGeneSourceTrees);
					System.out.println();
					System.out.println();
					// The queue is written in FIFO order, matching the index i used for each
					// alignment file.
					System.out.println("...Done!");

					// writing files
					Newick.trees2File(new File(modelSourceTreePath),
							modelSourceTrees
									.toArray(new Tree[modelSourceTrees.size()]));

					// The pruned model keeps the union of every taxon used, so it spans exactly
					// the taxa the source trees cover.
					Tree prunedModel = model.cloneTree();
					TreeUtils
							.keepLeafesWithLabelAndPruneTree(prunedModel,
									labelsToKeepInModelTree);

					Newick.tree2File(prunedModelTreeFile, prunedModel);

				} else if (correctOGs) {

					// Repair path: scaffold trees are assumed to occupy positions from
					// numberOfGeneSourceTrees onward in the existing source tree file.
					System.out
							.println("Target files alredy exist --> correcting outgroups of scaffold trees!");

					// load partial data
					Tree[] modelSource = Newick.getTreeFromFile(new File(
							modelSourceTreePath));
					// The outgrouped model is parsed again so each repair prunes a fresh tree.
					Tree modelTree = Newick.getTreeFromFile(modelTreeOGFile)[0];

					// create scaffold
					for (int i = numberOfGeneSourceTrees; i < modelSource.length; i++) {
						// Keeps the scaffold's taxa, adds OG and prunes the outgrouped model to
						// them, so the tree is rebuilt with the model's outgroup placement.
						Tree scaffoldToRepair = modelSource[i];
						Set<String> labels = TreeUtils
								.getLeafLabels(scaffoldToRepair.getRoot());
						labels.add(OG);
						scaffoldToRepair = modelTree.cloneTree();
						TreeUtils
								.keepLeafesWithLabelAndPruneTree(
										scaffoldToRepair, labels);
						modelSource[i] = scaffoldToRepair.cloneTree();
					}

					// Collects per-tree label sets for the overlap test and their union for the
					// pruned model.
					List<Set<String>> labelSet = new ArrayList<>(
							modelSource.length);
					Set<String> labels = new HashSet<>();

					for (int i = 0; i < modelSource.length; i++) {
						Set<String> l = TreeUtils.getLeafLabels(modelSource[i]
								.getRoot());
						labelSet.add(l);
						labels.addAll(l);
					}

					// Nothing is written unless the repaired set still passes the overlap test.
					if (hasSufficientOverlap(labelSet)) {
						Tree pruned = model.cloneTree();
						TreeUtils.keepLeafesWithLabelAndPruneTree(pruned,
								labels);

						System.out.println("taxa of model tree "
								+ pruned.getNumTaxa());

						Newick.tree2File(prunedModelTreeFile, pruned);
						Newick.trees2File(new File(modelSourceTreePath),
								modelSource);

						// A new shuffle means the repaired scaffolds get new universal gene
						// triples, and their alignment files are rewritten.
						List<TIntList> whiteList2 = calculateCombinations(numberOfUniversalGenes);
						Collections.shuffle(whiteList2);

						// Runs sequentially over the scaffold positions of the source tree file.
						IntStream
								.range(numberOfGeneSourceTrees,
										modelSource.length)
								.forEach(
										scaffoldTreeIndex -> {

											// Shifts to a zero-based triple index, e.g. position
											// 20 with 20 gene trees uses whiteList2[0].
											int[] ind = whiteList2.get(
													scaffoldTreeIndex
															- numberOfGeneSourceTrees)
													.toArray();

											HashMap<String, StringBuffer> taxaToSequence = new HashMap<>();
											List<Map<String, String>> alignmentsList = new ArrayList<>();

											try {
												for (int uniGeneNumber : ind) {

													String uniGenePath = smidgenOgDirectory
															+ dataset
															+ "/#Genes/"
															+ inst
															+ "/smo."
															+ inst
															+ ".universalGeneSequence."
															+ uniGeneNumber
															+ ".nex";

													Path uniGeneFile = Paths
															.get(uniGenePath);
													alignmentsList
															.add(readAlignment(uniGeneFile));
												}

												// Rows come from the repaired tree's leaves, OG
												// included.
												for (String taxon : TreeUtils.getLeafLabels(modelSource[scaffoldTreeIndex].getRoot())) {
													StringBuffer buffer = new StringBuffer(
															geneSequenceLength * 3);
													taxaToSequence.put(taxon,
															buffer);
													for (Map<String, String> alignment : alignmentsList) {
														buffer.append(alignment
																.get(taxon));
													}
												}

												Alignment sourceAlignment = new Alignment();
												for (Entry<String, StringBuffer> taxonToSeq : taxaToSequence
														.entrySet()) {
													sourceAlignment
															.addSequence(new BioSequence(
																	taxonToSeq
																			.getKey(),
																	taxonToSeq
																			.getValue()
																			.toString()));
												}

												ReadSeqExporter.PhylipExporter exp = new ReadSeqExporter.PhylipExporter();
												NexusAlignmentWriter writer = new NexusAlignmentWriter();
												System.out.println();
												System.out
														.println("replicates "
																+ scaffoldTreeIndex);

												File sourceAlignmentDir = new File(
														smidgenOgDirectory
																+ dataset
																+ "/Source_Alignments");
												String sourceAlignmentPathNex = sourceAlignmentDir
														+ "/smo."
														+ inst
														+ ".sourceAlignment"
														+ scaffoldTreeIndex
														+ ".nex";
												System.out
														.println(sourceAlignmentPathNex);
												String sourceAlignmentPathPhyl = sourceAlignmentDir
														+ "/smo."
														+ inst
														+ ".sourceAlignment"
														+ scaffoldTreeIndex
														+ ".phy";
												System.out
														.println(sourceAlignmentPathPhyl);
												exp.write(
														sourceAlignment
																.getSequenceNames(),
														sourceAlignment
																.getSequencesArray(),
														sourceAlignment
																.getSequenceType(),
														new File(
																sourceAlignmentPathPhyl));

												writer.write(
														sourceAlignment
																.getSequenceNames(),
														sourceAlignment
																.getSequencesArray(),
														SeqType.DNA, new File(
																sourceAlignmentPathNex));

												// Each iteration writes the same pruned model and
												// source trees again; the content does not change
												// between iterations.
												Newick.tree2File(
														prunedModelTreeFile,
														pruned);
												Newick.trees2File(new File(
														modelSourceTreePath),
														modelSource);

											} catch (IOException e) {
												throw new UncheckedIOException(e);
											}
										});
					} else {
						System.out
								.println("Error: Something went terribly wrong");
					}
				} else {
					System.out
							.println("Error: Target files alredy exist --> nothing done!");
				}
			}
		}
	}

	/**
	 * Method used to create all combinations of three different gene indices
	 * without repetition
	 * 
	 * @param numOfGenes
	 *            - the total number of genes
	 * @return a list of all index triples (i < j < k) of genes
	 */
	private List<TIntList> calculateCombinations(int numOfGenes) {
		// Counts finished outer indices for the progress output only.
		AtomicInteger progress = new AtomicInteger(0);
		// Enumerates every triple i < j < k. Example n = 5: i = 0 gives 6 triples, i = 1 gives 3
		// and i = 2 gives 1, 10 in all. For n < 3 the range is empty and so is the list.
		List<TIntList> whiteList = IntStream
				.range(0, numOfGenes - 2)
				.parallel()
				.mapToObj(
						i -> {

							List<TIntList> list = new ArrayList<>(numOfGenes
									* numOfGenes / 2);
							// j and k start above the previous index, so each unordered triple
							// appears once.
							for (int j = i + 1; j < numOfGenes - 1; j++) {
								for (int k = j + 1; k < numOfGenes; k++) {
									list.add(new TIntArrayList(new int[] { i,
											j, k }));
								}
							}
							System.out.println("No. " + i + "Done! --> "
									+ progress.incrementAndGet() + "/"
									+ (numOfGenes - 2));
							return list;
						}).flatMap(l -> l.stream()).collect(Collectors.toList());

		// The list is ordered by i, then j, then k, because collect keeps encounter order even on
		// a parallel stream.
		return whiteList;
	}

	/**
	 * Method used to check for sufficient overlap by merging the sets in a
	 * pairwise manner iff they share more than two elements
	 * 
	 * @param modelSourceTreesLabels
	 *            - the input list
	 * @return boolean iff modelTreesSet has sufficient overlap
	 */
	private boolean hasSufficientOverlap(List<Set<String>> modelSourceTreesLabels) {
		// An empty or null list counts as insufficient. A single set counts as sufficient at once.
		if (modelSourceTreesLabels == null || modelSourceTreesLabels.isEmpty()) {
			return false;
		}
		// Repeats until all sets have merged into one, or until a full scan finds no pair to
		// merge.
		while (modelSourceTreesLabels.size() != 1) {

			boolean merged = false;
			int currentSize = modelSourceTreesLabels.size();
			loop: for (int i = 0; i < currentSize - 1; i++) {
				Set<String> toMerge1 = modelSourceTreesLabels.get(i);
				inner: for (int j = i + 1; j < currentSize; j++) {
					Set<String> toMerge2 = modelSourceTreesLabels.get(j);

					// Two sets qualify only when they share at least three labels. Example:
					// {A,B,C,D} and {B,C,D,E} share three and merge; {X,Y} shares none with the
					// result, so the call returns false.
					if (Sets.intersection(new HashSet<String>(toMerge1),
							new HashSet<String>(toMerge2)).size() <= 2) {
						continue inner;
					}

					// The merged set grows, so it can later meet thresholds that neither original
					// set met alone.
					Set<String> merge = new HashSet<>(toMerge1);
					merge.addAll(toMerge2);
					merged = true;
					// remove uses equals, so it deletes the first set with equal content. The
					// merged set goes to the end of the list.
					modelSourceTreesLabels.remove(toMerge1);
					modelSourceTreesLabels.remove(toMerge2);

					modelSourceTreesLabels.add(merge);
					break loop;
				}
			}
			// With no merge possible, the remaining groups are printed for diagnosis.
			if (!merged) {
				for (Set<String> modelSourceTreesLabel : modelSourceTreesLabels) {
					System.out.println(Arrays.toString(modelSourceTreesLabel
							.toArray(new String[modelSourceTreesLabel.size()])));
				}
				return false;
			}
		}
		System.out.println("Intput tree set hast sufficient overlap and covers "
				+ modelSourceTreesLabels.iterator().next().size() + " taxa!");
		return true;
	}

	private Map<String, String> readAlignment(
			Path geneFile) throws IOException {
		// Skips the six header lines that the simulators' NEXUS output carries before the matrix.
		List<String> lines = Files.readAllLines(geneFile);
		// Each matrix line is read as one taxon name and one sequence; reading stops at the line
		// starting with ';'.
		lines = lines.subList(6, lines.size());
		Map<String, String> al = new HashMap<>(lines.size());
		for (String s : lines) {
			if (s.startsWith(";")) {
				break;
			}
			// Splits on spaces or tabs; the first token is the name and the last the sequence.
			// Example: "t12   ACGT" gives t12 mapped to ACGT.
			String[] seq = s.split("\\p{Blank}");
			al.put(seq[0], seq[seq.length - 1]);
		}
		return al;
	}

	private TIntHashSet createNewRandomSet(int max) {

		// Draws distinct gene indices in [0, max). It needs max of at least
		// numberOfGenesPerAlignment, or the loop never ends.
		Random rand = new Random();
		TIntHashSet set = new TIntHashSet(numberOfGenesPerAlignment);
		// Duplicates are absorbed by the set, so draws continue until enough distinct values
		// exist.
		while (set.size() < numberOfGenesPerAlignment) {
			set.add(rand.nextInt(max));
		}
		return set;

	}

	/**
	 * Method used to build the source trees to the corresponding model trees
	 * used to later estimate the potential loss of information from more
	 * complex concatenation schemes to pure overlap
	 * 
	 * @throws IOException
	 */
	public void evolveGeneModelSourceTrees() throws IOException {

		// sorting sets: longest first
		Comparator<Set<String>> comp = new Comparator<Set<String>>() {

			@Override
			public int compare(Set<String> o1, Set<String> o2) {
				// Sorts by size, largest first. The subtraction cannot overflow because set sizes
				// are never negative.
				return o2.size() - o1.size();
			}

		};

		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			String dataset = taxa + "/" + scaffoldFactors[scaffoldFactor];

			for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {

				double e = Math.E;

				// reading model tree and its longest distance to the root to
				// calculate the birth probabilities (exponential decay)

				File modelTreeOGFile = new File(smidgenOgDirectory + dataset
						+ "/Model_Trees/R8s_OG/smo." + instance
						+ ".modelTreeOG.tre");

				Tree modelOG = Newick.getTreeFromFile(modelTreeOGFile)[0];
				Tree model = modelOG.cloneTree();

				// Decay scale for the birth probabilities of candidate subtrees.
				double lambda = findLongestDistanceToRoot(model);

				// make new Model source trees

				System.out.println("Reading all alignments...");
				List<Alignment> alignments = new ArrayList<>(
						numberOfNonUniversalGenes);
				List<Set<String>> nameSets = new ArrayList<>(
						numberOfNonUniversalGenes);
				Set<String> taxaCoverage = new HashSet<>();
				for (int i = 0; i < numberOfNonUniversalGenes; i++) {
					String nonUniversalGenePath = smidgenOgDirectory + dataset
							+ "/#Genes/" + instance + "/smo." + instance
							+ ".nonUniversalGeneSequence." + i + ".nex";

					File nonUniversalgeneFile = new File(nonUniversalGenePath);
					NexusParser parser = new NexusParser();

					parser.read(nonUniversalgeneFile, SeqType.DNA);

					// Genes with fewer than minModelSourceTreeSize sequences are dropped. List
					// positions therefore no longer equal gene numbers, but alignments and
					// nameSets stay aligned with each other.
					if (parser.getSequenceNumber() >= minModelSourceTreeSize) {
						List<String> sequences = parser.getSequences();
						List<String> names = parser.getNames();
						Alignment alignment = new Alignment();
						for (int pos = 0; pos < parser.getSequenceNumber(); pos++) {
							alignment.addSequence(new BioSequence(names.get(pos),
									sequences.get(pos)));
						}
						Set<String> nameSet = new HashSet<String>(names);
						nameSets.add(nameSet);
						taxaCoverage.addAll(nameSet);
						alignments.add(alignment);
					}
				}
				System.out.println("Taxacoverage of NonUniversals: "
						+ taxaCoverage.size() + "/" + taxa);

				System.out.println("Number of Alignments: "
						+ alignments.size());
				System.out.println("...Done!");

				List<Tree> modelSourceTrees = new ArrayList<>(
						numberOfGeneSourceTrees);
				List<Alignment> sourceAlignments = new ArrayList<>(
						numberOfGeneSourceTrees);

				System.out.println("Building Subtree birth points");
				Set<Set<String>> modelSourceTaxaSets = new HashSet<>(
						numberOfGeneSourceTrees);
				// subtrees are polled randomly, weighted by their probability
				ModelSourceSubtreeList birthNodes = new ModelSourceSubtreeList();
				// Candidates are inner non-root nodes. Their subtrees need at least ten times the
				// minimum size, e.g. 250 taxa for a minimum of 25.
				for (TreeNode node : model.vertices()) {
					if (node.isInnerNode() && !node.equals(model.getRoot())) {
						Tree sub = model.getSubtree(node);

						if (sub.getNumTaxa() >= minModelSourceTreeSize * 10) {
							double b = node.getDistanceToParent();

							// The weight is 1 - e^(-b/lambda) of the node's edge, so longer
							// branches are picked more often.
							double birthProbability = 1 - Math.pow(e, -(b
									/ lambda));
							ModelSourceSubtreeInfo g = new ModelSourceSubtreeInfo();
							g.subTree = sub;
							g.leaves = TreeUtils.getLeafLabels(node);
							g.probability = birthProbability;
							birthNodes.add(g);
						}
					}
				}
				System.out.println("...Done");

				System.out.println("Building Alignments...");

				// Aims for numberOfGeneSourceTrees + 1 trees. Each iteration removes one
				// candidate, so the loop also ends when candidates run out, even with fewer trees.
				while (modelSourceTrees.size() < numberOfGeneSourceTrees + 1
						&& !birthNodes.isEmpty()) {

					System.out
							.println("searching for Alignment with largest overlap and OG");
					long t = System.currentTimeMillis();
					// Removes the drawn subtree, so it is never tried twice.
					ModelSourceSubtreeInfo gene = birthNodes.pollRandomNode();

					// Starts at min - 1, so the first accepted triple must share at least
					// minModelSourceTreeSize taxa. Every later triple must share strictly more
					// than the current best.
					int maxSize = minModelSourceTreeSize - 1;

					int[] indices = new int[3];
					Set<String> bestSet = null;
					String finalOG = null;

					Tree sub = gene.subTree;
					Set<String> taxaSet = gene.leaves;

					List<Set<String>> prunedNameSets = new ArrayList<>(
							numberOfNonUniversalGenes);

					Map<Set<String>, Integer> pruned = new HashMap<>(); // <- in
																		// order to
																		// work
																		// with
																		// clone
																		// sets
																		// as
																		// keys

					for (int i = 0; i < nameSets.size(); i++) {
						// Restricts each gene to the taxa below the drawn node and keeps only
						// those that could still beat maxSize.
						Set<String> alignmentTaxa = new HashSet<String>(
								nameSets.get(i));
						alignmentTaxa.retainAll(taxaSet);
						if (alignmentTaxa.size() >= maxSize) {
							prunedNameSets.add(alignmentTaxa);
							pruned.put(alignmentTaxa, i);
						}
					}

					// prioritize large sets
					Collections.sort(prunedNameSets, comp);
					// Sorting largest first lets the three loops break at the first set no longer
					// larger than maxSize; every later set is smaller.
					System.out.println("Number of possible alignments: "
							+ prunedNameSets.size());

					for (Set<String> nameSetx : prunedNameSets) {

						// Because maxSize rises whenever a better triple is found, these breaks
						// cut the search tighter as it goes.
						if (nameSetx.size() <= maxSize) // <- from now on just
														// useless
														// alignments follow
						{
							break;
						}

						for (Set<String> nameSety : prunedNameSets) {
							// Identity comparison skips picking the same set twice. Ordered
							// triples are visited, so one combination can be checked up to six
							// times.
							if (nameSety == nameSetx) // <- comparing references
														// vs sort by
														// size
							{
								continue;
							} else if (nameSety.size() <= maxSize) // <- from
																	// now on
																	// just
																	// useless
																	// alignments
																	// follow
							{
								break;
							}

							for (Set<String> nameSetz : prunedNameSets) {

								if (nameSetz == nameSety || nameSetz == nameSetx) {
									continue;
								} else if (nameSetz.size() <= maxSize) // <-
																		// from
																		// now
																		// on
																		// just
																		// useless
																		// alignments
																		// follow
								{
									break;
								}

								Set<String> mergedNameSet = new HashSet<>(
										nameSetx);
								// The pairwise intersection is tested first, so the third
								// intersection is skipped when x and y alone are already too
								// small.
								mergedNameSet.retainAll(nameSety);

								if (mergedNameSet.size() > maxSize) {
									mergedNameSet.retainAll(nameSetz);

									if (mergedNameSet.size() > maxSize) {
										// Rejects a taxon set already used for an earlier source
										// tree.
										if (!modelSourceTaxaSets
												.contains(mergedNameSet)) {
											int x = pruned.get(nameSetx);
											int y = pruned.get(nameSety);
											int z = pruned.get(nameSetz);

											// Null labels from unlabelled leaves are removed
											// before the vertices are looked up in the full model.
											Set<String> subLeaves = TreeUtils
													.getLeafLabels(sub
															.getRoot());
											subLeaves.remove(null);

											List<TreeNode> modelLeafes = new ArrayList<>(
													subLeaves.size());

											for (String s : subLeaves) {
												modelLeafes.add(model
														.getVertex(s));
											}

											// Outgroup candidates are the leaves of this node's
											// siblings in the model tree.
											TreeNode node = model
													.findLeastCommonAncestor(modelLeafes);
											Set<String> possibleOG = new HashSet<>();
											List<TreeNode> siblings = node
													.getSiblings();
											String og = null;
											if (siblings != null
													&& !siblings.isEmpty()) {

												for (TreeNode sibling : node
														.getSiblings()) {
													possibleOG.addAll(TreeUtils
															.getLeafLabels(sibling));
												}
												// The outgroup must appear in all three unrestricted
												// gene sets. The first match in HashSet iteration
												// order wins.
												for (String ogLabel : possibleOG) {
													if (nameSets.get(x)
															.contains(ogLabel)
															&& nameSets.get(y)
																	.contains(
																			ogLabel)
															&& nameSets.get(z)
																	.contains(
																			ogLabel)) {
														og = ogLabel;
														System.out
																.println("...Outgroup found: "
																		+ og);
														break;
													}
												}
											}
											// A triple without a valid outgroup is discarded even
											// if it is the largest found.
											if (og != null) {
												maxSize = mergedNameSet.size();
												indices[0] = x;
												indices[1] = y;
												indices[2] = z;
												bestSet = mergedNameSet;
												finalOG = og;
											}

										}
									}
								} else {
									continue;
								}
							}
						}
					}

					System.out.println("...found in: "
							+ (System.currentTimeMillis() - t));

					if (bestSet != null) {

						System.out.println();
						System.out.println("Construct Alignmend");
						t = System.currentTimeMillis();

						// The set is recorded before the outgroup is added, so neither the
						// duplicate check nor the pruned model includes the chosen outgroups.
						modelSourceTaxaSets.add(new HashSet<>(bestSet));
						// add outgroup
						bestSet.add(finalOG);

						Alignment sourceAlignment = new Alignment();

						// Matches names across the three alignments by nested scans. Sequences are
						// joined in index order, so every row has the same three-gene layout.
						for (BioSequence s0 : alignments.get(indices[0])
								.getSequences()) {
							if (bestSet.contains(s0.getName())) {
								for (BioSequence s1 : alignments
										.get(indices[1]).getSequences()) {
									if (s0.getName().equals(s1.getName())) {
										for (BioSequence s2 : alignments.get(
												indices[2]).getSequences()) {
											if (s1.getName()
													.equals(s2.getName())) {
												BioSequence seq = new BioSequence(
														s0.getName(),
														s0.getSequence()
																+ s1.getSequence()
																+ s2.getSequence());
												// The chosen outgroup's row is renamed to OG,
												// matching the relabelled leaf in the tree.
												if (seq.getName().equals(
														finalOG)) {
													seq.setName(OG);
												}

												sourceAlignment.addSequence(seq);
											}
										}
									}
								}
							}
						}
						sourceAlignments.add(sourceAlignment);
						System.out.println("...Alignment constructed in: "
								+ (System.currentTimeMillis() - t));
						System.out.println("Add Alignment: "
								+ sourceAlignment.getSequenceNames());
						System.out.println();

						System.out.println("Construct Tree...");
						Tree modelSourceTree = model.cloneTree();
						// Prunes a clone to the best taxa plus the outgroup, then gives that leaf
						// the OG label.
						TreeUtils.keepLeafesWithLabelAndPruneTree(
								modelSourceTree, bestSet);
						modelSourceTree.getVertex(finalOG).setLabel(OG);
						System.out.println(modelSourceTree.getLeaves()
								.toString());
						modelSourceTrees.add(modelSourceTree);
						System.out.println("...Trees constructed in: "
								+ (System.currentTimeMillis() - t));
						System.out.println("Add Tree: "
								+ Newick.getStringFromTree(modelSourceTree));
						System.out.println();
					}

				}
				System.out.println("...Done!");

				File modelSourceTreeDir = new File(smidgenOgDirectory + dataset
						+ "/Source_Trees/ModelSourceTrees");
				if (!modelSourceTreeDir.exists()) {
					modelSourceTreeDir.mkdirs();
				}

				File modelTreeDir = new File(smidgenOgDirectory + dataset
						+ "/Model_Trees/pruned");

				if (!modelTreeDir.exists()) {
					modelTreeDir.mkdirs();
				}

				// Trees and alignments are written only after all candidates are processed. List
				// position i pairs tree i with alignment i.
				String modelSourceTreePath = modelSourceTreeDir + "/smo."
						+ instance + ".modelSourceTrees.tre";

				// writing files
				Newick.trees2File(new File(modelSourceTreePath),
						modelSourceTrees);

				File prunedModelTreeFile = new File(modelTreeDir + "/smo."
						+ instance + ".modelTree.tre");

				// Keeps the union of all source tree taxa, outgroups excluded, as the pruned model
				// tree.
				Tree prunedModel = model.cloneTree();
				Set<String> labelsToKeep = new HashSet<>();
				for (Set<String> modelSourceTaxaSet : modelSourceTaxaSets) {
					labelsToKeep.addAll(modelSourceTaxaSet);
				}

				TreeUtils.keepLeafesWithLabelAndPruneTree(prunedModel,
						labelsToKeep);
				Newick.tree2File(prunedModelTreeFile, prunedModel);

				File sourceAlignmentDir = new File(smidgenOgDirectory + dataset
						+ "/Source_Alignments");
				if (!sourceAlignmentDir.exists()) {
					sourceAlignmentDir.mkdirs();
				}
				ReadSeqExporter.PhylipExporter exp = new ReadSeqExporter.PhylipExporter();
				NexusAlignmentWriter writer = new NexusAlignmentWriter();
				// Alignment numbering follows the order in which source trees were accepted.
				for (int i = 0; i < sourceAlignments.size(); i++) {
					Alignment al = sourceAlignments.get(i);

					String sourceAlignmentPathNex = sourceAlignmentDir
							+ "/smo." + instance + ".sourceAlignment" + i
							+ ".nex";
					String sourceAlignmentPathPhyl = sourceAlignmentDir
							+ "/smo." + instance + ".sourceAlignment" + i
							+ ".phy";
					exp.write(al.getSequenceNames(), al.getSequencesArray(),
							al.getSequenceType(),
							new File(sourceAlignmentPathPhyl));
					writer.write(al.getSequenceNames(), al.getSequencesArray(),
							SeqType.DNA, new File(sourceAlignmentPathNex));

				}
			}

		}
	}

	/**
	 * Method used to calculate the potential outgroups form every Model Source
	 * Tree and write the found names to file for easy access
	 * 
	 * @throws Exception
	 */
	public void findOGAndCreateOGFiles() throws Exception {

		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			String dataset = taxa + "/" + scaffoldFactors[scaffoldFactor];

			for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {
				File modelSourceTreeFile = new File(smidgenOgDirectory
						+ dataset + "/Source_Trees/ModelSourceTrees/smo."
						+ instance + ".modelSourceTrees.tre");
				Path modelSourceTreeOGsFile = Paths
						.get(smidgenOgDirectory + dataset
								+ "/Source_Trees/ModelSourceTrees/smo."
								+ instance + ".modelSourceTreesOGs.dat");
				// Writes one line per leaf child of each source tree's root. For trees rooted by
				// an outgroup, that line is the outgroup's label.
				if (modelSourceTreeFile.exists()) {
					Tree[] modelSourceTrees = Newick
							.getTreeFromFile(modelSourceTreeFile);
					StringBuffer bf = new StringBuffer();
					for (int i = 0; i < modelSourceTrees.length; i++) {
						Tree modelSourceTree = modelSourceTrees[i];
						// Trees whose root has no leaf child add no line, so line numbers need not
						// match tree numbers.
						ArrayList<TreeNode> children = modelSourceTree
								.getRoot().getChildren();
						for (TreeNode child : children) {
							if (child.isLeaf()) {
								bf.append(child.getLabel()).append(
										System.lineSeparator());
							}
						}
					}
					Files.write(modelSourceTreeOGsFile, bf.toString()
							.getBytes());
				}
			}

		}

	}

	public void combineAlignments() throws Exception {

		// A fixed block of '?' missing-data characters, appended once per missing gene.
		String missing500 = "??????????????????????????????????????????????????"
				+ "??????????????????????????????????????????????????"
				+ "??????????????????????????????????????????????????"
				+ "??????????????????????????????????????????????????"
				+ "??????????????????????????????????????????????????"
				+ "??????????????????????????????????????????????????"
				+ "??????????????????????????????????????????????????"
				+ "??????????????????????????????????????????????????"
				+ "??????????????????????????????????????????????????"
				+ "??????????????????????????????????????????????????";

		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			String dataset = taxa + "/" + scaffoldFactors[scaffoldFactor];

			for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {
				Alignment alignment = new Alignment();
				Map<String, StringBuffer> sequences = new HashMap<>(taxa);
				System.out.println("building CA Alignment for " + dataset
						+ "...");

				File modelFile = new File(smidgenOgDirectory
						+ dataset
						+ "/Source_Trees/ModelSourceTrees/smo."
						+ instance + ".modelSourceTrees.tre");

				Tree[] modelSourceTrees = Newick.getTreeFromFile(modelFile);
				// One row per distinct non-OG leaf label across all model source trees.
				for (Tree model : modelSourceTrees) {
					for (TreeNode leaf : model.getLeaves()) {
						String label = leaf.getLabel();
						if (!sequences.containsKey(label)
								&& !label.equals(OG)) {
							sequences.put(label, new StringBuffer(
									numberOfGeneSourceTrees * 1500 + 2000));
						}
					}
				}

				// Reads alignments 0 through numberOfGeneSourceTrees, i.e. one more than the gene
				// source tree count.
				for (int i = 0; i < numberOfGeneSourceTrees + 1; i++) {
					// Alignment 0 is padded with four blocks for taxa it lacks and every other
					// alignment with three. Columns line up only while each present sequence is as
					// long as its filler.
					int l = 3;
					if (i == 0) {
						l = 4;
					}

					Set<String> missingData = new HashSet<>(sequences.keySet());

					File sourceAlignmentDir = new File(smidgenOgDirectory
							+ dataset + "/Source_Alignments/smo." + instance
							+ ".sourceAlignment" + i + ".phy");

					PhylipReader reader = new PhylipReader();
					List<BioSequence> seq = reader.getSequences(sourceAlignmentDir);

					// OG rows are skipped, so the combined alignment has no outgroup.
					for (BioSequence bioSequence : seq) {
						if (!bioSequence.getName().equals(OG)) {
							sequences.get(bioSequence.getName()).append(
									bioSequence.getSequence());
							missingData.remove(bioSequence.getName());
						}
					}

					// Taxa absent from this alignment get the filler. Example: a taxon missing
					// from alignment 2 gets three blocks appended.
					for (String s : missingData) {
						int k = 0;
						StringBuffer buff = sequences.get(s);

						while (k < l) {
							k++;
							buff.append(missing500);
						}
					}
				}

				for (Entry<String, StringBuffer> entry : sequences.entrySet()) {
					alignment.addSequence(new BioSequence(entry.getKey(), entry
							.getValue().toString()));
				}

				File nex = new File(smidgenOgDirectory + dataset
						+ "/Source_Alignments/smo." + instance
						+ ".sourceAlignmentCombined.nex");
				File phy = new File(smidgenOgDirectory + dataset
						+ "/Source_Alignments/smo." + instance
						+ ".sourceAlignmentCombined.phy");

				NexusAlignmentWriter writer = new NexusAlignmentWriter();
				writer.write(alignment.getSequenceNames(),
						alignment.getSequencesArray(), SeqType.DNA, nex);

				ReadSeqExporter.PhylipExporter exp = new ReadSeqExporter.PhylipExporter();
				exp.write(alignment.getSequenceNames(),
						alignment.getSequencesArray(), SeqType.DNA, phy);

				System.out.println("...DONE");
			}

		}

	}

	/**
	 * Method used to remove the outgroup from the trees provides by RaxML,
	 * which should reflect the real outgroup the trees were build with
	 * 
	 */
	public void removeOGsFromSourceTrees() {

		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			String dataset = taxa + "/" + scaffoldFactors[scaffoldFactor];

			for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {

				System.out.println("convert " + dataset + "/" + instance
						+ "...");
				String sourceTreePath = smidgenOgDirectory + dataset
						+ "/Source_Trees/RaxML/smo." + instance
						+ ".sourceTrees.tre";
				File sourceTreeFile = new File(sourceTreePath);

				// Each source tree is expected to have OG as a root child next to one other child.
				Tree[] source = Newick.getTreeFromFile(sourceTreeFile);
				File newSource = new File(smidgenOgDirectory + dataset
						+ "/Source_Trees/RaxML/smo." + instance
						+ ".sourceTreesOG.tre");

				// An existing OG copy marks the instance as done, so reruns never strip trees
				// twice.
				if (!newSource.exists()) {
					if (source != null) {
						System.out.println("renaming file...");

						// The original file is preserved under the OG name before the stripped
						// trees are written back to the original path.
						sourceTreeFile.renameTo(newSource);
						System.out.println("done...");

						System.out.println("removing OGs...");
						for (Tree tree : source) {
							TreeNode root = tree.getRoot();
							tree.removeVertex(tree.getVertex(OG));
							// After OG is removed, the root's remaining child becomes the new root
							// and the old root is dropped.
							TreeNode newRoot = root.children().iterator()
									.next();
							tree.removeVertex(root);
							tree.setRoot(newRoot);
						}
						System.out.println("...done");

						System.out.println("writing results to file...");
						File out = new File(sourceTreePath);

						Newick.trees2File(out, source);
						System.out.println("...done");
						System.out.println();
					} else {
						System.out.println("source trees found in: "
								+ sourceTreeFile.getAbsolutePath());
						System.out.println("...SKIPPED");
					}
				} else {
					System.out.println("OG file already exists: "
							+ newSource.getAbsolutePath());
					System.out.println("...SKIPPED");
				}
			}

		}
	}

	/**
	 * Method used to build the pruned model trees from the simulated model
	 * trees, not used by default right now
	 */
	private void buildPrunedModelTrees() {

		// Prunes each R8s model tree to the union of taxa in the RaxML source trees, OG removed,
		// because the R8s model has no outgroup leaf.
		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			String dataset = taxa + "/" + scaffoldFactors[scaffoldFactor];

			for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {

				File modelTreeFile = new File(smidgenOgDirectory + dataset
						+ "/Model_Trees/R8s/smo." + instance + ".modelTree.tre");
				File outDir = new File(smidgenOgDirectory + dataset
						+ "/Model_Trees/pruned");
				File out = new File(outDir + "/smo." + instance
						+ ".modelTree.tre");

				File modelSource = new File(smidgenOgDirectory + dataset
						+ "/Source_Trees/RaxML/smo." + instance
						+ ".sourceTrees.tre");

				Tree model = Newick.getTreeFromFile(modelTreeFile)[0];
				Tree[] modelSourceTrees = Newick.getTreeFromFile(modelSource);

				Tree prunedModel = model.cloneTree();
				Set<String> toKeep = new HashSet<>();
				for (Tree modelSourceTree : modelSourceTrees) {
					for (TreeNode leaf : modelSourceTree.getLeaves()) {
						toKeep.add(leaf.getLabel());
					}
				}
				// Removed because the R8s model tree has no OG leaf.
				toKeep.remove(OG);
				if (!outDir.exists()) {
					outDir.mkdirs();
				}

				TreeUtils.keepLeafesWithLabelAndPruneTree(prunedModel, toKeep);
				Newick.tree2File(out, prunedModel);
				System.out.println(toKeep.size() + "vs"
						+ prunedModel.getNumTaxa());
			}

		}
	}

	/**
	 * Methods used to build the model source trees if not existing
	 */
	private void buildModelSourceTrees() {

		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			String dataset = taxa + "/" + scaffoldFactors[scaffoldFactor];

			for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {

				File modelTreeFile = new File(smidgenOgDirectory + dataset
						+ "/Model_Trees/R8s/smo." + instance + ".modelTree.tre");
				File outDir = new File(smidgenOgDirectory + dataset
						+ "/Source_Trees/ModelSourceTrees");
				File out = new File(outDir + "/smo." + instance
						+ ".modelSourceTrees.tre");

				File source = new File(smidgenOgDirectory + dataset
						+ "/Source_Trees/RaxML/smo." + instance
						+ ".sourceTrees.tre");

				Tree model = Newick.getTreeFromFile(modelTreeFile)[0];
				Tree[] sourceTrees = Newick.getTreeFromFile(source);
				List<Tree> modelSourceTrees = new ArrayList<>(
						sourceTrees.length);
				// Makes one pruned model tree per source tree, in the same order, each restricted
				// to that tree's taxa minus OG.
				for (Tree sourceTree : sourceTrees) {
					Tree prunedModel = model.cloneTree();
					Set<String> toKeep = new HashSet<>();
					for (TreeNode leaf : sourceTree.getLeaves()) {
						toKeep.add(leaf.getLabel());
					}
					toKeep.remove(OG);
					TreeUtils
							.keepLeafesWithLabelAndPruneTree(prunedModel, toKeep);

					System.out.println(toKeep.size() + "vs"
							+ prunedModel.getNumTaxa());
					modelSourceTrees.add(prunedModel);
				}

				if (!outDir.exists()) {
					outDir.mkdirs();
				}

				// writing files
				Newick.trees2File(out, modelSourceTrees);
			}

		}
	}

	/**
	 * Method used to find the longest distance between any two leaves in the
	 * given tree, note that this distance can be significantly longer then the
	 * distance between root and leaf
	 * 
	 * @param tree
	 *            - the input tree
	 * @return the longest distance between any two leaves
	 */
	@SuppressWarnings("unused")
	private double findLongestPath(Tree tree) {

		// Checks every pair of leaves and walks from each up to their LCA. Cost grows with the
		// square of the leaf count times depth.
		TreeNode[] leafes = tree.getLeaves();
		double pathlength = -1;
		// With fewer than two leaves no pair exists and -1 is returned.
		for (int i = 0; i < leafes.length - 1; i++) {
			TreeNode leaf1 = leafes[i];

			for (int j = i + 1; j < leafes.length; j++) {
				TreeNode leaf2 = leafes[j];
				TreeNode ancestor = tree.findLeastCommonAncestor(leaf1, leaf2);
				double distanceToAncestor1 = leaf1.getDistanceToParent();
				TreeNode parent = leaf1.getParent();

				// Walks up from each leaf, adding edge lengths until the common ancestor is
				// reached.
				while (parent != ancestor) {
					distanceToAncestor1 += parent.getDistanceToParent();
					parent = parent.getParent();
				}
				double distanceToAncestor2 = leaf2.getDistanceToParent();
				parent = leaf2.getParent();

				while (parent != ancestor) {
					distanceToAncestor2 += parent.getDistanceToParent();
					parent = parent.getParent();
				}

				double distance = distanceToAncestor1 + distanceToAncestor2;

				if (distance > pathlength) {
					pathlength = distance;
				}

			}
		}

		return pathlength;
	}

	/**
	 * Method used to find the longest distance between any leaf in the given
	 * tree and the root, note that this distance can be significantly shorter
	 * then the distance any two lead
	 * 
	 * @param tree
	 *            - the input tree
	 * @return the distance between the root and a leaf
	 */
	private double findLongestDistanceToRoot(Tree tree) {

		// Returns 0 for a tree without leaves. This value is the lambda scale in the birth and
		// death models and the outgroup height base.
		double longestDistance = 0;
		for (TreeNode leaf : tree.getLeaves()) {
			TreeNode parent = leaf;
			double newLongestDist = 0;
			double dist = 0;
			// The root reports -1 as its parent distance, which ends the climb. Example: edges
			// 0.5, 1.2 and 0.3 give 2.0.
			while ((dist = parent.getDistanceToParent()) != -1) {
				parent = parent.getParent();
				newLongestDist += dist;
			}
			if (newLongestDist > longestDistance) {
				longestDistance = newLongestDist;
			}
		}
		return longestDistance;
	}

	

	/**
	 * A candidate subtree for evolveGeneModelSourceTrees, with its leaf labels and sampling
	 * weight.
	 */
	static class ModelSourceSubtreeInfo {

		Tree subTree = null;
		Set<String> leaves = new HashSet<>();
		double probability; // sampling weight of this subtree

	}

	/**
	 * Weighted draw without replacement. Each poll normalises the remaining weights into
	 * cumulative bounds and removes the entry it picks.
	 */
	static class ModelSourceSubtreeList {
		Random rand = new Random();
		/**
		 * Running sum of remaining weights; it rises on add and falls on every successful poll.
		 */
		double normalisationFactor = 0;

		private LinkedList<ModelSourceSubtreeInfo> infos = new LinkedList<>();
		private LinkedList<Double> bounds = new LinkedList<>();

		public void add(ModelSourceSubtreeInfo info) {

			infos.add(info);
			// Weights need not sum to 1; refreshBounds divides by this running total.
			normalisationFactor += info.probability;
		}

		private void refreshBounds() {
			bounds.clear();
			double sum = 0;

			for (ModelSourceSubtreeInfo info : infos) {
				// Cumulative share. Example: weights 0.2, 0.3 and 0.5 give bounds 0.2, 0.5 and
				// 1.0; a draw of 0.35 picks the second entry.
				sum += info.probability / normalisationFactor;
				bounds.add(sum);
			}

		}

		public ModelSourceSubtreeInfo pollRandomNode() {
			refreshBounds();

			ModelSourceSubtreeInfo info = null;
			Iterator<Double> it = bounds.iterator();
			// One draw for all bounds, so each entry is chosen in proportion to its weight; if
			// no bound beats it, null is returned.
			double r = rand.nextDouble();
			while (it.hasNext()) {
				Double next = it.next();
				if (next > r) {
					int i = bounds.indexOf(next);
					info = infos.remove(i);
					// Taking the removed weight out of the total lets the next refresh renormalise
					// over what remains.
					normalisationFactor -= info.probability;
					return info;
				}
			}
			return info;
		}

		public boolean isEmpty() {
			return infos.isEmpty();
		}

	}

	/**
	 * Method used to calculate the Majority Rule Supertree from the simulated
	 * RaxML source trees
	 */
	private void generateMR() {
		// Each instance's placeholders (taxa, scaffold factor, instance) are filled in and
		// expanded through EvalUtils into input and output paths.
		Map<String, String> templates = new HashMap<>(Global.NR_OF_TEMPLATE_TAGS);
		System.out.println();
		System.out.println(taxa);
		templates.put(Global.TAG_TAXA, Integer.toString(taxa));
		for (int scaffoldFactor = 0; scaffoldFactor < scaffoldFactors.length; scaffoldFactor++) {
			templates.put(Global.TAG_SCAFFOLD, Integer.toString(scaffoldFactors[scaffoldFactor]));
			System.out.println(scaffoldFactor);
			for (int instance = numberOfInstancesFROM; instance < numberOfInstancesTO; instance++) {
				templates.put(Global.TAG_INSTANCE, Integer.toString(instance));

				String currentFilePath = EvalUtils.expandTemplate(
						Global.SMOG_SOURCE_TREES_RAXML, templates);
				File raxmlSource = new File(currentFilePath);

				if (raxmlSource.exists()) {
					File mrpPath = new File(
							EvalUtils
									.expandTemplate(
											Global.SMOG_MRP_PATH + "RaxML_Source/",
											templates));
					File mrpRAWPath = new File(
							EvalUtils
									.expandTemplate(
											Global.SMOG_MRP_RAW_PATH + "RaxML_Source/",
											templates));

					// The matrix built from the source trees is written first, on its own.
					File matrixFile = new File(
							EvalUtils.expandTemplate(
									Global.SMOG_SOURCE_TREES_MR_RAXML, templates));
					File paupFile = new File(
							EvalUtils.expandTemplate(
									Global.SMOG_SOURCE_TREES_MR_PAUP_RAXML, templates));

					// The same NexusFile later gets the PAUP block, so the PAUP file holds the
					// matrix and the commands together.
					NexusFile nf = new NexusFile();

					Tree[] trees = Newick.getTreeFromFile(raxmlSource, true);

					NexusTreeMatrixBlock block = new NexusTreeMatrixBlock(
							Arrays.asList(trees), true);
					nf.addObject(block);

					try {
						NexusFileFormat.writeFile(matrixFile, nf);
					} catch (IOException e) {
						System.out.println("Error while writing source file :"
								+ e.getMessage());
					}

					Random rand = new Random();
					String logFile = EvalUtils.expandTemplate(Global.SMOG_MRP_RAW_PATH + "RaxML_Source/sm." + Global.TAG_INSTANCE + ".log", templates);
					String contreefile = EvalUtils.expandTemplate(Global.SMOG_MRP_CON_TREES_RAXML, templates);

					if(!mrpPath.exists()){
						mrpPath.mkdirs();
					}
					
					if (!mrpRAWPath.exists()) {
						mrpRAWPath.mkdirs();
					}
					
					// Commands for a parsimony heuristic search, 50 random-addition replicates
					// with TBR and a one-day limit, saving strict and majority-rule consensus
					// trees.
					PaupBlock.Builder paupBuilder = new PaupBlock.Builder();
					paupBuilder.append("set warnreset=no");
					paupBuilder
							.append("notifybeep=no monitor=yes taxlabels=full;");
					paupBuilder.append("log file=" + logFile + " replace;");
					paupBuilder.setCriterion(PaupBlock.Builder.Criterion.PARSIMONY);
					paupBuilder.append("pset collapse=no;");
					// nextInt(Integer.MAX_VALUE) + 1 gives a seed in [1, Integer.MAX_VALUE], so it
					// is never zero.
					paupBuilder
							.append("hsearch addseq=random nreps=50 rseed="
									+ (rand.nextInt(Integer.MAX_VALUE) + 1)
									+ " swap=TBR multrees=no dstatus=60 timelimit=86400;");

					paupBuilder.append("savetrees replace;");
					paupBuilder.append("contree all / strict=yes majrule=yes");
					paupBuilder.append("treefile=" + contreefile + " replace;");

					paupBuilder.append("log stop;");
					nf.addObject(paupBuilder.get());
					try {
						NexusFileFormat.writeFile(paupFile, nf);
					} catch (IOException e) {
						System.out.println("Error while writing source file :"
								+ e.getMessage());
					}
				}
			}
		}

	}
}
