/*
 * Filename filter combining optional checks set before use: a name suffix, a name prefix, and
 * substrings that the directory's absolute path must all contain. Any check left null is skipped,
 * so a fresh instance from the no-argument constructor accepts every name.
 */
package welsaTia.smidGen.eval.tools;

import java.io.File;
import java.io.FilenameFilter;

public class SuffixFilenameFilter implements FilenameFilter {

	private String prefix = null;
	private String suffix = null;
	private String[] dirs = null;

	SuffixFilenameFilter(String suffix) {
		this.suffix = suffix;
	}

	SuffixFilenameFilter() {
		super();
	}

	void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	void setDir(String... dirs) {
		this.dirs = dirs;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (suffix != null && !name.endsWith(suffix))
			return false;
		if (prefix != null && !name.startsWith(prefix))
			return false;
		if (dirs == null)
			return true;
		String path = dir.getAbsolutePath();
		for (String s : dirs)
			if (!path.contains(s))
				return false;
		return true;
	}

}
