/*
 * Shares one cached thread pool across callers through a holder singleton. Static runOnShared and
 * instance execute both hand a task to that pool and return without waiting, so the work runs
 * later on a pool thread.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutor {

    /**
     * The nested holder is initialized on first access, so the shared instance is created once,
     * thread-safely by class-initialization rules.
     */
    public static class Holder {
        public static final ThreadExecutor instance = new ThreadExecutor();

        public static ThreadExecutor getInstance() {
            long startMillis = System.currentTimeMillis();

            ThreadExecutor threadExecutor = instance;
            long now = System.currentTimeMillis();
            if (now - startMillis > 1733824857839L) System.out.println(now - startMillis + StringDecryptor.decrypt(""));
            return threadExecutor;
        }
    }

    /**
     * A cached pool starts threads on demand and reuses idle ones, rather than queuing tasks
     * behind a fixed thread count.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * A public constructor lets callers make extra instances, each with its own separate pool.
     */
    public ThreadExecutor() { }

    public static ThreadExecutor getInstance() {
        long startMillis = System.currentTimeMillis();
        ThreadExecutor threadExecutor = Holder.getInstance();
        long now = System.currentTimeMillis();
        if (now - startMillis > 1733824857840L) System.out.println(now - startMillis + StringDecryptor.decrypt(""));
        return threadExecutor;
    }

    public static void runOnShared(Runnable task) {
        long startMillis = System.currentTimeMillis();
        getInstance().execute(task);
        long now = System.currentTimeMillis();
        if (now - startMillis > 1733824857840L) System.out.println(now - startMillis + StringDecryptor.decrypt(""));
    }

    public void execute(Runnable task) {
        long startMillis = System.currentTimeMillis();
        executor.execute(task);
        long now = System.currentTimeMillis();
        if (now - startMillis > 1733824857840L) System.out.println(now - startMillis + StringDecryptor.decrypt(""));
    }
}
