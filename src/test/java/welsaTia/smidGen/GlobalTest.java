/*
 * Checks Global's path templates, Rooting lookup, Method grouping flags and BioDataSet paths.
 * TEMPLATES maps the taxa, scaffold and instance tags to 100, 75 and 3, so each expected path
 * shows where each tag lands after expansion under the Settings base folders.
 */
package welsaTia.smidGen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import welsaTia.EvalUtils;
import welsaTia.Settings;
import welsaTia.smidGen.Global.BioDataSet;
import welsaTia.smidGen.Global.Method;
import welsaTia.smidGen.Global.Rooting;

class GlobalTest {
	private static final Map<String, String> TEMPLATES = Map.of(Global.TAG_TAXA, "100", Global.TAG_SCAFFOLD, "75",
			Global.TAG_INSTANCE, "3");

	@Test
	void templatesExpandUnderTheSettingsFolders() {
		// Taxa and scaffold become two folder levels, and the instance sits between dots in the
		// file name.
		assertEquals(Settings.SMIDGEN_OG_DIR + "100/75/Model_Trees/pruned/smo.3.modelTree.tre",
				EvalUtils.expandTemplate(Global.SMOG_MODEL_TREES, TEMPLATES));
		assertEquals(Settings.SMIDGEN_DIR + "100/75/Source_Trees/RaxML/sm.3.sourceTrees_LongestPathMidPoint-Rooting.tre",
				EvalUtils.expandTemplate(Global.SM_SOURCE_TREES_RAXML_MID, TEMPLATES));
		assertEquals(Settings.SMIDGEN_DIR + "100/75/Super_Trees/Superfine/RaxML_Source/sm.3.sourceTrees.scmTree.tre_OptRoot.tre",
				EvalUtils.expandTemplate(Global.SM_SCM_TREES_RAXML_OPT_ROOTED, TEMPLATES));
		// $D$ is not in TEMPLATES, so it stays in the expanded path unchanged.
		assertEquals(Settings.SMIDGEN_DIR + "100/75/Source_Alignments/Combined_NEXUS/sm_data.3.asm.$D$.nex",
				EvalUtils.expandTemplate(Global.SM_SOURCE_ALIGNMENT_COMB_SINGLE, TEMPLATES));
	}

	@Test
	void rootingIsFoundByItsTagInAnyCase() {
		// Lookup ignores case: "optscm-rooting" finds SCM_OPT.
		assertEquals(Rooting.SCM_OPT, Rooting.getRootingFromFileNameTag("optscm-rooting"));
		assertEquals(Rooting.MIDPOINT, Rooting.getRootingFromFileNameTag("LongestPathMidPoint-Rooting"));
		// Unknown or empty tags fall back to NONE instead of null or an exception.
		assertEquals(Rooting.NONE, Rooting.getRootingFromFileNameTag("unknown"));
		assertEquals(Rooting.NONE, Rooting.getRootingFromFileNameTag(""));
	}

	@Test
	void methodsAreGroupedByTheirResultLayout() {
		// Looping over every constant checks that each flag is true for exactly its two methods
		// and false for all others, so a new constant with a wrong flag fails here.
		for (Method method : Method.values()) {
			assertEquals(method == Method.FLIP_CUT || method == Method.BCD, method.isFCLike());
			assertEquals(method == Method.MRP_MAJ || method == Method.MRP_STRICT, method.isMRPLike());
			assertEquals(method == Method.SUPERFINE || method == Method.SCM, method.isREUPLike());
		}
	}

	@Test
	void bioDataSetPathsLieInItsWorkspace() {
		BioDataSet mammals = BioDataSet.MAMMALS_FULL;
		// The dataset folder lies inside its workspace folder, and the other paths hang off
		// DATA_DIR.
		assertEquals(Settings.BIO_DATA_DIR + "mammalsFullWorkspace/mammals/", mammals.DATA_DIR);
		assertEquals(mammals.DATA_DIR + "Source_Trees/RaxML/mammals.source.Trees-MR.nex", mammals.SOURCE_TREES_NEX);
		assertEquals(mammals.DATA_DIR + "Super_Trees/MRP_RAW/mammals.source.Trees-MR-PAUP.nex", mammals.SOURCE_TREES_PAUP_NEX);
		assertTrue(mammals.ROOTED);
		assertFalse(mammals.BOOTSTRAP_VALUES);
	}
}
