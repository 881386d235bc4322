/*
 * Builds the run command for a single algorithm called SuperTriplets. Iteration yields that one
 * name and then stops until reset is called. getCurrentCommand deletes any earlier output and
 * runtime files, then joins the absolute input, output and runtime paths and vmArgs with spaces,
 * or returns null when the input file does not exist.
 */
package welsaTia.smidGen.eval.tools.algorithmsConfigs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class STripletsCommands extends AlgoCommand{
	boolean hasNext ;
	
	public STripletsCommands(String methodPath) {
		super(methodPath);
		// Starts with hasNext true, so a new instance yields its name exactly once.
		reset();
	}
	
	public STripletsCommands(){
		this("stripletsTime");
	}

	@Override
	public void reset() {
		hasNext = true;
	}

	@Override
	public boolean hasNext() {
		return hasNext ;
	}

	@Override
	public String next() {
		// Clearing the flag before returning means a second hasNext call reports false until reset
		// restores it.
		hasNext = false;
		return getCurrentName();
	}

	
	@Override
	public String getCurrentCommand(Path runtimePath, Path inputPath, Path outputPath, int threads, String vmArgs) {
		if(Files.exists(inputPath)){
			//Remove the previous output and runtime file if the output already exists
			if(Files.exists(outputPath)){
				try {
					// The runtime file is removed only when the output file exists; an IOException
					// from either delete is printed and the command string is still built.
					Files.delete(outputPath);
					Files.delete(runtimePath);
				} catch (IOException e) {e.printStackTrace();}
			}
			StringBuilder bldr = new StringBuilder();
			bldr.append(inputPath.toAbsolutePath().toString()).append(" ")
				.append(outputPath.toAbsolutePath().toString()).append(" ")
				.append(runtimePath.toAbsolutePath().toString()).append(" ")
				.append(vmArgs);
			return bldr.toString();
		}
		return null;
	}

	@Override
	public String getCurrentName() {
		return "SuperTriplets";
	}

}
