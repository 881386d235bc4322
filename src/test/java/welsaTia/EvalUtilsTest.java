/*
 * Exercises EvalUtils helpers: MRP parsimony scores of estimated trees against source trees, file
 * reading and writing, joining values and rendering them as strings, integer ranges, filling
 * arrays with new elements, values or copies, and padding and rounding strings. Trees are written
 * to fresh files in the JUnit temp folder and read back through Newick.
 */
package welsaTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import phylo.tree.io.Newick;
import phylo.tree.model.Tree;

class EvalUtilsTest {
	@TempDir
	Path dir;

	/**
	 * Each call makes its own temp file, so several calls in one test never clash.
	 */
	private Tree[] trees(String newick) throws IOException {
		Path file = Files.createTempFile(dir, "trees", ".tre");
		Files.write(file, newick.getBytes());
		return Newick.getTreeFromFile(file.toFile());
	}

	@Test
	void mrpScoreFavoursTheTreeThatAgreesWithTheSourceTrees() throws IOException {
		Tree[] sources = trees("((a,b),c,d);((a,b),(c,d));((c,d),e,a);");
		Tree[] estimated = trees("(((a,b),(c,d)),e);(((a,c),(b,d)),e);");
		// A null estimated tree gets -1 in its slot. The tree that groups (a,b) and (c,d) like the
		// sources scores 4. The one splitting both pairs scores 8, so lower is closer to the
		// sources.
		double[] scores = EvalUtils.calculateMRPScore(sources, estimated[0], null, estimated[1]);
		assertArrayEquals(new double[] { 4, -1, 8 }, scores);

		EvalUtils.MRPScorer scorer = new EvalUtils.MRPScorer(sources);
		// 4 changes over 5 taxa and 4 inner vertices
		assertArrayEquals(new double[] { 0.2, -1 }, scorer.calculateMRPScoreNorm(estimated[0], null), 1e-12);
		// After cleanUp the scorer still returns a score.
		scorer.cleanUp();
		assertArrayEquals(new double[] { 4 }, scorer.calculateMRPScore(trees("((a,b),(c,d));"), estimated[1]));
		// a tree without vertices can't be scored
		assertThrows(IllegalStateException.class, () -> EvalUtils.calculateMRPScore(sources, new Tree()));
	}

	@Test
	void filesAreReadAndWritten() {
		File file = dir.resolve("content.txt").toFile();
		assertTrue(EvalUtils.writeToFile(file, "a\nb"));
		// readFileContent ends every line with a newline, so "a\nb" reads back with a trailing
		// one. The second write replaces the content instead of appending to it.
		assertEquals("a\nb\n", EvalUtils.readFileContent(file));
		assertTrue(EvalUtils.writeToFile(file, "c"));
		assertEquals("c\n", EvalUtils.readFileContent(file));
		// A missing file reads as null rather than throwing.
		assertNull(EvalUtils.readFileContent(dir.resolve("missing").toFile()));
		assertFalse(EvalUtils.writeToFile(dir.resolve("missing/content.txt").toFile(), "c"));
	}

	@Test
	void valuesAreJoinedAndShown() {
		assertEquals("1, 2, 3", EvalUtils.join(List.of(1, 2, 3), ", "));
		assertEquals("a", EvalUtils.join(new String[] { "a" }, ";"));
		assertEquals("a;b", EvalUtils.join(new String[] { "a", "b" }, ";"));
		// An empty array joins to the empty string.
		assertEquals("", EvalUtils.join(new String[0], ";"));
		assertEquals("[1, 2]", EvalUtils.getStringRepresentation(new int[] { 1, 2 }));
		// Nested arrays, primitive or not, are rendered recursively.
		assertEquals("[[1.5], [a]]", EvalUtils.getStringRepresentation(new Object[] { new double[] { 1.5 }, new String[] { "a" } }));
		assertEquals("null", EvalUtils.getStringRepresentation(null));
		assertEquals(List.of("1", "null"), EvalUtils.convertToStringList(Arrays.asList(1, null)));
	}

	@Test
	void rangesAndIndicesPickTheirValues() {
		// Both ends are included. With a step, the end appears only when a step lands on it: 0 to
		// 9 by 5 gives 0 and 5.
		assertArrayEquals(new int[] { 2, 3, 4 }, EvalUtils.getIntRange(2, 4));
		assertArrayEquals(new int[] { 0, 5, 10 }, EvalUtils.getIntRange(0, 10, 5));
		assertArrayEquals(new int[] { 0, 5 }, EvalUtils.getIntRange(0, 9, 5));
		// The result follows the order of the index list, not the source order.
		assertArrayEquals(new double[] { 3, 1 }, EvalUtils.getArrayByIndices(new double[] { 1, 2, 3 }, List.of(2, 0)));
	}

	@Test
	void arraysAreFilledWithoutOverwritingUnlessAsked() {
		StringBuilder kept = new StringBuilder("kept");
		StringBuilder[] builders = { null, kept };
		// Without the overwrite flag, only null slots get a new empty element and the existing
		// builder stays the same object.
		assertTrue(EvalUtils.fillArrayWithNewElements(builders));
		assertEquals("", builders[0].toString());
		assertSame(kept, builders[1]);
		assertTrue(EvalUtils.fillArrayWithNewElements(builders, true));
		assertNotSame(kept, builders[1]);

		int[][] numbers = { { 1, 2 }, null };
		Object[] nested = { numbers[0], new StringBuilder[1] };
		// With overwrite, nested arrays are refilled in place. numbers[0] is the same int[] as
		// nested[0], so it now reads zeros.
		assertTrue(EvalUtils.fillArrayWithNewElements(nested, true));
		assertArrayEquals(new int[] { 0, 0 }, numbers[0]);
		assertEquals("", ((StringBuilder[]) nested[1])[0].toString());
		// Returns false both for an array whose innermost level is missing and for Integer
		// elements.
		assertFalse(EvalUtils.fillArrayWithNewElements(new StringBuilder[1][1][]));
		assertFalse(EvalUtils.fillArrayWithNewElements(new Integer[1]));

		Integer[] values = { null, 7 };
		// Only the null slot takes the value unless the overwrite flag is set; with overwrite, a
		// nested int[] is filled too.
		assertTrue(EvalUtils.fillArrayWithValue(values, 3));
		assertArrayEquals(new Integer[] { 3, 7 }, values);
		assertTrue(EvalUtils.fillArrayWithValue(values, 4, true));
		assertArrayEquals(new Integer[] { 4, 4 }, values);
		Object[] ints = { new int[2] };
		EvalUtils.fillArrayWithValue(ints, 9, true);
		assertArrayEquals(new int[] { 9, 9 }, (int[]) ints[0]);

		String original = "copy";
		String[] copies = { null, "old" };
		// Each slot gets an equal but separate string; "old" survives until overwrite is asked
		// for.
		assertTrue(EvalUtils.fillArrayWithCopy(copies, original));
		assertEquals(original, copies[0]);
		assertNotSame(original, copies[0]);
		assertEquals("old", copies[1]);
		assertTrue(EvalUtils.fillArrayWithCopy(copies, original, true));
		assertEquals("copy", copies[1]);
		assertFalse(EvalUtils.fillArrayWithCopy(new StringBuilder[1], new StringBuilder()));
	}

	@Test
	void stringsAreFilledRepeatedAndRounded() {
		// The input is padded on the left from the template up to the template's length, and an
		// input already that long is returned unchanged.
		assertEquals("007", EvalUtils.fillStringLeft("7", "000"));
		assertEquals("1234", EvalUtils.fillStringLeft("1234", "000"));
		assertEquals("abxx", EvalUtils.fillStringRight("ab", "xxxx"));
		assertEquals("-+-+", EvalUtils.repeatString("-+", 2));
		// With 2 integer digits and 2 decimals, 3.14159 becomes "03.14" behind a space where a
		// minus sign would stand. -2.6 with 0 decimals rounds to -3.
		assertEquals(" 03.14", EvalUtils.roundDouble(3.14159, 2, 2));
		assertEquals("-3", EvalUtils.roundDouble(-2.6, 1, 0));
	}
}
