package epos.algo.paup;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.biojavax.bio.phylo.io.nexus.NexusBlock;

/**
 * Replacement for the outside epos library's PAUP block: BEGIN PAUP;, the commands in order,
 * END;.
 */
public class PaupBlock implements NexusBlock {
	private final List<String> commands;

	private PaupBlock(List<String> commands) {
		this.commands = commands;
	}

	@Override
	public String getBlockName() {
		return "PAUP";
	}

	@Override
	public void writeObject(Writer writer) throws IOException {
		writer.write("BEGIN PAUP;\n");
		for (String command : commands) {
			writer.write("\t" + command + "\n");
		}
		writer.write("END;\n");
	}

	public static class Builder {
		public enum Criterion {
			PARSIMONY
		}

		private final List<String> commands = new ArrayList<>();

		public Builder append(String command) {
			commands.add(command);
			return this;
		}

		public Builder setCriterion(Criterion criterion) {
			return append("set criterion=" + criterion.name().toLowerCase() + ";");
		}

		public PaupBlock get() {
			return new PaupBlock(new ArrayList<>(commands));
		}
	}
}
