/*
 * Enumerates every combination of weighting, scorer list and random iteration count, and turns the
 * selected one into a run name and an argument string. All combinations are built in the
 * constructor. reset rewinds and clears the current fields, next loads one combination into them,
 * and the name and command methods read those fields, so next must come first. Subclasses reuse
 * the enumeration and may pass an algorithm flag and another name prefix.
 */
package welsaTia.smidGen.eval.tools.algorithmsConfigs;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import phylo.tree.algorithm.flipcut.cli.BasicBCDCLI;
import phylo.tree.algorithm.flipcut.costComputer.FlipCutWeights;
import phylo.tree.algorithm.gscm.treeMerger.TreeScorers;

public class BCDCommands extends AlgoCommand {

    private final List<Object[]> combinations;
    private Iterator<Object[]> itComb;

    private FlipCutWeights.Weights weighting;
    private List<TreeScorers.ScorerType> scorer;
    private int randomIteration;

    public BCDCommands(List<FlipCutWeights.Weights> weightings,
	    List<List<TreeScorers.ScorerType>> gscmScorers,
	    List<Integer> randomIterations,
	    String methodPath) {
	super(methodPath);
	combinations = new ArrayList<>(
		weightings.size() * gscmScorers.size() * randomIterations.size()
		+ weightings.size());

	// Weighting varies slowest and random iterations fastest, so two weightings, one scorer list
	// and iterations [0, 5] give four entries.
	for (FlipCutWeights.Weights weighting : weightings) {
	    for (List<TreeScorers.ScorerType> gscmScorer : gscmScorers) {
		for (int randomIteration : randomIterations) {
		    combinations.add(new Object[]{weighting, gscmScorer, randomIteration});
		}
	    }
	}
	reset();
    }

    public BCDCommands(List<FlipCutWeights.Weights> weightings,
	    List<List<TreeScorers.ScorerType>> gscmScorers,
	    List<Integer> randomIterations) {
	this(weightings, gscmScorers, randomIterations,
		"bcd");
    }

    @Override
    public void reset() {
	weighting = null;
	scorer = null;
	randomIteration = 0;
	itComb = combinations.iterator();
    }

    @Override
    public boolean hasNext() {
	return itComb.hasNext();
    }

    @Override
    public String next() {
	Object[] comb = itComb.next();
	weighting = (FlipCutWeights.Weights) comb[0];
	scorer = (List<TreeScorers.ScorerType>) comb[1];
	randomIteration = (Integer) comb[2];
	return getCurrentName();
    }

    @Override
    public String getCurrentCommand(Path runtimePath, Path inputPath,
	    Path outputPath, int threads, String vmArgs) {

	return getCurrentCommand(new StringBuilder(), null, runtimePath, inputPath,
		outputPath, threads, vmArgs).
		toString();
    }

    /**
     * The layout matches the beam variant without -x and -k. For example, vmArgs "-Xmx2g", two
     * threads, weighting W, scorers [X] and no random iterations give "-Xmx2g -B\ -t\ 2\ -W\ W\
     * -S\ X\ " before the optional paths and the input path.
     */
    protected StringBuilder getCurrentCommand(StringBuilder builder,
	    BasicBCDCLI.Algorithm algo,
	    Path runtimePath,
	    Path inputPath,
	    Path outputPath,
	    int threads,
	    String vmArgs) {
	builder.append(vmArgs).append(" ");
	if (algo != null) {
	    builder.append("-a\\ ").append(algo.name()).append("\\ ");
	}
	builder.append("-B\\ ")
		.append("-t\\ ").append(threads).append("\\ ")
		.append("-W\\ ").append(weighting.name())
		.append("\\ ");
	// Without scorers, -s false is emitted instead of a scorer list.
	if (scorer != null && !scorer.isEmpty()) {
	    builder.append("-S\\ ").append(scoresToCommand()).append("\\ ");
	    if (randomIteration > 0) {
		builder.append("-SR\\ ").append(randomIteration).append(
			"\\ ");
	    }
	} else {
	    builder.append("-s\\ false").append("\\ ");
	}

	if (runtimePath != null) {
	    builder.append("-F\\ ").append(runtimePath.toAbsolutePath()).append(
		    "\\ ");
	}
	if (outputPath != null) {
	    builder.append("-O\\ ").append(outputPath.toAbsolutePath()).append(
		    "\\ ");
	}

	builder.append(inputPath);
	return builder;
    }

    private String scoresToCommand() {
	Iterator<TreeScorers.ScorerType> it = scorer.iterator();
	StringBuffer r = new StringBuffer(it.next().name());
	while (it.hasNext()) {
	    r.append(" ").append(it.next().name());
	}
	return r.toString();
    }

    private String scoresToName() {
	return Arrays.toString(scorer.toArray()).
		replace(", ", "-").
		replace("[", "").
		replace("]", "");
    }

    /**
     * Subclasses override this to change only the first part of the run name.
     */
    protected String methodName() {
	return "BCD";
    }

    /**
     * Weighting W with scorers [X, Y] gives BCD.W.GSCM.X-Y at zero random iterations and
     * BCD.W.GSCM.Rand.5.X-Y at five; without scorers the name is just BCD.W.
     */
    @Override
    public String getCurrentName() {
	StringBuffer name = new StringBuffer(methodName());
	name.append(".").append(weighting);

	if (scorer != null && !scorer.isEmpty()) {
	    if (randomIteration == 0) {
		name.append(".").append("GSCM.").append(scoresToName());
	    } else {
		name.append(".").append("GSCM.Rand.").append(randomIteration).
			append(
				".").append(scoresToName());
	    }
	}
	return name.toString();
    }

}
