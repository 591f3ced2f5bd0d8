/*
 * Stand-in for the licence server of the net.ixvatro licence library, which can't be had here.
 * A small HTTPS server on this machine's loopback (the library only speaks https) that answers
 * every login, session, licence and purchase request with a refusal, in the JSON form that the
 * request classes parse: the status field that ResponseTask reads is always 10 (session refused),
 * and the result field that a purchase (ItemRequest) reads is NOT_ENOUGH, so it stays unpaid. It
 * never grants anything. The caller hands it the library's own field names (UrlConstants), so
 * they stay encoded; where the decoder gives both fields one name, the status is written last
 * and wins.
 * The app reaches it through res/values/strings.xml app_id, which LicenseConfig hands to
 * UrlBuilder.setAuthority. Its TLS key pair is made at start by the JDK's keytool.
 */
package licenceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class LicenceServer implements HttpHandler {
    /** ResultCode.NOT_ENOUGH's index, which ItemRequest reads as "not enough points". */
    private static final int NOT_ENOUGH = 4;
    private final HttpsServer server;
    private final String statusKey;
    private final String resultKey;

    private LicenceServer(int port, String statusKey, String resultKey) throws Exception {
        this.statusKey = statusKey;
        this.resultKey = resultKey;
        char[] pass = UUID.randomUUID().toString().toCharArray();
        File dir = Files.createTempDirectory("licenceserver").toFile();
        File store = new File(dir, "key.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "2", "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(pass), "-keypass", new String(pass))
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this);
        server.start();
    }

    /**
     * Listens on the loopback address at port until stop. statusKey and resultKey name the fields
     * that ResponseTask and ItemRequest read.
     */
    public static LicenceServer start(int port, String statusKey, String resultKey) throws Exception {
        return new LicenceServer(port, statusKey, resultKey);
    }

    public void stop() {
        server.stop(0);
    }

    /** The refusal for every request: session refused, and a purchase unpaid. */
    private String refusal() throws Exception {
        JSONObject answer = new JSONObject();
        answer.put(resultKey, NOT_ENOUGH);
        answer.put(statusKey, 10);
        return answer.toString();
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            exchange.getRequestBody().readAllBytes();
            byte[] body = refusal().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }
}
