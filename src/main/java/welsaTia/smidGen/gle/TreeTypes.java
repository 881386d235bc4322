/*
 * Describes how each tree collection is found and drawn in charts: a location pattern paired with
 * a chart name, color, line style and marker, plus a flag marking beam-search results. Fixed
 * constants come in two families, SM and SMOG; each has a model tree and six comparison trees, and
 * those six are gathered in a list. The unprefixed aliases and standardTrees point at the SMOG
 * family. Beam-search descriptors are built on demand, and their styling comes from the gle4j
 * getNextDefault methods rather than fixed values.
 */
package welsaTia.smidGen.gle;

import gle4j.gle.types.Color;
import gle4j.gle.types.LineStyle;
import gle4j.gle.types.MarkerType;

import java.util.Arrays;
import java.util.List;

import welsaTia.smidGen.Global;

public class TreeTypes {

	/**
	 * The path is assembled from the SM model-tree directory and embeds Global.TAG_INSTANCE, so
	 * each dataset instance maps to its own file.
	 */
	public static final TreeTypes SM_ModelTree = new TreeTypes(
			Global.SM_MODEL_TREE_PATH+"sm_data."+Global.TAG_INSTANCE+".model_tree",
			"Modeltree",
			Color.GOLD, 
			LineStyle.CONTINUOUS , 
			MarkerType.STAR,
			false
			);
	
	/**
	 * Unlike the SMOG version, this location adds a RaxML subfolder and the TAG_INSTANCE tag to
	 * the SM CA tree path.
	 */
	public static final TreeTypes SM_CA_ML = new TreeTypes(
			Global.SM_CA_TREE_PATH+"RaxML/sm_data."+Global.TAG_INSTANCE+".ca_tree",
			"CA ML",
			Color.FORESTGREEN, 
			LineStyle.DOT, 
			MarkerType.ASTERISK,
			false
			);
	public static final TreeTypes SM_Superfine = new TreeTypes(
			Global.SM_REUP_TREES_RAXML,
			"Superfine",
			Color.RED, 
			LineStyle.DASH, 
			MarkerType.CROSS,
			false
			);

	public static final TreeTypes SM_Superfine_Full = new TreeTypes(
			Global.SM_REUP_COMPLETE_TREES_RAXML,
			"Superfine-Full",
			Color.ORANGE, 
			LineStyle.DASH, 
			MarkerType.CROSS,
			false
			);
	
	public static final TreeTypes SM_SCM = new TreeTypes(
			Global.SM_SCM_TREES_RAXML,
			"SCM",
			Color.FIREBRICK, 
			LineStyle.DASH, 
			MarkerType.PLUS,
			false
			);
	public static final TreeTypes SM_MRP_S = new TreeTypes(
			Global.SM_MRP_STRICT_TREES_RAXML,
			"MRP-S",
			Color.BURLYWOOD, 
			LineStyle.DASHDOTSPACE, 
			MarkerType.DIAMOND,
			false
			);
	public static final TreeTypes SM_MRP_M = new TreeTypes(
			Global.SM_MRP_MAJOR_TREES_RAXML,
			"MRP-M",
			Color.BLACK, 
			LineStyle.DASHDOTSPACE, 
			MarkerType.DIAMOND,
			false
			);
	
	public static final TreeTypes SMOG_ModelTree = new TreeTypes(
			Global.SMOG_MODEL_TREES, 
			"Modeltree",
			Color.GOLD, 
			LineStyle.CONTINUOUS , 
			MarkerType.STAR,
			false
			);
	
	public static final TreeTypes SMOG_CA_ML = new TreeTypes(
			Global.SMOG_CAML_TREES,
			"CA ML",
			Color.FORESTGREEN, 
			LineStyle.DOT, 
			MarkerType.ASTERISK,
			false
			);
	public static final TreeTypes SMOG_Superfine = new TreeTypes(
			Global.SMOG_REUP_TREES,
			"Superfine",
			Color.RED, 
			LineStyle.DASH, 
			MarkerType.CROSS,
			false
			);

	public static final TreeTypes SMOG_Superfine_Full = new TreeTypes(
			Global.SMOG_REUP_COMPLETE_TREES,
			"Superfine-Full",
			Color.ORANGE, 
			LineStyle.DASH, 
			MarkerType.CROSS,
			false
			);
	
	public static final TreeTypes SMOG_SCM = new TreeTypes(
			Global.SMOG_SCM_TREES,
			"SCM",
			Color.FIREBRICK, 
			LineStyle.DASH, 
			MarkerType.PLUS,
			false
			);
	public static final TreeTypes SMOG_MRP_S = new TreeTypes(
			Global.SMOG_MRP_STRICT_TREES_RAXML,
			"MRP-S",
			Color.BURLYWOOD, 
			LineStyle.DASHDOTSPACE, 
			MarkerType.DIAMOND,
			false
			);
	public static final TreeTypes SMOG_MRP_M = new TreeTypes(
			Global.SMOG_MRP_MAJOR_TREES_RAXML,
			"MRP-M",
			Color.BLACK, 
			LineStyle.DASHDOTSPACE, 
			MarkerType.DIAMOND,
			false
			);
	
	

	
	/**
	 * Model trees are left out of both lists. Arrays.asList returns fixed-size lists, so add or
	 * remove throws UnsupportedOperationException. These fields are not final and can be
	 * reassigned.
	 */
	public static List<TreeTypes> smStandardTrees = Arrays.asList(SM_CA_ML, SM_Superfine, SM_Superfine_Full, SM_SCM, SM_MRP_S, SM_MRP_M);
	public static List<TreeTypes> smogStandardTrees = Arrays.asList(SMOG_CA_ML, SMOG_Superfine, SMOG_Superfine_Full, SMOG_SCM, SMOG_MRP_S, SMOG_MRP_M);
	
	/**
	 * The aliases select the SMOG family, and MRP means the majority variant MRP-M. Switching to
	 * SM requires changing these lines and standardTrees together.
	 */
	public static final TreeTypes ModelTree = SMOG_ModelTree;
	public static final TreeTypes CA_ML = SMOG_CA_ML;
	public static final TreeTypes Superfine = SMOG_Superfine;
	public static final TreeTypes SCM = SMOG_SCM;
	public static final TreeTypes MRP = SMOG_MRP_M;
	
	/**
	 * This is the same list object as smogStandardTrees, not a copy.
	 */
	public static List<TreeTypes> standardTrees = smogStandardTrees;
	
	
	//Chart information
	public final String chartName;
	public final Color chartColor; 
	public final LineStyle chartLineStyle;
	public final MarkerType chartMarkerType;
	
	final public String location; //Used to lookup the actual tree
	/**
	 * All fixed constants pass false; only getBeamSearchType sets this to true.
	 */
	final public boolean BeamSearchType;
	
	public TreeTypes(String loc, String chrtName, Color chrtColor, LineStyle lineStyle, MarkerType chrtMarkerType, boolean isBeamSearchType) {
		this.location = loc;
		this.chartName = chrtName;
		this.chartColor = chrtColor;
		this.chartLineStyle = lineStyle;
		this.chartMarkerType = chrtMarkerType;
		this.BeamSearchType = isBeamSearchType;
	}
	
	/**
	 * UW and EW differ only in the weighting token they pass: UNIT_COST or EDGE_WEIGHTS.
	 */
	public static TreeTypes getBeamSearchType_UW(String chrtName, String dir, String cutNumber, String selectionCriteria) {
		return getBeamSearchType(chrtName, dir, cutNumber, selectionCriteria,"UNIT_COST");
	}
	
	public static TreeTypes getBeamSearchType_EW(String chrtName, String dir, String cutNumber, String selectionCriteria) {
		return getBeamSearchType(chrtName, dir, cutNumber, selectionCriteria,"EDGE_WEIGHTS");
	}
	
	private static TreeTypes getBeamSearchType(String chrtName, String dir, String cutNumber, String selectionCriteria, String weighting) {
		// dir must end with a separator, and selectionCriteria is joined directly before
		// "trees.tre". For example, dir "out/", cutNumber "3", criteria "X" and UNIT_COST give
		// "out/3cuts/" + TAG_TAXA + "/" + TAG_SCAFFOLD + "/sm_data." + TAG_INSTANCE +
		// "_UNIT_COST_ND_NOscm.FlipCut_Xtrees.tre".
		return new TreeTypes(
				dir+cutNumber+"cuts/"+Global.TAG_TAXA+ "/"+Global.TAG_SCAFFOLD+ "/sm_data."+Global.TAG_INSTANCE+ "_"+weighting+"_ND_NOscm.FlipCut_"+selectionCriteria+"trees.tre",
				chrtName,
				Color.getNextDefaultColor(), 
				LineStyle.getNextDefaultLineStyle() , 
				MarkerType.getNextDefaultMarker(),
				true
				);
	}


}
