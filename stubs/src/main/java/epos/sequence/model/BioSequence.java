package epos.sequence.model;

/**
 * Replacement for the outside epos library's named sequence.
 */
public class BioSequence {
	private String name;
	private final String sequence;

	public BioSequence(String name, String sequence) {
		this.name = name;
		this.sequence = sequence;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSequence() {
		return sequence;
	}
}
