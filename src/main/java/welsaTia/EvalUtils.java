package welsaTia;

import epos.algo.paup.PaupMRPScore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import phylo.tree.model.Tree;

public class EvalUtils
{
	public static String readFileContent(File file)
	{
		try
		{
			StringBuffer buffer = new StringBuffer();
			BufferedReader in = new BufferedReader(new FileReader(file));
			String l = null;
			while ((l = in.readLine()) != null)
				buffer.append(l).append("\n");
			in.close();
			return buffer.toString();
		}
		catch (IOException e)
		{
			System.out.println("Unable to read file content from " + file + " : " + e.getMessage());
		}
		return null;
	}

	public static <T> String join(List<T> values, String delim)
	{
		StringBuilder sb = new StringBuilder();
		Iterator<T> iter = values.iterator();
		while (iter.hasNext())
		{
			sb.append(iter.next());
			if (iter.hasNext())
			{
				sb.append(delim);
			}
		}
		return sb.toString();
	}

	public static <T> String join(T[] values, String delim)
	{
		StringBuilder sb = new StringBuilder();
		if (values.length == 1)
			sb.append(values[0]);
		else if (values.length > 1)
		{
			for (int i = 0; i < values.length - 1; i++)
			{
				sb.append(values[i]).append(delim);
			}
			sb.append(values[values.length - 1]);
		}

		return sb.toString();
	}

	public static boolean writeToFile(File file, String content)
	{
		try
		{
			Files.write(file.toPath(), content.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("[ERROR] Could not writeToFile to File " + file.getAbsolutePath() + "!");
			e.printStackTrace();
			return false;
		}
	}

	public static <T> String getStringRepresentation(T value)
	{
		if (value == null)
		{
			return "null";
		}

		Class current = value.getClass();

		if (current.isArray())
		{
			if (current == byte[].class)
				return Arrays.toString((byte[]) value);
			else if (current == short[].class)
				return Arrays.toString((short[]) value);
			else if (current == int[].class)
				return Arrays.toString((int[]) value);
			else if (current == long[].class)
				return Arrays.toString((long[]) value);
			else if (current == char[].class)
				return Arrays.toString((char[]) value);
			else if (current == float[].class)
				return Arrays.toString((float[]) value);
			else if (current == double[].class)
				return Arrays.toString((double[]) value);
			else if (current == boolean[].class)
				return Arrays.toString((boolean[]) value);
			else
				return Arrays.deepToString((Object[]) value);
		}
		else
		{
			return String.valueOf(value);
		}
	}

	public static <T> List<String> convertToStringList(List<T> original)
	{
		List<String> result = new ArrayList<>(original.size());
		for (T entry : original)
			result.add(String.valueOf(entry));

		return result;
	}

	public static int[] getIntRange(int min, int max)
	{
		return getIntRange(min, max, 1);
	}

	public static int[] getIntRange(int min, int max, int step)
	{
		int[] result = new int[(int) Math.ceil(((double) (max - min + 1)) / step)];
		int rindex = 0;
		for (int i = min; i <= max; i += step)
		{
			result[rindex++] = i;
		}
		return result;
	}

	public static double[] getArrayByIndices(double[] original, Collection<Integer> indices)
	{
		double[] result = new double[indices.size()];
		int newIndex = 0;
		for (Integer index : indices)
		{
			result[newIndex++] = original[index];
		}
		return result;
	}

	public static <T> boolean fillArrayWithNewElements(T[] array)
	{
		return fillArrayWithNewElements(array, false);
	}

	public static <T> boolean fillArrayWithNewElements(T[] array, boolean overWriteExisting)
	{
		for (int i = 0; i < array.length; i++)
		{
			T elem = array[i];

			if (elem == null) // no object
			{
				if (!createNewInstanceFromArrayTypeAtIndex(array, i))
				{
					return false;
				}
			}
			else // object => reset nested arrays, or replace with a new instance
			{
				Class current = array[i].getClass();
				if (current.isArray())
				{
					if (current == byte[].class)
					{
						if (overWriteExisting)
							Arrays.fill((byte[]) array[i], (byte) 0);
					}
					else if (current == short[].class)
					{
						if (overWriteExisting)
							Arrays.fill((short[]) array[i], (short) 0);
					}
					else if (current == int[].class)
					{
						if (overWriteExisting)
							Arrays.fill((int[]) array[i], 0);
					}
					else if (current == long[].class)
					{
						if (overWriteExisting)
							Arrays.fill((long[]) array[i], 0);
					}
					else if (current == char[].class)
					{
						if (overWriteExisting)
							Arrays.fill((char[]) array[i], '\u0000');
					}
					else if (current == float[].class)
					{
						if (overWriteExisting)
							Arrays.fill((float[]) array[i], 0);
					}
					else if (current == double[].class)
					{
						if (overWriteExisting)
							Arrays.fill((double[]) array[i], 0);
					}
					else if (current == boolean[].class)
					{
						if (overWriteExisting)
							Arrays.fill((boolean[]) array[i], false);
					}
					else if (!fillArrayWithNewElements((Object[]) array[i], overWriteExisting))
					{
						return false;
					}
				}
				else
				{
					if (overWriteExisting)
					{
						if (!createNewInstanceFromArrayTypeAtIndex(array, i))
							return false;
					}
				}

			}
		}

		return true;
	}

	public static <T> boolean createNewInstanceFromArrayTypeAtIndex(T[] array, int index)
	{
		T newElem = createNewInstanceFromArrayType(array);
		if (newElem != null)
		{
			array[index] = newElem;
			return true;
		}
		else
		{
			return false;
		}
	}

	public static <T> T createNewInstanceFromArrayType(T[] array)
	{
		try
		{
			return (T) array.getClass().getComponentType().getConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			return null;
		}
	}

	public static <T> boolean fillArrayWithValue(T[] array, T value)
	{
		return fillArrayWithValue(array, value, false);
	}

	public static <T> boolean fillArrayWithValue(T[] array, T value, boolean overWriteExisting)
	{
		for (int i = 0; i < array.length; i++)
		{
			T elem = array[i];

			if (elem == null) // no object => set to value
			{
				array[i] = value;
			}
			else // object => fill nested arrays with value, or override
			{
				Class current = array[i].getClass();
				if (current.isArray())
				{
					if (current == byte[].class)
					{
						if (overWriteExisting)
							Arrays.fill((byte[]) array[i], (Byte) value);
					}
					else if (current == short[].class)
					{
						if (overWriteExisting)
							Arrays.fill((short[]) array[i], (Short) value);
					}
					else if (current == int[].class)
					{
						if (overWriteExisting)
							Arrays.fill((int[]) array[i], (Integer) value);
					}
					else if (current == long[].class)
					{
						if (overWriteExisting)
							Arrays.fill((long[]) array[i], (Long) value);
					}
					else if (current == char[].class)
					{
						if (overWriteExisting)
							Arrays.fill((char[]) array[i], (Character) value);
					}
					else if (current == float[].class)
					{
						if (overWriteExisting)
							Arrays.fill((float[]) array[i], (Float) value);
					}
					else if (current == double[].class)
					{
						if (overWriteExisting)
							Arrays.fill((double[]) array[i], (Double) value);
					}
					else if (current == boolean[].class)
					{
						if (overWriteExisting)
							Arrays.fill((boolean[]) array[i], (Boolean) value);
					}
					else if (!fillArrayWithValue((Object[]) array[i], value, overWriteExisting))
					{
						return false;
					}

				}
				else
				{
					if (overWriteExisting)
					{
						array[i] = value;
					}
				}
			}
		}
		return true;
	}

	public static <T> boolean fillArrayWithCopy(T[] array, T original)
	{
		return fillArrayWithCopy(array, original, false);
	}

	public static <T> boolean fillArrayWithCopy(T[] array, T original, boolean overWriteExisting)
	{
		for (int i = 0; i < array.length; i++)
		{
			T elem = array[i];

			if (elem == null) // no object => set to a copy of original
			{
				if (!createNewInstanceFromCopyConstructorAtIndex(array, i, original))
				{
					return false;
				}
			}
			else // object => fill nested arrays with original, or override with a copy
			{
				Class current = array[i].getClass();
				if (current.isArray())
				{
					if (current == byte[].class)
					{
						if (overWriteExisting)
							Arrays.fill((byte[]) array[i], (Byte) original);
					}
					else if (current == short[].class)
					{
						if (overWriteExisting)
							Arrays.fill((short[]) array[i], (Short) original);
					}
					else if (current == int[].class)
					{
						if (overWriteExisting)
							Arrays.fill((int[]) array[i], (Integer) original);
					}
					else if (current == long[].class)
					{
						if (overWriteExisting)
							Arrays.fill((long[]) array[i], (Long) original);
					}
					else if (current == char[].class)
					{
						if (overWriteExisting)
							Arrays.fill((char[]) array[i], (Character) original);
					}
					else if (current == float[].class)
					{
						if (overWriteExisting)
							Arrays.fill((float[]) array[i], (Float) original);
					}
					else if (current == double[].class)
					{
						if (overWriteExisting)
							Arrays.fill((double[]) array[i], (Double) original);
					}
					else if (current == boolean[].class)
					{
						if (overWriteExisting)
							Arrays.fill((boolean[]) array[i], (Boolean) original);
					}
					else if (!fillArrayWithCopy((Object[]) array[i], original, overWriteExisting))
					{
						return false;
					}

				}
				else
				{
					if (overWriteExisting)
					{
						if (!createNewInstanceFromCopyConstructorAtIndex(array, i, original))
							return false;
					}
				}
			}
		}
		return true;
	}

	public static <T> boolean createNewInstanceFromCopyConstructorAtIndex(T[] array, int index, T original)
	{
		T newElem = createNewInstanceFromCopyConstructor(original);
		if (newElem != null)
		{
			array[index] = newElem;
			return true;
		}
		else
		{
			return false;
		}
	}

	public static <T> T createNewInstanceFromCopyConstructor(T original)
	{
		try
		{
			return (T) original.getClass().getConstructor(original.getClass()).newInstance(original);
		}
		catch (ReflectiveOperationException e)
		{
			return null;
		}
	}

	public static String expandTemplate(String template, Map<String, String> patterns)
	{
		String result = template;
		for (String key : patterns.keySet())
		{
			result = result.replace(key, patterns.get(key));
		}
		return result;
	}

	public static String repeatString(String what, int count)
	{
		StringBuilder returner = new StringBuilder(what.length() * count);
		for (int i = 0; i < count; i++)
			returner.append(what);
		return returner.toString();
	}

	public static String fillStringLeft(String toFill, String fillerString)
	{
		int diffLen = fillerString.length() - toFill.length();
		if (diffLen > 0)
		{
			toFill = fillerString.substring(0, diffLen) + toFill;
		}
		return toFill;
	}

	public static String fillStringRight(String toFill, String fillerString)
	{
		int toFillLen = toFill.length();
		int fillerStringLen = fillerString.length();
		if (fillerStringLen - toFillLen > 0)
		{
			toFill += fillerString.substring(toFillLen, fillerStringLen);
		}
		return toFill;
	}

	/**
	 * Methode die eine Zahl gem. der vorkommastellen und nachkommastellen
	 * formatiert. Nicht-negative Zahlen erhalten ein führendes Leerzeichen.
	 *
	 * @param value
	 * @param vorkomma
	 * @param nachkomma
	 * @return
	 */
	public static String roundDouble(double value, int vorkomma, int nachkomma)
	{

		DecimalFormat df;
		df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);

		// folgendes Pattern wird verwendet (nachkomma beschreibt die
		// nachkommastellen felder)
		df.applyPattern(repeatString("0", vorkomma).concat(nachkomma > 0 ? "." : "")
				.concat(repeatString("0", nachkomma)));

		String out = df.format(value);
		if (value >= 0)
		{
			out = " " + out;
		}
		return out;
	}

	public static double[] calculateMRPScore(Tree[] strees, Tree... estimatedTrees)
	{
		EvalUtils.MRPScorer scorer = new EvalUtils.MRPScorer();
		try
		{
			return scorer.calculateMRPScore(strees, estimatedTrees);
		}
		finally
		{
			scorer.cleanUp();
		}
	}

	public static class MRPScorer
	{
		PaupMRPScore mrpScorer = PaupMRPScore.buildIndependentInstance(Settings.PAUP_PATH);

		public MRPScorer(Tree[] sourceTrees)
		{
			setSourceTrees(sourceTrees);
		}

		public MRPScorer()
		{
		}

		public void setSourceTrees(Tree[] strees)
		{
			if (mrpScorer == null)
			{
				mrpScorer = PaupMRPScore.buildIndependentInstance(Settings.PAUP_PATH);
			}
			mrpScorer.setSourceTrees(Arrays.asList(strees));
		}

		public double[] calculateMRPScore(Tree[] strees, Tree... estimatedTrees)
		{
			setSourceTrees(strees);
			return calculateMRPScore(estimatedTrees);
		}

		private long[] calculateMRPScoreLong(Tree... estimatedTrees)
		{
			if (mrpScorer == null)
				return null;
			long[] scores = null;
			try
			{
				List<Tree> treesList = new LinkedList<>();
				for (int i = 0; i < estimatedTrees.length; i++)
				{
					Tree tree = estimatedTrees[i];
					if (tree != null)
					{
						treesList.add(tree);
					}
				}
				mrpScorer.setTrees(treesList);
				mrpScorer.run();
				scores = mrpScorer.getpScores()[0];
			}
			catch (Exception e)
			{
				throw new IllegalStateException("calculating mrpscore not possible for some tree", e);
			}
			return scores;
		}

		public double[] calculateMRPScore(Tree... estimatedTrees)
		{
			long[] scores = calculateMRPScoreLong(estimatedTrees);
			double[] finalScores = new double[estimatedTrees.length];
			int scoresIndex = 0;
			for (int i = 0; i < estimatedTrees.length; i++)
			{
				Tree tree = estimatedTrees[i];
				if (tree != null)
				{
					finalScores[i] = scores[scoresIndex];
					scoresIndex++;
				}
				else
				{
					finalScores[i] = -1;
				}
			}

			return finalScores;
		}

		public double[] calculateMRPScoreNorm(Tree... estimatedTrees)
		{
			long[] scores = calculateMRPScoreLong(estimatedTrees);
			double[] finalScores = new double[estimatedTrees.length];
			int scoresIndex = 0;
			for (int i = 0; i < estimatedTrees.length; i++)
			{
				Tree tree = estimatedTrees[i];
				if (tree != null)
				{
					double taxa = tree.getNumTaxa();
					finalScores[i] = scores[scoresIndex];
					finalScores[i] /= (taxa);
					finalScores[i] /= (tree.vertexCount() - taxa);
					scoresIndex++;
				}
				else
				{
					finalScores[i] = -1;
				}
			}

			return finalScores;
		}

		public void cleanUp()
		{
			mrpScorer.deleteWorkingDir();
			mrpScorer = null;
		}
	}

}
