// Stand-in for the more-apps server (http://moreapps.example), which can't be had here; the app reaches it
// through http.proxyHost/http.proxyPort. Run from the project's root: java stubs/MoreAppsServer.java [port] [catalogue]
// It answers /api/all/applist/<id> from the catalogue (see the README) and serves /icons/<file> from stubs/icons.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MoreAppsServer {

    public static void main(String[] args) throws IOException {
        Path catalogue = Paths.get(args.length > 1 ? args[1] : "stubs/apps.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 0), 0);
        server.createContext("/api/all/applist/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/api/all/applist/".length());
            String icons = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
            StringBuilder result = new StringBuilder();
            for (String line : Files.readAllLines(catalogue)) {
                String[] app = line.split("\t");
                if (app.length == 4 && app[0].equals(id)) {
                    result.append(result.length() == 0 ? "{" : ",{").append("\"App_Name\":").append(quote(app[1]))
                            .append(",\"Link\":").append(quote(app[2])).append(",\"Icon\":").append(quote(icons + app[3])).append('}');
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, ("{\"d\":{\"User\":" + (result.length() == 0 ? "\"not found\"}}"
                    : "\"found\",\"result\":[" + result + "]}}")).getBytes("UTF-8"));
        });
        server.createContext("/icons/", exchange -> {
            Path icon = Paths.get("stubs/icons").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            send(exchange, Files.isRegularFile(icon) ? Files.readAllBytes(icon) : null);
        });
        server.start();
        System.out.println("More-apps stand-in on port " + server.getAddress().getPort());
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
