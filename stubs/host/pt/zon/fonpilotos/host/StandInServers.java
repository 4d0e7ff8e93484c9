// Stands in for the bootstrap config server, the captive portal (ping page + WISPr gateway) and the hotspot map server, which can't be had here.
package pt.zon.fonpilotos.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServers implements HttpHandler {

    private static final String BOOTSTRAP = "/bootstrap/noswifi_android_v1.json";
    private static final String PING = "/portal/android.txt";
    private static final String LOGIN = "portal/login";
    private static final String LOGOFF = "portal/logoff";
    private static final String NODES = "/ajax/getNodes";
    /** Operator code a wrong e-mail/password pair answers beside WISPr ResponseCode 100. */
    private static final String BAD_CREDENTIALS = "901";

    private final File dataDir = new File("stubs/data");
    private final List<String> requests = new ArrayList<String>();
    /**
     * One flag for the whole server: a good login sets it and any logoff clears it, so every
     * client shares a single signed-in state, whereas a hotspot gateway tracks sign-in per client.
     */
    private volatile boolean loggedIn;
    private HttpServer server;
    private String baseUrl;

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return baseUrl;
    }

    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public boolean loggedIn() {
        return loggedIn;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String target = query == null ? path : path + "?" + query;
        synchronized (this) {
            requests.add(method + " " + target);
        }
        int status = 200;
        String type = "text/html; charset=utf-8";
        String body;
        try {
            if (path.equals(BOOTSTRAP) && method.equals("GET")) {
                type = "application/json; charset=utf-8";
                body = read("bootstrap.json").replace("${base}", baseUrl).replace("${host}", "127.0.0.1");
            } else if (path.equals(PING) && method.equals("GET") && loggedIn) {
                type = "text/plain; charset=utf-8";
                body = "CONNECTED";
            } else if (path.equals(PING) && method.equals("GET")) {
                body = page("Sign in to use this hotspot.", "Redirect",
                        "<AccessProcedure>1.0</AccessProcedure><LocationName>Stand-in portal</LocationName>"
                        + "<LoginURL>" + baseUrl + LOGIN + "</LoginURL>"
                        + "<MessageType>100</MessageType><ResponseCode>0</ResponseCode>");
            } else if (path.equals("/" + LOGIN) && method.equals("POST")) {
                body = login(form(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            } else if (path.equals("/" + LOGOFF) && method.equals("GET")) {
                loggedIn = false;
                body = page("You are signed out.", "LogoffReply",
                        "<MessageType>130</MessageType><ResponseCode>150</ResponseCode>");
            } else if (path.equals(NODES) && method.equals("GET")) {
                type = "application/json; charset=utf-8";
                body = nodes(form(query == null ? "" : query));
            } else {
                status = 404;
                body = "Not found";
            }
        } catch (Exception e) {
            status = e instanceof IOException ? 500 : 400;
            type = "text/plain; charset=utf-8";
            body = e.toString();
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
        System.out.println("stand-in: " + method + " " + target + " " + status);
    }

    private String login(Map<String, String> form) throws IOException {
        String userName = form.get("UserName");
        String password = form.get("Password");
        for (String line : lines("users.txt")) {
            String[] user = line.split("\\s+");
            if (("NOS/" + user[0]).equals(userName) && user[1].equals(password)) {
                if (user.length > 2) {
                    return page("This account may not sign in here.", "AuthenticationReply",
                            "<MessageType>120</MessageType><ResponseCode>" + user[2] + "</ResponseCode>"
                            + "<FONResponseCode>" + user[2] + "</FONResponseCode>");
                }
                loggedIn = true;
                return page("You are signed in.", "AuthenticationReply",
                        "<MessageType>120</MessageType><ResponseCode>50</ResponseCode>"
                        + "<LogoffURL>" + baseUrl + LOGOFF + "</LogoffURL>");
            }
        }
        return page("Wrong e-mail or password.", "AuthenticationReply",
                "<MessageType>120</MessageType><ResponseCode>100</ResponseCode>"
                + "<FONResponseCode>" + BAD_CREDENTIALS + "</FONResponseCode>");
    }

    private String nodes(Map<String, String> query) throws IOException {
        double swLat = Double.parseDouble(query.get("swLat"));
        double swLng = Double.parseDouble(query.get("swLng"));
        double neLat = Double.parseDouble(query.get("neLat"));
        double neLng = Double.parseDouble(query.get("neLng"));
        StringBuilder add = new StringBuilder();
        for (String line : lines("hotspots.csv")) {
            String[] point = line.split(",");
            double lat = Double.parseDouble(point[0].trim());
            double lon = Double.parseDouble(point[1].trim());
            if (lat >= swLat && lat <= neLat && lon >= swLng && lon <= neLng) {
                add.append(add.length() == 0 ? "" : ",").append("{\"lat\":").append(lat).append(",\"lon\":").append(lon).append("}");
            }
        }
        return "{\"rem\":[],\"add\":[" + add + "],\"clean\":1,\"safe\":1}";
    }

    /** An HTML page carrying a WISPr document inside a comment, as gateways send it. */
    private static String page(String text, String element, String content) {
        return "<html><head><title>Hotspot</title></head><body><p>" + text + "</p>\n<!--\n"
                + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<WISPAccessGatewayParam xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xsi:noNamespaceSchemaLocation=\"http://www.wballiance.net/wispr_2_0.xsd\">"
                + "<" + element + ">" + content + "</" + element + "></WISPAccessGatewayParam>\n-->\n</body></html>\n";
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), "UTF-8");
    }

    /** The data lines of a file, without blank lines and # comments. */
    private List<String> lines(String name) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (String line : read(name).split("\n")) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
