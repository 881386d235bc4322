/*
 * Checks the AlgoCommand iterators. Each yields one run name per parameter combination, and
 * getCurrentCommand builds the command for the combination last returned. Spaces inside the option
 * string are escaped with a backslash, and the JVM options come first. MRP, REUP, FastRFS and
 * SuperTriplets read or write files while building the command, and return null when a file they
 * need is missing.
 */
package welsaTia.smidGen.eval.tools.algorithmsConfigs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import phylo.tree.algorithm.flipcut.costComputer.FlipCutWeights.Weights;
import phylo.tree.algorithm.flipcut.flipCutGraph.MultiCutGrapCutterFactories.MultiCutterType;
import phylo.tree.algorithm.gscm.treeMerger.TreeScorers.ScorerType;

class AlgoCommandsTest {
	@TempDir
	Path dir;

	/**
	 * Draining the iterator leaves hasNext false and the current combination at the last one, so
	 * tests reset before reusing it.
	 */
	private static List<String> names(AlgoCommand<?> command) {
		List<String> names = new ArrayList<>();
		while (command.hasNext()) {
			names.add((String) command.next());
		}
		return names;
	}

	private String command(AlgoCommand<?> command) {
		// Fixed runtime, input and output paths in the temp folder, 4 threads, JVM option -Xmx1g.
		return command.getCurrentCommand(dir.resolve("run.time"), dir.resolve("in.tre"), dir.resolve("out.tre"), 4, "-Xmx1g");
	}

	@Test
	void bcdYieldsEveryCombinationWithItsOptions() {
		// Weights vary slowest, then scorer lists, then random values. An empty scorer list yields
		// the plain "BCD.UNIT_COST" twice, once for each random value, since no GSCM part is
		// named.
		BCDCommands bcd = new BCDCommands(List.of(Weights.UNIT_COST, Weights.EDGE_WEIGHTS),
				List.of(List.of(ScorerType.A, ScorerType.B), List.of()), List.of(0, 5));
		List<String> expected = List.of("BCD.UNIT_COST.GSCM.A-B", "BCD.UNIT_COST.GSCM.Rand.5.A-B", "BCD.UNIT_COST",
				"BCD.UNIT_COST", "BCD.EDGE_WEIGHTS.GSCM.A-B", "BCD.EDGE_WEIGHTS.GSCM.Rand.5.A-B", "BCD.EDGE_WEIGHTS",
				"BCD.EDGE_WEIGHTS");
		assertEquals(expected, names(bcd));
		bcd.reset();
		assertEquals("BCD.UNIT_COST.GSCM.A-B", bcd.next());
		// Random value 0 adds no -SR option; the input path comes last.
		assertEquals("-Xmx1g -B\\ -t\\ 4\\ -W\\ UNIT_COST\\ -S\\ A B\\ -F\\ " + dir + "/run.time\\ -O\\ " + dir
				+ "/out.tre\\ " + dir + "/in.tre", command(bcd));
		bcd.next();
		// Random value 5 adds -SR 5 after the scorers.
		assertTrue(command(bcd).contains("-S\\ A B\\ -SR\\ 5\\ -F"));
		bcd.next();
		// The empty scorer list writes "-s false" in place of -S.
		assertTrue(command(bcd).contains("-W\\ UNIT_COST\\ -s\\ false\\ -F"));
		assertEquals("bcd", bcd.getSartScript());
	}

	@Test
	void flipCutAddsItsAlgorithmAndName() {
		FlipCutCommands flipCut = new FlipCutCommands(List.of(Weights.EDGE_WEIGHTS), List.of(List.of(ScorerType.B)),
				List.of(5));
		assertEquals(List.of("FlipCut.EDGE_WEIGHTS.GSCM.Rand.5.B"), names(flipCut));
		// FlipCut puts "-a FC" before the BCD-style options.
		assertTrue(command(flipCut).startsWith("-Xmx1g -a\\ FC\\ -B\\ -t\\ 4\\ -W\\ EDGE_WEIGHTS\\ -S\\ B\\ -SR\\ 5\\ "));
	}

	@Test
	void beamSearchVariesCutsSlowest() {
		// The cut count varies slowest here. After draining, the current combination is the last
		// one, k 3 with no scorer.
		BCDBeamCommands beam = new BCDBeamCommands(List.of(Weights.UNIT_COST), List.of(List.of(ScorerType.A), List.of()),
				List.of(0), List.of(MultiCutterType.BEAM), List.of(2, 3));
		assertEquals(List.of("BCD-Beam.UNIT_COST.k-2.BEAM.GSCM.A", "BCD-Beam.UNIT_COST.k-2.BEAM",
				"BCD-Beam.UNIT_COST.k-3.BEAM.GSCM.A", "BCD-Beam.UNIT_COST.k-3.BEAM"), names(beam));
		assertTrue(command(beam).startsWith("-Xmx1g -B\\ -t\\ 4\\ -W\\ UNIT_COST\\ -x\\ BEAM\\ -k\\ 3\\ -s\\ false\\ -F"));
		beam.reset();
		beam.next();
		assertTrue(command(beam).contains("-k\\ 2\\ -S\\ A\\ -F\\ "));
		// Random value 0 gives no -SR.
		assertFalse(command(beam).contains("-SR"));
	}

	@Test
	void gscmVariesScorersFastest() {
		// Random values vary slower than scorers; 0 is named "Greedy" and 5 "Rand.5".
		GSCMCommands gscm = new GSCMCommands(List.of(ScorerType.A, ScorerType.B), List.of(0, 5));
		assertEquals(List.of("Greedy.A", "Greedy.B", "Rand.5.A", "Rand.5.B"), names(gscm));
		// After draining, the command is for scorer B and random value 5, with -R 5 placed between
		// the output and input paths.
		assertEquals("-Xmx1g -B\\ -L\\ OFF\\ -t\\ 4\\ -s\\ B\\ -F\\ " + dir + "/run.time\\ -O\\ " + dir
				+ "/out.tre\\ -R\\ 5\\ " + dir + "/in.tre", command(gscm));
		gscm.reset();
		gscm.next();
		// With null paths, the -F, -O and input parts are left out, but the trailing escaped space
		// stays.
		assertEquals("-Xmx1g -B\\ -L\\ OFF\\ -t\\ 1\\ -s\\ A\\ ", gscm.getCurrentCommand(null, null, null, 1, "-Xmx1g"));
	}

	@Test
	void mrpWritesThePaupFileForEachTime() throws IOException {
		Path out = Files.createDirectories(dir.resolve("out"));
		Files.write(dir.resolve("x-MR.nex"), "#NEXUS\nmatrix\n".getBytes());
		// Time 0 gives the name "MRP" with no time limit, and 60 gives "MRP.60" with timelimit=60.
		MRPCommands mrp = new MRPCommands(new int[] { 0, 60 });
		Path runtime = out.resolve("x.time");

		assertEquals("MRP", mrp.next());
		// The matrix x-MR.nex is read beside the input x.tre. The PAUP file, named with -t and the
		// time, is written to the output folder, and the command is its path plus the runtime
		// path.
		assertEquals(out.resolve("x-MR-t0.nex") + " " + runtime,
				mrp.getCurrentCommand(runtime, dir.resolve("x.tre"), out.resolve("x.con.tre"), 1, ""));
		String paup = Files.readString(out.resolve("x-MR-t0.nex"));
		assertTrue(paup.startsWith("#NEXUS\nmatrix\nBEGIN PAUP;\n"));
		assertTrue(paup.contains("log file=" + out.resolve("x.log") + " replace;"));
		assertTrue(paup.contains("set criterion=parsimony;"));
		assertTrue(paup.contains("treefile=" + out.resolve("x.con.tre") + " replace;"));
		assertFalse(paup.contains("timelimit"));

		assertEquals("MRP.60", mrp.next());
		mrp.getCurrentCommand(runtime, dir.resolve("x.tre"), out.resolve("x.con.tre"), 1, "");
		assertTrue(Files.readString(out.resolve("x-MR-t60.nex")).contains(" dstatus=60 timelimit=60;"));
		assertFalse(mrp.hasNext());
		mrp.reset();
		assertTrue(mrp.hasNext());

		// With no y-MR.nex beside the input, the command is null.
		assertNull(mrp.getCurrentCommand(runtime, dir.resolve("y.tre"), out.resolve("y.con.tre"), 1, ""));
	}

	@Test
	void reupCopiesTheInputBesideTheOutput() throws IOException {
		REUPCommands reup = new REUPCommands();
		assertEquals(List.of("REUP"), names(reup));
		// The input does not exist yet, so there is no command.
		assertNull(command(reup));

		Files.write(dir.resolve("in.tre"), "(a,b);".getBytes());
		Path out = Files.createDirectories(dir.resolve("out"));
		// The input is copied into the output folder under its own name, and the command points at
		// that copy.
		assertEquals("-r gmrp " + out.resolve("in.tre") + " -w tre",
				reup.getCurrentCommand(null, dir.resolve("in.tre"), out.resolve("reup.tre"), 1, ""));
		assertEquals("(a,b);", Files.readString(out.resolve("in.tre")));
		reup.reset();
		assertEquals(List.of("REUP"), names(reup));
	}

	@Test
	void fastRFSNeedsTheTwinWithoutLengthsAndCreatesTheOutput() throws IOException {
		FastRFSCommands fastRFS = new FastRFSCommands();
		assertEquals(List.of("FastRFS"), names(fastRFS));
		Files.write(dir.resolve("in.tre"), new byte[0]);
		// FastRFS reads the input's _NOBL-NOR twin, so the input alone gives null.
		assertNull(command(fastRFS));

		Files.write(dir.resolve("in_NOBL-NOR.tre"), new byte[0]);
		// The input and output options are quoted as one argument. The output file is created, so
		// a second call returns null.
		assertEquals("\"-i " + dir + "/in_NOBL-NOR.tre -o " + dir + "/out.tre\" " + dir + "/run.time", command(fastRFS));
		assertTrue(Files.exists(dir.resolve("out.tre")));
		assertNull(command(fastRFS));
	}

	@Test
	void superTripletsRemovesAnOldOutputAndRuntime() throws IOException {
		STripletsCommands triplets = new STripletsCommands();
		assertEquals(List.of("SuperTriplets"), names(triplets));
		assertNull(command(triplets));

		Files.write(dir.resolve("in.tre"), new byte[0]);
		Files.write(dir.resolve("out.tre"), new byte[0]);
		Files.write(dir.resolve("run.time"), new byte[0]);
		// Missing input gives null. With the input present, an old output and runtime file are
		// deleted before the command is returned.
		assertEquals(dir + "/in.tre " + dir + "/out.tre " + dir + "/run.time -Xmx1g", command(triplets));
		assertFalse(Files.exists(dir.resolve("out.tre")));
		assertFalse(Files.exists(dir.resolve("run.time")));
	}
}
