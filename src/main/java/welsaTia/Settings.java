/*
 * Holds the directory and program paths for one machine profile, picked once at class
 * initialization by switching on the constant USER. Other code reads the public static fields,
 * such as PAUP_PATH when EvalUtils.MRPScorer builds its scorer.
 */
package welsaTia;

public class Settings
{

	/**
	 * Changing this constant and recompiling is the only way the shown code selects another set of
	 * paths.
	 */
	public final static USERS USER = USERS.CLUSTERGUY;

	public enum USERS
	{
		FLEISCH, BERTMAN, CLUSTERGUY
	}

	/**
	 * Declared above the static block so it is already set when that block concatenates it; the
	 * trailing slash lets appended names form paths.
	 */
	private static final String USER_HOME = System.getProperty("user.home") + "/";

	private static String DATA_DIR;
	public static String PAUP_PATH;
	public static String GLE_PATH;
	private static String WORK_DIR;

	public static String SMIDGEN_DIR;
	public static String MB_RUNS_DIR;
	public static String FLIPCUT_RUN_DIR;
	public static String STATS_DIR;
	public static String SMIDGEN_OG_DIR;
	public static String BIO_DATA_DIR;

	/**
	 * Subdirectories are built by appending to WORK_DIR or DATA_DIR, so each case assigns those
	 * before using them.
	 */
	static
	{
		switch (USER)
		{
			case FLEISCH:
				PAUP_PATH = "paup";
				GLE_PATH = "welsaTia/utils/gle";
				WORK_DIR = USER_HOME + "Work/flipCut-Tests/";
				DATA_DIR = USER_HOME + "Work/data/";
				BIO_DATA_DIR = DATA_DIR + "biological/";
				SMIDGEN_DIR = DATA_DIR + "simulated/SMIDGen/";
				SMIDGEN_OG_DIR = DATA_DIR + "simulated/SMIDGenOutgrouped/";
				MB_RUNS_DIR = WORK_DIR + "MrBayesRuns/";
				FLIPCUT_RUN_DIR = WORK_DIR + "flipcut/";
				STATS_DIR = WORK_DIR + "stats/";
				break;


			case BERTMAN:
				PAUP_PATH = USER_HOME + "programs/paup4b10-opt-linux-a/paup4b10-opt-linux-a";
				GLE_PATH = "welsaTia/utils/gle";
				WORK_DIR = USER_HOME + "data/";
				DATA_DIR = WORK_DIR + "supertree_data/";
				BIO_DATA_DIR = DATA_DIR + "biological/";
				SMIDGEN_DIR = WORK_DIR + "supertree_data/simulated/SMIDGen/";
				SMIDGEN_OG_DIR = WORK_DIR + "supertree_data/simulated/SMIDGenOutgrouped/";
				MB_RUNS_DIR = WORK_DIR + "MrBayesRuns/";
				FLIPCUT_RUN_DIR = WORK_DIR + "flipcut_CLUSTER/";
				STATS_DIR = WORK_DIR + "flipcutStats_CLUSTER/";
				break;

			case CLUSTERGUY:
				PAUP_PATH = "paup";
				GLE_PATH = "welsaTia/utils/gle";
				WORK_DIR = "/home/clusteruser/flipCut-Tests/";
				DATA_DIR = "/home/clusteruser/data/";
				BIO_DATA_DIR = DATA_DIR + "biological/";
				SMIDGEN_DIR = DATA_DIR + "simulated/SMIDGen/";
				SMIDGEN_OG_DIR = DATA_DIR + "simulated/SMIDGenOutgrouped/";
				MB_RUNS_DIR = WORK_DIR + "MrBayesRuns/";
				FLIPCUT_RUN_DIR = WORK_DIR + "flipcut/";
				STATS_DIR = WORK_DIR + "stats/";
				break;

			// Reached only for an enum value without its own case; every path then becomes an
			// empty string.
			default:
				PAUP_PATH = "";
				GLE_PATH = "";
				WORK_DIR = "";
				SMIDGEN_DIR = "";
				MB_RUNS_DIR = "";
				FLIPCUT_RUN_DIR = "";
				STATS_DIR = "";
				SMIDGEN_OG_DIR = "";
				DATA_DIR = "";
				BIO_DATA_DIR = "";
				break;
		}
	}
}
