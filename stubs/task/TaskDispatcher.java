// Stands in for the maker's image loader dispatcher, which the code names task.TaskDispatcher, tasks.TaskDispatcher and n1.TaskDispatcher.
package task;

import android.os.Process;
import android.util.Log;

import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.util.ThreadUtil;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Runs tasks off the main thread. RUN_NOW tasks start at once; others wait in one queue, served
 * by background workers, at its front (submitFirst) or back.
 */
public final class TaskDispatcher {
    public static final TaskDispatcher dispatcher = new TaskDispatcher();

    private final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
    private int workers;

    private TaskDispatcher() {
    }

    public static void execute(Runnable task, Priority priority) {
        dispatcher.submitLast(task, priority, 1);
    }

    public static void dispatch(Runnable task, Priority priority) {
        execute(task, priority);
    }

    /** workers: how many background workers serve the queue at least. */
    public void submitFirst(Runnable task, Priority priority, int workers) {
        submit(task, priority, workers, true);
    }

    public void submitLast(Runnable task, Priority priority, int workers) {
        submit(task, priority, workers, false);
    }

    private void submit(Runnable task, Priority priority, int workers, boolean first) {
        if (priority == Priority.RUN_NOW) {
            ThreadUtil.execute(task);
        } else {
            if (first) {
                queue.offerFirst(task);
            } else {
                queue.offerLast(task);
            }
            ensureWorkers(workers);
        }
    }

    private synchronized void ensureWorkers(int count) {
        while (workers < count) {
            workers++;
            Thread t = new Thread(this::work, "TaskDispatcher-" + workers);
            t.setDaemon(true);
            t.start();
        }
    }

    private void work() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Runnable task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                // left over from a cancelled task; keep serving
                continue;
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.e("TaskDispatcher", "task failed", e);
            }
        }
    }
}
