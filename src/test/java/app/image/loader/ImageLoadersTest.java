/*
 * Runs each image loader against the default Ion engine and checks what it hands back: body bytes,
 * status, headers, length, where the response was served from, and the request itself. load() is
 * the common path: it starts a loader, captures the body from the callback, and waits up to 20
 * seconds for both the callback and the returned future, which must agree on the data source.
 * Errors travel the same path and surface as an ExecutionException whose cause is the loader's
 * exception. A loader that doesn't handle a request answers null instead.
 */
package app.image.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.parser.ByteBufferListParser;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Loader;
import com.koushikdutta.ion.ResponseServedFrom;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
    private final Ion engine = Ion.getDefault(app);
    /**
     * Passed where a test only checks that load declines, so no callback ever runs.
     */
    private final FutureCallback<Loader.LoaderEmitter> noCallback = null;
    /** Each source's bytes, read from the callback on, as an emitter starts sending at once. */
    private final Map<DataEmitter, Future<ByteBufferList>> bodies = new ConcurrentHashMap<>();

    private static AsyncHttpRequest get(String uri) {
        // A plain GET with empty headers, the only request shape these loaders are given.
        return new AsyncHttpRequest(Uri.parse(uri), "GET", new Headers());
    }

    /** Loads uri, waits for the callback and checks that the returned future holds the same source. */
    private Loader.LoaderEmitter load(Loader loader, String uri) throws Exception {
        SimpleFuture<Loader.LoaderEmitter> done = new SimpleFuture<>();
        Future<DataEmitter> future = loader.load(engine, get(uri), (e, result) -> {
            // Only a successful result gets a parser; on failure there is no emitter to read.
            if (e == null) bodies.put(result.getDataEmitter(), new ByteBufferListParser().parse(result.getDataEmitter()));
            // Completing the SimpleFuture with an exception makes done.get throw an
            // ExecutionException, which the failure test unwraps.
            if (e != null) done.setComplete(e); else done.setComplete(result);
        });
        Loader.LoaderEmitter result = done.get(20, TimeUnit.SECONDS);
        // The future returned by load must resolve to the very same emitter the callback saw, not
        // merely an equal one.
        assertSame(result.getDataEmitter(), future.get(20, TimeUnit.SECONDS));
        return result;
    }

    private byte[] bytes(Loader.LoaderEmitter result) throws Exception {
        // Waits for the parser to finish reading the emitter, then joins all its buffers into one
        // array.
        return bodies.get(result.getDataEmitter()).get(20, TimeUnit.SECONDS).getAllByteArray();
    }

    @Test
    public void httpLoaderReturnsBodyStatusHeadersAndOrigin() throws Exception {
        byte[] body = "png bytes".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, which is read back when the URI is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img", exchange -> {
            // The request query, if any, is echoed into X-Served-From, which the loader is
            // expected to turn into the served-from value: no query gives network, "cache" gives
            // cache, and "conditional-cache" gives conditional cache.
            String servedFrom = exchange.getRequestURI().getQuery();
            if (servedFrom != null) exchange.getResponseHeaders().set("X-Served-From", servedFrom);
            // "png bytes" is nine ASCII bytes, so the fixed length sends the content-length of 9
            // that the header assertion expects.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/img";
            Loader.LoaderEmitter result = load(new HttpImageLoader(), uri);
            assertArrayEquals(body, bytes(result));
            assertEquals(200, result.getHeaders().code());
            assertEquals("9", result.getHeaders().getHeaders().get("content-length"));
            assertEquals(body.length, result.length());
            assertEquals(ResponseServedFrom.LOADED_FROM_NETWORK, result.getServedFrom());
            assertEquals(uri, result.getRequest().getUri().toString());

            assertEquals(ResponseServedFrom.LOADED_FROM_CACHE, load(new HttpImageLoader(), uri + "?cache").getServedFrom());
            assertEquals(ResponseServedFrom.LOADED_FROM_CONDITIONAL_CACHE,
                    load(new HttpImageLoader(), uri + "?conditional-cache").getServedFrom());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void localLoadersReturnFileAssetAndContentBytes() throws Exception {
        File file = new File(app.getCacheDir(), "photo.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Loader.LoaderEmitter fromFile = load(new FileImageLoader(), Uri.fromFile(file).toString());
        assertArrayEquals(new byte[] {1, 2, 3}, bytes(fromFile));
        assertEquals(3, fromFile.length());
        // A file on local storage is reported as served from cache, not from the network.
        assertEquals(ResponseServedFrom.LOADED_FROM_CACHE, fromFile.getServedFrom());

        // The font is read from the project's assets folder through a relative path, so the test
        // depends on running from the module root.
        byte[] font = Files.readAllBytes(new File("assets/fonts/SF-UI-Display-Thin.otf").toPath());
        Loader.LoaderEmitter fromAsset = load(new AssetImageLoader(), "file:///android_asset/fonts/SF-UI-Display-Thin.otf");
        assertArrayEquals(font, bytes(fromAsset));
        assertEquals(font.length, fromAsset.length());

        Uri content = Uri.parse("content://media/external/images/1");
        // The shadow resolver serves these two bytes for exactly this URI.
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[] {4, 5}));
        Loader.LoaderEmitter fromContent = load(new ContentImageLoader(), content.toString());
        assertArrayEquals(new byte[] {4, 5}, bytes(fromContent));
        assertEquals(2, fromContent.length());
    }

    @Test
    public void missingAssetOrNoFilePathFailsFutureAndCallback() throws Exception {
        try {
            load(new AssetImageLoader(), "file:///android_asset/none.png");
            // AssertionError is not an ExecutionException, so it escapes the catch and fails the
            // test if the load succeeds.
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
        // The base, fallback and no-op loaders decline every request, in resolve as well as in
        // load.
        for (BaseImageLoader loader : new BaseImageLoader[] {new BaseImageLoader(), new FallbackImageLoader(), new NoopImageLoader()}) {
            assertNull(loader.resolve(app, engine, get("http://127.0.0.1/a.png")));
            assertNull(loader.load(engine, get("http://127.0.0.1/a.png"), noCallback));
        }
        // Each concrete loader declines a scheme it doesn't serve, and the asset loader also
        // declines a file URI outside android_asset.
        assertNull(new HttpImageLoader().load(engine, get("file:///a.png"), noCallback));
        assertNull(new FileImageLoader().load(engine, get("content://media/1"), noCallback));
        assertNull(new ContentImageLoader().load(engine, get("file:///a.png"), noCallback));
        assertNull(new AssetImageLoader().load(engine, get("file:///data/a.png"), noCallback));
    }
}
