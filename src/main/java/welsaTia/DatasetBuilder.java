/*
 * Builds delimited text, tab-separated by default, in one StringBuilder through chainable append
 * calls that can wrap values in double quotes. The join helpers write arrays with separators only
 * between items, and some also combine values with suffixes. appendWholeDataSet uses these helpers
 * to write a table: a quoted header row, then one row per x value holding a central statistic per
 * series and optional error columns. It also records the smallest and largest central value for
 * the y-range getters. writeToFile saves the buffer, which keeps growing until the builder is
 * discarded.
 */
package welsaTia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class DatasetBuilder {

    /**
     * Platform dependent ("\n" on Unix-like systems, "\r\n" on Windows), so files written by
     * newLine differ between operating systems.
     */
    private static final String LINE_SEPARATOR;

    private static final String TAB = "\t";

    static {
        LINE_SEPARATOR = System.lineSeparator();
    }

    /**
     * Single output buffer shared by every method; StringBuilder is not synchronized, so one
     * instance should be filled by one thread at a time.
     */
    private final StringBuilder builder;

    /**
     * Separator used by dataDelim() and by every appendJoined overload that takes no explicit
     * delimiter; a null value would be written as the text "null".
     */
    private final String dataDelim;

    /**
     * Written only by appendWholeDataSet and reflects its most recent call; reads 0.0 before any
     * such call.
     */
    private double yMaxCache;

    private double yMinCache;

    public DatasetBuilder() {
        this(TAB);
    }

    public DatasetBuilder(String dataDelim) {
        this.builder = new StringBuilder();
        this.dataDelim = dataDelim;
    }

    public DatasetBuilder append(String value) {
        builder.append(value);
        return this;
    }

    /**
     * Quote characters inside value are written as they are, not doubled or escaped.
     */
    public DatasetBuilder append(String value, boolean enquote) {
        if (enquote) {
            builder.append("\"").append(value).append("\"");
        } else {
            builder.append(value);
        }
        return this;
    }

    public DatasetBuilder append(long value) {
        builder.append(value);
        return this;
    }

    public DatasetBuilder append(long value, boolean enquote) {
        if (enquote) {
            builder.append("\"").append(value).append("\"");
        } else {
            builder.append(value);
        }
        return this;
    }

    public DatasetBuilder append(int value) {
        builder.append(value);
        return this;
    }

    public DatasetBuilder append(int value, boolean enquote) {
        if (enquote) {
            builder.append("\"").append(value).append("\"");
        } else {
            builder.append(value);
        }
        return this;
    }

    public DatasetBuilder append(float value) {
        builder.append(value);
        return this;
    }

    public DatasetBuilder append(float value, boolean enquote) {
        if (enquote) {
            builder.append("\"").append(value).append("\"");
        } else {
            builder.append(value);
        }
        return this;
    }

    public DatasetBuilder append(double value) {
        builder.append(value);
        return this;
    }

    public DatasetBuilder append(double value, boolean enquote) {
        if (enquote) {
            builder.append("\"").append(value).append("\"");
        } else {
            builder.append(value);
        }
        return this;
    }

    /**
     * Calls with String or primitive arguments resolve to the more specific overloads above; other
     * objects go through StringBuilder.append(Object), so null becomes "null".
     */
    public <T> DatasetBuilder append(T value) {
        builder.append(value);
        return this;
    }

    /**
     * Converts through EvalUtils.getStringRepresentation rather than the builder's own conversion,
     * so the same object may render differently here than in append(T).
     */
    public <T> DatasetBuilder append(T value, boolean enquote) {
        if (enquote) {
            builder.append("\"").append(EvalUtils.getStringRepresentation(value)).append("\"");
        } else {
            builder.append(EvalUtils.getStringRepresentation(value));
        }
        return this;
    }

    public DatasetBuilder appendJoined(int[] values) {
        return appendJoined(values, dataDelim);
    }

    public DatasetBuilder appendJoined(int[] values, boolean enquote) {
        return appendJoined(values, dataDelim, enquote);
    }

    public DatasetBuilder appendJoined(int[] values, String delim) {
        return appendJoined(values, delim, false);
    }

    /**
     * An empty array writes nothing and a one-element array writes no delimiter; {1, 2, 3} with
     * "," gives 1,2,3, and with enquote gives "1","2","3", each item quoted separately with
     * delimiters outside the quotes.
     */
    public DatasetBuilder appendJoined(int[] values, String delim, boolean enquote) {
        if (values.length == 1) {
            append(values[0], enquote);
        } else if (values.length > 1) {
            for (int index = 0; index < values.length - 1; index++) {
                append(values[index], enquote).append(delim);
            }
            append(values[values.length - 1], enquote);
        }
        return this;
    }

    public DatasetBuilder appendJoined(double[] values) {
        return appendJoined(values, dataDelim);
    }

    public DatasetBuilder appendJoined(double[] values, boolean enquote) {
        return appendJoined(values, dataDelim, enquote);
    }

    public DatasetBuilder appendJoined(double[] values, String delim) {
        return appendJoined(values, delim, false);
    }

    /**
     * Same joining rules as the int version; doubles use Java's default text form, so 0.00001 is
     * written as 1.0E-5.
     */
    public DatasetBuilder appendJoined(double[] values, String delim, boolean enquote) {
        if (values.length == 1) {
            append(values[0], enquote);
        } else if (values.length > 1) {
            for (int index = 0; index < values.length - 1; index++) {
                append(values[index], enquote).append(delim);
            }
            append(values[values.length - 1], enquote);
        }
        return this;
    }

    public <T> DatasetBuilder appendJoined(T[] values) {
        return appendJoined(values, dataDelim);
    }

    public <T> DatasetBuilder appendJoined(T[] values, boolean enquote) {
        return appendJoined(values, dataDelim, enquote);
    }

    public <T> DatasetBuilder appendJoined(T[] values, String delim) {
        return appendJoined(values, delim, false);
    }

    /**
     * Same joining rules; each element is rendered through append(T, boolean).
     */
    public <T> DatasetBuilder appendJoined(T[] values, String delim, boolean enquote) {
        if (values.length == 1) {
            append(values[0], enquote);
        } else if (values.length > 1) {
            for (int index = 0; index < values.length - 1; index++) {
                append(values[index], enquote).append(delim);
            }
            append(values[values.length - 1], enquote);
        }
        return this;
    }

    public DatasetBuilder appendJoined(String[] values) {
        return appendJoined(values, dataDelim);
    }

    public DatasetBuilder appendJoined(String[] values, boolean enquote) {
        return appendJoined(values, dataDelim, enquote);
    }

    public DatasetBuilder appendJoined(String[] values, String delim) {
        return appendJoined(values, delim, false);
    }

    /**
     * Same joining rules; used for the quoted header labels in appendWholeDataSet.
     */
    public DatasetBuilder appendJoined(String[] values, String delim, boolean enquote) {
        if (values.length == 1) {
            append(values[0], enquote);
        } else if (values.length > 1) {
            for (int index = 0; index < values.length - 1; index++) {
                append(values[index], enquote).append(delim);
            }
            append(values[values.length - 1], enquote);
        }
        return this;
    }

    public DatasetBuilder appendJoined(String[] values, String[] appendValues, String appendDelim) {
        return appendJoined(values, appendValues, appendDelim, dataDelim, false);
    }

    public DatasetBuilder appendJoined(String[] values, String[] appendValues, String appendDelim, String delim) {
        return appendJoined(values, appendValues, appendDelim, delim, false);
    }

    public DatasetBuilder appendJoined(String[] values, String[] appendValues, String appendDelim, boolean enquote) {
        return appendJoined(values, appendValues, appendDelim, dataDelim, enquote);
    }

    /**
     * Writes every value/suffix pair, with the suffixes as the outer loop: values {a, b},
     * appendValues {X, Y}, appendDelim "_" and delim "," give a_X,b_X,a_Y,b_Y; an empty
     * appendValues writes nothing.
     */
    public DatasetBuilder appendJoined(String[] values, String[] appendValues, String appendDelim, String delim, boolean enquote) {
        if (appendValues.length == 1) {
            appendJoined(values, appendValues[0], appendDelim, delim, enquote);
        } else if (appendValues.length > 1) {
            for (int appendIndex = 0; appendIndex < appendValues.length - 1; appendIndex++) {
                appendJoined(values, appendValues[appendIndex], appendDelim, delim, enquote).append(delim);
            }
            appendJoined(values, appendValues[appendValues.length - 1], appendDelim, delim, enquote);
        }
        return this;
    }

    public DatasetBuilder appendJoined(String[] values, String append, String appendDelim) {
        return appendJoined(values, append, appendDelim, dataDelim, false);
    }

    public DatasetBuilder appendJoined(String[] values, String append, String appendDelim, String delim) {
        return appendJoined(values, append, appendDelim, delim, false);
    }

    public DatasetBuilder appendJoined(String[] values, String append, String appendDelim, boolean enquote) {
        return appendJoined(values, append, appendDelim, dataDelim, enquote);
    }

    /**
     * Each value is followed by appendDelim and the shared suffix; {"s1", "s2"} with "STDDEV", "_"
     * and enquote gives "s1_STDDEV" and "s2_STDDEV" separated by delim.
     */
    public DatasetBuilder appendJoined(String[] values, String append, String appendDelim, String delim, boolean enquote) {
        if (values.length == 1) {
            append(values[0], appendDelim, append, enquote);
        } else if (values.length > 1) {
            for (int index = 0; index < values.length - 1; index++) {
                append(values[index], appendDelim, append, enquote).append(delim);
            }
            append(values[values.length - 1], appendDelim, append, enquote);
        }
        return this;
    }

    public DatasetBuilder appendJoined(String value, String[] appendValues, String appendDelim) {
        return appendJoined(value, appendValues, appendDelim, dataDelim, false);
    }

    public DatasetBuilder appendJoined(String value, String[] appendValues, String appendDelim, boolean enquote) {
        return appendJoined(value, appendValues, appendDelim, dataDelim, enquote);
    }

    public DatasetBuilder appendJoined(String value, String[] appendValues, String appendDelim, String delim) {
        return appendJoined(value, appendValues, appendDelim, delim, false);
    }

    /**
     * Mirror of the method above with a fixed prefix and varying suffixes: "s" with {"A", "B"} and
     * "_" gives s_A, delim, s_B.
     */
    public DatasetBuilder appendJoined(String value, String[] appendValues, String appendDelim, String delim, boolean enquote) {
        if (appendValues.length == 1) {
            append(value, appendDelim, appendValues[0], enquote);
        } else if (appendValues.length > 1) {
            for (int index = 0; index < appendValues.length - 1; index++) {
                append(value, appendDelim, appendValues[index], enquote).append(delim);
            }
            append(value, appendDelim, appendValues[appendValues.length - 1], enquote);
        }
        return this;
    }

    /**
     * When enquote is set, one pair of quotes wraps the whole concatenation, giving "firstsecond"
     * rather than two quoted parts.
     */
    public DatasetBuilder append(String first, String second, boolean enquote) {
        if (enquote) {
            startQuote().append(first).append(second).endQuote();
        } else {
            append(first).append(second);
        }
        return this;
    }

    public DatasetBuilder append(String first, String second, String third, boolean enquote) {
        if (enquote) {
            startQuote().append(first).append(second).append(third).endQuote();
        } else {
            append(first).append(second).append(third);
        }
        return this;
    }

    public DatasetBuilder startQuote() {
        builder.append("\"");
        return this;
    }

    public DatasetBuilder endQuote() {
        builder.append("\"");
        return this;
    }

    public String getDataDelim() {
        return dataDelim;
    }

    public DatasetBuilder dataDelim() {
        builder.append(dataDelim);
        return this;
    }

    /**
     * A times value of zero or less writes nothing.
     */
    public DatasetBuilder dataDelim(int times) {
        for (int index = 0; index < times; index++) {
            builder.append(dataDelim);
        }
        return this;
    }

    public DatasetBuilder newLine() {
        builder.append(LINE_SEPARATOR);
        return this;
    }

    /**
     * Always writes a tab, whatever dataDelim was chosen.
     */
    public DatasetBuilder tab() {
        builder.append(TAB);
        return this;
    }

    /**
     * Converts x values with String.valueOf, so 2.0 becomes "2.0", then delegates to the String
     * overload.
     */
    public DatasetBuilder appendWholeDataSet(String xLabel, double[] xValues, String[] labels, DescriptiveStatistics[][] data, Mean mean, StatError statError, boolean category) {
        String[] xval = new String[xValues.length];
        for (int i = 0; i < xValues.length; i++) {
            xval[i] = String.valueOf(xValues[i]);
        }
        return appendWholeDataSet(xLabel, xval, labels, data, mean, statError, category);
    }

    public DatasetBuilder appendWholeDataSet(String xLabel, int[] xValues, String[] labels, DescriptiveStatistics[][] data, Mean mean, StatError statError, boolean category) {
        String[] xval = new String[xValues.length];
        for (int i = 0; i < xValues.length; i++) {
            xval[i] = String.valueOf(xValues[i]);
        }
        return appendWholeDataSet(xLabel, xval, labels, data, mean, statError, category);
    }

    /**
     * data[i][j] holds series j at x position i; xValues needs at least data.length entries, and
     * labels should have one entry per series so the header lines up with the rows. A null mean
     * throws a NullPointerException at the switch.
     */
    public DatasetBuilder appendWholeDataSet(String xLabel, String[] xValues, String[] labels, DescriptiveStatistics[][] data, Mean mean, StatError statError, boolean category) {
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        // create header line
        append(xLabel, true).dataDelim().appendJoined(labels, true);
        // Error columns follow all value columns, with headers such as "s1_STDERR" taken from the
        // constant name.
        if (statError != StatError.NONE) {
            dataDelim().appendJoined(labels, statError.name(), "_", true);
        }
        newLine();
        for (int i = 0; i < data.length; i++) {
            // The x value is quoted only when category is true; numeric axes stay unquoted.
            append(xValues[i], category).dataDelim();
            double[] doubleDataLine;
            if (statError != StatError.NONE) {
                // The first count slots hold central values and, with error columns on, the next
                // count slots hold errors for the same series in the same order.
                doubleDataLine = new double[data[i].length * 2];
            } else {
                doubleDataLine = new double[data[i].length];
            }
            int count = data[i].length;
            for (int j = 0; j < count; j++) {
                switch (mean) {
                    case MEDIAN:
                        doubleDataLine[j] = data[i][j].getPercentile(50);
                        break;
                    case ARITHMETIC:
                        doubleDataLine[j] = data[i][j].getMean();
                        break;
                    case GEOMETRIC:
                        doubleDataLine[j] = data[i][j].getGeometricMean();
                        break;
                    // Mean has only the three constants handled above, so this branch is not
                    // reached with the current enum.
                    default:
                        doubleDataLine[j] = 0.0;
                        break;
                }
                // Only central values feed the range, not error columns, so mean plus error can
                // exceed the cached maximum. NaN never wins a comparison, so series with no
                // samples (whose mean is NaN) leave the range unchanged.
                if (doubleDataLine[j] > maxValue) {
                    maxValue = doubleDataLine[j];
                }
                if (doubleDataLine[j] < minValue) {
                    minValue = doubleDataLine[j];
                }
            }
            if (statError != StatError.NONE) {
                if (statError == StatError.STDDEV) {
                    for (int j = count; j < (count * 2); j++) {
                        doubleDataLine[j] = data[i][j - count].getStandardDeviation();
                    }
                } else if (statError == StatError.STDERR) {
                    for (int j = count; j < (count * 2); j++) {
                        // Standard error is sd / sqrt(n); for example sd 2.0 over n = 4 samples
                        // gives 1.0.
                        doubleDataLine[j] = data[i][j - count].getStandardDeviation() / Math.sqrt(data[i][j - count].getN());
                    }
                }
            }
            // Numeric cells are never quoted and use dataDelim between cells.
            appendJoined(doubleDataLine).newLine();
        }
        // With no rows, or only NaN values, min keeps its start value and falls back to 0.
        if (minValue == Double.MAX_VALUE || Double.isNaN(minValue)) {
            minValue = 0D;
        }
        this.yMinCache = minValue;
        // The max fallback uses the already corrected min, so an empty dataset yields the range 0
        // to 1.
        if (maxValue == -Double.MAX_VALUE || Double.isNaN(maxValue)) {
            maxValue = minValue + 1;
        }
        this.yMaxCache = maxValue;
        return this;
    }

    /**
     * Counts characters written so far, so a result of 0 means nothing has been appended.
     */
    public int length() {
        return builder.length();
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    public double getyMaxCache() {
        return yMaxCache;
    }

    public double getyMinCache() {
        return yMinCache;
    }

    /**
     * Creates the file or overwrites an existing one completely. Text is encoded with the platform
     * default charset. A missing parent directory raises IOException, which is reported on
     * standard output and turned into false. The buffer is not cleared, so a later write repeats
     * earlier content.
     */
    public boolean writeToFile(File file) {
        try {
            Files.write(file.toPath(), builder.toString().getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            return true;
        } catch (IOException e) {
            System.out.println("[ERROR] Could not writeToFile to File " + file.getAbsolutePath() + "!");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Chooses the central statistic per cell; MEDIAN is computed as the 50th percentile.
     */
    public enum Mean {
        ARITHMETIC, MEDIAN, GEOMETRIC
    }

    /**
     * NONE omits error columns; the constant name is written into header labels, so renaming a
     * constant changes the output header.
     */
    public enum StatError {
        NONE, STDDEV, STDERR
    }

}
