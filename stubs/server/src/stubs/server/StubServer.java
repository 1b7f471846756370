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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/** The middleware stand-in: one handler per path under /ams/, plus placeholder images and the site's pages. */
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

        routes.put("store", r -> db.get("store").deepCopy());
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

        http.createContext("/ams/assets/", this::serveAsset);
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
            Route route = routes.get(path);
            if (route == null) throw new ApiError(404, "No route was found matching the URL and request method");
            Req req = new Req(ex, path, parseQuery(ex.getRequestURI().getRawQuery()), readBody(ex));
            checkClient(req);
            reply = route.handle(req);
        } catch (ApiError e) {
            status = e.status;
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
        if (image) send(ex, 200, "image/png", PLACEHOLDER_PNG);
        else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The site itself: a page, post or product link gives a small HTML page with its content. */
    private synchronized void serveSite(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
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
        List<String> include = req.params("include");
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
        List<String> include = req.params("include");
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
        List<String> include = req.params("include");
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
        for (JsonObject c : list("customers")) {
            if (String.valueOf((int) num(c, "id", -1)).equals(id)) return c;
        }
        throw new ApiError(404, "Invalid customer ID: " + id);
    }

    /** A customer as WooCommerce shows it, without the password, with the points balance. */
    private static JsonObject userDetails(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("password");
        o.remove("points");
        o.addProperty("role", "customer");
        o.addProperty("is_paying_customer", true);
        o.addProperty("avatar_url", "");
        o.addProperty("ams-rewards-points-balance", (long) num(c, "points", 0));
        return o;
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
        for (JsonObject o : list(kind)) if ((int) num(o, "id", -1) == id) return o;
        throw new ApiError(404, "Invalid ID: " + id);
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

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }
}
