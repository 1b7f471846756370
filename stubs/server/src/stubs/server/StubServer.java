// Local stand-in of the store's middleware: the vendor's "AMS" API in front of a WooCommerce / WordPress site,
// which can't be reached here. It serves the app's endpoints (see Utils/Network/API.java) from the data file
// stubs/server/store-data.json; changes (orders, customers) live in memory for the run. Loopback only.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The middleware stand-in: one handler per path under /ams/, plus placeholder images and the site's pages, among
 * them the checkout's payment page of an order paid online.
 */
public final class StubServer {

    /** A handler for one path under /ams/; it returns the JSON reply or throws {@link ApiError}. */
    @FunctionalInterface
    interface Route {
        JsonElement handle(Req req);
    }

    /** An error reply: HTTP status and {"message": ...}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: method, path under /ams/, headers, query parameters and JSON (or form) body. */
    static final class Req {
        final String method;
        final String path;
        final HttpExchange ex;
        final Map<String, List<String>> query;
        final JsonObject body;

        Req(HttpExchange ex, String path, Map<String, List<String>> query, JsonObject body) {
            this.method = ex.getRequestMethod();
            this.ex = ex;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        /** All values of a parameter: query `name` and `name[]` (also comma lists), then the body's field. */
        List<String> params(String name) {
            List<String> out = new ArrayList<>();
            for (String key : new String[]{name, name + "[]"}) {
                for (String v : query.getOrDefault(key, List.of())) {
                    for (String part : v.split(",")) if (!part.isBlank() && !part.equals("null")) out.add(part.trim());
                }
            }
            JsonElement b = body.get(name);
            if (b != null && b.isJsonArray()) b.getAsJsonArray().forEach(e -> out.add(e.getAsString()));
            else if (b != null && b.isJsonPrimitive() && !b.getAsString().isBlank()) out.add(b.getAsString().trim());
            return out;
        }

        /** The ids of an id-list parameter (`include[]`); a value that is not a whole number is refused, as WordPress does. */
        List<String> ids(String name) {
            for (String key : new String[]{name, name + "[]"})
                for (String v : query.getOrDefault(key, List.of()))
                    for (String part : v.split(","))
                        if (!part.isBlank() && !part.trim().matches("\\d+")) throw new ApiError(400, "Invalid parameter(s): " + name);
            return params(name);
        }

        /** The first value of a parameter, or "". */
        String param(String name) {
            List<String> all = params(name);
            return all.isEmpty() ? "" : all.get(0);
        }
    }

    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mO4cOUOVsQwtCQAgWqgAbZCsXAAAAAASUVORK5CYII=");

    private final HttpServer http;
    private final String site;
    private final String base;
    private final JsonObject db;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();

    private StubServer(HttpServer http, Path dataFile) throws IOException {
        this.http = http;
        this.site = "http://127.0.0.1:" + http.getAddress().getPort();
        this.base = site + "/ams/";
        String text = Files.readString(dataFile, StandardCharsets.UTF_8)
                .replace("{BASE}", base).replace("{SITE}", site);
        this.db = JsonParser.parseString(text).getAsJsonObject();

        routes.put("store", this::store);
        routes.put("dashboard", r -> dashboard());
        routes.put("menu", this::menu);
        routes.put("woocommerce-settings", r -> db.get("woocommerce_settings").deepCopy());
        routes.put("countries", r -> db.get("countries").deepCopy());
        routes.put("user-details", r -> userDetails(customer(r)));
        routes.put("product-categories", r -> categoryReply(r, "product_categories"));
        routes.put("post-categories", r -> categoryReply(r, "post_categories"));
        routes.put("pages", this::pages);
        routes.put("products", this::productList);
        routes.put("product-details", this::productDetails);
        routes.put("posts", this::postList);
        routes.put("post", this::postData);
        routes.put("login", this::login);
        routes.put("register", this::register);
        routes.put("social-login", r -> {
            throw new ApiError(403, "Social sign-in is not available: sign in with your e-mail and password");
        });
        routes.put("logout", r -> json("success", "true", "message", "You are logged out"));
        routes.put("forgot-password", this::forgotPassword);
        routes.put("update-profile", this::updateProfile);
        routes.put("change-password", this::changePassword);
        routes.put("verify-cart-items", this::verifyCart);
        routes.put("apply-coupon", this::applyCoupon);
        routes.put("redeem-points-settings", r -> pointsSettings());
        routes.put("redeem-points", this::redeemPoints);
        routes.put("shipping-methods", this::shippingMethods);
        routes.put("payment-gateways", r -> db.get("payment_gateways").deepCopy());
        routes.put("checkout-fields", r -> json("checkout_shipping_fields", db.get("checkout_fields").deepCopy()));
        routes.put("create-order", this::createOrder);
        routes.put("orders", this::orders);
        routes.put("cancel-order", this::cancelOrder);
        routes.put("order-details", r -> order(r, false));
        routes.put("portal/login", this::portalLogin);
        routes.put("portal/forgot-password", this::portalForgot);
        routes.put("portal/apps", r -> portalApps());

        http.createContext("/ams/assets/", this::serveAsset);
        http.createContext("/ams/checkout/", this::serveVendorCheckout);
        http.createContext("/ams/", this::serveApi);
        http.createContext("/", this::serveSite);
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with the data of {@code dataFile}. */
    public static StubServer start(int port, Path dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer(http, dataFile);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's base URL: http://127.0.0.1:&lt;port&gt;/ams/ (API.BASE_URL). */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/store-data.json");
        StubServer s = start(port, data);
        System.out.println("Store middleware stand-in at " + s.baseUrl());
    }

    // ----- test hooks (only a test's own call uses them) -----

    /** Sets theme.subscription_add_ons.&lt;name&gt;.status; for consent_form_feature, data.form_bool follows it. */
    public synchronized void setSubscriptionAddOn(String name, int status) {
        JsonObject addOns = obj(obj(db.getAsJsonObject("store"), "theme"), "subscription_add_ons");
        JsonObject feature = obj(addOns, name);
        feature.addProperty("status", status);
        if (name.equals("consent_form_feature")) obj(feature, "data").addProperty("form_bool", status);
    }

    /** The live in-memory data (the parsed data file with its changes); a test may read or change it. */
    public synchronized JsonObject data() {
        return db;
    }

    // ----- HTTP plumbing -----

    private synchronized void serveApi(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement reply;
        try {
            String path = ex.getRequestURI().getPath().substring("/ams/".length()).replaceAll("/+$", "");
            // A route is looked up by its path alone, so GET and POST reach the same handler;
            // WordPress's REST API binds each route to its methods and answers any other method
            // with 404.
            Route route = routes.get(path);
            if (route == null) throw new ApiError(404, "No route was found matching the URL and request method");
            Req req = new Req(ex, path, parseQuery(ex.getRequestURI().getRawQuery()), readBody(ex));
            checkClient(req);
            reply = route.handle(req);
        } catch (ApiError e) {
            status = e.status;
            // The error body holds only message; a WordPress REST error also carries a code and
            // data.status.
            reply = message(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = message("Server error: " + e);
        }
        send(ex, status, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void checkClient(Req req) {
        String id = req.header("X-Ams-Client-Id");
        String secret = req.header("X-Ams-Client-Secret");
        for (JsonElement c : db.getAsJsonArray("clients")) {
            JsonObject client = c.getAsJsonObject();
            if (str(client, "client_id").equals(id) && str(client, "client_secret").equals(secret)) return;
        }
        throw new ApiError(401, "Invalid AMS client");
    }

    /** Placeholder image for every file under /ams/assets/ (icons, product, category and post images). */
    private void serveAsset(HttpExchange ex) throws IOException {
        boolean image = ex.getRequestURI().getPath().matches(".*\\.(png|jpe?g|webp|gif)$");
        // Every image path gets the same small PNG, typed image/png even under a .jpg, .webp or
        // .gif name; the real site sends each file's own image.
        if (image) send(ex, 200, "image/png", PLACEHOLDER_PNG);
        else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The site itself: a page, post or product link gives a small HTML page with its content. */
    private synchronized void serveSite(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/checkout/") || path.equals("/cart/")) {
            serveCheckout(ex, path);
            return;
        }
        String html = null;
        for (String kind : new String[]{"pages", "posts"}) {
            for (JsonObject p : list(kind)) {
                if (path.equals("/" + str(p, "slug") + "/")) html = htmlPage(str(p, "title"), str(p, "content"));
            }
        }
        for (JsonObject p : list("products")) {
            if (path.equals("/product/" + str(p, "slug") + "/")) html = htmlPage(str(p, "name"), str(p, "description"));
        }
        if (path.equals("/")) html = htmlPage(str(obj(obj(db.getAsJsonObject("store"), "theme"), "base_style"), "header_app_name"), "");
        if (html == null) send(ex, 404, "text/html; charset=UTF-8", htmlPage("Page not found", "").getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String htmlPage(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + content + "</body></html>";
    }

    /**
     * The shop's checkout pages: order-pay/&lt;id&gt;/?key= (an online payment: "Pay" marks the order paid and goes to
     * order-received, "Cancel" cancels it and goes back to the cart), order-received/&lt;id&gt;/?key= and the cart.
     */
    private void serveCheckout(HttpExchange ex, String path) throws IOException {
        Map<String, List<String>> q = parseQuery(ex.getRequestURI().getRawQuery());
        if (ex.getRequestMethod().equals("POST")) readBody(ex).entrySet().forEach(e -> q.put(e.getKey(), List.of(e.getValue().getAsString())));
        String key = q.getOrDefault("key", List.of("")).get(0);
        String action = q.getOrDefault("action", List.of("")).get(0);
        Matcher m = Pattern.compile("/checkout/(order-pay|order-received)/(\\d+)/?").matcher(path);
        JsonObject order = m.matches() ? find(db, "orders", Integer.parseInt(m.group(2))) : null;
        if (order != null && !str(order, "order_key").equals(key)) order = null;
        String html;
        if (path.equals("/cart/")) {
            html = htmlPage("Cart", q.containsKey("cancel_order") ? "<p>Your order was cancelled.</p>" : "<p>Your cart.</p>");
        } else if (order == null) {
            send(ex, 404, "text/html; charset=UTF-8", htmlPage("Order not found", "").getBytes(StandardCharsets.UTF_8));
            return;
        } else {
            int id = (int) num(order, "id", 0);
            String status = str(order, "status");
            String total = price(dbl(str(order, "total")));
            if (m.group(1).equals("order-received")) {
                html = htmlPage("Order received", "<p>Thank you. Your order #" + id + " has been received.</p><p>Total: " + total
                        + "</p><p>Status: " + status + "</p>");
            } else if (!status.equals("pending")) {
                html = htmlPage("Order #" + id, "<p>This order is " + status + " and can't be paid.</p>");
            } else if (action.equals("pay") || action.equals("cancel")) {
                // Pay marks the order paid without taking any payment; on a real WooCommerce
                // order-pay page the chosen gateway takes the payment first.
                setStatus(order, action.equals("pay") ? "processing" : "cancelled");
                ex.getResponseHeaders().set("Location", action.equals("pay")
                        ? site + "/checkout/order-received/" + id + "/?key=" + key : site + "/cart/?cancel_order=true&order_id=" + id);
                ex.sendResponseHeaders(303, -1);
                ex.close();
                return;
            } else {
                StringBuilder body = new StringBuilder("<ul>");
                for (JsonObject item : list(order, "line_items")) {
                    body.append("<li>").append(str(item, "name")).append(" &times; ").append((int) num(item, "quantity", 0)).append(": ")
                            .append(price(dbl(str(item, "total")))).append("</li>");
                }
                body.append("</ul><p>Total: ").append(total).append("</p><form method=\"post\" action=\"?pay_for_order=true&amp;key=")
                        .append(key).append("\"><button name=\"action\" value=\"pay\">Pay ").append(total)
                        .append("</button> <button name=\"action\" value=\"cancel\">Cancel</button></form>");
                html = htmlPage("Pay for order #" + id + " (" + str(order, "payment_method_title") + ")", body.toString());
            }
        }
        send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The vendor's checkout pages under {BASE}checkout/: terms-conditions/ shows the store's terms page. */
    private synchronized void serveVendorCheckout(HttpExchange ex) throws IOException {
        String html = null;
        if (ex.getRequestURI().getPath().matches("/ams/checkout/terms-conditions/?")) {
            String url = str(obj(obj(obj(db.getAsJsonObject("store"), "theme"), "app_settings"), "general_settings"), "website_terms_conditions_page_url");
            for (JsonObject p : list("pages")) if (url.endsWith("/" + str(p, "slug") + "/")) html = htmlPage(str(p, "title"), str(p, "content"));
        }
        if (html == null) send(ex, 404, "text/html; charset=UTF-8", htmlPage("Page not found", "").getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A JSON object body as is; a form body as an object of strings; anything else as {}. */
    private static JsonObject readBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(400, "Invalid JSON body");
            }
        }
        JsonObject form = new JsonObject();
        parseQuery(text).forEach((k, v) -> form.addProperty(k, v.isEmpty() ? "" : v.get(0)));
        return form;
    }

    // ----- endpoints -----

    /** The enabled dashboard sections of the data file, each filled from the catalog, blog and pages. */
    private JsonArray dashboard() {
        JsonArray out = new JsonArray();
        int position = 0;
        for (JsonObject section : list("dashboard")) {
            if (num(section, "enable", 1) != 1) continue;
            String name = str(section, "name");
            int limit = (int) num(section, "limit", 10);
            List<JsonElement> value = new ArrayList<>();
            switch (name) {
                case "product_categories":
                    children("product_categories", 0).forEach(c -> value.add(categoryItem("product_categories", c)));
                    break;
                case "blog_categories":
                    children("post_categories", 0).forEach(c -> value.add(categoryItem("post_categories", c)));
                    break;
                case "sale_products":
                    products(p -> product(p).get("onSale").getAsBoolean(), limit).forEach(value::add);
                    break;
                case "featured_products":
                    products(p -> bool(p, "featured"), limit).forEach(value::add);
                    break;
                case "recent_products":
                    list("products").stream().sorted(Comparator.comparing((JsonObject p) -> str(p, "date")).reversed())
                            .limit(limit).forEach(p -> value.add(product(p)));
                    break;
                case "recent_posts":
                    list("posts").stream().sorted(Comparator.comparing((JsonObject p) -> str(p, "date")).reversed())
                            .limit(limit).forEach(p -> value.add(post(p, "post")));
                    break;
                case "new_pages":
                    sortedPages().stream().limit(limit).forEach(p -> value.add(post(p, "page")));
                    break;
                default:
                    break; // a section the server has no data for (e.g. recently viewed, kept on the device)
            }
            JsonObject item = new JsonObject();
            item.addProperty("name", name);
            item.addProperty("label", str(section, "label"));
            item.addProperty("position", ++position);
            item.addProperty("enable", 1);
            item.add("style", section.get("style").deepCopy());
            JsonArray values = new JsonArray();
            value.forEach(values::add);
            item.add("value", values);
            out.add(item);
        }
        return out;
    }

    /** The store's settings; the "getstore" request form (body type) gets them as {success, data}. */
    private JsonElement store(Req req) {
        if (!db.has("store")) throw new ApiError(404, "No store found");
        JsonObject store = db.getAsJsonObject("store").deepCopy();
        if (req.body == null || !"getstore".equals(str(req.body, "type"))) return store;
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "true");
        reply.add("data", store);
        return reply;
    }

    /** The menu named by menu_name (body or query); none given = the store's first default menu. */
    private JsonArray menu(Req req) {
        String name = req.param("menu_name");
        if (name.isEmpty()) {
            JsonObject menu = obj(obj(obj(db.getAsJsonObject("store"), "theme"), "app_settings"), "menu");
            JsonArray defaults = menu.has("default_menus") ? menu.getAsJsonArray("default_menus") : new JsonArray();
            if (defaults.size() > 0) name = defaults.get(0).getAsString();
        }
        JsonObject menus = db.getAsJsonObject("menus");
        if (!menus.has(name)) throw new ApiError(404, "Menu not found: " + name);
        return menuItems(menus.getAsJsonArray(name));
    }

    private JsonArray menuItems(JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject spec = e.getAsJsonObject();
            String object = str(spec, "object");
            int id = (int) num(spec, "object_id", num(spec, "id", 0));
            JsonObject node = new JsonObject();
            JsonObject target;
            switch (object) {
                case "product_cat":
                    target = categoryNode("product_categories", byId("product_categories", id), false);
                    break;
                case "category":
                    target = categoryNode("post_categories", byId("post_categories", id), false);
                    break;
                case "product": {
                    JsonObject p = product(byId("products", id));
                    target = new JsonObject();
                    target.addProperty("title", str(p, "name"));
                    target.addProperty("url", str(p, "link"));
                    target.addProperty("post_content", str(p, "description"));
                    break;
                }
                case "page":
                case "post": {
                    JsonObject p = post(byId(object + "s", id), object);
                    target = new JsonObject();
                    target.addProperty("title", p.getAsJsonObject("title").get("rendered").getAsString());
                    target.addProperty("url", str(p, "link"));
                    target.addProperty("post_content", p.getAsJsonObject("content").get("rendered").getAsString());
                    break;
                }
                default:
                    target = new JsonObject();
                    target.addProperty("url", str(spec, "url"));
                    target.addProperty("post_content", "");
            }
            node.addProperty("id", id);
            node.addProperty("title", spec.has("title") ? str(spec, "title") : str(target, "title"));
            node.addProperty("url", str(target, "url"));
            node.addProperty("object", object);
            node.addProperty("post_content", str(target, "post_content"));
            node.add("sub_categories", spec.has("children") ? menuItems(spec.getAsJsonArray("children")) : new JsonArray());
            out.add(node);
        }
        return out;
    }

    /** The category tree (top level), or the subcategories of `category` (also `category_id`, `parent`). */
    private JsonArray categoryReply(Req req, String kind) {
        String parent = req.param("category");
        if (parent.isEmpty()) parent = req.param("category_id");
        if (parent.isEmpty()) parent = req.param("parent");
        int parentId = 0;
        if (!parent.isEmpty()) {
            try {
                parentId = Integer.parseInt(parent);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Invalid category: " + parent);
            }
            if (parentId != 0) byId(kind, parentId);
        }
        JsonArray out = new JsonArray();
        children(kind, parentId).forEach(c -> out.add(categoryNode(kind, c, true)));
        return out;
    }

    /** WordPress pages, in menu order; `include[]` keeps the given ids, `slug` one slug, `search` a text. */
    private JsonArray pages(Req req) {
        List<String> include = req.ids("include");
        String slug = req.param("slug");
        String search = req.param("search").toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonObject p : sortedPages()) {
            if (!include.isEmpty() && !include.contains(String.valueOf((int) num(p, "id", 0)))) continue;
            if (!slug.isEmpty() && !slug.equals(str(p, "slug"))) continue;
            if (!search.isEmpty() && !(str(p, "title") + " " + str(p, "content")).toLowerCase(Locale.ROOT).contains(search)) continue;
            out.add(post(p, "page"));
        }
        return out;
    }

    /**
     * Products as WooCommerce lists them: `category` (with its subcategories), `search` (name, SKU, texts),
     * `include[]`, `exclude[]`, `on_sale`, `featured`; sorted by `orderby` (menu_order, date, price, price-desc,
     * popularity, rating, title, id) and `order`; one `page` of `per_page`.
     */
    private JsonArray productList(Req req) {
        List<Integer> categories = new ArrayList<>();
        String category = req.param("category");
        if (!category.isEmpty()) collect("product_categories", (int) num(byId("product_categories", intParam(req, "category", 0)), "id", 0), categories);
        String search = req.param("search").toLowerCase(Locale.ROOT);
        List<String> include = req.ids("include");
        List<String> exclude = req.params("exclude");
        boolean onSale = req.param("on_sale").equals("true");
        boolean featured = req.param("featured").equals("true");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list("products")) {
            String id = String.valueOf((int) num(p, "id", 0));
            if ((!include.isEmpty() && !include.contains(id)) || exclude.contains(id)) continue;
            if (!categories.isEmpty() && p.getAsJsonArray("categories").asList().stream().noneMatch(c -> categories.contains(c.getAsInt()))) continue;
            if (!search.isEmpty() && !plain(str(p, "name") + " " + str(p, "sku") + " " + str(p, "short_description") + " "
                    + str(p, "description")).contains(search)) continue;
            if (featured && !bool(p, "featured")) continue;
            JsonObject o = product(p);
            if (onSale && !o.get("onSale").getAsBoolean()) continue;
            out.add(o);
        }
        out.sort(productOrder(req.param("orderby"), req.param("order")));
        return page(out, req);
    }

    /** WooCommerce's catalog orders; without `order`, date, popularity and rating go newest / highest first. */
    private Comparator<JsonObject> productOrder(String orderby, String order) {
        String by = orderby.isEmpty() ? "menu_order" : orderby;
        boolean desc = by.equals("price-desc") || (order.isEmpty() ? by.matches("date|popularity|rating") : order.equalsIgnoreCase("desc"));
        Comparator<JsonObject> c;
        switch (by) {
            case "menu_order":
                c = Comparator.comparingDouble((JsonObject p) -> num(byId("products", (int) num(p, "id", 0)), "menu_order", 0))
                        .thenComparing(p -> str(p, "name").toLowerCase(Locale.ROOT));
                break;
            case "title":
                c = Comparator.comparing(p -> str(p, "name").toLowerCase(Locale.ROOT));
                break;
            case "date":
                c = Comparator.comparing(p -> str(p, "date"));
                break;
            case "price":
            case "price-desc": // the lowest price of a product ranks it going up, its highest going down
                String field = desc ? "prod_max_price_" : "prod_min_price_";
                c = Comparator.comparingDouble(p -> dbl(str(p, field)));
                break;
            case "popularity":
                c = Comparator.comparingDouble(p -> num(p, "total_sales", 0));
                break;
            case "rating":
                c = Comparator.comparingDouble(p -> dbl(str(p, "averageRating")));
                break;
            case "id":
                c = Comparator.comparingDouble(p -> num(p, "id", 0));
                break;
            default:
                throw new ApiError(400, "Invalid parameter(s): orderby");
        }
        return (desc ? c.reversed() : c).thenComparingDouble(p -> num(p, "id", 0));
    }

    /** One product by `id` (also `product_id`), in the list's shape. */
    private JsonObject productDetails(Req req) {
        int id = intParam(req, "id", intParam(req, "product_id", -1));
        if (id < 0) throw new ApiError(400, "Missing parameter(s): id");
        return product(byId("products", id));
    }

    /** Posts, newest first: `categories`, `search`, `include[]`, `sticky`; one `page` of `per_page`. */
    private JsonArray postList(Req req) {
        List<String> categories = req.params("categories");
        List<String> include = req.ids("include");
        String search = req.param("search").toLowerCase(Locale.ROOT);
        String sticky = req.param("sticky");
        List<JsonObject> out = new ArrayList<>();
        list("posts").stream().sorted(Comparator.comparing((JsonObject p) -> str(p, "date")).reversed()).forEach(p -> {
            if (!include.isEmpty() && !include.contains(String.valueOf((int) num(p, "id", 0)))) return;
            if (!categories.isEmpty() && p.getAsJsonArray("categories").asList().stream()
                    .noneMatch(c -> categories.contains(String.valueOf(c.getAsInt())))) return;
            if (!search.isEmpty() && !plain(str(p, "title") + " " + str(p, "excerpt") + " " + str(p, "content")).contains(search)) return;
            if (!sticky.isEmpty() && bool(p, "sticky") != (sticky.equals("true") || sticky.equals("1"))) return;
            out.add(post(p, "post"));
        });
        return page(out, req);
    }

    /** Page `page` (from 1) of `per_page` (1..100, default 10) items. */
    private static JsonArray page(List<JsonObject> items, Req req) {
        int perPage = intParam(req, "per_page", 10);
        int page = intParam(req, "page", 1);
        if (perPage < 1 || perPage > 100) throw new ApiError(400, "Invalid parameter(s): per_page");
        if (page < 1) throw new ApiError(400, "Invalid parameter(s): page");
        JsonArray out = new JsonArray();
        // No X-WP-Total or X-WP-TotalPages header is sent, which WordPress and WooCommerce add to
        // every paged list.
        items.stream().skip((long) (page - 1) * perPage).limit(perPage).forEach(out::add);
        return out;
    }

    private static int intParam(Req req, String name, int fallback) {
        String v = req.param(name);
        try {
            return v.isEmpty() ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid parameter(s): " + name);
        }
    }

    /** Text without HTML tags, lower-cased, for searching. */
    private static String plain(String html) {
        return html.replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT);
    }

    /** The customer of the X-Customer-Id header; 401 without one, 404 when unknown. */
    private JsonObject customer(Req req) {
        String id = req.header("X-Customer-Id");
        if (id.isEmpty() || id.equals("0") || id.equals("null")) throw new ApiError(401, "Customer is not logged in");
        return customerById(id);
    }

    private JsonObject customerById(String id) {
        for (JsonObject c : list("customers")) {
            if (String.valueOf((int) num(c, "id", -1)).equals(id)) return c;
        }
        throw new ApiError(404, "Invalid customer ID: " + id);
    }

    /** A customer as WooCommerce shows it, without the password, with the points balance. */
    private JsonObject userDetails(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("password");
        o.remove("points");
        o.addProperty("role", "customer");
        o.addProperty("is_paying_customer", list("orders").stream()
                .anyMatch(x -> str(x, "customer_id").equals(str(c, "id")) && !str(x, "date_paid").isEmpty()));
        // Always empty; WooCommerce gives the customer's avatar URL here.
        o.addProperty("avatar_url", "");
        o.addProperty("ams-rewards-points-balance", (long) num(c, "points", 0));
        return o;
    }

    // ----- account -----

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** {email, password} (the e-mail or the username): the customer when the password is theirs. */
    private JsonObject login(Req req) {
        String email = str(req.body, "email").trim();
        String password = str(req.body, "password");
        if (email.isEmpty() || password.isEmpty()) throw new ApiError(400, "Enter your e-mail address and your password");
        JsonObject c = byEmail(email);
        if (c == null || !str(c, "password").equals(password)) throw new ApiError(401, "Unknown e-mail address or wrong password");
        return userDetails(c);
    }

    /** {first_name, last_name, email, password}: a new customer (for this run), signed in. */
    private JsonObject register(Req req) {
        for (String f : new String[]{"first_name", "last_name", "email", "password"}) {
            if (str(req.body, f).isBlank()) throw new ApiError(400, "Missing field: " + f);
        }
        String email = str(req.body, "email").trim();
        if (!EMAIL.matcher(email).matches()) throw new ApiError(400, "Enter a valid e-mail address");
        if (byEmail(email) != null) throw new ApiError(400, "An account is already registered with " + email + ". Please log in.");
        String user = email.substring(0, email.indexOf('@'));
        for (int n = 2; byEmail(user) != null; n++) user = email.substring(0, email.indexOf('@')) + n;
        String first = str(req.body, "first_name").trim();
        String last = str(req.body, "last_name").trim();
        JsonObject shipping = json("first_name", first, "last_name", last, "company", "", "address_1", "", "address_2", "", "city", "",
                "state", "", "postcode", "", "country", "");
        JsonObject billing = shipping.deepCopy();
        billing.addProperty("email", email);
        billing.addProperty("phone", "");
        JsonObject c = json("id", nextId("customers", 1), "email", email, "username", user, "password", str(req.body, "password"),
                "first_name", first, "last_name", last, "points", 0, "date_created", now(), "billing", billing, "shipping", shipping);
        db.getAsJsonArray("customers").add(c);
        return userDetails(c);
    }

    /** {email}: a known address is sent a reset link; an unknown one is refused. */
    private JsonObject forgotPassword(Req req) {
        String email = req.param("email");
        if (!EMAIL.matcher(email).matches()) throw new ApiError(400, "Enter a valid e-mail address");
        if (byEmail(email) == null) throw new ApiError(404, "There is no account with that e-mail address");
        // No e-mail is sent; WordPress mails the reset link to the account's address.
        return json("success", "true", "message", "A password reset link has been sent to " + email);
    }

    /** {customer_id, first_name, last_name, email, billing{...}}: the customer with the new names, e-mail and billing address. */
    private JsonObject updateProfile(Req req) {
        JsonObject c = bodyCustomer(req);
        String email = str(req.body, "email").trim();
        for (String f : new String[]{"first_name", "last_name", "email"}) {
            if (str(req.body, f).isBlank()) throw new ApiError(400, "Missing field: " + f);
        }
        if (!EMAIL.matcher(email).matches()) throw new ApiError(400, "Enter a valid e-mail address");
        JsonObject other = byEmail(email);
        if (other != null && other != c) throw new ApiError(400, "This e-mail address is already used by another account");
        JsonObject billing = req.body.has("billing") && req.body.get("billing").isJsonObject() ? req.body.getAsJsonObject("billing") : new JsonObject();
        String country = str(billing, "country");
        if (!country.isEmpty() && find(db, "countries", country) == null) throw new ApiError(400, "Invalid country: " + country);
        for (String f : new String[]{"first_name", "last_name", "email"}) c.addProperty(f, str(req.body, f).trim());
        JsonObject saved = obj(c, "billing");
        billing.entrySet().forEach(e -> {
            if (saved.has(e.getKey())) saved.addProperty(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString().trim());
        });
        return userDetails(c);
    }

    /** {customer_id, old_password, new_password}: changes the password when the old one is right. */
    private JsonObject changePassword(Req req) {
        JsonObject c = bodyCustomer(req);
        String old = str(req.body, "old_password");
        String password = str(req.body, "new_password");
        if (old.isEmpty() || password.isEmpty()) throw new ApiError(400, "Enter your current and your new password");
        if (!str(c, "password").equals(old)) throw new ApiError(400, "Your current password is incorrect");
        if (password.length() < 6) throw new ApiError(400, "The new password must have at least 6 characters");
        c.addProperty("password", password);
        return json("success", "true", "message", "Your password has been changed");
    }

    /** The customer of the e-mail address or username (any case), or null. */
    private JsonObject byEmail(String email) {
        for (JsonObject c : list("customers")) {
            if (str(c, "email").equalsIgnoreCase(email) || str(c, "username").equalsIgnoreCase(email)) return c;
        }
        return null;
    }

    /** The customer of the body's customer_id (else of the session), which must be the session's one when both are given. */
    private JsonObject bodyCustomer(Req req) {
        String id = str(req.body, "customer_id").trim();
        String session = req.header("X-Customer-Id");
        if (id.isEmpty() || id.equals("0")) return customer(req);
        if (!session.isEmpty() && !session.equals("0") && !session.equals("null") && !session.equals(id)) {
            throw new ApiError(403, "The customer is not the one logged in");
        }
        return customerById(id);
    }

    // ----- the vendor's preview-app portal (demo builds): HTTP 200 with {"code", "data"} -----

    /** {email, password} of a portal account (data file: portal_accounts). */
    private JsonObject portalLogin(Req req) {
        String email = str(req.body, "email").trim();
        if (!EMAIL.matcher(email).matches()) return json("code", 400, "data", json("email", jsonStrings(List.of("The email must be a valid email address."))));
        for (JsonObject a : list("portal_accounts")) {
            if (str(a, "email").equalsIgnoreCase(email) && str(a, "password").equals(str(req.body, "password"))) {
                return json("code", 200, "data", json("email", str(a, "email")));
            }
        }
        return json("code", 401, "data", "These credentials do not match our records.");
    }

    /** {email}: a portal account's address gets a reset link. */
    private JsonObject portalForgot(Req req) {
        String email = str(req.body, "email").trim();
        if (!EMAIL.matcher(email).matches()) return json("code", 400, "data", json("email", jsonStrings(List.of("The email must be a valid email address."))));
        boolean known = list("portal_accounts").stream().anyMatch(a -> str(a, "email").equalsIgnoreCase(email));
        return known ? json("code", 200, "data", "We have e-mailed your password reset link!")
                : json("code", 401, "data", "We can't find a user with that e-mail address.");
    }

    /** The apps of the portal: every client with its app name. */
    private JsonObject portalApps() {
        JsonArray apps = new JsonArray();
        for (JsonObject c : list("clients")) apps.add(json("app_name", str(c, "app_name"), "client_id", str(c, "client_id"), "client_secret", str(c, "client_secret")));
        return json("code", 200, "data", apps);
    }

    // ----- cart -----

    /** A cart line ({product_id, variation_id?, quantity}) read against the catalog; problem is null when it can be bought. */
    private final class Line {
        final int productId;
        final int variationId;
        final int quantity;
        final JsonObject product;
        final JsonObject variation;
        final String problem;

        Line(JsonObject spec) {
            productId = (int) num(spec, "product_id", 0);
            variationId = (int) num(spec, "variation_id", 0);
            quantity = (int) num(spec, "quantity", 1);
            product = find(db, "products", productId);
            boolean variable = product != null && str(product, "type").equals("variable");
            variation = variable ? find(product, "variations", variationId) : null;
            JsonObject stock = stockHolder();
            // Backorders are never allowed here; WooCommerce sells beyond the stock when the
            // product's backorders setting permits it.
            if (product == null || (variable ? variation == null : variationId != 0)) problem = "not_found";
            else if (quantity < 1) problem = "invalid_quantity";
            else if (currentPrice(priced()).isEmpty()) problem = "not_purchasable";
            else if (str(priced(), "stock_status").equals("outofstock") || (stock != null && num(stock, "stock_quantity", 0) < 1)) problem = "outofstock";
            else if ((stock != null && quantity > num(stock, "stock_quantity", 0)) || (bool(product, "sold_individually") && quantity > 1)) {
                problem = "insufficient_stock";
            } else problem = null;
        }

        JsonObject priced() {
            return variation != null ? variation : product;
        }

        /** The variation or product whose stock_quantity is managed, or null. */
        JsonObject stockHolder() {
            if (variation != null && variation.has("stock_quantity")) return variation;
            boolean found = product != null && (variation != null || !str(product, "type").equals("variable"));
            return found && product.has("stock_quantity") ? product : null;
        }

        double price() {
            return dbl(currentPrice(priced()));
        }

        double total() {
            return price() * quantity;
        }

        /** The cart's id of the line: the variation's id, else the product's. */
        int itemId() {
            return variationId != 0 ? variationId : productId;
        }

        String name() {
            if (product == null) return "Product #" + itemId();
            if (variation == null) return str(product, "name");
            List<String> values = new ArrayList<>();
            variation.getAsJsonObject("attributes").entrySet().forEach(a -> values.add(a.getValue().getAsString()));
            return str(product, "name") + " - " + String.join(", ", values);
        }

        String message() {
            switch (problem) {
                case "not_found": return "Sorry, " + name() + " is no longer available";
                case "outofstock": return "Sorry, \"" + name() + "\" is out of stock";
                case "insufficient_stock": return "Sorry, we don't have enough \"" + name() + "\" in stock for a quantity of " + quantity;
                default: return "Sorry, \"" + name() + "\" can't be bought in a quantity of " + quantity;
            }
        }
    }

    /** The body's line_items; {@code strict} refuses an empty cart or a line that can't be bought. */
    private List<Line> lines(JsonObject body, boolean strict) {
        JsonElement items = body.get("line_items");
        if (items == null || !items.isJsonArray()) throw new ApiError(400, "Missing parameter(s): line_items");
        List<Line> out = new ArrayList<>();
        for (JsonElement e : items.getAsJsonArray()) {
            Line line = new Line(e.getAsJsonObject());
            if (strict && line.problem != null) throw new ApiError(400, line.message());
            out.add(line);
        }
        if (strict && out.isEmpty()) throw new ApiError(400, "Your cart is empty");
        return out;
    }

    private static double sum(List<Line> lines) {
        return lines.stream().mapToDouble(Line::total).sum();
    }

    /** {line_items}: each line's status, "publish" when it can be bought as it is, else why not (not_found, outofstock, ...). */
    private JsonObject verifyCart(Req req) {
        JsonArray out = new JsonArray();
        for (Line l : lines(req.body, false)) {
            JsonObject stock = l.stockHolder();
            out.add(json("product_id", l.itemId(), "parent_id", l.variationId != 0 ? l.productId : 0, "quantity", l.quantity,
                    "status", l.problem == null ? "publish" : l.problem, "price", l.product == null ? "" : currentPrice(l.priced()),
                    "stock_quantity", stock == null ? null : stock.get("stock_quantity"), "message", l.problem == null ? "" : l.message()));
        }
        return json("line_items", out);
    }

    /**
     * {code, line_items, applied_coupons, customer_id, customer_email}: the coupon with its discount on this cart
     * (after the other applied coupons, unless one of them is for individual use), or why it doesn't apply.
     */
    private JsonObject applyCoupon(Req req) {
        String code = str(req.body, "code").trim();
        if (code.isEmpty()) throw new ApiError(400, "Please enter a coupon code");
        List<String> applied = req.params("applied_coupons");
        if (applied.stream().anyMatch(code::equalsIgnoreCase)) throw new ApiError(400, "Coupon code already applied");
        List<Line> lines = new ArrayList<>(lines(req.body, false));
        lines.removeIf(l -> l.problem != null);
        String customerId = str(req.body, "customer_id");
        String email = str(req.body, "customer_email");
        JsonObject coupon = coupon(code);
        double taken = 0;
        boolean alone = bool(coupon, "individual_use")
                || applied.stream().map(c -> find(db, "coupons", c)).anyMatch(c -> c != null && bool(c, "individual_use"));
        for (String other : alone ? List.<String>of() : applied) {
            try {
                taken += dbl(str(couponResult(coupon(other), lines, customerId, email, taken), "coupon_discount"));
            } catch (ApiError e) {
                // a coupon that no longer applies takes nothing
            }
        }
        return couponResult(coupon, lines, customerId, email, taken);
    }

    /** The coupon of a code (any case); 404 when there is none. */
    private JsonObject coupon(String code) {
        JsonObject c = find(db, "coupons", code);
        if (c == null) throw new ApiError(404, "Coupon \"" + code + "\" does not exist");
        return c;
    }

    private boolean expired(JsonObject coupon) {
        String expires = str(coupon, "date_expires");
        return !expires.isEmpty() && expires.compareTo(now()) < 0;
    }

    /**
     * The coupon's discount on the lines after {@code taken} is already discounted (percent of the eligible lines,
     * fixed_product per unit, fixed_cart once), in the ApplyCouponResult shape; refuses an expired coupon, a cart below
     * its minimum or above its maximum, a used-up per-customer limit, a cart without an eligible line.
     */
    private JsonObject couponResult(JsonObject c, List<Line> lines, String customerId, String email, double taken) {
        String code = str(c, "code");
        if (!setting("woocommerce_enable_coupons").equals("yes")) throw new ApiError(400, "Coupons are disabled on this store");
        if (expired(c)) throw new ApiError(400, "Coupon \"" + code + "\" has expired");
        double subtotal = sum(lines);
        double min = dbl(str(c, "minimum_amount"));
        double max = dbl(str(c, "maximum_amount"));
        if (min > 0 && subtotal < min) throw new ApiError(400, "The minimum spend for coupon \"" + code + "\" is " + price(min));
        if (max > 0 && subtotal > max) throw new ApiError(400, "The maximum spend for coupon \"" + code + "\" is " + price(max));
        int limit = (int) num(c, "usage_limit_per_user", 0);
        if (limit > 0) {
            long used = list("orders").stream().filter(o -> !str(o, "status").matches("cancelled|failed"))
                    .filter(o -> (!customerId.isEmpty() && !customerId.equals("0") && str(o, "customer_id").equals(customerId))
                            || (!email.isEmpty() && str(obj(o, "billing"), "email").equalsIgnoreCase(email)))
                    .filter(o -> list(o, "coupon_lines").stream().anyMatch(l -> str(l, "code").equalsIgnoreCase(code))).count();
            if (used >= limit) throw new ApiError(400, "Coupon usage limit has been reached");
        }
        // Only products, excluded products, sale items, spend limits, expiry and the per-user
        // limit are checked; a WooCommerce coupon's category restrictions, allowed e-mails,
        // overall usage limit and item limit are not.
        List<String> only = strings(c, "product_ids");
        List<String> excluded = strings(c, "exclude_product_ids");
        List<Line> eligible = new ArrayList<>();
        for (Line l : lines) {
            List<String> ids = List.of(String.valueOf(l.productId), String.valueOf(l.itemId()));
            if (!only.isEmpty() && ids.stream().noneMatch(only::contains)) continue;
            if (ids.stream().anyMatch(excluded::contains)) continue;
            if (bool(c, "exclude_sale_items") && !str(l.priced(), "sale_price").isEmpty()) continue;
            eligible.add(l);
        }
        double amount = dbl(str(c, "amount"));
        String type = str(c, "discount_type");
        if (eligible.isEmpty() && !(bool(c, "free_shipping") && amount == 0)) {
            throw new ApiError(400, "Sorry, coupon \"" + code + "\" is not valid for the products in your cart");
        }
        double discount = type.equals("percent") ? sum(eligible) * amount / 100
                : type.equals("fixed_product") ? eligible.stream().mapToDouble(l -> Math.min(amount, l.price()) * l.quantity).sum()
                : Math.min(amount, sum(eligible));
        discount = Math.max(0, Math.min(discount, subtotal - taken));
        JsonArray items = new JsonArray();
        eligible.forEach(l -> items.add(String.valueOf(l.itemId())));
        return json("id", str(c, "id"), "code", code, "amount", money(amount), "type", type, "discount_type", type,
                "description", str(c, "description"), "individual_use", yesNo(bool(c, "individual_use")),
                "exclude_sale_items", yesNo(bool(c, "exclude_sale_items")), "enable_free_shipping", yesNo(bool(c, "free_shipping")),
                "minimum_amount", str(c, "minimum_amount"), "maximum_amount", str(c, "maximum_amount"),
                "usage_limit_per_user", str(c, "usage_limit_per_user"), "expiry_date", str(c, "date_expires"),
                "product_ids", jsonStrings(only), "exclude_product_ids", jsonStrings(excluded),
                "coupon_discount", money(discount), "product_items", items);
    }

    // ----- points and rewards -----

    /** The Points and Rewards settings of the data file (WooCommerce option names); 404 when the plugin isn't active. */
    private JsonObject pointsRewards() {
        boolean active = list(db.getAsJsonObject("store"), "active_plugins").stream().anyMatch(p -> str(p, "name").equals("WooCommerce Points and Rewards"));
        if (!active || !db.has("points_rewards")) throw new ApiError(404, "Points and Rewards is not active on this store");
        return db.getAsJsonObject("points_rewards");
    }

    /** The settings as RedeemPointsSettings names them: wc_points_rewards_cart_max_discount is wcPointsRewardsCartMaxDiscount. */
    private JsonObject pointsSettings() {
        JsonObject out = new JsonObject();
        pointsRewards().entrySet().forEach(e -> {
            StringBuilder name = new StringBuilder();
            for (String part : e.getKey().split("_")) {
                name.append(name.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            out.add(name.toString(), e.getValue().deepCopy());
        });
        return out;
    }

    /**
     * {line_items, customer_id, points_to_redeem?, coupon_discount?} (or wc_points_rewards_discount_amount, a wanted
     * discount; neither = the whole balance): the points it takes and the discount they give on this cart.
     */
    private JsonObject redeemPoints(Req req) {
        JsonObject c = bodyCustomer(req);
        List<Line> lines = lines(req.body, true);
        double coupons = dbl(str(req.body, "coupon_discount").replace(",", ""));
        double wantedAmount = dbl(str(req.body, "wc_points_rewards_discount_amount"));
        int points = req.body.has("points_to_redeem") ? (int) num(req.body, "points_to_redeem", 0)
                : wantedAmount > 0 ? (int) Math.ceil(wantedAmount / pointValue() - 1e-9) : (int) num(c, "points", 0);
        JsonObject out = redemption(c, lines, coupons, points);
        out.addProperty("success", "true");
        out.addProperty("message", str(out, "points_redeemed") + " points redeemed for a " + price(dbl(str(out, "discount_amount"))) + " discount");
        return out;
    }

    /** The money one point is worth: the redeem ratio "points:money". */
    private double pointValue() {
        String[] ratio = str(pointsRewards(), "wc_points_rewards_redeem_points_ratio").split(":");
        return ratio.length == 2 && dbl(ratio[0]) > 0 ? dbl(ratio[1]) / dbl(ratio[0]) : 0;
    }

    /**
     * Prices {@code points} of the customer's balance on the cart: the redeem ratio, capped by the cart's maximum
     * discount (fixed or percent), each product's maximum and the cart total after {@code couponDiscount}; the
     * whole balance when partial redemption is off; at least the minimum discount.
     */
    private JsonObject redemption(JsonObject customer, List<Line> lines, double couponDiscount, int points) {
        JsonObject s = pointsRewards();
        int balance = (int) num(customer, "points", 0);
        if (!str(s, "wc_points_rewards_partial_redemption_enabled").equals("yes")) points = balance;
        if (points <= 0) throw new ApiError(400, balance <= 0 ? "You have no points to redeem" : "Enter the points to redeem");
        if (points > balance) throw new ApiError(400, "You have only " + balance + " points");
        double value = pointValue();
        double subtotal = sum(lines);
        double max = Math.min(Math.max(0, subtotal - couponDiscount), limit(str(s, "wc_points_rewards_cart_max_discount"), subtotal, 1));
        String perProduct = str(s, "wc_points_rewards_max_discount");
        if (!perProduct.isEmpty()) max = Math.min(max, lines.stream().mapToDouble(l -> limit(perProduct, l.total(), l.quantity)).sum());
        double discount = round2(Math.min(points * value, max));
        if (discount <= 0) throw new ApiError(400, "No points discount can be given on this cart");
        double min = dbl(str(s, "wc_points_rewards_cart_min_discount"));
        if (discount < min) throw new ApiError(400, "The minimum points discount is " + price(min));
        int used = (int) Math.min(points, Math.ceil(discount / value - 1e-9));
        return json("points_redeemed", used, "discount_amount", money(discount), "points_balance", balance, "points_remaining", balance - used);
    }

    /** A maximum discount setting: "" none, "50%" of {@code base}, else a fixed amount (per unit, times {@code units}). */
    private static double limit(String spec, double base, int units) {
        if (spec.isBlank()) return Double.MAX_VALUE;
        return spec.endsWith("%") ? base * dbl(spec.substring(0, spec.length() - 1)) / 100 : dbl(spec) * units;
    }

    /** The points an order total earns: the earn ratio "points:money", rounded as the settings say. */
    private int earnedPoints(double amount) {
        JsonObject s;
        try {
            s = pointsRewards();
        } catch (ApiError e) {
            return 0;
        }
        String[] ratio = str(s, "wc_points_rewards_earn_points_ratio").split(":");
        double points = ratio.length == 2 && dbl(ratio[1]) > 0 ? amount * dbl(ratio[0]) / dbl(ratio[1]) : 0;
        String rounding = str(s, "wc_points_rewards_earn_points_rounding");
        return (int) (rounding.equals("floor") ? Math.floor(points + 1e-9) : rounding.equals("round") ? Math.round(points) : Math.ceil(points - 1e-9));
    }

    // ----- checkout and orders -----

    /** ?country=&state=&postcode=&subtotal=&coupons=: the methods of the address's shipping zone. */
    private JsonArray shippingMethods(Req req) {
        String country = req.param("country").toUpperCase(Locale.ROOT);
        if (country.isEmpty()) throw new ApiError(400, "Missing parameter(s): country");
        return methodsFor(country, req.param("state"), req.param("postcode"), dbl(req.param("subtotal")), req.params("coupons"));
    }

    /**
     * The enabled methods of the first zone that matches the address (else zone 0), with their costs; free
     * shipping only when its requirement (min_amount on the subtotal, a free-shipping coupon, either or both) is met.
     */
    private JsonArray methodsFor(String country, String state, String postcode, double subtotal, List<String> coupons) {
        JsonObject zone = list("shipping_zones").stream().filter(z -> num(z, "id", 0) != 0 && zoneMatches(z, country, state, postcode))
                .findFirst().orElse(find(db, "shipping_zones", 0));
        boolean freeCoupon = coupons.stream().map(c -> find(db, "coupons", c)).anyMatch(c -> c != null && bool(c, "free_shipping") && !expired(c));
        JsonArray out = new JsonArray();
        for (JsonObject m : zone == null ? List.<JsonObject>of() : list(zone, "methods")) {
            if (m.has("enabled") && !bool(m, "enabled")) continue;
            if (str(m, "method_id").equals("free_shipping")) {
                boolean spent = subtotal + 1e-9 >= dbl(str(m, "min_amount"));
                String requires = m.has("requires") ? str(m, "requires") : dbl(str(m, "min_amount")) > 0 ? "min_amount" : "";
                boolean ok = requires.equals("coupon") ? freeCoupon : requires.equals("min_amount") ? spent
                        : requires.equals("either") ? spent || freeCoupon : !requires.equals("both") || (spent && freeCoupon);
                if (!ok) continue;
            }
            // The cost is read as a plain number, so a WooCommerce flat-rate formula such as [qty]
            // * 2 gives 0 here.
            out.add(json("id", str(m, "id"), "instance_id", str(m, "id"), "method_id", str(m, "method_id"), "title", str(m, "title"),
                    "cost", money(dbl(str(m, "cost"))), "zone_id", (int) num(zone, "id", 0)));
        }
        return out;
    }

    /** A zone matches when one of its countries / states matches (if it names any) and one of its postcodes (if any). */
    private static boolean zoneMatches(JsonObject zone, String country, String state, String postcode) {
        boolean regions = false;
        boolean region = false;
        boolean codes = false;
        boolean code = false;
        String post = postcode.toUpperCase(Locale.ROOT).replace(" ", "");
        for (JsonObject l : list(zone, "locations")) {
            String c = str(l, "code").toUpperCase(Locale.ROOT).replace(" ", "");
            switch (str(l, "type")) {
                case "country": regions = true; region |= c.equals(country); break;
                case "state": regions = true; region |= c.equals(country + ":" + state.toUpperCase(Locale.ROOT)); break;
                case "postcode": codes = true; code |= postcodeMatches(c, post); break;
                // Continent locations are never matched here; WooCommerce also places an address
                // in a zone by its continent.
                default: break;
            }
        }
        return (regions || codes) && (!regions || region) && (!codes || code);
    }

    /** WooCommerce postcode rules: exact, a trailing * wildcard, or a numeric range "90000...96199". */
    private static boolean postcodeMatches(String rule, String postcode) {
        if (rule.endsWith("*")) return postcode.startsWith(rule.substring(0, rule.length() - 1));
        int dots = rule.indexOf("...");
        if (dots < 0) return rule.equals(postcode);
        try {
            long p = Long.parseLong(postcode);
            return p >= Long.parseLong(rule.substring(0, dots)) && p <= Long.parseLong(rule.substring(dots + 3));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static final List<String> OFFLINE_PAYMENTS = List.of("bacs", "cheque", "cod");
    private static final List<String> BILLING_REQUIRED = List.of("first_name", "last_name", "email", "phone", "address_1", "city", "postcode", "country");

    /**
     * A WooCommerce order {customer_id, payment_method, billing, shipping, line_items, shipping_lines, coupon_lines,
     * points_redeemed?, meta_data?}: checks the customer (or guest checkout), the gateway, the billing address, the
     * stock, the coupons, the points and the shipping method for the address, prices it all from the data file, takes
     * the stock and points, and answers the order: on hold for bacs / cheque, processing for cod or a zero total,
     * else pending with a payment_url on this server.
     */
    private JsonObject createOrder(Req req) {
        JsonObject b = req.body;
        int customerId = (int) num(b, "customer_id", 0);
        JsonObject customer = customerId == 0 ? null : bodyCustomer(req);
        if (customer == null && !accountSetting("woocommerce_enable_guest_checkout")) throw new ApiError(401, "Please log in to place an order");
        String method = str(b, "payment_method");
        JsonObject gateway = find(db, "payment_gateways", method);
        if (gateway == null || !bool(gateway, "enabled")) throw new ApiError(400, "Invalid payment method: " + method);
        JsonObject billing = b.has("billing") && b.get("billing").isJsonObject() ? b.getAsJsonObject("billing") : new JsonObject();
        JsonObject shipping = b.has("shipping") && b.get("shipping").isJsonObject() ? b.getAsJsonObject("shipping") : billing;
        for (String f : BILLING_REQUIRED) {
            if (str(billing, f).isBlank()) throw new ApiError(400, "Billing " + f.replace('_', ' ') + " is a required field");
        }
        if (!EMAIL.matcher(str(billing, "email").trim()).matches()) throw new ApiError(400, "Invalid billing e-mail address");
        if (find(db, "countries", str(billing, "country")) == null) throw new ApiError(400, "Invalid billing country: " + str(billing, "country"));
        checkFields(shipping, b);
        List<Line> lines = lines(b, true);
        double subtotal = sum(lines);

        JsonArray couponLines = new JsonArray();
        List<String> codes = new ArrayList<>();
        double discount = 0;
        for (JsonObject cl : list(b, "coupon_lines")) codes.add(str(cl, "code"));
        for (String code : codes) {
            JsonObject coupon = coupon(code);
            if (codes.size() > 1 && bool(coupon, "individual_use")) throw new ApiError(400, "Coupon \"" + code + "\" can't be used with other coupons");
            JsonObject r = couponResult(coupon, lines, String.valueOf(customerId), str(billing, "email"), discount);
            discount += dbl(str(r, "coupon_discount"));
            couponLines.add(json("id", couponLines.size() + 1, "code", str(r, "code"), "discount", str(r, "coupon_discount")));
        }
        int points = (int) num(b, "points_redeemed", 0);
        double pointsDiscount = 0;
        if (points > 0) {
            if (customer == null) throw new ApiError(401, "Please log in to redeem points");
            JsonObject r = redemption(customer, lines, discount, points);
            points = (int) num(r, "points_redeemed", 0);
            pointsDiscount = dbl(str(r, "discount_amount"));
        }

        JsonArray shippingLines = new JsonArray();
        double shippingTotal = 0;
        if (lines.stream().anyMatch(l -> !bool(l.product, "virtual"))) {
            JsonObject address = str(shipping, "country").isEmpty() ? billing : shipping;
            List<JsonObject> chosen = list(b, "shipping_lines");
            if (chosen.isEmpty()) throw new ApiError(400, "Please choose a shipping method");
            String instance = str(chosen.get(0), "instance_id");
            JsonObject m = null;
            for (JsonElement e : methodsFor(str(address, "country"), str(address, "state"), str(address, "postcode"), subtotal - discount, codes)) {
                JsonObject o = e.getAsJsonObject();
                if (instance.isEmpty() ? str(o, "method_id").equals(str(chosen.get(0), "method_id")) : str(o, "instance_id").equals(instance)) m = o;
            }
            if (m == null) throw new ApiError(400, "The chosen shipping method is not available for this address");
            shippingTotal = dbl(str(m, "cost"));
            shippingLines.add(json("id", 1, "method_id", str(m, "method_id"), "instance_id", str(m, "instance_id"),
                    "method_title", str(m, "title"), "total", money(shippingTotal)));
        }

        double goods = round2(Math.max(0, subtotal - discount - pointsDiscount));
        double total = round2(goods + shippingTotal);
        int id = nextId("orders", 1001);
        String key = "wc_order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 13);
        JsonArray items = new JsonArray();
        for (Line l : lines) {
            items.add(json("id", items.size() + 1, "name", l.name(), "product_id", l.productId, "variation_id", l.variationId,
                    "quantity", l.quantity, "sku", str(l.priced(), "sku").isEmpty() ? str(l.product, "sku") : str(l.priced(), "sku"),
                    "price", l.price(), "subtotal", money(l.total()), "total", money(l.total())));
            // Stock is taken as soon as the order is made, even for one left pending for online
            // payment; WooCommerce reduces stock only once the order is paid or moves to on-hold,
            // processing or completed.
            JsonObject stock = l.stockHolder();
            if (stock != null) {
                stock.addProperty("stock_quantity", (int) num(stock, "stock_quantity", 0) - l.quantity);
                if (num(stock, "stock_quantity", 0) <= 0) stock.addProperty("stock_status", "outofstock");
            }
            l.product.addProperty("total_sales", (int) num(l.product, "total_sales", 0) + l.quantity);
        }
        if (customer != null) customer.addProperty("points", (int) num(customer, "points", 0) - points);
        boolean online = total > 0 && !OFFLINE_PAYMENTS.contains(method);
        // No tax is ever charged (total_tax stays 0.00) and no _gmt dates are written; WooCommerce
        // adds tax when the store charges it and gives each date in GMT as well.
        JsonObject order = json("id", id, "parent_id", 0, "number", String.valueOf(id), "order_key", key, "created_via", "rest-api",
                "status", "pending", "currency", str(db.getAsJsonObject("store"), "currency"), "date_created", now(), "date_modified", now(),
                "date_paid", null, "date_completed", null, "customer_id", customerId, "billing", billing.deepCopy(), "shipping", shipping.deepCopy(),
                "payment_method", method, "payment_method_title", str(gateway, "title"), "line_items", items, "shipping_lines", shippingLines,
                "coupon_lines", couponLines, "discount_total", money(discount + pointsDiscount), "shipping_total", money(shippingTotal),
                "total_tax", "0.00", "total", money(total), "points_redeemed", points, "points_discount", money(pointsDiscount),
                "points_earned", customer == null ? 0 : earnedPoints(goods), "customer_note", str(b, "customer_note"),
                "meta_data", b.has("meta_data") && b.get("meta_data").isJsonArray() ? b.get("meta_data").deepCopy() : new JsonArray(),
                "payment_url", online ? site + "/checkout/order-pay/" + id + "/?pay_for_order=true&key=" + key : "");
        db.getAsJsonArray("orders").add(order);
        if (!online) setStatus(order, total == 0 || method.equals("cod") ? "processing" : "on-hold");
        return order;
    }

    /** With the Checkout Field Editor plugin, its required fields: custom ones in meta_data, the others in the shipping address. */
    private void checkFields(JsonObject shipping, JsonObject body) {
        if (list(db.getAsJsonObject("store"), "active_plugins").stream().noneMatch(p -> str(p, "name").equals("WooCommerce Checkout Field Editor"))) return;
        for (JsonObject f : list("checkout_fields")) {
            if (!bool(f, "required")) continue;
            String name = str(f, "field_name");
            boolean given = bool(f, "custom") ? list(body, "meta_data").stream().anyMatch(m -> str(m, "key").equals(name) && !str(m, "value").isBlank())
                    : !str(shipping, name.replaceFirst("^shipping_", "")).isBlank();
            if (!given) throw new ApiError(400, str(f, "label") + " is a required field");
        }
    }

    /**
     * Moves an order to {@code status}: cancelled or failed gives back its stock and redeemed points; processing or
     * completed credits the points it earns and (except cash on delivery before it's completed) sets date_paid.
     */
    private void setStatus(JsonObject order, String status) {
        String before = str(order, "status");
        JsonObject customer = find(db, "customers", (int) num(order, "customer_id", 0));
        boolean paid = status.matches("processing|completed");
        if (status.matches("cancelled|failed") && !before.matches("cancelled|failed")) {
            for (JsonObject item : list(order, "line_items")) {
                JsonObject spec = json("product_id", item.get("product_id"), "variation_id", item.get("variation_id"), "quantity", 1);
                JsonObject stock = new Line(spec).stockHolder();
                if (stock == null) continue;
                stock.addProperty("stock_quantity", (int) num(stock, "stock_quantity", 0) + (int) num(item, "quantity", 0));
                stock.addProperty("stock_status", "instock");
            }
            if (customer != null) customer.addProperty("points", (int) num(customer, "points", 0) + (int) num(order, "points_redeemed", 0));
        }
        if (paid && !before.matches("processing|completed") && customer != null) {
            customer.addProperty("points", (int) num(customer, "points", 0) + (int) num(order, "points_earned", 0));
        }
        if (paid && order.get("date_paid").isJsonNull() && !(str(order, "payment_method").equals("cod") && status.equals("processing"))) {
            order.addProperty("date_paid", now());
        }
        if (status.equals("completed")) order.addProperty("date_completed", now());
        order.addProperty("status", status);
        order.addProperty("date_modified", now());
    }

    /** ?page=&per_page=: the logged-in customer's orders, newest first. */
    private JsonArray orders(Req req) {
        String id = str(customer(req), "id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : list("orders")) if (str(o, "customer_id").equals(id)) mine.add(o);
        mine.sort(Comparator.comparingDouble((JsonObject o) -> num(o, "id", 0)).reversed());
        return page(mine, req);
    }

    /** {order_id}: cancels a pending or on-hold order of the logged-in customer; the order as it is now. */
    private JsonObject cancelOrder(Req req) {
        JsonObject order = order(req, true);
        if (!str(order, "status").matches("pending|on-hold")) throw new ApiError(400, "Only a pending or on-hold order can be cancelled");
        setStatus(order, "cancelled");
        return order;
    }

    /** The order of `order_id`: the logged-in customer's, or (unless {@code own}) a guest order. */
    private JsonObject order(Req req, boolean own) {
        int id = intParam(req, "order_id", intParam(req, "id", -1));
        if (id < 0) throw new ApiError(400, "Missing parameter(s): order_id");
        JsonObject order = find(db, "orders", id);
        if (order == null) throw new ApiError(404, "Invalid order ID: " + id);
        int owner = (int) num(order, "customer_id", 0);
        if ((owner != 0 || own) && owner != (int) num(customer(req), "id", -1)) throw new ApiError(404, "Invalid order ID: " + id);
        return order;
    }

    /** {id}: a post (or page) as PostActivity reads it, {success, data{post_content, ...}}. */
    private JsonObject postData(Req req) {
        int id = intParam(req, "id", -1);
        if (id < 0) throw new ApiError(400, "Missing parameter(s): id");
        JsonObject p = find(db, "posts", id);
        String kind = p == null ? "page" : "post";
        if (p == null) p = find(db, "pages", id);
        if (p == null) throw new ApiError(404, "Invalid post ID: " + id);
        return json("success", "true", "data", json("ID", id, "post_title", str(p, "title"), "post_name", str(p, "slug"), "post_type", kind,
                "post_date", str(p, "date"), "post_excerpt", str(p, "excerpt"), "post_content", str(p, "content"), "guid", site + "/" + str(p, "slug") + "/"));
    }

    // ----- shapes the app parses -----

    /** A product in the app's Product shape, with prices as WooCommerce strings. */
    JsonObject product(JsonObject p) {
        boolean variable = str(p, "type").equals("variable");
        String regular;
        String sale;
        String price;
        String min;
        String max;
        boolean onSale;
        String stock = p.has("stock_status") ? str(p, "stock_status") : "instock";
        JsonArray variations = new JsonArray();
        if (variable) {
            List<JsonObject> vs = list(p, "variations");
            JsonObject cheapest = null;
            JsonObject dearest = null;
            onSale = false;
            boolean anyInStock = false;
            for (JsonObject v : vs) {
                String vPrice = currentPrice(v);
                if (cheapest == null || dbl(vPrice) < dbl(currentPrice(cheapest))) cheapest = v;
                if (dearest == null || dbl(vPrice) > dbl(currentPrice(dearest))) dearest = v;
                onSale |= !str(v, "sale_price").isEmpty();
                anyInStock |= !str(v, "stock_status").equals("outofstock");
                JsonObject vo = new JsonObject();
                vo.addProperty("variation_id", (int) num(v, "id", 0));
                vo.addProperty("price_", vPrice);
                vo.addProperty("regularPrice_", str(v, "regular_price"));
                vo.addProperty("salePrice_", str(v, "sale_price"));
                vo.addProperty("weight", str(v, "weight"));
                vo.addProperty("stock_status", str(v, "stock_status"));
                JsonArray attrs = new JsonArray();
                v.getAsJsonObject("attributes").entrySet().forEach(a -> {
                    JsonObject ao = new JsonObject();
                    ao.addProperty("name", a.getKey());
                    ao.addProperty("option", a.getValue().getAsString());
                    attrs.add(ao);
                });
                vo.add("attributes", attrs);
                variations.add(vo);
            }
            regular = cheapest == null ? "" : str(cheapest, "regular_price");
            sale = cheapest == null ? "" : str(cheapest, "sale_price");
            min = price = cheapest == null ? "" : currentPrice(cheapest);
            max = dearest == null ? "" : currentPrice(dearest);
            if (!p.has("stock_status")) stock = anyInStock ? "instock" : "outofstock";
        } else {
            regular = str(p, "regular_price");
            sale = str(p, "sale_price");
            onSale = !sale.isEmpty();
            min = max = price = currentPrice(p);
        }
        String discount = !variable && onSale && dbl(regular) > 0
                ? String.valueOf(Math.round((dbl(regular) - dbl(sale)) * 100 / dbl(regular))) : "";
        String link = site + "/product/" + str(p, "slug") + "/";

        JsonObject o = new JsonObject();
        o.addProperty("id", (int) num(p, "id", 0));
        o.addProperty("name", str(p, "name"));
        o.add("title", rendered(str(p, "name")));
        o.addProperty("slug", str(p, "slug"));
        o.addProperty("link", link);
        o.addProperty("permalink", link);
        o.addProperty("date", str(p, "date"));
        o.addProperty("type", str(p, "type"));
        o.addProperty("product_type", variable ? "variation" : "simple");
        o.addProperty("status", "publish");
        o.addProperty("featured", bool(p, "featured"));
        o.addProperty("sku", str(p, "sku"));
        o.addProperty("description", str(p, "description"));
        o.addProperty("short_description", str(p, "short_description"));
        o.addProperty("price", dbl(price));
        o.addProperty("price_", price);
        o.addProperty("regularPrice_", regular);
        o.addProperty("salePrice_", sale);
        o.addProperty("prod_min_price_", min);
        o.addProperty("prod_max_price_", max);
        o.addProperty("onSale", onSale);
        o.addProperty("ams_product_discount_percentage", discount);
        o.addProperty("purchasable", !price.isEmpty());
        o.addProperty("stock_status", stock);
        o.addProperty("manage_stock", p.has("stock_quantity"));
        o.add("stockQuantity", p.has("stock_quantity") ? p.get("stock_quantity") : JsonNull.INSTANCE);
        o.addProperty("virtual", bool(p, "virtual"));
        o.addProperty("soldIndividually", bool(p, "sold_individually"));
        o.addProperty("averageRating", p.has("average_rating") ? str(p, "average_rating") : "0.00");
        o.addProperty("rating_count", (int) num(p, "rating_count", 0));
        o.addProperty("total_sales", (int) num(p, "total_sales", 0));
        o.addProperty("parentId", 0);
        JsonArray cats = new JsonArray();
        for (JsonElement c : p.getAsJsonArray("categories")) {
            JsonObject cat = byId("product_categories", c.getAsInt());
            JsonObject co = new JsonObject();
            co.addProperty("id", c.getAsInt());
            co.addProperty("name", str(cat, "name"));
            co.addProperty("slug", str(cat, "slug"));
            cats.add(co);
        }
        o.add("categories", cats);
        JsonArray images = new JsonArray();
        for (JsonElement img : p.getAsJsonArray("images")) images.add(image("products", img.getAsString(), str(p, "name")));
        o.add("images", images);
        JsonArray attributes = new JsonArray();
        for (JsonObject a : list(p, "attributes")) {
            JsonObject ao = a.deepCopy();
            ao.addProperty("variation", true);
            attributes.add(ao);
        }
        o.add("attributes", attributes);
        o.add("variations", variations);
        return o;
    }

    /** A WordPress post or page ({@code kind} "post" or "page") in the shape the blog and page screens parse. */
    JsonObject post(JsonObject p, String kind) {
        String src = str(p, "image").isEmpty() ? "" : base + "assets/" + kind + "s/" + str(p, "image");
        JsonObject o = new JsonObject();
        o.addProperty("id", (int) num(p, "id", 0));
        o.addProperty("date", str(p, "date"));
        // Both copy date; WordPress gives the publish time in GMT and the time of the last change.
        o.addProperty("date_gmt", str(p, "date"));
        o.addProperty("modified", str(p, "date"));
        o.addProperty("slug", str(p, "slug"));
        o.addProperty("type", kind);
        o.addProperty("link", site + "/" + str(p, "slug") + "/");
        o.add("title", rendered(str(p, "title")));
        JsonObject content = rendered(str(p, "content"));
        content.addProperty("protected", false);
        o.add("content", content);
        JsonObject excerpt = rendered(str(p, "excerpt"));
        excerpt.addProperty("protected", false);
        o.add("excerpt", excerpt);
        // Fixed values; WordPress gives the post's own author id and featured media id.
        o.addProperty("author", 1);
        o.addProperty("featured_media", 0);
        o.addProperty("featured_image_src", src);
        JsonObject blogImages = new JsonObject();
        blogImages.addProperty("thumbnail", src);
        blogImages.addProperty("medium", src);
        blogImages.addProperty("large", src);
        o.add("blog_images", blogImages);
        if (kind.equals("post")) {
            o.addProperty("status", "publish");
            o.addProperty("sticky", bool(p, "sticky"));
            o.add("categories", p.has("categories") ? p.get("categories").deepCopy() : new JsonArray());
            o.add("tags", new JsonArray());
        } else {
            o.addProperty("parent", 0);
            o.addProperty("menu_order", (int) num(p, "menu_order", 0));
        }
        return o;
    }

    /** A category as a drawer / category-list node (GenericDrawer.Data), with its subtree when {@code deep}. */
    private JsonObject categoryNode(String kind, JsonObject c, boolean deep) {
        int id = (int) num(c, "id", 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", str(c, "name"));
        o.addProperty("name", str(c, "name"));
        o.addProperty("slug", str(c, "slug"));
        o.addProperty("parent", (int) num(c, "parent", 0));
        o.addProperty("url", categoryLink(kind, c));
        o.addProperty("object", kind.equals("product_categories") ? "product_cat" : "category");
        o.addProperty("post_content", str(c, "description"));
        o.addProperty("count", count(kind, id));
        JsonArray subs = new JsonArray();
        children(kind, id).forEach(child -> subs.add(categoryNode(kind, child, true)));
        o.add("sub_categories", deep ? subs : new JsonArray());
        return o;
    }

    /** A category as a dashboard item (Product shape: id, name, link, images). */
    private JsonObject categoryItem(String kind, JsonObject c) {
        int id = (int) num(c, "id", 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(c, "name"));
        o.add("title", rendered(str(c, "name")));
        o.addProperty("slug", str(c, "slug"));
        o.addProperty("link", categoryLink(kind, c));
        o.addProperty("description", str(c, "description"));
        o.addProperty("count", count(kind, id));
        JsonArray images = new JsonArray();
        if (!str(c, "image").isEmpty()) images.add(image("categories", str(c, "image"), str(c, "name")));
        o.add("images", images);
        return o;
    }

    private String categoryLink(String kind, JsonObject c) {
        return site + (kind.equals("product_categories") ? "/product-category/" : "/category/") + str(c, "slug") + "/";
    }

    /** Products (or posts) in a category or any of its subcategories. */
    private int count(String kind, int categoryId) {
        List<Integer> ids = new ArrayList<>();
        collect(kind, categoryId, ids);
        // Posts of subcategories are counted as well; WordPress's own category count takes only
        // the posts filed directly under that category.
        String items = kind.equals("product_categories") ? "products" : "posts";
        int n = 0;
        for (JsonObject item : list(items)) {
            for (JsonElement c : item.getAsJsonArray("categories")) {
                if (ids.contains(c.getAsInt())) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    private void collect(String kind, int id, List<Integer> ids) {
        ids.add(id);
        children(kind, id).forEach(c -> collect(kind, (int) num(c, "id", 0), ids));
    }

    private JsonObject image(String folder, String file, String alt) {
        JsonObject o = new JsonObject();
        o.addProperty("src", base + "assets/" + folder + "/" + file);
        o.addProperty("name", file);
        o.addProperty("alt", alt);
        return o;
    }

    private static JsonObject rendered(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("rendered", text);
        return o;
    }

    private static String currentPrice(JsonObject p) {
        // A sale price counts whenever it is set; WooCommerce also keeps to a product's scheduled
        // sale dates.
        return str(p, "sale_price").isEmpty() ? str(p, "regular_price") : str(p, "sale_price");
    }

    // ----- data access -----

    private List<JsonElement> products(Predicate<JsonObject> keep, int limit) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject p : list("products")) if (out.size() < limit && keep.test(p)) out.add(product(p));
        return out;
    }

    private List<JsonObject> sortedPages() {
        List<JsonObject> pages = list("pages");
        pages.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "menu_order", 0)).thenComparingDouble(p -> num(p, "id", 0)));
        return pages;
    }

    private List<JsonObject> children(String kind, int parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list(kind)) if ((int) num(c, "parent", 0) == parent) out.add(c);
        return out;
    }

    private JsonObject byId(String kind, int id) {
        JsonObject o = find(db, kind, id);
        if (o == null) throw new ApiError(404, "Invalid ID: " + id);
        return o;
    }

    /** The item of the list {@code key} whose id (a number), or code (else id: a text, any case), is {@code id}; or null. */
    private static JsonObject find(JsonObject o, String key, Object id) {
        for (JsonObject x : list(o, key)) {
            if (id instanceof Integer ? (int) num(x, "id", -1) == (Integer) id
                    : str(x, x.has("code") ? "code" : "id").equalsIgnoreCase((String) id)) return x;
        }
        return null;
    }

    /** One more than the highest id of the list (at least {@code first}). */
    private int nextId(String key, int first) {
        return (int) Math.max(first, list(key).stream().mapToDouble(o -> num(o, "id", 0) + 1).max().orElse(first));
    }

    /** The value of a WooCommerce setting. */
    private String setting(String id) {
        JsonObject s = find(db, "woocommerce_settings", id);
        return s == null ? "" : str(s, "value");
    }

    /** Whether an account setting of the store (e.g. woocommerce_enable_guest_checkout) is "yes". */
    private boolean accountSetting(String id) {
        JsonObject s = find(db.getAsJsonObject("store"), "account_settings", id);
        return s != null && str(s, "value").equals("yes");
    }

    List<JsonObject> list(String key) {
        return list(db, key);
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key)) o.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /** The object member {@code key}, made when missing. */
    private static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String key, double fallback) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return fallback;
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static double dbl(String s) {
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An object of key / value pairs; a value is a JsonElement, a Number, a Boolean, null or a text. */
    static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String k = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    /** The texts of an array member (numbers as text); none when missing. */
    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) o.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static JsonArray jsonStrings(List<String> values) {
        JsonArray out = new JsonArray();
        values.forEach(out::add);
        return out;
    }

    private static String yesNo(boolean b) {
        return b ? "yes" : "no";
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** An amount as WooCommerce writes it: "5.00". */
    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", round2(v));
    }

    /** An amount with the store's currency symbol (its HTML entities decoded), for messages. */
    private String price(double v) {
        String symbol = Pattern.compile("&#(\\d+);").matcher(str(db.getAsJsonObject("store"), "currency_symbol"))
                .replaceAll(r -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(r.group(1)))));
        return symbol + money(v);
    }

    /** The local time as WooCommerce writes it: 2024-06-10T09:00:00. */
    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }
}
