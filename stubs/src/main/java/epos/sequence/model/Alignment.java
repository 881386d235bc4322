package epos.sequence.model;

import java.util.ArrayList;
import java.util.List;

import epos.sequence.model.SequenceSpecs.SeqType;

/**
 * Replacement for the outside epos library's alignment: its sequences in the order they were
 * added.
 */
public class Alignment {
	private final List<BioSequence> sequences = new ArrayList<>();

	public void addSequence(BioSequence sequence) {
		sequences.add(sequence);
	}

	public List<BioSequence> getSequences() {
		return sequences;
	}

	public List<String> getSequenceNames() {
		List<String> names = new ArrayList<>(sequences.size());
		for (BioSequence sequence : sequences) {
			names.add(sequence.getName());
		}
		return names;
	}

	public String[] getSequencesArray() {
		String[] array = new String[sequences.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = sequences.get(i).getSequence();
		}
		return array;
	}

	public SeqType getSequenceType() {
		return SeqType.DNA;
	}
}
