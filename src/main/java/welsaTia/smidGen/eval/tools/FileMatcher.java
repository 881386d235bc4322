/*
 * Filename filter accepting only names that end with one of the given suffixes; with none given,
 * nothing is accepted.
 */
package welsaTia.smidGen.eval.tools;

import java.io.File;
import java.io.FilenameFilter;

class FileMatcher implements FilenameFilter {
	private String[] whiteList;

	FileMatcher(String... allowed) {
		this.whiteList = allowed;
	}

	@Override
	public boolean accept(File dir, String name) {
		for (String allowed : whiteList)
			if (name.endsWith(allowed))
				return true;
		return false;
	}
}
