// Stand-in for the portal's SOAP web service (test replacement, not the real portal): a small in-memory
// portal on HTTPS 127.0.0.1:443 that answers the app's SOAP 1.2 requests from state seeded by portal-seed.json.
package com.ixdador.portalstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * {@code PortalServer s = PortalServer.start();} ... {@code s.state()} ... {@code s.stop();}
 * Every instance has its own state, fresh from the seed; nothing is kept in static fields.
 */
public final class PortalServer {
    private static final Pattern ACTION = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?([\\w.-]+)");
    private static final Pattern SREQUEST = Pattern.compile("<(?:\\w+:)?sRequest[^>]*>(.*?)</(?:\\w+:)?sRequest>", Pattern.DOTALL);
    private static final Pattern MRREQ = Pattern.compile("<MRREQ>(.*)</MRREQ>", Pattern.DOTALL);
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL);

    private final HttpsServer server;
    private final ExecutorService executor;
    private final PortalActions actions;
    /** SOAP actions answered with an empty body (as a portal under trouble may answer). */
    public final Set<String> emptyReplies = ConcurrentHashMap.newKeySet();

    private PortalServer(HttpsServer server, ExecutorService executor, PortalActions actions) {
        this.server = server;
        this.executor = executor;
        this.actions = actions;
    }

    /** HTTPS on 127.0.0.1:443, where the hosts file of the build sends the portal's three host names. */
    public static PortalServer start() throws Exception {
        String file = System.getProperty("test.keystore", System.getProperty("javax.net.ssl.trustStore"));
        if (file == null) throw new IllegalStateException("no key store: set test.keystore or javax.net.ssl.trustStore");
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        // Under Robolectric Conscrypt is the first JCA provider and JDK 17's SunJSSE cannot start beside it
        // (see android-build/NOTES.md): then the server speaks TLS through Conscrypt as well.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ctx = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        PortalServer portal = new PortalServer(server, executor, new PortalActions(PortalState.fromSeed()));
        server.createContext("/", portal::handle);
        server.start();
        return portal;
    }

    /** Frees the port at once. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The live state, for test assertions. */
    public PortalState state() {
        return actions.state;
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String reply, type;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            int asmx = path.toLowerCase().indexOf(".asmx/");
            if (asmx >= 0) {
                // ASMX form POST (.../service.asmx/DoLogout with field sRequest)
                String action = path.substring(asmx + 6);
                String json = respond(action, form(body).getOrDefault("sRequest", ""));
                reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                        + json + "</string>";
                type = "text/xml; charset=utf-8";
            } else {
                Matcher a = ACTION.matcher(body);
                if (!a.find()) throw new IllegalArgumentException("no SOAP action in the request body");
                String action = a.group(1);
                Matcher r = SREQUEST.matcher(body);
                String mrreq = r.find() ? URLDecoder.decode(r.group(1), "UTF-8") : "";
                String json = respond(action, mrreq);
                reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                        + "<soap:Body><" + action + "Response xmlns=\"http://tempuri.org/\"><" + action + "Result>"
                        + json + "</" + action + "Result></" + action + "Response></soap:Body></soap:Envelope>";
                if (emptyReplies.contains(action)) reply = "";
                type = "application/soap+xml; charset=utf-8";
            }
        } catch (Exception e) {
            code = 500;
            reply = "portal stub: " + e;
            type = "text/plain; charset=utf-8";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The reply JSON; &, < and > (only ever inside its strings) as \\u escapes, so it is plain XML text. */
    private String respond(String action, String mrreq) throws JSONException {
        return new JSONObject().put("MRRESP", actions.handle(action, fields(mrreq))).toString()
                .replace("&", "\\u0026").replace("<", "\\u003c").replace(">", "\\u003e");
    }

    /** The <MRREQ> fields, html-decoded and trimmed. */
    private static Map<String, String> fields(String mrreq) {
        Map<String, String> f = new LinkedHashMap<>();
        Matcher m = MRREQ.matcher(mrreq);
        if (!m.find()) return f;
        Matcher x = FIELD.matcher(m.group(1));
        while (x.find()) f.put(x.group(1), xmlUnescape(x.group(2)).trim());
        return f;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return f;
    }

    private static String xmlUnescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&amp;", "&");
    }
}
