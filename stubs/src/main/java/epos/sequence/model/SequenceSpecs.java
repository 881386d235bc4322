package epos.sequence.model;

/**
 * Replacement for the outside epos library's sequence specifications: the sequence type.
 */
public class SequenceSpecs {
	public enum SeqType {
		DNA
	}
}
