/*
 * Filename filter rejecting names that end with any given suffix; with no suffixes given, every
 * name is accepted.
 */
package welsaTia.smidGen.eval.tools;

import java.io.File;
import java.io.FilenameFilter;

class FileBlackList implements FilenameFilter {
	String[] blackList;

	FileBlackList(String... forbidden) {
		blackList = forbidden;
	}

	@Override
	public boolean accept(File dir, String name) {
		for (String forbidden : blackList)
			if (name.endsWith(forbidden))
				return false;
		return true;
	}
}
