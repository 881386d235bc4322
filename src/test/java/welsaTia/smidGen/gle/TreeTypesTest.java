/*
 * Checks TreeTypes constants and factories. The standard lists leave out the model trees, the
 * aliases are the same objects as their targets, and locations come from Global templates. The two
 * beam-search factories build types that differ in weighting within the path and in every chart
 * style field.
 */
package welsaTia.smidGen.gle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import welsaTia.smidGen.Global;

class TreeTypesTest {

	@Test
	void standardListsLeaveOutTheModelTrees() {
		// List equality also fixes the order of the standard trees.
		assertEquals(List.of(TreeTypes.SMOG_CA_ML, TreeTypes.SMOG_Superfine, TreeTypes.SMOG_Superfine_Full,
				TreeTypes.SMOG_SCM, TreeTypes.SMOG_MRP_S, TreeTypes.SMOG_MRP_M), TreeTypes.standardTrees);
		assertEquals(6, TreeTypes.smStandardTrees.size());
		assertFalse(TreeTypes.smStandardTrees.contains(TreeTypes.SM_ModelTree));
		// assertSame proves the alias is the very same constant, not an equal copy.
		assertSame(TreeTypes.SMOG_ModelTree, TreeTypes.ModelTree);
		assertSame(TreeTypes.SMOG_MRP_M, TreeTypes.MRP);
		assertEquals(Global.SMOG_MODEL_TREES, TreeTypes.ModelTree.location);
		// The SM model tree lies in Global's model tree folder under sm_data.$I$.model_tree.
		assertEquals(Global.SM_MODEL_TREE_PATH + "sm_data.$I$.model_tree", TreeTypes.SM_ModelTree.location);
		assertEquals(TreeTypes.SM_SCM.chartName, TreeTypes.SMOG_SCM.chartName);
	}

	@Test
	void beamSearchTypesLieByCutsAndWeighting() {
		TreeTypes unitCost = TreeTypes.getBeamSearchType_UW("Beam 5", "out/", "5", "best");
		TreeTypes edgeWeights = TreeTypes.getBeamSearchType_EW("Beam 5 EW", "out/", "5", "best");
		// The location is the output folder, then the cut count followed by "cuts/", then the $T$
		// and $S$ levels, then a file name holding the weighting and the given suffix "best".
		assertEquals("out/5cuts/$T$/$S$/sm_data.$I$_UNIT_COST_ND_NOscm.FlipCut_besttrees.tre", unitCost.location);
		assertEquals("out/5cuts/$T$/$S$/sm_data.$I$_EDGE_WEIGHTS_ND_NOscm.FlipCut_besttrees.tre", edgeWeights.location);
		assertTrue(unitCost.BeamSearchType);
		assertFalse(TreeTypes.SCM.BeamSearchType);
		assertEquals("Beam 5", unitCost.chartName);
		// Color, line style and marker all differ, so the two weightings can be told apart on one
		// chart.
		assertNotEquals(unitCost.chartColor, edgeWeights.chartColor);
		assertNotEquals(unitCost.chartLineStyle, edgeWeights.chartLineStyle);
		assertNotEquals(unitCost.chartMarkerType, edgeWeights.chartMarkerType);
	}
}
