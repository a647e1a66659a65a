package loading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stands in for AndroidAsync's AsyncServer: runs posted work in order on one worker thread. */
public class LoadServer {
    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    public void post(Runnable runnable) {
        thread.execute(runnable);
    }
}
