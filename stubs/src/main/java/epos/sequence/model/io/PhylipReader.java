package epos.sequence.model.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import epos.sequence.model.BioSequence;

/**
 * Replacement for the outside epos library's PHYLIP reader, for files with one sequence a line.
 */
public class PhylipReader {

	public List<BioSequence> getSequences(File file) throws IOException {
		List<String> lines = Files.readAllLines(file.toPath());
		List<BioSequence> sequences = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] row = line.trim().split("\\s+");
			if (row.length > 1) {
				sequences.add(new BioSequence(row[0], row[row.length - 1]));
			}
		}
		return sequences;
	}
}
