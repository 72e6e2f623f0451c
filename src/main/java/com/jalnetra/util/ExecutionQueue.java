/*
 * Runs posted Runnable tasks one at a time on a background thread that each instance starts when
 * it is constructed. Callers add tasks at the tail, or at the head when asap is true. A posted
 * Request first removes any queued Request it reports as replacing. The deque is both the shared
 * state and the lock: every post, clear and poll synchronizes on it, and each post notifies the
 * waiting worker.
 */
package com.jalnetra.util;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

import java.util.ArrayDeque;
import java.util.ArrayList;

@ClassMetadata(clazz = -6541325787595414893L, container = -6541325787595414893L, user = true)
public class ExecutionQueue {
    /**
     * Created before the worker thread starts, because the thread locks and waits on this same
     * object.
     */
    @FieldMetadata(field = 2780638872198664811L)
    private ArrayDeque<Runnable> queue;

    @MethodMetadata(method = 103394353270953381L)
    public ExecutionQueue(String name) {
        initQueue(name);
    }

    @MethodMetadata(method = -1885210334887509245L)
    public ExecutionQueue() {
        initQueueDefault();
    }

    @MethodMetadata(method = 1710804002443136040L)
    public void removeAll() {
        synchronized (queue) {
            queue.clear();
        }
    }

    @MethodMetadata(method = -1298870291658576468L)
    public void post(Runnable task) {
        post(task, false);
    }

    @MethodMetadata(method = -679102730946045705L)
    public void post(Runnable task, boolean asap) {
        synchronized (queue) {
            // With asap the task runs next, ahead of older tasks; for example, queue [A, B] with
            // asap C becomes [C, A, B].
            if (asap) queue.addFirst(task);
            else queue.add(task);

            // Wakes a worker waiting on an empty queue, so it does not sit out the rest of its
            // one-second wait.
            queue.notifyAll();
        }
    }

    @MethodMetadata(method = -7433436744867393261L)
    public void post(Request task, boolean asap) {
        synchronized (queue) {
            // drop queued requests that the new one supersedes
            ArrayList<Request> toRemove = null;

            // Only Request entries are checked, so plain Runnables are never dropped here.
            for (Runnable r : queue) {
                if (r instanceof Request) {
                    Request rr = (Request) r;
                    if (task.isReplacing(rr)) {
                        if (toRemove == null) toRemove = new ArrayList<Request>();
                        toRemove.add(rr);
                    }
                }
            }

            // Removal happens after the loop because changing an ArrayDeque while iterating it
            // makes the iterator throw ConcurrentModificationException.
            if (toRemove != null) queue.removeAll(toRemove);

            if (asap) queue.addFirst(task);
            else queue.add(task);

            queue.notifyAll();
        }
    }

    @MethodMetadata(method = -7872317461624343356L)
    public void post(Request task) {
        post(task, false);
    }

    private void initQueue(String name) {
        queue = new ArrayDeque<Runnable>();

        // worker thread runs queued tasks one by one, checking at least once a second
        new Thread(new Runnable() {
            @Override
            @MethodMetadata(method = 1661785409703248305L)
            public void run() {
                while (true) {
                    Runnable task;
                    synchronized (queue) {
                        // wait releases the lock while idle and returns after at most a second;
                        // poll then yields null if nothing arrived, and the loop tries again.
                        if (queue.isEmpty()) try { queue.wait(1000); } catch (InterruptedException ex) {}
                        task = queue.poll();
                    }
                    // The task runs outside the lock, so other threads can post or clear while it
                    // executes.
                    if (task != null) task.run();
                }
            }
        }, name).start();
    }

    private void initQueueDefault() {
        initQueue("ExecutionQueue");
    }

    @ClassMetadata(clazz = 767737571459985648L, container = 767737571459985648L, user = true)
    public interface Request extends Runnable {
        @MethodMetadata(method = -775261833896295405L)
        boolean isReplacing(Request other);
    }

}
