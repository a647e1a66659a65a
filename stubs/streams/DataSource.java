package streams;

import java.io.IOException;
import java.io.InputStream;

/** Stands in for AndroidAsync's DataEmitter: bytes that a loader found, read here as a stream. */
public interface DataSource {
    InputStream getInputStream() throws IOException;
}
