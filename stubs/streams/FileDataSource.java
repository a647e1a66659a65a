package streams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import loading.LoadServer;

/** Stands in for AndroidAsync's FileDataEmitter: a file's bytes. */
public class FileDataSource implements DataSource {
    private final File file;

    public FileDataSource(LoadServer server, File file) {
        this.file = file;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }
}
