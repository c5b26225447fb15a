/*
 * Stand-in for the app's upload server (the real one is not part of this project). JDK only:
 *   java stubs/UploadServer.java PORT FOLDER
 * GET  /api/health     200
 * POST /api/photos     stores the multipart part "photo" as FOLDER/photos/<new name>, answers its URL
 * POST /api/shipments  stores the JSON record as FOLDER/shipments/<new name>.json
 * GET  /files/photos/<name>  the stored photo; anything else 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

public class UploadServer {
    public static void main(String[] args) throws IOException {
        Path folder = Path.of(args[1]);
        Files.createDirectories(folder.resolve("photos"));
        Files.createDirectories(folder.resolve("shipments"));
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange, folder);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
        server.start();
        System.out.println("Upload server on port " + args[0] + ", storing into " + folder.toAbsolutePath());
    }

    static void handle(HttpExchange exchange, Path folder) throws IOException {
        String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
        if (method.equals("GET") && path.equals("/api/health")) {
            answer(exchange, 200, "{\"status\":\"ok\"}");
        } else if (method.equals("POST") && path.equals("/api/photos")) {
            byte[] photo = photoPart(exchange);
            if (photo == null) {
                answer(exchange, 400, "{\"success\":false,\"message\":\"no part named photo\"}");
                return;
            }
            String name = UUID.randomUUID() + ".jpg";
            Files.write(folder.resolve("photos").resolve(name), photo);
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/photos/" + name;
            answer(exchange, 200, "{\"success\":true,\"data\":{\"photoUrl\":\"" + url + "\"}}");
        } else if (method.equals("POST") && path.equals("/api/shipments")) {
            String id = UUID.randomUUID().toString();
            Files.write(folder.resolve("shipments").resolve(id + ".json"), exchange.getRequestBody().readAllBytes());
            answer(exchange, 200, "{\"success\":true,\"data\":{\"id\":\"" + id + "\"}}");
        } else if (method.equals("GET") && path.matches("/files/photos/[\\w-]+\\.jpg")
                && Files.exists(folder.resolve(path.substring(7)))) {
            byte[] photo = Files.readAllBytes(folder.resolve(path.substring(7)));
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, photo.length);
            exchange.getResponseBody().write(photo);
        } else {
            answer(exchange, 404, "{\"success\":false,\"message\":\"not found\"}");
        }
    }

    /** The bytes of the multipart/form-data part named "photo", or null. */
    static byte[] photoPart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        String delimiter = "\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        // One char a byte; the CRLF put in front lets the first delimiter match like the others.
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int headersEnd = text.indexOf("\r\n\r\n", start + delimiter.length());
            int end = text.indexOf(delimiter, start + delimiter.length());
            if (headersEnd < 0 || end < headersEnd) return null;
            if (text.substring(start, headersEnd).contains("name=\"photo\"")) {
                return Arrays.copyOfRange(body, headersEnd + 2, end - 2);
            }
            start = end;
        }
        return null;
    }

    static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
