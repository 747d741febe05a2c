/*
 * STAND-IN, not the chain's back-end: a small working replacement of the back-end and of its
 * licence server, written for running and testing the app on this machine. It serves the routes
 * that the app's DownloadManager, UploadManager and LicenseManager call (their path names are the
 * ones res/values/strings.xml gives), computing each answer from stubs/backend-data.txt. The
 * licence route refuses every key.
 *
 * It is also a STAND-IN for the online shop that helpers/MagentoHelper asks for product images
 * (Application.MAGENTO_URL pointed at it): the shop's sign-in hands out a token to anyone, a
 * product's "image" attribute names a picture for each SKU (a code's first 12 characters), and
 * that picture is one solid rectangle in a colour computed from the SKU.
 *
 * Run: java stubs/BackendStub.java [port]   (default 8080, from the project's folder)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class BackendStub {

    private final Map<String, String> users = new LinkedHashMap<>();
    private final Map<Long, String[]> stores = new LinkedHashMap<>();
    private final Map<String, String[]> products = new LinkedHashMap<>();
    /** product code, then store id, then quantity */
    private final Map<String, Map<Long, Integer>> stock = new LinkedHashMap<>();
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> shopTokens = Collections.synchronizedSet(new HashSet<>());
    /** every client upload received: one list a request, of the clients' JSON objects */
    public final List<List<String>> uploads = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;

    public BackendStub(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs", "backend-data.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user": users.put(f[1], f[2]); break;
                case "store": stores.put(Long.parseLong(f[1]), f); break;
                case "product": products.put(f[2], f); break;
                case "stock":
                    stock.computeIfAbsent(f[1], k -> new LinkedHashMap<>())
                            .put(Long.parseLong(f[2]), Integer.parseInt(f[3]));
                    break;
                default: throw new IOException("unknown record: " + line);
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        // Answers any method and never reads the request body, whereas Magento's admin token route
        // takes a POST carrying a username and password.
        server.createContext("/rest/V1/integration/admin/token", this::shop);
        server.createContext("/rest/V1/products/", this::shop);
        server.createContext("/media/catalog/product/", this::shop);
    }

    public BackendStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        // path: /SERVICE/TOKEN-or-KEY/ARG/STORE
        String[] p = exchange.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        int status = 200;
        String body = null;
        try {
            String service = p[0];
            if (service.equals("login") && p.length == 3 && p[2].equals(users.get(p[1]))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                body = token;
            } else if (service.equals("license") || service.equals("login") || p.length < 2 || !tokens.contains(p[1])) {
                // the licence stand-in refuses every key
                status = 401;
                body = "Unauthorized";
            } else if (service.equals("upload_client")) {
                List<String> clients = arrayObjects(new String(
                        exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                uploads.add(clients);
                body = "{\"Received\":" + clients.size() + "}";
            } else {
                String arg = p[2];
                long store = Long.parseLong(p[3]);
                switch (service) {
                    case "product": if (products.containsKey(arg)) body = productJson(products.get(arg), store); break;
                    case "store": body = storesJson(); break;
                    case "store_stock": body = storeStockJson(arg, store); break;
                    case "similar_stock": body = productsJson(c -> c.startsWith(arg.substring(0, 9)) && !c.equals(arg), store); break;
                    case "stock_by_name": body = productsJson(c -> products.get(c)[3].toUpperCase(Locale.ROOT).contains(arg.toUpperCase(Locale.ROOT)), store); break;
                    case "stock_by_wildcard": body = productsJson(c -> matchesWildcard(c, arg), store); break;
                    default: break;
                }
                if (body == null) {
                    status = 404;
                    body = "Not found";
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            body = String.valueOf(e);
        }
        send(exchange, status, body);
    }

    /** The shop: sign-in, a product's attributes (by SKU, with the token), and its picture. */
    private void shop(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String sku = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        boolean known = sku.length() == 12 && products.keySet().stream().anyMatch(c -> c.startsWith(sku));
        boolean product = path.startsWith("/rest/V1/products/");
        if (path.equals("/rest/V1/integration/admin/token")) {
            String token = UUID.randomUUID().toString();
            shopTokens.add(token);
            send(exchange, 200, quote(token));
        } else if (product && !shopTokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", ""))) {
            send(exchange, 401, "Unauthorized");
        } else if (!known) {
            send(exchange, 404, "Not found");
        } else if (product) {
            // Holds only the sku and one "image" custom attribute, whereas a Magento product
            // record also carries fields such as id, name, price and type_id.
            send(exchange, 200, "{\"sku\":" + quote(sku) + ",\"custom_attributes\":[{\"attribute_code\":\"image\",\"value\":"
                    + quote("/" + sku + ".png") + "}]}");
        } else {
            BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(Color.getHSBColor((sku.hashCode() & 0xFF) / 256f, 0.7f, 0.8f));
            g.fillRect(0, 0, 90, 120);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.startsWith("{") || body.startsWith("[") || body.startsWith("\"")
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** MODEL.COLOR.SIZE: each given part is a prefix of that part of the code; "-" matches any. */
    private static boolean matchesWildcard(String code, String pattern) {
        String[] parts = pattern.split("\\.");
        String[] codeParts = {code.substring(0, 9), code.substring(9, 12), code.substring(12)};
        for (int i = 0; i < 3; i++) {
            if (!parts[i].equals("-") && !codeParts[i].startsWith(parts[i])) return false;
        }
        return true;
    }

    private int quantity(String code, long store) {
        return stock.getOrDefault(code, Map.of()).getOrDefault(store, 0);
    }

    private String productJson(String[] f, long store) {
        return "{\"IdProduct\":" + f[1] + ",\"Code\":" + quote(f[2]) + ",\"Description\":" + quote(f[3])
                + ",\"ColorCode\":" + quote(f[4]) + ",\"ColorDescription\":" + quote(f[5])
                + ",\"SizeCode\":" + quote(f[6]) + ",\"SizeDescription\":" + quote(f[7])
                + ",\"Quantity\":" + quantity(f[2], store) + ",\"Price\":" + f[8] + "}";
    }

    private String productsJson(Predicate<String> codeMatches, long store) {
        List<String> items = new ArrayList<>();
        for (String code : products.keySet()) {
            if (codeMatches.test(code)) items.add(productJson(products.get(code), store));
        }
        return "[" + String.join(",", items) + "]";
    }

    private String storesJson() {
        List<String> items = new ArrayList<>();
        for (String[] f : stores.values()) {
            items.add("{\"Id\":" + f[1] + ",\"Description\":" + quote(f[2]) + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    /** The product's stock in the stores other than the asking one. */
    private String storeStockJson(String code, long from) {
        List<String> items = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : stock.getOrDefault(code, Map.of()).entrySet()) {
            if (e.getKey() == from) continue;
            String[] f = stores.get(e.getKey());
            items.add("{\"StoreId\":" + f[1] + ",\"StoreName\":" + quote(f[2]) + ",\"Stock\":" + e.getValue()
                    + ",\"DistanceKm\":" + distanceKm(stores.get(from), f) + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    /** Great-circle distance in km, to one decimal; 0 where a store has no position (online). */
    private static double distanceKm(String[] a, String[] b) {
        if (a == null || a[3].isEmpty() || b[3].isEmpty()) return 0;
        double lat1 = Math.toRadians(Double.parseDouble(a[3])), lat2 = Math.toRadians(Double.parseDouble(b[3]));
        double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(b[4]) - Double.parseDouble(a[4]));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The objects of the first JSON array in the text, each as its own JSON text. */
    private static List<String> arrayObjects(String json) {
        List<String> objects = new ArrayList<>();
        int depth = 0, start = -1;
        boolean inString = false;
        for (int i = json.indexOf('['); i >= 0 && i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' && depth++ == 0) {
                start = i;
            } else if (c == '}' && --depth == 0) {
                objects.add(json.substring(start, i + 1));
            } else if (c == ']' && depth == 0) {
                break;
            }
        }
        return objects;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendStub stub = new BackendStub(port).start();
        System.out.println("Back-end and shop stand-in on " + stub.url() + " (licence route: " + stub.url() + "/license)");
    }
}
