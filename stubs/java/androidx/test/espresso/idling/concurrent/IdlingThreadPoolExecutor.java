// Stand-in for androidx.test.espresso.idling.concurrent.IdlingThreadPoolExecutor (artifact
// idling-concurrent, not served by any registry). Written from QuestionnaireFormAdapter.kt, which
// calls the seven-argument constructor and uses the result as an Executor. A real thread pool that
// is also an IdlingResource: it registers itself with IdlingRegistry when built, is busy from
// execute() until the task has run, and unregisters itself once terminated.
package androidx.test.espresso.idling.concurrent;

import androidx.test.espresso.IdlingRegistry;
import androidx.test.espresso.IdlingResource;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** A ThreadPoolExecutor that Espresso treats as idle while no task is queued or running. */
public class IdlingThreadPoolExecutor extends ThreadPoolExecutor implements IdlingResource {

    private final String resourceName;
    private final AtomicInteger pendingTasks = new AtomicInteger();
    private volatile ResourceCallback idleCallback;

    public IdlingThreadPoolExecutor(String resourceName, int corePoolSize, int maximumPoolSize,
            long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        this.resourceName = resourceName;
        IdlingRegistry.getInstance().register(this);
    }

    @Override
    public void execute(Runnable command) {
        pendingTasks.incrementAndGet();
        try {
            super.execute(command);
        } catch (RuntimeException e) {
            taskDone();
            throw e;
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        taskDone();
    }

    @Override
    protected void terminated() {
        super.terminated();
        IdlingRegistry.getInstance().unregister(this);
    }

    @Override
    public String getName() {
        return resourceName;
    }

    @Override
    public boolean isIdleNow() {
        return pendingTasks.get() == 0;
    }

    @Override
    public void registerIdleTransitionCallback(ResourceCallback callback) {
        idleCallback = callback;
    }

    private void taskDone() {
        if (pendingTasks.decrementAndGet() == 0) {
            ResourceCallback callback = idleCallback;
            if (callback != null) {
                callback.onTransitionToIdle();
            }
        }
    }
}
