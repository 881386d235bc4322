package core.utils.parallel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Replacement for the outside core.utils library's parallel loop.
 */
public class ParallelUtils {

	/**
	 * Spreads the jobs over that many threads and returns every result in job order.
	 */
	public static <T, R, C extends DefaultIterationCallable<T, R>> List<R> parallelForEachResults(int threads,
			IterationCallableFactory<C, T> factory, List<T> jobs) throws ExecutionException, InterruptedException {
		int parts = Math.max(1, Math.min(threads, jobs.size()));
		ExecutorService executor = Executors.newFixedThreadPool(parts);
		try {
			List<Future<List<R>>> futures = new ArrayList<>(parts);
			for (int part = 0; part < parts; part++) {
				List<T> partJobs = jobs.subList(part * jobs.size() / parts, (part + 1) * jobs.size() / parts);
				futures.add(executor.submit(factory.newIterationCallable(partJobs)));
			}
			List<R> results = new ArrayList<>(jobs.size());
			for (Future<List<R>> future : futures) {
				results.addAll(future.get());
			}
			return results;
		} finally {
			executor.shutdown();
		}
	}
}
