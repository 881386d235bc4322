/*
 * Checks the file comparator and filters. SmidFileComp orders files by their numeric middle field.
 * SuffixFilenameFilter tests a suffix plus an optional prefix and directory. FileMatcher accepts
 * any listed suffix, and FileBlackList rejects any listed suffix.
 */
package welsaTia.smidGen.eval.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FileToolsTest {
	private static final File DIR = new File("/data/100/75");

	@Test
	void smidFilesSortByTheirNumber() {
		List<File> files = new ArrayList<>(List.of(new File("a.10.tre"), new File("b.9.tre"), new File("a.9.tre")));
		// Numbers compare numerically, so 9 comes before 10. Equal numbers fall back to name
		// order, placing a.9 before b.9 though b.9 came first.
		files.sort(new SmidFileComp());
		assertEquals(List.of(new File("a.9.tre"), new File("b.9.tre"), new File("a.10.tre")), files);
		// A middle field that is not a number throws.
		assertThrows(NumberFormatException.class, () -> new SmidFileComp().compare(new File("a.x.tre"), new File("a.1.tre")));
	}

	@Test
	void suffixFilterChecksEveryConditionThatIsSet() {
		SuffixFilenameFilter filter = new SuffixFilenameFilter(".tre");
		assertTrue(filter.accept(DIR, "smo.1.tre"));
		assertFalse(filter.accept(DIR, "smo.1.nex"));
		filter.setPrefix("smo.");
		// /data/100/75 meets both parts of the directory condition, while /data/100/50 fails on
		// the second.
		filter.setDir("100", "/75");
		assertTrue(filter.accept(DIR, "smo.1.tre"));
		assertFalse(filter.accept(DIR, "sm.1.tre"));
		assertFalse(filter.accept(new File("/data/100/50"), "smo.1.tre"));
		// With no condition set, every name is accepted.
		assertTrue(new SuffixFilenameFilter().accept(DIR, "anything"));
	}

	@Test
	void matcherAndBlackListTestTheSuffixes() {
		assertTrue(new FileMatcher(".tre", ".nex").accept(DIR, "a.nex"));
		assertFalse(new FileMatcher(".tre").accept(DIR, "a.nex"));
		// With no suffixes, the matcher accepts nothing and the blacklist accepts everything.
		assertFalse(new FileMatcher().accept(DIR, "a.nex"));
		assertFalse(new FileBlackList(".log", ".nex").accept(DIR, "a.nex"));
		assertTrue(new FileBlackList(".log").accept(DIR, "a.nex"));
		assertTrue(new FileBlackList().accept(DIR, "a.nex"));
	}
}
