/*
 * Sets up the folder layout the protocol reads, then runs five protocol steps in a fixed order so
 * that later steps find what earlier ones wrote. Before the steps run, it takes a sorted snapshot
 * of every regular file under the folder. After each step it takes a new snapshot, prints the
 * files that were not in the previous one, and passes the new snapshot on. Each listing therefore
 * shows only the files that step created; a file a step overwrites is not listed again.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import welsaTia.smidGen.smidGenProtocol.SmidGenProtocol;
import welsaTia.smidGen.smidGenProtocol.SmidGenProtocol.SequenceSimulationTools;

/**
 * Builds one small benchmark set: taxa 100, instance 0, scaffold factor 100, from the model tree
 * beside this file, in the folder given on the command line. Prints the files each step wrote.
 */
public class SmidGenExample {

	/**
	 * A call that may throw a checked exception, so protocol methods with throws clauses can be
	 * passed to run as method references or lambdas.
	 */
	private interface Step {
		void run() throws Exception;
	}

	public static void main(String[] args) throws Exception {
		Path folder = Paths.get(args[0]).toAbsolutePath();
		// The two 100s are the taxa count and scaffold factor given to the protocol below; the
		// copied tree's name carries instance 0.
		Path modelTrees = folder.resolve("100/100/Model_Trees/R8s");
		// createDirectories does not fail on an existing folder, and REPLACE_EXISTING lets the
		// copy overwrite, so the example can be run again on the same folder.
		Files.createDirectories(modelTrees);
		Files.copy(Paths.get("examples/smo.0.modelTree.tre"), modelTrees.resolve("smo.0.modelTree.tre"),
				StandardCopyOption.REPLACE_EXISTING);

		SmidGenProtocol protocol = new SmidGenProtocol(2, 100, 0, 1, new int[] { 100 });
		// The folder goes in as a string ending in a separator.
		protocol.setSmidgenOgDirectory(folder + "/");

		// This baseline already holds the copied model tree, so the first listing shows only files
		// the outgrouping step made.
		Set<Path> written = files(folder);
		written = run("outgroupingSmidGenModel", protocol::outgroupingSmidGenModel, folder, written);
		written = run("evolveNonUniversalGeneSubTrees", protocol::evolveNonUniversalGeneSubTrees, folder, written);
		written = run("simulateGeneSequences(DAWG)", () -> protocol.simulateGeneSequences(SequenceSimulationTools.DAWG),
				folder, written);
		written = run("evolveGeneModelSourceTreesFast", () -> protocol.evolveGeneModelSourceTreesFast(false, false),
				folder, written);
		// The snapshot is not kept because no step follows.
		run("findOGAndCreateOGFiles", protocol::findOGAndCreateOGFiles, folder, written);
	}

	/**
	 * If the step throws, nothing is printed and the exception ends main. TreeSet order makes each
	 * listing sorted by path.
	 */
	private static Set<Path> run(String name, Step step, Path folder, Set<Path> before) throws Exception {
		step.run();
		Set<Path> after = files(folder);
		System.out.println();
		System.out.println("== " + name + " wrote:");
		for (Path file : after) {
			if (!before.contains(file)) {
				System.out.println("   " + folder.relativize(file));
			}
		}
		return after;
	}

	private static Set<Path> files(Path folder) throws IOException {
		// Files.walk keeps directory handles open until the stream is closed, hence the
		// try-with-resources.
		try (Stream<Path> files = Files.walk(folder)) {
			return files.filter(Files::isRegularFile).collect(Collectors.toCollection(TreeSet::new));
		}
	}
}
