// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package standin;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * One main thread (actions, runTask, timers at 50 ms a tick) and one async thread that runs its
 * work in the order queued. Counts the one-off work still queued or running, so the server can
 * wait for it after each action.
 */
public class StandInScheduler implements BukkitScheduler {

    private static final long TICK_MILLIS = 50;

    private final StandInServer server;
    private final ScheduledExecutorService main;
    private final ExecutorService async;
    private final AtomicInteger pending = new AtomicInteger();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private volatile Thread mainThread;

    StandInScheduler(StandInServer server) {
        this.server = server;
        this.main = Executors.newSingleThreadScheduledExecutor(runnable -> {
            mainThread = daemon(runnable, "Server thread");
            return mainThread;
        });
        this.async = Executors.newSingleThreadExecutor(runnable -> daemon(runnable, "Async thread"));
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    private class Task implements BukkitTask {

        private final int id = nextId.getAndIncrement();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return once(main, task);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return once(async, task);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delayTicks, long periodTicks) {
        Task handle = new Task();
        main.scheduleAtFixedRate(() -> guarded(handle, task),
                Math.max(0, delayTicks) * TICK_MILLIS, Math.max(1, periodTicks) * TICK_MILLIS,
                TimeUnit.MILLISECONDS);
        return handle;
    }

    private BukkitTask once(ExecutorService executor, Runnable task) {
        Task handle = new Task();
        pending.incrementAndGet();
        try {
            executor.submit(() -> {
                try {
                    guarded(handle, task);
                } finally {
                    pending.decrementAndGet();
                }
            });
        } catch (RejectedExecutionException e) {
            pending.decrementAndGet();
            throw e;
        }
        return handle;
    }

    private void guarded(Task handle, Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            server.report("Exception in task " + handle.id, t);
        }
    }

    boolean isMainThread() {
        return Thread.currentThread() == mainThread;
    }

    /**
     * Runs the action on the main thread and waits for it; an exception it throws is thrown here.
     */
    <T> T callOnMain(Callable<T> action) throws Exception {
        if (isMainThread()) {
            return action.call();
        }
        try {
            return main.submit(action).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }

    /**
     * Waits until no one-off work is queued or running; false when it still is after the timeout.
     */
    boolean awaitIdle(long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (pending.get() > 0) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(1);
        }
        return true;
    }

    /**
     * Drops what is still queued, timers included, and ends both threads.
     */
    void shutdown() throws InterruptedException {
        main.shutdownNow();
        async.shutdownNow();
        main.awaitTermination(10, TimeUnit.SECONDS);
        async.awaitTermination(10, TimeUnit.SECONDS);
    }
}
