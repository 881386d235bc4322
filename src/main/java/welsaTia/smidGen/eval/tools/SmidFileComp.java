package welsaTia.smidGen.eval.tools;

import java.io.File;
import java.util.Comparator;

public class SmidFileComp implements Comparator<File> {

	@Override
	public int compare(File o1, File o2) {
		// Sorts by the integer between the first and second dot, so "a.9.tre" comes before
		// "a.10.tre". A name with no dot, or with a non-number there, throws.
		int i1 = Integer.valueOf(o1.getName().split("[.]")[1]);
		int i2 = Integer.valueOf(o2.getName().split("[.]")[1]);
		int comp=Integer.compare(i1, i2);
		if(comp==0)//same number: fall back to the full file name
		return o1.getName().compareTo(o2.getName());
		return comp;
	}
}
