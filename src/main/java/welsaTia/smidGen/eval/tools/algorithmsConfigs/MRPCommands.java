/*
 * Produces PAUP parsimony runs, one per configured time limit; the default constructor yields a
 * single run without a time limit. next selects the next time limit. getCurrentCommand then copies
 * the -MR.nex file derived from the input name into the output directory and appends a PAUP block
 * to the copy. It returns that file's path followed by the runtime path.
 */
package welsaTia.smidGen.eval.tools.algorithmsConfigs;

import epos.algo.paup.PaupBlock;

import gnu.trove.iterator.TIntIterator;
import gnu.trove.list.array.TIntArrayList;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Random;

public class MRPCommands extends AlgoCommand {

    private int time;
    private TIntIterator timesIt;
    private final TIntArrayList times;

    public MRPCommands(int[] times,
	    String methodPath) {
	super(methodPath);
	this.times = new TIntArrayList(times);
	timesIt = this.times.iterator();
    }

    public MRPCommands(int[] times) {
	this(times, "paup-time");
    }

    public MRPCommands() {
	this(new int[]{0
	});
    }

    @Override
    public void reset() {
	time = 0;
	timesIt = times.iterator();
    }

    @Override
    public boolean hasNext() {
	return timesIt.hasNext();
    }

    @Override
    public String next() {
	time = timesIt.next();
	return getCurrentName();
    }

    @Override
    public String getCurrentCommand(Path runtimePath, Path inputPath,
	    Path outputPath, int threads, String vmArgs) {
	// The .tre name is mapped to its -MR.nex sibling, so trees.tre becomes trees-MR.nex; if that
	// file is missing, null is returned.
	inputPath = inputPath.getParent().resolve(inputPath.getFileName().
		toString().
		replace(".tre", "-MR.nex"));

	if (Files.exists(inputPath)) {

	    try {
		Random rand = new Random();
		PaupBlock.Builder paupBuilder = new PaupBlock.Builder();
		paupBuilder.append(
			"set warnreset=no");
		paupBuilder.append("notifybeep=no monitor=yes taxlabels=full;");
		// The PAUP log goes beside the runtime file with .time replaced by .log, so run.time
		// becomes run.log.
		paupBuilder.append("log file=" + runtimePath.getParent().resolve(
			runtimePath.getFileName().toString().
			replace(
				".time", ".log"))
			+ " replace;");
		paupBuilder.setCriterion(PaupBlock.Builder.Criterion.PARSIMONY);
		paupBuilder.append(
			"pset collapse=no;");
		// The seed lies between 1 and Integer.MAX_VALUE, since nextInt returns 0 to MAX_VALUE
		// minus one.
		String hsearch = "hsearch addseq=random nreps=50 rseed="
			+ (rand.
				nextInt(
					Integer.MAX_VALUE) + 1)
			+ " swap=TBR multrees=no dstatus=60";
		// A positive time adds a timelimit to the heuristic search; zero leaves the search without
		// one.
		if (time > 0) {
		    paupBuilder.append(hsearch + " timelimit=" + time + ";");
		} else {
		    paupBuilder.append(hsearch + ";");
		}
		paupBuilder.append("savetrees replace;");
		paupBuilder.append("contree all / strict=yes majrule=yes");
		paupBuilder.append(
			"treefile=" + outputPath.toString() +
			" replace;");
		paupBuilder.append("log stop;");

		// The file name carries the time, so trees-MR.nex with time 60 becomes trees-MR-t60.nex in
		// the output directory, and runs with different limits write separate files.
		Path paupFile = outputPath.getParent().
			resolve(inputPath.
				getFileName().
				toString().
				replace(".nex", "-t" + time + ".nex"));

		Files.copy(inputPath, paupFile, StandardCopyOption.REPLACE_EXISTING);
		try (BufferedWriter writer = Files.newBufferedWriter(paupFile,
			StandardOpenOption.APPEND)) {
		    paupBuilder.get().writeObject(writer);
		    writer.flush();
		}

		StringBuilder builder = new StringBuilder();
		builder.append(paupFile.toAbsolutePath().toString()).append(" ").
			append(runtimePath.toAbsolutePath().toString());
		return builder.toString();
	    } catch (IOException e) {
		e.printStackTrace();
		System.err.println("Error while writing source file:" + e.
			getMessage());
	    }
	}
	return null;
    }

    @Override
    public String getCurrentName() {
	StringBuffer name = new StringBuffer("MRP");
	if (time > 0) {
	    name.append(".").append(time);
	}
	return name.toString();
    }
}
