/*
 * Base for iterators over run configurations of one method: next selects a configuration and
 * returns its name, getCurrentCommand builds its argument string, and reset restarts the sequence.
 */
package welsaTia.smidGen.eval.tools.algorithmsConfigs;

import java.nio.file.Path;
import java.util.Iterator;

public abstract class AlgoCommand<T> implements Iterator<T> {
    protected String methodPath;

    public AlgoCommand(String methodPath) {
	this.methodPath = methodPath;
    }

    public String getSartScript() {
	return methodPath;
    }

    abstract public String getCurrentCommand(Path runtimePath,
	    Path inputPath, Path outputPath, int threads, String vmArgs);

    abstract public String getCurrentName();

    abstract public void reset();
}
