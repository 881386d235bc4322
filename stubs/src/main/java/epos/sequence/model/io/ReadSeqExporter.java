package epos.sequence.model.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import epos.sequence.model.SequenceSpecs.SeqType;

/**
 * Replacement for the outside epos library's exporters: the PHYLIP one.
 */
public class ReadSeqExporter {

	/**
	 * Writes "<taxa> <sites>" and then one "<name> <sequence>" line a sequence.
	 */
	public static class PhylipExporter {
		public void write(List<String> names, String[] sequences, SeqType type, File file) throws IOException {
			StringBuilder phylip = new StringBuilder();
			phylip.append(names.size()).append(' ').append(sequences.length == 0 ? 0 : sequences[0].length())
					.append('\n');
			for (int i = 0; i < sequences.length; i++) {
				phylip.append(names.get(i)).append(' ').append(sequences[i]).append('\n');
			}
			Files.write(file.toPath(), phylip.toString().getBytes());
		}
	}
}
