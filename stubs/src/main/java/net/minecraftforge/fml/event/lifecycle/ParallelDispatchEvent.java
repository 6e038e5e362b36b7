// Stand-in for Forge 47: ParallelDispatchEvent, a setup event whose enqueued work runs after it is posted.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        work.add(task);
        futures.add(f);
        return f;
    }

    /** Host: runs the enqueued tasks in order (tasks they enqueue too). */
    public void runEnqueuedWork() {
        for (int i = 0; i < work.size(); i++) {
            work.get(i).run();
            futures.get(i).complete(null);
        }
        work.clear();
        futures.clear();
    }
}
