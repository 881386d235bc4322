/*
 * Reuses the weighting, scorer and random iteration enumeration of BCDCommands, but runs it as the
 * FC algorithm and prefixes run names with FlipCut.
 */
package welsaTia.smidGen.eval.tools.algorithmsConfigs;

import java.nio.file.Path;
import java.util.List;

import phylo.tree.algorithm.flipcut.cli.BasicBCDCLI;
import phylo.tree.algorithm.flipcut.costComputer.FlipCutWeights;
import phylo.tree.algorithm.gscm.treeMerger.TreeScorers;

public class FlipCutCommands extends BCDCommands {

    public FlipCutCommands(List<FlipCutWeights.Weights> weightings,
	    List<List<TreeScorers.ScorerType>> gscmScorers,
	    List<Integer> randomIterations,
	    String methodPath) {
	super(weightings, gscmScorers, randomIterations, methodPath);
    }

    public FlipCutCommands(List<FlipCutWeights.Weights> weightings,
	    List<List<TreeScorers.ScorerType>> gscmScorers,
	    List<Integer> randomIterations) {
	super(weightings, gscmScorers, randomIterations);
    }

    @Override
    public String getCurrentCommand(Path runtimePath, Path inputPath,
	    Path outputPath, int threads, String vmArgs) {
	// Passing the FC algorithm makes the shared builder insert -a FC right after the VM arguments,
	// before -B.
	return super.getCurrentCommand(new StringBuilder(), BasicBCDCLI.Algorithm.FC, runtimePath,
		inputPath,
		outputPath, threads, vmArgs).
		toString();
    }

    /**
     * Only the name prefix changes; the rest of the name follows BCDCommands.
     */
    @Override
    protected String methodName() {
	return "FlipCut";
    }
}
