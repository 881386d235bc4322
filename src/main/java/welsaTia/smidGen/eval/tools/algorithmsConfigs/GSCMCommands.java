/*
 * Enumerates scorer and random iteration pairs for GSCM runs, cycling through all scorers for each
 * iteration count in list order. next advances the scorer iterator and, after the last scorer,
 * moves index on to the next iteration count. With scorers [A, B] and iterations [0, 10], the
 * names are Greedy.A, Greedy.B, Rand.10.A and Rand.10.B. Command and name read the current scorer
 * and iteration, so next must be called first.
 */
package welsaTia.smidGen.eval.tools.algorithmsConfigs;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import phylo.tree.algorithm.gscm.treeMerger.TreeScorers;

public class GSCMCommands extends AlgoCommand {

    public List<Integer> randomIterations;
    public List<TreeScorers.ScorerType> scorers;

    private Iterator<TreeScorers.ScorerType> it;
    private TreeScorers.ScorerType scorer;
    private int index;
    private int iteration;

    public GSCMCommands(List<TreeScorers.ScorerType> scorers,
	    List<Integer> randomIterations, String methodPath) {
	super(methodPath);
	this.scorers = scorers;
	this.randomIterations = randomIterations;
	reset();
    }

    public GSCMCommands(List<TreeScorers.ScorerType> scorers,
	    List<Integer> randomIterations) {
	this(scorers, randomIterations, "gscm");
    }

    @Override
    public void reset() {
	index = 0;
	iteration = -1;
	scorer = null;
	it = scorers.iterator();
    }

    @Override
    public boolean hasNext() {
	// The sequence finishes once every iteration count has gone through all scorers.
	return index < randomIterations.size();
    }

    @Override
    public String next() {
	iteration = randomIterations.get(index);

	scorer = it.next();
	if (!it.hasNext()) {
	    ++index;
	    it = scorers.iterator();
	}

	return getCurrentName();
    }

    @Override
    public String getCurrentCommand(Path runtimePath, Path inputPath,
	    Path outputPath, int threads, String vmArgs) {
	StringBuilder builder = new StringBuilder();
	builder.append(vmArgs).append(" ");
	builder.append("-B\\ ")
		.append("-L\\ OFF\\ ")
		.append("-t\\ ").append(threads).append("\\ ")
		.append("-s\\ ").append(scorer.name()).append("\\ ");

	if (runtimePath != null) {
	    builder.append("-F\\ ").append(runtimePath.toAbsolutePath()).
		    append("\\ ");
	}
	if (outputPath != null) {
	    builder.append("-O\\ ").append(outputPath.toAbsolutePath()).append(
		    "\\ ");
	}
	// Zero means the greedy run, so -R is only added for positive counts.
	if (iteration > 0) {
	    builder.append("-R\\ ").append(iteration).append("\\ ");
	}
	if (inputPath != null) {
	    builder.append(inputPath);
	}

	return builder.toString();
    }

    @Override
    public String getCurrentName() {
	if (iteration == 0) {
	    return "Greedy." + scorer.name();
	}

	return "Rand." + iteration + "." + scorer.name();
    }

}
