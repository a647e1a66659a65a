package app.image.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import futures.AsyncResult;
import futures.SettableResult;
import http.HttpRequest;
import http.RequestOptions;
import loading.LoadEngine;
import loading.LoadedFrom;
import loading.Loader;
import streams.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoadersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LoadEngine engine = new LoadEngine(app);

    private static HttpRequest get(String uri) {
        return new HttpRequest(Uri.parse(uri), "GET", new RequestOptions());
    }

    /** Loads uri, waits for the callback and checks that the returned future holds the same source. */
    private Loader.LoadResult load(Loader loader, String uri) throws Exception {
        SettableResult<Loader.LoadResult> done = new SettableResult<>();
        AsyncResult<DataSource> future = loader.load(engine, get(uri), (e, result) -> {
            if (e != null) done.setError(e); else done.setResult(result);
        });
        Loader.LoadResult result = done.get(20, TimeUnit.SECONDS);
        assertSame(result.source, future.get(20, TimeUnit.SECONDS));
        return result;
    }

    private static byte[] bytes(Loader.LoadResult result) throws Exception {
        return result.source.getInputStream().readAllBytes();
    }

    @Test
    public void httpLoaderReturnsBodyStatusHeadersAndOrigin() throws Exception {
        byte[] body = "png bytes".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img", exchange -> {
            String servedFrom = exchange.getRequestURI().getQuery();
            if (servedFrom != null) exchange.getResponseHeaders().set("X-Served-From", servedFrom);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/img";
            Loader.LoadResult result = load(new HttpImageLoader(), uri);
            assertArrayEquals(body, bytes(result));
            assertEquals(200, result.info.getCode());
            assertEquals("9", result.info.getHeaders().get("content-length"));
            assertEquals(body.length, result.length);
            assertEquals(LoadedFrom.LOADED_FROM_NETWORK, result.loadedFrom);
            assertEquals(uri, result.request.getUri().toString());

            assertEquals(LoadedFrom.LOADED_FROM_CACHE, load(new HttpImageLoader(), uri + "?cache").loadedFrom);
            assertEquals(LoadedFrom.LOADED_FROM_CONDITIONAL_CACHE,
                    load(new HttpImageLoader(), uri + "?conditional-cache").loadedFrom);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void localLoadersReturnFileAssetAndContentBytes() throws Exception {
        File file = new File(app.getCacheDir(), "photo.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Loader.LoadResult fromFile = load(new FileImageLoader(), Uri.fromFile(file).toString());
        assertArrayEquals(new byte[] {1, 2, 3}, bytes(fromFile));
        assertEquals(3, fromFile.length);
        assertEquals(LoadedFrom.LOADED_FROM_CACHE, fromFile.loadedFrom);

        byte[] font = Files.readAllBytes(new File("assets/fonts/SF-UI-Display-Thin.otf").toPath());
        Loader.LoadResult fromAsset = load(new AssetImageLoader(), "file:///android_asset/fonts/SF-UI-Display-Thin.otf");
        assertArrayEquals(font, bytes(fromAsset));
        assertEquals(font.length, fromAsset.length);

        Uri content = Uri.parse("content://media/external/images/1");
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[] {4, 5}));
        Loader.LoadResult fromContent = load(new ContentImageLoader(), content.toString());
        assertArrayEquals(new byte[] {4, 5}, bytes(fromContent));
        assertEquals(2, fromContent.length);
    }

    @Test
    public void missingAssetOrNoFilePathFailsFutureAndCallback() throws Exception {
        try {
            load(new AssetImageLoader(), "file:///android_asset/none.png");
            throw new AssertionError("loaded a missing asset");
        } catch (ExecutionException e) {
            assertEquals(FileNotFoundException.class, e.getCause().getClass());
        }
        try {
            load(new FileImageLoader(), "file:///data/a.png?size=2"); // a query is no file path
            throw new AssertionError("loaded a file uri with a query");
        } catch (ExecutionException e) {
            assertEquals(IllegalArgumentException.class, e.getCause().getClass());
        }
    }

    @Test
    public void loadersDeclineWhatTheyDoNotHandle() {
        for (BaseImageLoader loader : new BaseImageLoader[] {new BaseImageLoader(), new FallbackImageLoader(), new NoopImageLoader()}) {
            assertNull(loader.prepareRequest(app, engine, get("http://127.0.0.1/a.png")));
            assertNull(loader.load(engine, get("http://127.0.0.1/a.png"), null));
        }
        assertNull(new HttpImageLoader().load(engine, get("file:///a.png"), null));
        assertNull(new FileImageLoader().load(engine, get("content://media/1"), null));
        assertNull(new ContentImageLoader().load(engine, get("file:///a.png"), null));
        assertNull(new AssetImageLoader().load(engine, get("file:///data/a.png"), null));
    }
}
