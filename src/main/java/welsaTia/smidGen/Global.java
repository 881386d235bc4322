/*
 * Holds the file-system layout of the pipeline as constants fixed when the class is initialized.
 * Path templates for simulated data join a Settings directory with literal tags such as "$T$",
 * "$S$", "$I$" and "$D$", which stay in the strings as text, so a concrete path needs them
 * substituted. Method sorts supertree methods into three families, and Rooting supplies file-name
 * suffixes that several RaxML source-tree templates embed. BioDataSet derives a fixed set of
 * tag-free paths for each real study from its workspace folder and data name.
 */
package welsaTia.smidGen;

import java.util.HashSet;
import java.util.Set;

import welsaTia.Settings;

public class Global {
	/* THE NUMBER OF TEMPLATE SYMBOLS (SEE BELOW) */
	public static final int NR_OF_TEMPLATE_TAGS = 9;
	/* TEMPLATE SYMBOLS */
	// REPLACE TAXONOMIC LEVEL

	public static final String TAG_TAXA = "$T$";
	// REPLACE SCAFFOLD APPROACH

	public static final String TAG_SCAFFOLD = "$S$";
	// REPLACE INSTANCE NUMBER

	public static final String TAG_INSTANCE = "$I$";

	/**
	 * Every tag is wrapped in dollar signs and none occurs inside another, so replacing one cannot
	 * change another; for example "$S$" does not appear in "$SE$" or "$SC$", and "$D$" does not
	 * appear in "$ED$".
	 */
	public static final String TAG_CUTS = "$C$";

	public static final String TAG_SELECTION = "$SE$";

	public static final String TAG_WEIGHT = "$W$";

	public static final String TAG_EDGEDEL = "$ED$";

	public static final String TAG_SCM = "$SC$";

	public static final String TAG_DATANR = "$D$";

	// PATHS and FILES

	public static final String SM_MODEL_TREE_PATH = Settings.SMIDGEN_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD + "/Model_Trees/";

	/**
	 * All SM_ directory templates follow the same pattern: with Settings.SMIDGEN_DIR as the root,
	 * this gives root + "$T$/$S$/Supermatrix_Trees/", so both the taxa tag and the scaffold tag
	 * must be replaced before the path is usable.
	 */
	public static final String SM_CA_TREE_PATH = Settings.SMIDGEN_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD + "/Supermatrix_Trees/";

	public static final String SM_SUPERTREE_PATH = Settings.SMIDGEN_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD + "/Super_Trees/";

	public static final String SM_SOURCE_TREE_PATH = Settings.SMIDGEN_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD + "/Source_Trees/";

	/**
	 * Unlike the directory templates above, this names a single file per instance, ending in
	 * ".asm".
	 */
	public static final String SM_SOURCE_ALIGNMENT_COMB = Settings.SMIDGEN_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD
			+ "/Source_Alignments/Combined/sm_data." + TAG_INSTANCE + ".asm";

	public static final String SM_SOURCE_ALIGNMENTS_SEP = Settings.SMIDGEN_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD
			+ "/Source_Alignments/Seperated/sm_data." + TAG_INSTANCE + ".source_tree_asms";

	/**
	 * The extra data-number tag splits one instance into several NEXUS files; with instance 3 and
	 * data number 2, the name ends in "Combined_NEXUS/sm_data.3.asm.2.nex".
	 */
	public static final String SM_SOURCE_ALIGNMENT_COMB_SINGLE = Settings.SMIDGEN_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD
			+ "/Source_Alignments/Combined_NEXUS/sm_data." + TAG_INSTANCE + ".asm" + "." + TAG_DATANR + ".nex";

	public static final String SM_SOURCE_ALIGNMENTS_SEP_SINGLE = Settings.SMIDGEN_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD
			+ "/Source_Alignments/Seperated_NEXUS/sm_data." + TAG_INSTANCE + ".source_tree_asms" + "." + TAG_DATANR + ".nex";

	public static final String SM_SOURCE_ALIGNMENTS_SEP_SINGLE_PHY = Settings.SMIDGEN_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD
			+ "/Source_Alignments/Seperated_PHY/sm_data." + TAG_INSTANCE + ".source_tree_asms" + "." + TAG_DATANR + ".phy";

	/**
	 * Built on SM_SOURCE_TREE_PATH, so it inherits the taxa and scaffold tags and adds the
	 * instance tag.
	 */
	public static final String SM_MODEL_SOURCE_TREES = SM_SOURCE_TREE_PATH + "ModelSourceTrees/sm_data." + TAG_INSTANCE + ".model_source_trees";

	public static final String SM_SOURCE_TREES_RAXML_PATH = SM_SOURCE_TREE_PATH + "RaxML/";

	/**
	 * Base name without an extension; the constants that follow add either ".tre" or "_" plus a
	 * Rooting tag plus ".tre".
	 */
	public static final String SM_SOURCE_TREES_RAXML_SMIDGEN = SM_SOURCE_TREES_RAXML_PATH + "sm." + TAG_INSTANCE + ".sourceTrees";

	public static final String SM_SOURCE_TREES_MR_RAXML = SM_SOURCE_TREES_RAXML_PATH + "sm." + TAG_INSTANCE
			+ ".sourceTrees" + "-MR" + ".nex";

	public static final String SM_SOURCE_TREES_RAXML = SM_SOURCE_TREES_RAXML_SMIDGEN + ".tre";
	/**
	 * Each rooting suffix is read from Rooting when Global is initialized. With MIDPOINT, for
	 * example, the name ends in "sm.$I$.sourceTrees_LongestPathMidPoint-Rooting.tre".
	 */
	public static final String SM_SOURCE_TREES_RAXML_ORIGINAL = SM_SOURCE_TREES_RAXML_SMIDGEN + "_" + Rooting.ORIGINAL.fileNametag + ".tre";
	public static final String SM_SOURCE_TREES_RAXML_MODEL_LEAST = SM_SOURCE_TREES_RAXML_SMIDGEN + "_" + Rooting.MODEL_LEASTTAXA.fileNametag
			+ ".tre";
	public static final String SM_SOURCE_TREES_RAXML_MODEL_MID = SM_SOURCE_TREES_RAXML_SMIDGEN + "_" + Rooting.MODEL_MIDPOINT.fileNametag + ".tre";
	public static final String SM_SOURCE_TREES_RAXML_MID = SM_SOURCE_TREES_RAXML_SMIDGEN + "_" + Rooting.MIDPOINT.fileNametag + ".tre";
	public static final String SM_SOURCE_TREES_RAXML_SCM_OPT = SM_SOURCE_TREES_RAXML_SMIDGEN + "_" + Rooting.SCM_OPT.fileNametag + ".tre";
	public static final String SM_SOURCE_TREES_RAXML_SCM = SM_SOURCE_TREES_RAXML_SMIDGEN + "_" + Rooting.SCM.fileNametag + ".tre";

	/**
	 * The reup, complete reup and SCM supertrees share the Superfine/RaxML_Source folder and
	 * differ only in the part before ".tre".
	 */
	public static final String SM_REUP_TREES_RAXML = SM_SUPERTREE_PATH + "Superfine/RaxML_Source/sm." + TAG_INSTANCE + ".sourceTrees"
			+ ".reupTree" + ".tre";

	public static final String SM_REUP_COMPLETE_TREES_RAXML = SM_SUPERTREE_PATH + "Superfine/RaxML_Source/sm." + TAG_INSTANCE + ".sourceTrees"
			+ ".reupCompleteTree" + ".tre";

	public static final String SM_SCM_TREES_RAXML = SM_SUPERTREE_PATH + "Superfine/RaxML_Source/sm." + TAG_INSTANCE + ".sourceTrees"
			+ ".scmTree" + ".tre";

	/**
	 * Appended to a name that already ends in ".tre", so the file is "...scmTree.tre_OptRoot.tre".
	 */
	public static final String SM_SCM_TREES_RAXML_OPT_ROOTED = SM_SCM_TREES_RAXML + "_OptRoot" + ".tre";

	public static final String SM_MRP_PATH = SM_SUPERTREE_PATH + "MRP/";

	public static final String SM_MRP_RAW_PATH = SM_SUPERTREE_PATH + "MRP_RAW/";

	/**
	 * MRP_RAW holds the PAUP input (.nex) and the raw and consensus tree outputs, while
	 * SM_MRP_PATH holds the strict and majority trees further below.
	 */
	public static final String SM_SOURCE_TREES_MR_PAUP_RAXML = SM_MRP_RAW_PATH + "RaxML_Source/sm." + TAG_INSTANCE + ".sourceTrees" + "-MR-PAUP"
			+ ".nex";

	public static final String SM_MRP_RAW_TREES_RAXML = SM_MRP_RAW_PATH + "RaxML_Source/sm." + TAG_INSTANCE + ".sourceTrees" + "-MR-PAUP"
			+ ".Trees" + ".tre";

	public static final String SM_MRP_CON_TREES_RAXML = SM_MRP_RAW_PATH + "RaxML_Source/sm." + TAG_INSTANCE + ".sourceTrees" + "-MR-PAUP"
			+ ".ConTrees" + ".tre";

	public static final String SM_MRP_STRICT_TREES_RAXML = SM_MRP_PATH + "RaxML_Source/sm." + TAG_INSTANCE + ".sourceTrees"
			+ ".mrpStrictTree" + ".tre";

	public static final String SM_MRP_MAJOR_TREES_RAXML = SM_MRP_PATH + "RaxML_Source/sm." + TAG_INSTANCE + ".sourceTrees"
			+ ".mrpMajorTree" + ".tre";

	/**
	 * Each constant carries a folder, a name and an unformattedSourceApp string. FLIP_CUT and BCD
	 * share the "FlipCut" folder, SUPERFINE and SCM share "Superfine", and both MRP variants share
	 * "MRP" and "MR-CON". NONE leaves all three empty.
	 */
	public static enum Method {
		FLIP_CUT("FlipCut", "FlipCut", ""), BCD("FlipCut", "BCD", ""), SUPERFINE("Superfine", "reupTree", ""), SCM("Superfine", "scmTree",
				""), MRP_MAJ("MRP", "MRP-MajorCons", "MR-CON"), MRP_STRICT("MRP", "MRP-StrictCons", "MR-CON"), NONE("", "", "");

		public final String folder;
		public final String name;
		public final String unformattedSourceApp;

		private Method(final String folder, final String name, final String unformattedSourceApp) {
			this.folder = folder;
			this.name = name;
			this.unformattedSourceApp = unformattedSourceApp;
		}

		/**
		 * Enum static fields are initialized only after every constant exists, so the init methods
		 * can add FLIP_CUT and the others safely; calling the is…Like methods from the constructor
		 * would instead find these sets null.
		 */
		private static final Set<Method> fcLike = initFCLike();
		private static final Set<Method> mrpLike = initMRPLike();
		private static final Set<Method> reupLike = initREUPLike();

		private static Set<Method> initFCLike() {
			final Set<Method> fcLike = new HashSet<>(2);
			fcLike.add(FLIP_CUT);
			fcLike.add(BCD);
			return fcLike;
		}

		private static Set<Method> initMRPLike() {
			final Set<Method> mrpLike = new HashSet<>(2);
			mrpLike.add(MRP_MAJ);
			mrpLike.add(MRP_STRICT);
			return mrpLike;
		}

		private static Set<Method> initREUPLike() {
			final Set<Method> reupLike = new HashSet<>(2);
			reupLike.add(SUPERFINE);
			reupLike.add(SCM);
			return reupLike;
		}

		/**
		 * Each constant except NONE belongs to exactly one of the three sets; NONE belongs to
		 * none, so all three tests return false for it.
		 */
		public boolean isFCLike() {
			return fcLike.contains(this);
		}

		public boolean isMRPLike() {
			return mrpLike.contains(this);
		}

		public boolean isREUPLike() {
			return reupLike.contains(this);
		}
	}

	/**
	 * Its tags become file-name suffixes in the SM_SOURCE_TREES_RAXML_* templates and are matched
	 * back by getRootingFromFileNameTag.
	 */
	public static enum Rooting {
		ORIGINAL("original"), MIDPOINT("LongestPathMidPoint-Rooting"), MODEL_MIDPOINT("ModelLongestPathMidpoint-Rooting"), MODEL_LEASTTAXA(
				"ModelLeastTaxaDeletion-Rooting"), SCM("SCM-Rooting"), SCM_OPT("OptSCM-Rooting"), NONE("");

		/**
		 * Not final, so it can be reassigned at run time; the Global path constants keep the value
		 * they read at class initialization.
		 */
		public String fileNametag;

		Rooting(String fileNameTag) {
			this.fileNametag = fileNameTag;
		}

		/**
		 * A linear search in declaration order that ignores case, so "longestpathmidpoint-rooting"
		 * returns MIDPOINT. An unmatched or null argument falls through to NONE, because
		 * equalsIgnoreCase returns false for null.
		 */
		public static Rooting getRootingFromFileNameTag(String fileNameTag) {
			for (Rooting r : values()) {
				if (r.fileNametag.equalsIgnoreCase(fileNameTag)) {
					return r;
				}
			}
			return NONE;
		}
	}

	/**
	 * For MrBayes output the instance tag forms its own directory level rather than part of the
	 * file name, and the file names spell out the rooting instead of using Rooting tags.
	 */
	public static final String SOURCE_TREES_BAYES_ALLCOMP = SM_SOURCE_TREE_PATH + "MrBayes/" + TAG_INSTANCE + "/con_allcompat_original.tre";

	public static final String SOURCE_TREES_BAYES_ALLCOMP_MODEL_LEAST = SM_SOURCE_TREE_PATH + "MrBayes/" + TAG_INSTANCE
			+ "/con_allcompat_rerootedModelLeastTaxaDeletion.tre";

	public static final String SOURCE_TREES_BAYES_ALLCOMP_MODEL_MID = SM_SOURCE_TREE_PATH + "MrBayes/" + TAG_INSTANCE
			+ "/con_allcompat_rerootedModelLongestPathMidpoint.tre";

	public static final String SOURCE_TREES_BAYES_ALLCOMP_MID = SM_SOURCE_TREE_PATH + "MrBayes/" + TAG_INSTANCE + "/con_allcompat_rerootedLongestPathMidPoint.tre";

	public static final String SOURCE_TREES_BAYES_HALFCOMP = SM_SOURCE_TREE_PATH + "MrBayes/" + TAG_INSTANCE + "/con_halfcompat_original.tre";

	public static final String SOURCE_TREES_BAYES_HALFCOMP_MODEL_LEAST = SM_SOURCE_TREE_PATH + "MrBayes/" + TAG_INSTANCE
			+ "/con_halfcompat_rerootedModelLeastTaxaDeletion.tre";

	public static final String SOURCE_TREES_BAYES_HALFCOMP_MODEL_MID = SM_SOURCE_TREE_PATH + "MrBayes/" + TAG_INSTANCE
			+ "/con_halfcompat_rerootedModelLongestPathMidpoint.tre";

	public static final String SOURCE_TREES_BAYES_HALFCOMP_MID = SM_SOURCE_TREE_PATH + "MrBayes/" + TAG_INSTANCE
			+ "/con_halfcompat_rerootedLongestPathMidPoint.tre";

	/*
	 * Smidgen OG global paths
	 */

	public static final String SMOG_MODEL_TREE_PATH = Settings.SMIDGEN_OG_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD + "/Model_Trees/";

	/**
	 * The SMOG_ templates mirror the SM_ layout under Settings.SMIDGEN_OG_DIR, and most of their
	 * file names start with "smo." instead of "sm.".
	 */
	public static final String SMOG_CA_TREE_PATH = Settings.SMIDGEN_OG_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD + "/Supermatrix_Trees/";

	public static final String SMOG_SUPERTREE_PATH = Settings.SMIDGEN_OG_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD + "/Super_Trees/";

	public static final String SMOG_SOURCE_TREE_PATH = Settings.SMIDGEN_OG_DIR + TAG_TAXA + "/" + TAG_SCAFFOLD + "/Source_Trees/";

	public static final String SMOG_SOURCE_TREES_MR_RAXML = SMOG_SOURCE_TREE_PATH + "smo." + TAG_INSTANCE + ".sourceTrees" + "-MR"
			+ ".nex";

	/**
	 * Model trees are read from a "pruned" subfolder, one file per instance.
	 */
	public static final String SMOG_MODEL_TREES = SMOG_MODEL_TREE_PATH + "pruned/smo." + TAG_INSTANCE + ".modelTree" + ".tre";

	public static final String SMOG_CAML_TREES = SMOG_CA_TREE_PATH + "RaxML/smo." + TAG_INSTANCE + ".caTree" + ".tre";

	public static final String SMOG_REUP_TREES = SMOG_SUPERTREE_PATH + "Superfine/smo." + TAG_INSTANCE + ".sourceTrees"
			+ ".reupTree" + ".tre";

	public static final String SMOG_REUP_COMPLETE_TREES = SMOG_SUPERTREE_PATH + "Superfine/smo." + TAG_INSTANCE + ".sourceTrees"
			+ ".reupCompleteTree" + ".tre";

	public static final String SMOG_SCM_TREES = SMOG_SUPERTREE_PATH + "Superfine/smo." + TAG_INSTANCE + ".sourceTrees"
			+ ".scmTree" + ".tre";

	/**
	 * These two drop the ".sourceTrees" part and add a rooting suffix after ".tre", giving
	 * "smo.$I$.scmTree.tre_superRoot.tre" and "..._modelRoot.tre".
	 */
	public static final String SMOG_SCM_TREES_SUPER_ROOTED = SMOG_SUPERTREE_PATH + "Superfine/smo." + TAG_INSTANCE + ".scmTree"
			+ ".tre" + "_superRoot" + ".tre";

	public static final String SMOG_SCM_TREES_MODEL_ROOTED = SMOG_SUPERTREE_PATH + "Superfine/smo." + TAG_INSTANCE + ".scmTree"
			+ ".tre" + "_modelRoot" + ".tre";

	public static final String SMOG_MRP_PATH = SMOG_SUPERTREE_PATH + "MRP/";

	public static final String SMOG_MRP_RAW_PATH = SMOG_SUPERTREE_PATH + "MRP_RAW/";

	public static final String SMOG_SOURCE_TREES_MR_PAUP_RAXML = SMOG_MRP_RAW_PATH + "RaxML_Source/smo." + TAG_INSTANCE + ".sourceTrees" + "-MR-PAUP"
			+ ".nex";

	public static final String SMOG_MRP_RAW_TREES_RAXML = SMOG_MRP_RAW_PATH + "RaxML_Source/smo." + TAG_INSTANCE + ".sourceTrees" + "-MR-PAUP"
			+ ".Trees" + ".tre";

	public static final String SMOG_MRP_CON_TREES_RAXML = SMOG_MRP_RAW_PATH + "RaxML_Source/smo." + TAG_INSTANCE + ".sourceTrees" + "-MR-PAUP"
			+ ".ConTrees" + ".tre";

	public static final String SMOG_MRP_STRICT_TREES_RAXML = SMOG_MRP_PATH + "RaxML_Source/sm." + TAG_INSTANCE + ".sourceTrees"
			+ ".mrpStrictTree" + ".tre";

	public static final String SMOG_MRP_MAJOR_TREES_RAXML = SMOG_MRP_PATH + "RaxML_Source/sm." + TAG_INSTANCE + ".sourceTrees"
			+ ".mrpMajorTree" + ".tre";

	public static final String SMOG_MODEL_SOURCE_TREES = SMOG_SOURCE_TREE_PATH + "ModelSourceTrees/smo." + TAG_INSTANCE + ".modelSourceTrees"
			+ ".tre";

	public static final String SMOG_SOURCE_TREES_RAXML = SMOG_SOURCE_TREE_PATH + "RaxML/smo." + TAG_INSTANCE + ".sourceTrees"
			+ ".tre";

	/**
	 * This scores file name has no extension.
	 */
	public static final String SMOG_SOURCE_TREES_RAXML_SCORES = SMOG_SOURCE_TREE_PATH + "RaxML/smo." + TAG_INSTANCE + ".sourceTreeScores";

	/* The single study data path */
	public static enum BioDataSet {
		/**
		 * Each constant passes workspace folder, data name, rooted flag and bootstrap flag.
		 * MAMMALS and MAMMALS_FULL share the data name "mammals", but their workspace folders
		 * differ, so their DATA_DIR values differ as well.
		 */
		BEE_TREE("beesWorkspace/", "beeTreeOfLife", false, true),
		SAXIFRAGALES("saxafragalesWorkspace/", "saxafragales", false, true),
		LEGUMES_SM18("legumesSM18Workspace/", "legumes", false, true),
		MARSUPIALS("marsupialsWorkspace/", "marsupials", true, false),
		MAMMALS("mammalsWorkspace/", "mammals", true, false),
		MAMMALS_FULL("mammalsFullWorkspace/", "mammals", true, false),
		SEABIRDS("seabirdsWorkspace/", "seabirds", true, false),
		THPL("THPLWorkspace/", "THPL", false, false),
		PRIMATES("primatesWorkspace/", "primates", true, true),
		OMM("ommWorkspace/", "omm", true, false),
		BATS("batsWorkspace/", "bats", true, false);

		/**
		 * Taken directly from the third and fourth constructor arguments, so PRIMATES is the only
		 * constant with both flags true.
		 */
		public final boolean ROOTED;
		public final boolean BOOTSTRAP_VALUES;

		public final String DATA_DIR;
		public final String DATA_NAME;
		// Supermatrix (here and after also called CA)
		public final String SM_TREE;
		public final String SM_TREE_RR;
		// SCM
		public final String SCM_TREE;
		public final String SCM_TREE_RR;
		public final String SCM_TREE_MID;
		public final String SCM_TREE_OPT;
		public final String SCM_TREE_SUPER;
		// Reup
		public final String REUP_TREE;
		public final String REUP_TREE_RR;
		// FlipCut
		public final String FC_TREES_PATH_SCM;
		// FlipCut without SCM rooting
		public final String FC_TREES_PATH_NO_SCM;
		// MRP
		public final String MRP_TREE_STRICT;
		public final String MRP_TREE_STRICT_RR;
		public final String MRP_TREE_MAJOR;
		public final String MRP_TREE_MAJOR_RR;
		public final String MRP_CON_TREES;
		public final String MRP_RAW_TREES;
		// Raxml
		public final String SOURCE_TREES;
		public final String SOURCE_TREES_NEX;
		public final String SOURCE_TREES_PAUP_NEX;
		public final String SOURCE_TREES_OPT;
		public final String SOURCE_TREE_LIKES;
		public final String SOURCE_TREE_PARS;
		public final String SOURCE_TREE_PARS_NORM;
		public final String SOURCE_TREE_PARS_NORM_TAX;

		// Supermatrix
		public final String SM; // phylip format

		/**
		 * Derives every path from DATA_DIR and DATA_NAME, with no template tags. For MARSUPIALS,
		 * DATA_DIR is Settings.BIO_DATA_DIR + "marsupialsWorkspace/marsupials/" and SM_TREE adds
		 * "Supermatrix_Trees/sm.tre". Each field is final, so Java requires every one to be
		 * assigned exactly once here.
		 */
		private BioDataSet(final String workspace, final String dataName, final boolean rooted, final boolean bs) {
			// Final the const. values
			this.DATA_NAME = dataName;
			// Reads DATA_NAME, so the assignment above must come first; Java's definite-assignment
			// rule rejects reading a blank final field before it is set.
			this.DATA_DIR = Settings.BIO_DATA_DIR + workspace + DATA_NAME + "/";
			this.ROOTED = rooted;
			this.BOOTSTRAP_VALUES = bs;

			// Final the resp. paths
			// Supermatrix
			this.SM_TREE = DATA_DIR + "Supermatrix_Trees/sm.tre";
			this.SM_TREE_RR = DATA_DIR + "Supermatrix_Trees/sm_RR.tre";
			// SCM
			this.SCM_TREE = DATA_DIR + "Super_Trees/Superfine/scm.tre";
			this.SCM_TREE_RR = DATA_DIR + "Super_Trees/Superfine/scm_RR.tre";
			this.SCM_TREE_MID = DATA_DIR + "Super_Trees/Superfine/scm.midRoot.tre";
			this.SCM_TREE_OPT = DATA_DIR + "Super_Trees/Superfine/scm.optRoot.tre";
			this.SCM_TREE_SUPER = DATA_DIR + "Super_Trees/Superfine/scm.superRoot.tre";
			// Reup
			this.REUP_TREE = DATA_DIR + "Super_Trees/Superfine/reup.tre";
			this.REUP_TREE_RR = DATA_DIR + "Super_Trees/Superfine/reup_RR.tre";
			// MRP
			this.MRP_TREE_STRICT = DATA_DIR + "Super_Trees/MRP/mrpStrictTree.tre";
			this.MRP_TREE_STRICT_RR = DATA_DIR + "Super_Trees/MRP/mrpStrictTree_RR.tre";
			this.MRP_TREE_MAJOR = DATA_DIR + "Super_Trees/MRP/mrpMajorTree.tre";
			this.MRP_TREE_MAJOR_RR = DATA_DIR + "Super_Trees/MRP/mrpMajorTree_RR.tre";
			this.MRP_CON_TREES = DATA_DIR + "Super_Trees/MRP_RAW/sourceTrees-MR-PAUP.ConTrees.tre";
			// The consensus-tree name uses a fixed file name, while the raw-tree name includes
			// DATA_NAME.
			this.MRP_RAW_TREES = DATA_DIR + "Super_Trees/MRP_RAW/" + DATA_NAME + ".source.Trees-MR-PAUP.tre";

			// These two are directories ending in "/", not single files.
			this.FC_TREES_PATH_SCM = DATA_DIR + "Super_Trees/FlipCut/SCM/";
			this.FC_TREES_PATH_NO_SCM = DATA_DIR + "Super_Trees/FlipCut/NO_SCM/";

			// Raxml
			this.SOURCE_TREES = DATA_DIR + "Source_Trees/RaxML/" + DATA_NAME + ".source.Trees.tre";
			this.SOURCE_TREES_NEX = DATA_DIR + "Source_Trees/RaxML/" + DATA_NAME + ".source.Trees-MR.nex";
			this.SOURCE_TREES_OPT = DATA_DIR + "Source_Trees/RaxML/" + DATA_NAME + ".source.Trees.optRoot.tre";
			// Although grouped with the RaxML source files, the PAUP nexus file lives under
			// Super_Trees/MRP_RAW, next to MRP_RAW_TREES.
			this.SOURCE_TREES_PAUP_NEX = DATA_DIR + "Super_Trees/MRP_RAW/" + DATA_NAME + ".source.Trees-MR-PAUP.nex";
			this.SOURCE_TREE_LIKES = DATA_DIR + "Source_Trees/RaxML/" + DATA_NAME + ".source.Trees.likes.score";
			this.SOURCE_TREE_PARS = DATA_DIR + "Source_Trees/RaxML/" + DATA_NAME + ".source.Trees.parse.score";
			this.SOURCE_TREE_PARS_NORM = DATA_DIR + "Source_Trees/RaxML/" + DATA_NAME + ".source.Trees.parseNorm.score";
			this.SOURCE_TREE_PARS_NORM_TAX = DATA_DIR + "Source_Trees/RaxML/" + DATA_NAME + ".source.Trees.parseNormTax.score";

			// Supermatrix
			this.SM = DATA_DIR + "Super_Matrix/sm.phy";
		}
	}
}
