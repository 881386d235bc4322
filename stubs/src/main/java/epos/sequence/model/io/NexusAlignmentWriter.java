package epos.sequence.model.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import epos.sequence.model.SequenceSpecs.SeqType;

/**
 * Replacement for the outside epos library's NEXUS writer: a DATA block, one row a sequence.
 */
public class NexusAlignmentWriter {

	public void write(List<String> names, String[] sequences, SeqType type, File file) throws IOException {
		StringBuilder nexus = new StringBuilder("#NEXUS\nBEGIN DATA;\n");
		nexus.append("\tDIMENSIONS NTAX=").append(names.size()).append(" NCHAR=")
				.append(sequences.length == 0 ? 0 : sequences[0].length()).append(";\n");
		nexus.append("\tFORMAT DATATYPE=").append(type).append(" MISSING=? GAP=-;\n\tMATRIX\n");
		for (int i = 0; i < sequences.length; i++) {
			nexus.append(names.get(i)).append(' ').append(sequences[i]).append('\n');
		}
		Files.write(file.toPath(), nexus.append(";\nEND;\n").toString().getBytes());
	}
}
