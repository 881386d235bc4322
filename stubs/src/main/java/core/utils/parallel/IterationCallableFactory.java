package core.utils.parallel;

import java.util.List;

/**
 * Replacement for the outside core.utils library's factory: makes a job runner for a part of the
 * jobs.
 */
public interface IterationCallableFactory<C extends DefaultIterationCallable<T, ?>, T> {
	C newIterationCallable(List<T> jobs);
}
