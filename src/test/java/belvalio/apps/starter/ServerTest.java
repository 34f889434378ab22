package belvalio.apps.starter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Points the feed host at a small server on 127.0.0.1 that answers what a test puts in answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    HttpServer server;
    String host;
    /** Path and query to the body answered with 200; anything else answers 404. */
    final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            asked.add(path);
            byte[] body = answers.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("starter.host", host);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Starts the activity and waits until its feed is loaded and handed to the list. */
    static <T extends Activity> T start(Class<T> type) throws InterruptedException {
        T activity = Robolectric.buildActivity(type).setup().get();
        RecyclerView rec = activity.findViewById(R.id.rec);
        for (int i = 0; i < 1000 && rec.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }
}
