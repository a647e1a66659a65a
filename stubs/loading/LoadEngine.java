package loading;

import android.content.Context;

/** Stands in for Ion: the context and HTTP client that loaders work with. */
public class LoadEngine {
    private final Context context;
    private final LoadClient client = new LoadClient();

    public LoadEngine(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public LoadClient getClient() {
        return client;
    }
}
