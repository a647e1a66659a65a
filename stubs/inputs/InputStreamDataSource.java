package inputs;

import java.io.InputStream;

import loading.LoadServer;
import streams.DataSource;

/** Stands in for AndroidAsync's InputStreamDataEmitter: the bytes of an open stream. */
public class InputStreamDataSource implements DataSource {
    private final InputStream stream;

    public InputStreamDataSource(LoadServer server, InputStream stream) {
        this.stream = stream;
    }

    @Override
    public InputStream getInputStream() {
        return stream;
    }
}
