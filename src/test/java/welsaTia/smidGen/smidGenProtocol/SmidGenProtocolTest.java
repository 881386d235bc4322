/*
 * Runs each SmidGenProtocol step on small generated inputs in a temp folder and checks the files
 * it writes. protocol(n) builds a protocol for n taxa and instance 0 rooted at the temp folder,
 * and data(n) is the n/100 folder it works in. Inputs are built here: balanced model trees with a
 * 1:9 root split, gene trees, and NEXUS alignments in DAWG's layout whose rows repeat ACGT. Tests
 * can then check which taxa, and how many sites, reach each output. Steps that print instead of
 * failing are checked through printed, which captures System.out.
 */
package welsaTia.smidGen.smidGenProtocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import epos.sequence.model.BioSequence;
import epos.sequence.model.SequenceSpecs.SeqType;
import epos.sequence.model.io.NexusParser;
import epos.sequence.model.io.PhylipReader;
import phylo.tree.io.Newick;
import phylo.tree.model.Tree;
import phylo.tree.model.TreeNode;
import phylo.tree.model.TreeUtils;
import welsaTia.smidGen.smidGenProtocol.SmidGenProtocol.SequenceSimulationTools;

class SmidGenProtocolTest {
	@TempDir
	Path dir;

	/**
	 * Each call makes a fresh protocol whose root folder string ends in a separator.
	 */
	private SmidGenProtocol protocol(int taxa) {
		SmidGenProtocol protocol = new SmidGenProtocol(2, taxa, 0, 1, new int[] { 100 });
		protocol.setSmidgenOgDirectory(dir + "/");
		return protocol;
	}

	private Path data(int taxa) {
		return dir.resolve(taxa + "/100");
	}

	/** Taxa t0..t(n-1), a length on every edge, and a root split with a tenth on one side. */
	static String modelTree(int taxa) {
		// For 100 taxa the root splits t0..t9 from t10..t99; root edges get 0.5, inner edges 0.1.
		// Callers pass at least 10 taxa, so both sides are non-empty.
		return "(" + clade(0, taxa / 10) + ":0.5," + clade(taxa / 10, taxa) + ":0.5);";
	}

	/**
	 * Builds the half-open range [from, to) by halving at the midpoint until one taxon is left, so
	 * a clade of 90 is about seven levels deep.
	 */
	private static String clade(int from, int to) {
		if (to - from == 1) {
			return "t" + from;
		}
		int cut = (from + to) / 2;
		return "(" + clade(from, cut) + ":0.1," + clade(cut, to) + ":0.1)";
	}

	private static String modelTreeOG(int taxa) {
		// Drops the model tree's ';' and puts it beside OUTGROUP under a new root, with 1.0 on
		// both edges.
		return "(" + modelTree(taxa).replace(";", "") + ":1.0,OUTGROUP:1.0);";
	}

	private static List<String> taxa(int taxa) {
		return IntStream.range(0, taxa).mapToObj(i -> "t" + i).collect(Collectors.toList());
	}

	/** An alignment in DAWG's NEXUS layout. */
	private static String dawgNexus(List<String> names, int sites) {
		// Names are padded to 16 characters. Each row repeats ACGT sites/4 times, so sites is a
		// multiple of 4. The FORMAT line, the fifth line, carries the MATCHCHAR and EQUATE parts
		// that the compatibility step strips.
		StringBuilder nexus = new StringBuilder("#NEXUS\n[Created by dawg 1.2-release]\nBEGIN DATA;\n\tDIMENSIONS NTAX="
				+ names.size() + " NCHAR=" + sites + ";\n"
				+ "\tFORMAT DATATYPE=DNA MISSING=? GAP=- MATCHCHAR=. EQUATE=\"+=- ==-\";\n\tMATRIX\n");
		for (String name : names) {
			nexus.append(String.format("%-16s", name)).append("ACGT".repeat(sites / 4)).append('\n');
		}
		return nexus.append(";\nEND;\n\n").toString();
	}

	private static void write(Path file, String content) throws IOException {
		// Parent folders are made on demand, so nested gene folders need no setup.
		Files.createDirectories(file.getParent());
		Files.write(file, content.getBytes());
	}

	private static Tree[] read(Path file) {
		return Newick.getTreeFromFile(file.toFile());
	}

	private static Set<String> leaves(Tree tree) {
		return TreeUtils.getLeafLabels(tree.getRoot());
	}

	private static Set<String> leafChildrenOfRoot(Tree tree) {
		// Outgroup taxa hang directly under the root, so the root's leaf children show where the
		// outgroup went.
		return tree.getRoot().getChildren().stream().filter(TreeNode::isLeaf).map(TreeNode::getLabel)
				.collect(Collectors.toSet());
	}

	private static NexusParser nexus(Path file) throws IOException {
		NexusParser parser = new NexusParser();
		parser.read(file.toFile(), SeqType.DNA);
		return parser;
	}

	private interface Step {
		void run() throws Exception;
	}

	/** What the step prints. */
	private static String printed(Step step) throws Exception {
		// System.out is restored in finally, so a throwing step does not leave output captured for
		// later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			step.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	void outgroupingPutsAnOutgroupUnderANewRoot() throws IOException {
		// The step reads the R8s tree and writes an OG-named tree into R8s_OG.
		write(data(100).resolve("Model_Trees/R8s/smo.0.modelTree.tre"), modelTree(100));
		protocol(100).outgroupingSmidGenModel();

		Tree outgrouped = read(data(100).resolve("Model_Trees/R8s_OG/smo.0.modelTreeOG.tre"))[0];
		// OUTGROUP is the root's only leaf child, and the other child holds all 100 taxa.
		assertEquals(Set.of("OUTGROUP"), leafChildrenOfRoot(outgrouped));
		assertEquals(2, outgrouped.getRoot().childCount());
		Set<String> expected = new HashSet<>(taxa(100));
		expected.add("OUTGROUP");
		assertEquals(expected, leaves(outgrouped));
	}

	@Test
	void evolvesOneGeneTreeForEachNonUniversalGene() throws IOException {
		write(data(100).resolve("Model_Trees/R8s/smo.0.modelTree.tre"), modelTree(100));
		protocol(100).evolveNonUniversalGeneSubTrees();

		// Each gene tree holds only model taxa, at least 20 of them.
		Tree[] geneTrees = read(data(100).resolve("#GeneTrees/smo.0.nonUniversalGeneTrees.tre"));
		assertEquals(100, geneTrees.length);
		for (Tree geneTree : geneTrees) {
			assertTrue(taxa(100).containsAll(leaves(geneTree)));
			assertTrue(geneTree.getNumTaxa() >= 20);
		}
	}

	@ParameterizedTest
	@EnumSource(SequenceSimulationTools.class)
	void simulatesUniversalAndNonUniversalGenes(SequenceSimulationTools tool) throws Exception {
		// Universal genes are simulated on the outgrouped model tree, and non-universal ones on
		// the 100 gene trees, here all the same 5-taxa tree.
		write(data(100).resolve("Model_Trees/R8s_OG/smo.0.modelTreeOG.tre"), modelTreeOG(100));
		String geneTree = "((t1:0.2,t2:0.3):0.1,(t3:0.2,(t4:0.1,t5:0.4):0.2):0.3);\n";
		write(data(100).resolve("#GeneTrees/smo.0.nonUniversalGeneTrees.tre"), geneTree.repeat(100));
		protocol(100).simulateGeneSequences(tool);

		Path genes = data(100).resolve("#Genes/0");
		for (int i = 0; i < 100; i++) {
			Path gene = genes.resolve("smo.0.nonUniversalGeneSequence." + i + ".nex");
			NexusParser parser = nexus(gene);
			assertEquals(Set.of("t1", "t2", "t3", "t4", "t5"), new HashSet<>(parser.getNames()));
			// Every non-universal gene has the gene tree's 5 taxa and 500 sites.
			assertEquals(500, parser.getSequences().get(0).length());
			// After a DAWG run, the FORMAT line in DAWG's layout has lost EQUATE; for the other
			// tool, that fifth line is expected to contain it.
			assertEquals(tool == SequenceSimulationTools.DAWG, !Files.readAllLines(gene).get(4).contains("EQUATE"));
		}
		for (int i = 0; i < 5; i++) {
			NexusParser parser = nexus(genes.resolve("smo.0.universalGeneSequence." + i + ".nex"));
			// 101 rows: the 100 model taxa plus OUTGROUP, for each of the 5 universal genes.
			assertEquals(101, parser.getSequenceNumber());
			assertTrue(parser.getNames().contains("OUTGROUP"));
		}
	}

	@Test
	void raisesAFailedSeqGenRun() throws IOException {
		// seq-gen gets no outgrouped model tree for the universal genes
		write(data(100).resolve("#GeneTrees/smo.0.nonUniversalGeneTrees.tre"), "(t1:0.1,t2:0.1,t3:0.1);\n".repeat(100));
		assertThrows(UncheckedIOException.class,
				() -> protocol(100).simulateGeneSequences(SequenceSimulationTools.SEQ_GEN));
		// the other genes' runs may still be writing into the folder
		ForkJoinPool.commonPool().awaitQuiescence(1, TimeUnit.MINUTES);
	}

	@Test
	void makesTheDawgFilesOfTheGeneFolderCompatible() throws IOException {
		for (int i = 0; i < 100; i++) {
			// All 100 gene files are written so the step finds a complete gene folder.
			write(data(100).resolve("#Genes/0/smo.0.nonUniversalGeneSequence." + i + ".nex"), dawgNexus(taxa(3), 8));
		}
		protocol(100).makedawgNexusFilesCompatible();

		// Only the MATCHCHAR and EQUATE parts are removed; everything else in the last file stays
		// byte-identical.
		assertEquals(dawgNexus(taxa(3), 8).replace(" MATCHCHAR=. EQUATE=\"+=- ==-\"", ""),
				Files.readString(data(100).resolve("#Genes/0/smo.0.nonUniversalGeneSequence.99.nex")));
	}

	@Test
	void movesTheOlderLayoutIntoTheGeneFolders() throws Exception {
		// In the older layout, numbered gene folders and the gene tree file lie directly in the
		// data folder. The step moves them into #Genes and #GeneTrees and removes the empty
		// numbered folder.
		write(data(100).resolve("0/smo.0.universalGeneSequence.0.nex"), "gene");
		write(data(100).resolve("smo.0.nonUniversalGeneTrees.tre"), "trees");
		protocol(100).changeGeneDir();

		assertEquals("gene", Files.readString(data(100).resolve("#Genes/0/smo.0.universalGeneSequence.0.nex")));
		assertEquals("trees", Files.readString(data(100).resolve("#GeneTrees/smo.0.nonUniversalGeneTrees.tre")));
		assertFalse(Files.exists(data(100).resolve("0")));
	}

	@Test
	void buildsModelSourceTreesAndTheirAlignmentsOnce() throws Exception {
		write(data(100).resolve("Model_Trees/R8s_OG/smo.0.modelTreeOG.tre"), modelTreeOG(100));
		for (int i = 0; i < 100; i++) {
			write(data(100).resolve("#Genes/0/smo.0.nonUniversalGeneSequence." + i + ".nex"), dawgNexus(taxa(100), 8));
		}
		SmidGenProtocol protocol = protocol(100);
		// The first false means no scaffold tree, which is why no sixth alignment appears below.
		protocol.evolveGeneModelSourceTreesFast(false, false);

		Tree[] sourceTrees = read(data(100).resolve("Source_Trees/ModelSourceTrees/smo.0.modelSourceTrees.tre"));
		assertEquals(5, sourceTrees.length);
		for (int i = 0; i < 5; i++) {
			// the outgroup comes from the smaller side of the root split: t0..t9
			assertEquals(91, sourceTrees[i].getNumTaxa());
			assertTrue(taxa(10).containsAll(leafChildrenOfRoot(sourceTrees[i])));
			Path alignment = data(100).resolve("Source_Alignments/smo.0.sourceAlignment" + i);
			// The PHYLIP and NEXUS copies of each source alignment hold the same 91 taxa.
			List<BioSequence> phylip = new PhylipReader().getSequences(new File(alignment + ".phy"));
			assertEquals(91, phylip.size());
			assertEquals(24, phylip.get(0).getSequence().length());
			assertEquals(91, nexus(Path.of(alignment + ".nex")).getSequenceNumber());
		}
		assertFalse(Files.exists(data(100).resolve("Source_Alignments/smo.0.sourceAlignment5.nex")));
		assertPrunedModelKeepsTheSourceTaxa(100);

		// The outputs now exist, so the second run only prints, and the text must match the
		// printed message exactly.
		String again = printed(() -> protocol.evolveGeneModelSourceTreesFast(false, false));
		assertTrue(again.contains("Target files alredy exist --> nothing done!"));
	}

	/** The pruned model tree holds the leaves of all source trees, and no other. */
	private void assertPrunedModelKeepsTheSourceTaxa(int taxa) {
		// Compares the union of leaves over all source trees with the leaves of the pruned model
		// tree.
		Tree[] sourceTrees = read(data(taxa).resolve("Source_Trees/ModelSourceTrees/smo.0.modelSourceTrees.tre"));
		Set<String> sourceTaxa = Arrays.stream(sourceTrees).flatMap(tree -> leaves(tree).stream())
				.collect(Collectors.toSet());
		assertEquals(sourceTaxa, leaves(read(data(taxa).resolve("Model_Trees/pruned/smo.0.modelTree.tre"))[0]));
	}

	@Test
	void keepsTheTaxaOfTheScaffoldTreeInThePrunedModelTree() throws Exception {
		write(data(1000).resolve("Model_Trees/R8s_OG/smo.0.modelTreeOG.tre"), modelTreeOG(1000));
		List<String> names = new ArrayList<>(taxa(1000));
		names.add("OUTGROUP");
		for (int i = 0; i < 5; i++) {
			write(data(1000).resolve("#Genes/0/smo.0.universalGeneSequence." + i + ".nex"), dawgNexus(names, 4));
		}
		for (int i = 0; i < 250; i++) {
			// the gene source trees hold only taxa of t0..t99
			write(data(1000).resolve("#Genes/0/smo.0.nonUniversalGeneSequence." + i + ".nex"), dawgNexus(taxa(100), 4));
		}
		// The first true adds a scaffold tree, making 41 trees with the scaffold last at 1000 taxa
		// plus OUTGROUP. Only the scaffold brings t100..t999 into the pruned model tree.
		protocol(1000).evolveGeneModelSourceTreesFast(true, false);

		Tree[] sourceTrees = read(data(1000).resolve("Source_Trees/ModelSourceTrees/smo.0.modelSourceTrees.tre"));
		assertEquals(41, sourceTrees.length);
		assertEquals(1001, sourceTrees[40].getNumTaxa());
		assertPrunedModelKeepsTheSourceTaxa(1000);
	}

	@Test
	void keepsOnlyTheTaxaOfTheLastAttemptInThePrunedModelTree() throws Exception {
		write(data(100).resolve("Model_Trees/R8s_OG/smo.0.modelTreeOG.tre"), modelTreeOG(100));
		for (int i = 0; i < 100; i++) {
			// three groups of genes over disjoint taxa: an attempt succeeds only when all five source
			// trees come from one group, about once in 81 attempts, so attempts are nearly always
			// thrown away first
			int group = i % 3;
			List<String> names = new ArrayList<>(taxa(100).subList(10 + 30 * group, 40 + 30 * group));
			names.add("t" + group);
			write(data(100).resolve("#Genes/0/smo.0.nonUniversalGeneSequence." + i + ".nex"), dawgNexus(names, 4));
		}
		protocol(100).evolveGeneModelSourceTreesFast(false, false);

		assertPrunedModelKeepsTheSourceTaxa(100);
	}

	@Test
	void correctsTheOutgroupsOfScaffoldTrees() throws Exception {
		write(data(100).resolve("Model_Trees/R8s_OG/smo.0.modelTreeOG.tre"), modelTreeOG(100));
		// The scaffold's root splits t40,t50 from t10..t30, so it has no outgroup yet; the gene
		// source trees are reused as they are.
		String geneSourceTree = "(t0:1,(t10:1,(t20:1,t30:1):1):1);\n";
		String scaffold = "((t40:1,t50:1):1,(t10:1,(t20:1,t30:1):1):1);\n";
		write(data(100).resolve("Source_Trees/ModelSourceTrees/smo.0.modelSourceTrees.tre"),
				geneSourceTree.repeat(5) + scaffold);
		Files.createDirectories(data(100).resolve("Source_Alignments"));
		// without the universal genes the scaffold alignment can't be built
		assertThrows(UncheckedIOException.class, () -> protocol(100).evolveGeneModelSourceTreesFast(false, true));

		for (int i = 0; i < 5; i++) {
			List<String> names = new ArrayList<>(taxa(100));
			names.add("OUTGROUP");
			write(data(100).resolve("#Genes/0/smo.0.universalGeneSequence." + i + ".nex"), dawgNexus(names, 8));
		}
		// The second true only rebuilds the scaffold. It gains OUTGROUP as the root's leaf child,
		// and only its alignment, index 5, is written.
		protocol(100).evolveGeneModelSourceTreesFast(false, true);

		Tree[] sourceTrees = read(data(100).resolve("Source_Trees/ModelSourceTrees/smo.0.modelSourceTrees.tre"));
		assertEquals(6, sourceTrees.length);
		assertEquals(Set.of("OUTGROUP"), leafChildrenOfRoot(sourceTrees[5]));
		assertEquals(Set.of("t10", "t20", "t30", "t40", "t50", "OUTGROUP"), leaves(sourceTrees[5]));
		NexusParser alignment = nexus(data(100).resolve("Source_Alignments/smo.0.sourceAlignment5.nex"));
		assertEquals(leaves(sourceTrees[5]), new HashSet<>(alignment.getNames()));
		assertEquals(24, alignment.getSequences().get(0).length());
		assertFalse(Files.exists(data(100).resolve("Source_Alignments/smo.0.sourceAlignment4.nex")));
	}

	@Test
	void buildsModelSourceTreesFromTheGenesOfTheGeneFolder() throws IOException {
		write(data(500).resolve("Model_Trees/R8s_OG/smo.0.modelTreeOG.tre"), modelTreeOG(500));
		for (int i = 0; i < 100; i++) {
			// three genes cover every taxon, the others are too small to be read
			List<String> names = i < 3 ? taxa(500) : List.of("t" + i);
			write(data(500).resolve("#Genes/0/smo.0.nonUniversalGeneSequence." + i + ".nex"), dawgNexus(names, 8));
		}
		// The one tree built from the three full genes keeps 450 model taxa plus OUTGROUP. The
		// pruned model tree keeps the 450 without OUTGROUP.
		protocol(500).evolveGeneModelSourceTrees();

		Tree[] sourceTrees = read(data(500).resolve("Source_Trees/ModelSourceTrees/smo.0.modelSourceTrees.tre"));
		assertEquals(1, sourceTrees.length);
		assertEquals(Set.of("OUTGROUP"), leafChildrenOfRoot(sourceTrees[0]));
		assertEquals(451, sourceTrees[0].getNumTaxa());
		NexusParser alignment = nexus(data(500).resolve("Source_Alignments/smo.0.sourceAlignment0.nex"));
		assertEquals(leaves(sourceTrees[0]), new HashSet<>(alignment.getNames()));
		assertEquals(24, alignment.getSequences().get(0).length());
		assertEquals(450, read(data(500).resolve("Model_Trees/pruned/smo.0.modelTree.tre"))[0].getNumTaxa());
	}

	@Test
	void writesTheLeafChildrenOfEachSourceTreeRoot() throws Exception {
		// With no source tree file, no OG file is written and nothing throws.
		protocol(100).findOGAndCreateOGFiles();
		assertFalse(Files.exists(data(100).resolve("Source_Trees/ModelSourceTrees/smo.0.modelSourceTreesOGs.dat")));

		write(data(100).resolve("Source_Trees/ModelSourceTrees/smo.0.modelSourceTrees.tre"),
				"((a:1,b:1):1,og1:1);\n(og2:1,(c:1,d:1):1,og3:1);\n");
		protocol(100).findOGAndCreateOGFiles();

		assertEquals(List.of("og1", "og2", "og3"), Files.readAllLines(
				data(100).resolve("Source_Trees/ModelSourceTrees/smo.0.modelSourceTreesOGs.dat")));
	}

	@Test
	void combinesTheSourceAlignmentsIntoASupermatrix() throws Exception {
		write(data(100).resolve("Source_Trees/ModelSourceTrees/smo.0.modelSourceTrees.tre"),
				"((a:1,b:1):1,OUTGROUP:1);\n((a:1,c:1):1,OUTGROUP:1);\n");
		for (int i = 0; i <= 5; i++) {
			// Alignment 0 holds 2000 A sites and the others 1500 C sites each; alignment 2 lacks
			// taxon c.
			String sites = (i == 0 ? "A" : "C").repeat(i == 0 ? 2000 : 1500);
			String rows = i == 2 ? "a " + sites + "\nb " + sites : "a " + sites + "\nb " + sites + "\nc " + sites;
			write(data(100).resolve("Source_Alignments/smo.0.sourceAlignment" + i + ".phy"),
					"4 " + sites.length() + "\n" + rows + "\nOUTGROUP " + sites + "\n");
		}
		protocol(100).combineAlignments();

		List<BioSequence> combined = new PhylipReader()
				.getSequences(data(100).resolve("Source_Alignments/smo.0.sourceAlignmentCombined.phy").toFile());
		// OUTGROUP is dropped, leaving a, b and c. Each row is 2000+5×1500=9500 sites, and c gets
		// '?' only where alignment 2 stands.
		assertEquals(3, combined.size());
		for (BioSequence sequence : combined) {
			String expected = "A".repeat(2000) + "C".repeat(1500)
					+ (sequence.getName().equals("c") ? "?".repeat(1500) : "C".repeat(1500)) + "C".repeat(4500);
			assertEquals(expected, sequence.getSequence());
		}
		assertEquals(3, nexus(data(100).resolve("Source_Alignments/smo.0.sourceAlignmentCombined.nex"))
				.getSequenceNumber());
	}

	@Test
	void removesTheOutgroupFromSourceTreesOnce() throws Exception {
		Path sourceTrees = data(100).resolve("Source_Trees/RaxML/smo.0.sourceTrees.tre");
		String original = "((a:1,b:1):1,OUTGROUP:1);\n(OUTGROUP:1,(c:1,(d:1,e:1):1):1);\n";
		SmidGenProtocol protocol = protocol(100);
		// With no source tree file, the step prints SKIPPED and makes no OG backup.
		assertTrue(printed(protocol::removeOGsFromSourceTrees).contains("...SKIPPED"));
		assertFalse(Files.exists(sourceTrees.resolveSibling("smo.0.sourceTreesOG.tre")));

		write(sourceTrees, original);
		protocol.removeOGsFromSourceTrees();

		// The backup keeps the original text unchanged. The rewritten trees drop OUTGROUP, its
		// sibling clade becomes the root, and lengths are printed as 1.0.
		assertEquals(original, Files.readString(sourceTrees.resolveSibling("smo.0.sourceTreesOG.tre")));
		assertEquals("(a:1.0,b:1.0);\n(c:1.0,(d:1.0,e:1.0):1.0);\n", Files.readString(sourceTrees));

		// Once the backup exists, a second run prints SKIPPED and leaves the outgroup-free trees
		// unchanged.
		String again = printed(protocol::removeOGsFromSourceTrees);
		assertTrue(again.contains("...SKIPPED"));
		assertEquals("(a:1.0,b:1.0);\n(c:1.0,(d:1.0,e:1.0):1.0);\n", Files.readString(sourceTrees));
	}
}
