/*
 * Single-step configuration: next can be called once after each reset, and the name is always
 * FastRFS.
 */
package welsaTia.smidGen.eval.tools.algorithmsConfigs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Commands for calling FastRFS
 *
 */
public class FastRFSCommands extends AlgoCommand {
    boolean hasNext;

    public FastRFSCommands(String methodPath) {
	super(methodPath);
	reset();
    }

    public FastRFSCommands() {
	this("FRFS.sh");
    }

    @Override
    public void reset() {
	hasNext = true;
    }

    @Override
    public boolean hasNext() {
	return hasNext;
    }

    @Override
    public String next() {
	hasNext = false;
	return getCurrentName();
    }

    @Override
    public String getCurrentCommand(Path runtimePath, Path inputPath,
	    Path outputPath, int threads, String vmArgs) {
	// Both the given input and a sibling with _NOBL-NOR.tre in place of .tre must exist, so a.tre
	// needs a_NOBL-NOR.tre; otherwise null is returned.
	if (Files.exists(inputPath)) {
	    inputPath = Paths.get(inputPath.toAbsolutePath().toString()
		    .replace(".tre", "_NOBL-NOR.tre"));
	    if (Files.exists(inputPath)) {
		try {
		    // Creates the output file first; if it already exists or cannot be made, the
		    // IOException is printed and null is returned.
		    Files.createFile(outputPath);

		    StringBuilder builder = new StringBuilder();
		    builder.append("-i ").append(inputPath.toAbsolutePath()).
			    append(" ")
			    .append("-o ").append(outputPath.toAbsolutePath());

		    // The -i and -o pair is quoted as one argument and followed by the runtime path.
		    return "\"" + builder.toString() + "\" "
			    + runtimePath.toAbsolutePath();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	}
	return null;
    }

    @Override
    public String getCurrentName() {
	return "FastRFS";
    }
}
