/*
 * Checks the text table DatasetBuilder writes. The first row holds the quoted x label and series
 * names, and each x value gets one row of means. Error columns, when asked for, follow all the
 * mean columns. The test also checks the y minimum and maximum kept over the means, the low-level
 * append helpers, and writing to a file.
 */
package welsaTia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welsaTia.DatasetBuilder.Mean;
import welsaTia.DatasetBuilder.StatError;

class DatasetBuilderTest {
	private static final String NL = System.lineSeparator();

	/**
	 * Cells are indexed [x][series] and chosen for easy means: arithmetic {1,2,4}=7/3, {2,8}=5,
	 * {3,3,3,3}=3, {1,4,16}=7; median 2 and 5 for the first row; geometric 3 and 4 for the second.
	 */
	private static DescriptiveStatistics[][] data() {
		DescriptiveStatistics[][] data = new DescriptiveStatistics[2][2];
		double[][][] values = { { { 1, 2, 4 }, { 2, 8 } }, { { 3, 3, 3, 3 }, { 1, 4, 16 } } };
		for (int x = 0; x < 2; x++) {
			for (int series = 0; series < 2; series++) {
				data[x][series] = new DescriptiveStatistics(values[x][series]);
			}
		}
		return data;
	}

	@Test
	void writesAHeaderAndARowForEachXValue() {
		DatasetBuilder builder = new DatasetBuilder().appendWholeDataSet("taxa", new int[] { 100, 500 },
				new String[] { "FC", "MRP" }, data(), Mean.ARITHMETIC, StatError.NONE, false);
		// Without a delimiter argument, cells are tab-separated and only the header is quoted. The
		// cache spans every mean cell, giving a minimum of 7/3 from row 100 and a maximum of 7.0
		// from row 500.
		assertEquals("\"taxa\"\t\"FC\"\t\"MRP\"" + NL + "100\t" + (7 / 3.0) + "\t5.0" + NL + "500\t3.0\t7.0" + NL,
				builder.toString());
		assertEquals(7.0, builder.getyMaxCache());
		assertEquals(7 / 3.0, builder.getyMinCache());
	}

	@Test
	void eachMeanAndErrorHasItsColumns() {
		// Median of {1,2,4} is 2 and of {2,8} is 5. The final true quotes the x value, so 1.5
		// appears as "1.5". The STDDEV columns come after both mean columns.
		DatasetBuilder median = new DatasetBuilder(";").appendWholeDataSet("x", new double[] { 1.5, 2.5 },
				new String[] { "a", "b" }, data(), Mean.MEDIAN, StatError.STDDEV, true);
		String[] lines = median.toString().split(NL);
		assertEquals("\"x\";\"a\";\"b\";\"a_STDDEV\";\"b_STDDEV\"", lines[0]);
		assertEquals("\"1.5\";2.0;5.0;" + data()[0][0].getStandardDeviation() + ";" + data()[0][1].getStandardDeviation(),
				lines[1]);

		// Geometric mean of {1,4,16} is the cube root of 64, which is 4. STDERR is the standard
		// deviation divided by sqrt(n) with n=3, and the constant series {3,3,3,3} gives 0.
		DatasetBuilder geometric = new DatasetBuilder().appendWholeDataSet("x", new String[] { "s" },
				new String[] { "a", "b" }, new DescriptiveStatistics[][] { data()[1] }, Mean.GEOMETRIC, StatError.STDERR,
				false);
		String[] row = geometric.toString().split(NL)[1].split("\t");
		assertEquals("\"a_STDERR\"", geometric.toString().split(NL)[0].split("\t")[3]);
		assertEquals(3.0, Double.parseDouble(row[1]), 1e-9);
		assertEquals(4.0, Double.parseDouble(row[2]), 1e-9);
		assertEquals(data()[1][1].getStandardDeviation() / Math.sqrt(3), Double.parseDouble(row[4]), 1e-12);
		assertEquals(0.0, Double.parseDouble(row[3]));
	}

	@Test
	void noCellsGiveTheRangeZeroToOne() {
		DatasetBuilder empty = new DatasetBuilder().appendWholeDataSet("x", new String[] { "1" }, new String[] { "a" },
				new DescriptiveStatistics[][] { { new DescriptiveStatistics() } }, Mean.ARITHMETIC, StatError.NONE, false);
		// An empty statistic gives a NaN mean; with no numeric cell, the cached range falls back
		// to 0 to 1.
		assertEquals("\"x\"\t\"a\"" + NL + "1\tNaN" + NL, empty.toString());
		assertEquals(0.0, empty.getyMinCache());
		assertEquals(1.0, empty.getyMaxCache());
	}

	@Test
	void joinsQuotesAndWritesToAFile(@TempDir Path dir) throws Exception {
		DatasetBuilder builder = new DatasetBuilder(",");
		// Two arrays joined with "_" form every pairing with the first array varying fastest: a_x,
		// b_x, a_y, b_y. dataDelim(2) writes two delimiters, leaving an empty cell.
		// append("m","n",true) quotes the joined "mn".
		builder.appendJoined(new String[] { "a", "b" }, new String[] { "x", "y" }, "_", true).newLine()
				.appendJoined(new int[] { 1 }, true).dataDelim(2).appendJoined(new Integer[] { 2, 3 }, "|").tab()
				.append("m", "n", true);
		assertEquals("\"a_x\",\"b_x\",\"a_y\",\"b_y\"" + NL + "\"1\",,2|3\t\"mn\"", builder.toString());

		File file = dir.resolve("table.dat").toFile();
		assertEquals(true, builder.writeToFile(file));
		assertEquals(builder.toString(), Files.readString(file.toPath()));
		// A missing parent folder makes writeToFile return false instead of throwing.
		assertEquals(false, builder.writeToFile(dir.resolve("missing/table.dat").toFile()));
	}
}
