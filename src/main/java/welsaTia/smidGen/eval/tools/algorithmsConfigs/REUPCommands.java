/*
 * Single-step configuration for the gMRP run: next can be called once after each reset, and the
 * name is always REUP.
 */
package welsaTia.smidGen.eval.tools.algorithmsConfigs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Commands for calling REUP gMRP
 *
 */
public class REUPCommands extends AlgoCommand {
    boolean hasNext;

    public REUPCommands(String methodPath) {
	super(methodPath);
	reset();
    }

    public REUPCommands() {
	this("superfine");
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
	if (Files.exists(inputPath)) {
	    // Copies the input into the output file's directory and points the arguments at that copy,
	    // giving for example -r gmrp /out/a.tre -w tre; a missing input or a failed copy gives
	    // null.
	    Path realInput = outputPath.getParent().resolve(inputPath.
		    getFileName());
	    try {
		Files.copy(inputPath, realInput,
			StandardCopyOption.REPLACE_EXISTING);

		StringBuilder builder = new StringBuilder();
		builder.append("-r gmrp ")
			.append(realInput.toAbsolutePath().toString()).append(" ")
			.append("-w tre");

		return builder.toString();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	return null;
    }

    @Override
    public String getCurrentName() {
	return "REUP";
    }
}
