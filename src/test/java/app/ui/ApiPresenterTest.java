/*
 * Runs ApiPresenter against the BackendStub backend. The first test requires that submit sends the
 * Base64 JSON with its md5, and that the backend line shows the event path and a matching sign. It
 * also requires that presenter.response becomes non-null. The second test points the API service
 * at a local server that answers with HTML, and checks that an answer which can't be decoded
 * leaves response as it was.
 */
package app.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.network.ApiService;
import app.network.RetrofitHolder;
import app.util.DeviceUtils;

import codec.ParamEncoder;

import com.cyvirel.uangcepat.AppTest;
import com.cyvirel.uangcepat.model.BaseBean;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApiPresenterTest extends AppTest {

    public ApiPresenter presenter = new ApiPresenter(RuntimeEnvironment.getApplication());

    /**
     * Builds the two form values the backend checks from the same text: the Base64 of its UTF-8
     * bytes and its DeviceUtils md5.
     */
    public void submit(String json) throws Exception {
        presenter.submit(ParamEncoder.encode(json), DeviceUtils.md5(json));
    }

    @Test
    public void submitPostsTheSignedEventAndKeepsTheDecodedAnswer() throws Exception {
        presenter.init();
        submit("{\"eventName\":\"event_submitted\"}");

        awaitRequest("/api/market/insertAppEventLog", "{\"eventName\":\"event_submitted\"}", "sign matched");
        assertTrue(await(() -> presenter.response != null));
    }

    @Test
    public void anAnswerThatIsNotBase64JsonKeepsThePreviousResponse() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The four-byte body "<p/>" is neither Base64 nor JSON, so decoding the answer fails.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("<p/>".getBytes());
            exchange.close();
        });
        server.start();
        presenter.init();
        // The property points at the local server only while this RetrofitHolder is built, and is
        // restored right after, so other tests keep using the shared backend.
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        presenter.apiClient.apiService = new RetrofitHolder(presenter.context).retrofit.create(ApiService.class);
        System.setProperty("backend.url", backendUrl);
        BaseBean previous = new BaseBean();
        presenter.response = previous;

        submit("{}");
        // The request runs off the main thread, so sleeping and then idling the main looper gives
        // any answer its chance to be delivered before the assertion.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
        assertSame(previous, presenter.response);
    }
}
