/*
 * Enumerates every combination of cut count, beam method, weighting, scorer list and random
 * iteration count, and turns the selected one into a run name and an argument string. The
 * constructor builds all combinations up front as object arrays. reset rewinds the iterator and
 * clears the current fields, and next copies one array back into those fields. getCurrentName and
 * getCurrentCommand only read the current fields, so next must be called before either. Subclasses
 * can pass an algorithm to the builder method and change the name prefix.
 */
package welsaTia.smidGen.eval.tools.algorithmsConfigs;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import phylo.tree.algorithm.flipcut.cli.BasicBCDCLI;
import phylo.tree.algorithm.flipcut.costComputer.FlipCutWeights;
import phylo.tree.algorithm.flipcut.flipCutGraph.MultiCutGrapCutterFactories;
import phylo.tree.algorithm.gscm.treeMerger.TreeScorers;

public class BCDBeamCommands extends AlgoCommand {
    /**
     * Each entry holds weighting, scorer list, random iterations, beam type and cut count, in the
     * index order next reads them back.
     */
    private final List<Object[]> combinations;
    private Iterator<Object[]> itComb;

    private FlipCutWeights.Weights weighting;
    private List<TreeScorers.ScorerType> scorer;
    private int randomIteration;
    private int k;
    private MultiCutGrapCutterFactories.MultiCutterType beamtype;

    public BCDBeamCommands(List<FlipCutWeights.Weights> weightings,
	    List<List<TreeScorers.ScorerType>> gscmScorers,
	    List<Integer> randomIterations,
	    List<MultiCutGrapCutterFactories.MultiCutterType> beamMethods,
	    List<Integer> numOfCuts,
	    String methodPath) {
	super(methodPath);
	combinations = new ArrayList<>(weightings.size()
		* gscmScorers.size() * randomIterations.size()
		+ weightings.size());

	// The loop order fixes the run order: cut count varies slowest and random iterations fastest,
	// so two cut counts with one value in every other list give two entries.
	for (int k : numOfCuts) {
	    for (MultiCutGrapCutterFactories.MultiCutterType beamtype : beamMethods) {
		for (FlipCutWeights.Weights weighting : weightings) {
		    for (List<TreeScorers.ScorerType> gscmScorer : gscmScorers) {
			for (int randomIteration : randomIterations) {
			    combinations.add(new Object[] { weighting,
				    gscmScorer, randomIteration, beamtype, k });
			}
		    }
		}
	    }
	}
	// Positions the iterator at the first combination; without this call hasNext would dereference
	// a null iterator.
	reset();
    }

    public BCDBeamCommands(List<FlipCutWeights.Weights> weightings,
	    List<List<TreeScorers.ScorerType>> gscmScorers,
	    List<Integer> randomIterations,
	    List<MultiCutGrapCutterFactories.MultiCutterType> beamMethods,
	    List<Integer> numOfCuts) {
	this(weightings, gscmScorers, randomIterations, beamMethods,
		numOfCuts,
		"bcd");
    }

    @Override
    public void reset() {
	weighting = null;
	scorer = null;
	randomIteration = 0;
	k = 1;
	itComb = combinations.iterator();
	beamtype = null;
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
	beamtype = (MultiCutGrapCutterFactories.MultiCutterType) comb[3];
	k = (Integer) comb[4];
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
     * Arguments after vmArgs are joined by backslash-escaped spaces. For example, vmArgs "-Xmx2g",
     * four threads, weighting W, beam B with k 3, and scorers [X, Y] with five random iterations
     * start the string with "-Xmx2g -B\ -t\ 4\ -W\ W\ -x\ B\ -k\ 3\ -S\ X Y\ -SR\ 5\ ". The
     * optional runtime and output paths follow, then the input path.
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
	if (beamtype != null) {
	    builder.append("-x\\ ").append(beamtype.name()).append("\\ ");
	    builder.append("-k\\ ").append(k).append("\\ ");
	}
	// A null or empty scorer list turns the merging step off with -s false instead of naming
	// scorers, and -SR is only added for a positive count.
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

    /**
     * Joins the scorer names with plain spaces and expects a non-empty list, which the caller
     * checks.
     */
    private String scoresToCommand() {
	Iterator<TreeScorers.ScorerType> it = scorer.iterator();
	StringBuffer r = new StringBuffer(it.next().name());
	while (it.hasNext()) {
	    r.append(" ").append(it.next().name());
	}
	return r.toString();
    }

    /**
     * Builds the name fragment from the list's string form, so [X, Y] becomes X-Y.
     */
    private String scoresToName() {
	return Arrays.toString(scorer.toArray()).
		replace(", ", "-").
		replace("[", "").
		replace("]", "");
    }

    protected String methodName() {
	return "BCD-Beam";
    }

    /**
     * Name parts are joined by dots. Weighting W, k 3, beam B, scorers [X, Y] and five random
     * iterations give BCD-Beam.W.k-3.B.GSCM.Rand.5.X-Y, and without scorers the name ends after
     * the beam type.
     */
    @Override
    public String getCurrentName() {
	StringBuffer name = new StringBuffer(methodName());
	name.append(".").append(weighting);
	name.append(".").append("k-").append(k).append(".").append(beamtype.
		name());
	if (scorer != null && !scorer.isEmpty()) {
	    if (randomIteration == 0) {
		name.append(".").append("GSCM.");
	    } else {
		name.append(".").append("GSCM.Rand.").append(randomIteration).
			append(
				".");
	    }
	    name.append(scoresToName());
	}
	return name.toString();
    }

}
