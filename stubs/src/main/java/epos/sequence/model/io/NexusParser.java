package epos.sequence.model.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import epos.sequence.model.SequenceSpecs.SeqType;

/**
 * Replacement for the outside epos library's NEXUS parser: reads the rows of the MATRIX, one
 * "<name> <sequence>" row a taxon, up to the ';' that ends it.
 */
public class NexusParser {
	private final List<String> names = new ArrayList<>();
	private final List<String> sequences = new ArrayList<>();

	public void read(File file, SeqType type) throws IOException {
		names.clear();
		sequences.clear();
		boolean matrix = false;
		for (String line : Files.readAllLines(file.toPath())) {
			String row = line.trim();
			if (!matrix) {
				matrix = row.equalsIgnoreCase("MATRIX");
			} else if (row.startsWith(";")) {
				break;
			} else if (!row.isEmpty()) {
				String[] parts = row.split("\\s+");
				names.add(parts[0]);
				sequences.add(parts[parts.length - 1]);
			}
		}
	}

	public int getSequenceNumber() {
		return names.size();
	}

	public List<String> getNames() {
		return names;
	}

	public List<String> getSequences() {
		return sequences;
	}
}
