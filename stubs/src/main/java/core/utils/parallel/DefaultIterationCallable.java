package core.utils.parallel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Replacement for the outside core.utils library's job runner: runs its jobs in order and returns
 * their results in the same order.
 */
public abstract class DefaultIterationCallable<T, R> implements Callable<List<R>> {
	private final List<T> jobs;

	protected DefaultIterationCallable(List<T> jobs) {
		this.jobs = jobs;
	}

	public abstract R doJob(T job) throws Exception;

	@Override
	public List<R> call() throws Exception {
		List<R> results = new ArrayList<>(jobs.size());
		for (T job : jobs) {
			results.add(doJob(job));
		}
		return results;
	}
}
