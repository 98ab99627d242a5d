/*
 * Serves a set of JSON routes from one shared Store, taking each exchange under a lock on the
 * class so routes can change the store without further locking. serve() trims slashes from the
 * path and lowercases it, decodes the query, and looks up the route under the key "METHOD path" in
 * ROUTES, which on() fills from the static block. An unknown key gives 405 when some other method
 * has that path and 404 otherwise. Paths under api/ and driver-api/ need a bearer token present in
 * store.tokens, which token() fills after a password grant. A Failure becomes its own code and
 * body, listed parse and argument errors become 400, anything else 500, and a null answer an empty
 * 204. start() or reset() must load the store before any route runs.
 */
package server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import server.Store.*;

/**
 * Stands in for the driver app's backend (token, mobile state, shifts, profile, vehicles, devices,
 * location, dashboard, earnings, history, bookings, expenses, chat, payment cards, bidding, web
 * pages) and for Google's places autocomplete and geocoding service. It listens on
 * 127.0.0.1:8089 and answers from a Store loaded from stubs/server/seed.json (system property
 * backend.seed overrides the path). Paths match without regard to case or a leading slash.
 */
public class BackendServer {
    public static final int PORT = 8089;
    static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).disableHtmlEscaping().create();
    private static final DateTimeFormatter MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final DateTimeFormatter DAY_TITLE = DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.UK);
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static String seed;
    private static Store store;

    interface Route { Object answer(Request r) throws Exception; }

    /** An answer that is not JSON. */
    static class Raw {
        final String type; final byte[] bytes;
        Raw(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    static class Failure extends RuntimeException {
        final int code; final Object body;
        Failure(int code, Object body) { super(String.valueOf(body)); this.code = code; this.body = body; }
    }

    static class Request {
        final String path;
        final Map<String, String> query;
        final String body;
        Account me;
        Request(String path, Map<String, String> query, String body) { this.path = path; this.query = query; this.body = body; }
        String q(String name) { return query.get(name); }
        String need(String name) {
            String v = query.get(name);
            if (v == null || v.trim().isEmpty()) throw fail(400, "The " + name + " parameter is required.");
            return v.trim();
        }
        JsonObject json() { JsonObject o = GSON.fromJson(body, JsonObject.class); return o == null ? new JsonObject() : o; }
        <T> T json(Class<T> type) {
            T t = GSON.fromJson(body, type);
            if (t == null) throw fail(400, "The request body is empty.");
            return t;
        }
        Driver driver() {
            Driver d = store.driver(me.driverId);
            if (d == null) throw fail(403, "This account is not a driver.");
            return d;
        }
        /** A booking of the caller's; with orOpen, also one that no driver has yet. */
        Booking booking(String param, boolean orOpen) {
            Booking b = store.booking(need(param));
            if (b == null || !(orOpen && b.driverId == null) && !driver().id.equals(b.driverId)) throw fail(404, "No such booking.");
            return b;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in backend listening on http://127.0.0.1:" + PORT + "/");
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", BackendServer::serve);
        server.start();
    }

    /** Puts the store back to the seed, with its dates taken from now; tokens are dropped. */
    public static synchronized void reset() throws IOException {
        if (seed == null) seed = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8);
        store = Store.load(seed);
    }

    public static Store store() { return store; }

    static Failure fail(int code, String message) { return new Failure(code, map("Message", message)); }

    /** A JSON object with its keys exactly as given, in order. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static String now() { return Store.SECONDS.format(LocalDateTime.now()); }

    static double round(double value) { return Math.round(value * 100) / 100.0; }

    private static void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            synchronized (BackendServer.class) {
                String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
                Request r = new Request(path, decode(ex.getRequestURI().getRawQuery()), read(ex.getRequestBody()));
                String key = ex.getRequestMethod().toUpperCase(Locale.ROOT) + " " + path;
                Route route = ROUTES.get(key);
                if (route == null && path.startsWith("maps/static/")) route = BackendServer::mapImage;
                if (route == null) throw fail(ROUTES.keySet().stream().anyMatch(k -> k.endsWith(" " + path)) ? 405 : 404, "No resource matches " + key + ".");
                if (path.startsWith("api/") || path.startsWith("driver-api/")) {
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    r.me = auth != null && auth.startsWith("Bearer ") ? store.tokens.get(auth.substring(7).trim()) : null;
                    if (r.me == null) throw fail(401, "Authorization has been denied for this request.");
                }
                out = route.answer(r);
                if (out == null) code = 204;
            }
        } catch (Failure f) {
            code = f.code;
            out = f.body;
        } catch (JsonParseException | DateTimeException | IllegalArgumentException | IllegalStateException | UnsupportedOperationException e) {
            code = 400;
            out = map("Message", "The request is invalid: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = map("Message", "An error has occurred.");
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(code, code == 204 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (code != 204) os.write(raw.bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }

    /** Query or form fields, names matched without regard to case. */
    static Map<String, String> decode(String raw) throws IOException {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw != null) for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static void on(String route, Route answer) { ROUTES.put(route.split(" ")[0] + " " + route.split(" ")[1].toLowerCase(Locale.ROOT), answer); }

    static {
        on("POST token", BackendServer::token);
        on("GET api/mobilestate", r -> map("Driver", view(r.driver()), "CurrentShift", shift(r.driver())));
        on("POST api/driver/online", BackendServer::online);
        on("POST api/driver/onbreak", r -> {
            if (shift(r.driver()) == null) throw fail(400, "You are not on shift.");
            r.driver().driverStatus = "OnBreak";
            return null;
        });
        on("POST api/driver/offline", r -> {
            Shift s = shift(r.driver());
            if (s != null) s.shiftEnd = now();
            r.driver().driverStatus = "Offline";
            return null;
        });
        on("PATCH api/drivers", BackendServer::patchDriver);
        on("POST api/account/setpassword", BackendServer::setPassword);
        on("GET api/driver/vehicles", r -> store.vehicles.stream().filter(v -> v.driverId.equals(r.driver().id)).collect(Collectors.toList()));
        on("POST api/devices", r -> {
            Device d = r.json(Device.class);
            if (d.token == null || d.token.isEmpty()) throw fail(400, "The device token is required.");
            if (d.driverId == null) d.driverId = r.me.driverId;
            store.devices.removeIf(x -> x.token.equals(d.token));
            store.devices.add(d);
            return d;
        });
        on("DELETE api/devices", r -> {
            store.devices.removeIf(d -> d.driverId != null && d.driverId.equals(r.me.driverId));
            return null;
        });
        on("POST api/location", r -> {
            Location l = r.json(Location.class);
            l.driverId = r.driver().id;
            l.receivedAt = now();
            store.locations.add(l);
            List<Location> mine = store.locations.stream().filter(x -> x.driverId.equals(l.driverId)).collect(Collectors.toList());
            if (mine.size() > 5) store.locations.removeAll(mine.subList(0, mine.size() - 5));
            return null;
        });
        on("GET api/driver/stats", BackendServer::stats);
        on("GET api/driverpayments", BackendServer::payments);
        on("GET api/booking/history", r -> {
            String from = r.q("from"), to = r.q("to");
            return bookings(r.driver().id, "Completed").stream().filter(b -> (from == null || day(b).compareTo(LocalDate.parse(from)) >= 0)
                    && (to == null || day(b).compareTo(LocalDate.parse(to)) <= 0)).sorted(Comparator.comparing((Booking b) -> b.dateTime).reversed()).collect(Collectors.toList());
        });
        on("GET api/booking/details", r -> r.booking("bookingId", true));
        on("GET api/driverpayments/breakdown", r -> {
            Booking b = r.booking("bookingId", false);
            List<Line> workings = workings(b);
            return map("BookingId", b.id, "BookingDistance", b.distance, "JourneyCommission", sum(workings), "ExtrasCommission", b.extrasCommission,
                    "WaitingCommission", b.waitingCommission, "ManuallyPriced", b.manuallyPriced, "Workings", workings);
        });
        on("GET api/bookings/futurebookings", BackendServer::futureBookings);
        on("GET api/expense/types", r -> store.expenseTypes);
        on("GET api/expense/bookingexpense", r -> {
            Booking b = r.booking("bookingId", false);
            return store.expenses.stream().filter(e -> e.bookingId.equals(b.id)).collect(Collectors.toList());
        });
        on("POST api/expense/addexpense", BackendServer::addExpense);
        on("GET api/chat/fordriver", r -> {
            Conversation c = conversation(r);
            return map("Id", c.id, "Messages", last(c.messages, r.q("messages")));
        });
        on("GET api/chat/messages", r -> {
            Conversation c = conversation(r);
            List<Message> list = c.messages;
            String before = r.q("beforeMessageId");
            if (before != null) {
                int at = list.indexOf(list.stream().filter(m -> m.id.equals(before)).findFirst().orElseThrow(() -> fail(404, "No such message.")));
                list = list.subList(0, at);
            }
            return last(list, r.q("max"));
        });
        on("POST api/chat/addmessage", BackendServer::addMessage);
        on("GET driver-api/payment-cards/get-cards", r -> store.cards.stream().filter(c -> c.driverId.equals(r.driver().id)).map(BackendServer::masked).collect(Collectors.toList()));
        on("POST driver-api/payment-cards/add-card", BackendServer::addCard);
        on("DELETE driver-api/payment-cards/delete-card", r -> {
            Card card = ownCard(r);
            store.cards.remove(card);
            if (card.defaultCard) store.cards.stream().filter(c -> c.driverId.equals(card.driverId)).findFirst().ifPresent(c -> c.defaultCard = true);
            return null;
        });
        on("PATCH driver-api/payment-cards/make-default-card", r -> {
            Card card = ownCard(r);
            for (Card c : store.cards) if (c.driverId.equals(card.driverId)) c.defaultCard = c == card;
            return null;
        });
        on("GET api/bid/fordriver/tobebid", BackendServer::toBeBid);
        on("GET api/bid/isbookingavailable", r -> map("OpenToBid", "OpenToBid".equals(biddingBooking(r).status) ? 1 : 0));
        on("POST api/driver/getcommission", r -> map("Amount", sum(bands(biddingBooking(r).distance))));
        on("POST api/bid/fordriver/bid", BackendServer::bid);
        on("GET maps/api/place/autocomplete/json", BackendServer::autocomplete);
        on("GET maps/api/geocode/json", BackendServer::geocode);
        for (String page : new String[]{"register", "rentals", "about"}) on("GET pages/" + page, BackendServer::page);
    }

    // --- Sign-in, status and profile

    private static Object token(Request r) throws IOException {
        Map<String, String> form = decode(r.body);
        if (!"password".equals(form.get("grant_type"))) throw new Failure(400, map("error", "unsupported_grant_type", "error_description", "The grant type must be password."));
        Account a = store.account(String.valueOf(form.get("username")));
        if (a == null || a.password == null || !a.password.equals(form.get("password"))) throw new Failure(400, map("error", "invalid_grant", "error_description", "Invalid credentials"));
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, a);
        return map("access_token", token, "token_type", "bearer", "expires_in", 86399, "userName", a.userName, "UserId", a.userId, "DriverId", a.driverId);
    }

    static Shift shift(Driver d) {
        return store.shifts.stream().filter(s -> s.driverId.equals(d.id) && s.shiftEnd == null).findFirst().orElse(null);
    }

    static Driver view(Driver d) {
        d.currentVehicle = store.vehicles.stream().filter(v -> v.id.equals(d.currentVehicleId)).findFirst().orElse(null);
        return d;
    }

    private static Object online(Request r) {
        Driver d = r.driver();
        Shift s = shift(d);
        if (s == null) {
            s = new Shift();
            s.id = UUID.randomUUID().toString();
            s.driverId = d.id;
            s.shiftStart = now();
            store.shifts.add(s);
        }
        d.driverStatus = "Available";
        return s;
    }

    private static Object patchDriver(Request r) {
        Driver d = r.driver();
        if (r.q("Id") != null && !r.q("Id").equalsIgnoreCase(d.id)) throw fail(403, "You can only change your own profile.");
        JsonObject changes = r.json();
        if (changes.has("Email")) {
            String email = changes.get("Email").getAsString().trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(400, "The email address is not valid.");
            d.email = email;
        }
        if (changes.has("CurrentVehicleId")) {
            String id = changes.get("CurrentVehicleId").getAsString();
            if (store.vehicles.stream().noneMatch(v -> v.id.equals(id) && v.driverId.equals(d.id))) throw fail(400, "The vehicle is not one of yours.");
            if (shift(d) != null || "OnJob".equals(d.driverStatus)) throw fail(400, "You cannot change vehicle while on shift. Go offline first.");
            d.currentVehicleId = id;
        }
        return view(d);
    }

    private static Object setPassword(Request r) {
        JsonObject b = r.json();
        String password = b.has("NewPassword") ? b.get("NewPassword").getAsString() : "";
        if (b.has("Id") && !b.get("Id").getAsString().equals(r.me.userId)) throw fail(403, "You can only change your own password.");
        if (!b.has("OldPassword") || !b.get("OldPassword").getAsString().equals(r.me.password)) throw fail(400, "The current password is not correct.");
        if (password.length() < 6) throw fail(400, "The new password must be at least 6 characters long.");
        if (!b.has("ConfirmPassword") || !password.equals(b.get("ConfirmPassword").getAsString())) throw fail(400, "The new password and confirmation password do not match.");
        r.me.password = password;
        return new JsonObject();
    }

    // --- Bookings, commission and earnings

    static List<Booking> bookings(String driverId, String status) {
        return store.bookings.stream().filter(b -> driverId.equals(b.driverId) && status.equals(b.status)).collect(Collectors.toList());
    }

    static LocalDate day(Booking b) { return LocalDateTime.parse(b.dateTime).toLocalDate(); }

    static double sum(List<Line> lines) { return round(lines.stream().mapToDouble(l -> l.amount).sum()); }

    /** The mileage bands that a journey of this many miles reaches, each with its share of the commission. */
    static List<Line> bands(double miles) {
        List<Line> lines = new ArrayList<>();
        for (Band band : store.mileageBands) {
            double inBand = Math.min(miles, band.toMiles == null ? miles : band.toMiles) - band.fromMiles;
            if (inBand > 0) lines.add(new Line(String.format(Locale.UK, "%s: %.1f mi at £%.2f", band.name, inBand, band.rate), round(inBand * band.rate)));
        }
        return lines;
    }

    static List<Line> workings(Booking b) {
        if (!b.manuallyPriced) return bands(b.distance);
        List<Line> manual = new ArrayList<>();
        manual.add(new Line("Manually priced", b.manualCommission));
        return manual;
    }

    static double commission(Booking b) { return round(sum(workings(b)) + b.extrasCommission + b.waitingCommission); }

    private static Object stats(Request r) {
        LocalDate from = LocalDate.parse(r.need("from")), to = LocalDate.parse(r.need("to"));
        if (to.isBefore(from) || from.plusDays(366).isBefore(to)) throw fail(400, "The range must run forwards and span at most a year.");
        if (r.q("driverId") != null && !r.q("driverId").equalsIgnoreCase(r.driver().id)) throw fail(403, "You can only see your own figures.");
        List<Booking> done = bookings(r.driver().id, "Completed");
        List<Object> days = new ArrayList<>();
        int count = 0;
        double total = 0, distance = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            int n = 0;
            Double commission = null;
            for (Booking b : done) if (day(b).equals(d)) {
                n++;
                commission = round((commission == null ? 0 : commission) + commission(b));
                distance += b.distance;
            }
            days.add(map("Date", d + "T00:00:00", "Bookings", n, "Commission", commission));
            count += n;
            total += commission == null ? 0 : commission;
        }
        return map("TotalBookings", count, "TotalCommission", round(total), "TotalDistance", round(distance), "Breakdown", days);
    }

    private static Object payments(Request r) {
        Driver me = r.driver();
        if (r.q("paymentId") != null) {
            Payment p = store.payments.stream().filter(x -> x.id.equalsIgnoreCase(r.q("paymentId")) && x.driverId.equals(me.id)).findFirst().orElseThrow(() -> fail(404, "No such payment."));
            return p.lines;
        }
        String filter = r.q("$filter") == null ? "" : r.q("$filter");
        String driverId = find(filter, "DriverId eq guid'([^']*)'");
        LocalDateTime ge = offset(find(filter, "PaymentTo ge datetimeoffset'([^']*)'")), le = offset(find(filter, "PaymentTo le datetimeoffset'([^']*)'"));
        return store.payments.stream().filter(p -> p.driverId.equals(me.id) && (driverId == null || driverId.equalsIgnoreCase(p.driverId))
                && (ge == null || !LocalDateTime.parse(p.paymentTo).isBefore(ge)) && (le == null || !LocalDateTime.parse(p.paymentTo).isAfter(le)))
                .sorted(Comparator.comparing((Payment p) -> p.paymentTo).reversed())
                .map(p -> map("Id", p.id, "DriverId", p.driverId, "PaymentFrom", p.paymentFrom, "PaymentTo", p.paymentTo,
                        "Bill", map("TotalAmount", -round(p.lines.stream().filter(l -> l.amount < 0).mapToDouble(l -> l.amount).sum())),
                        "Invoice", map("TotalAmount", round(p.lines.stream().filter(l -> l.amount > 0).mapToDouble(l -> l.amount).sum()))))
                .collect(Collectors.toList());
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /** The local date-time at the start of an OData datetimeoffset such as 2024-05-31T23:59:59.000Z. */
    private static LocalDateTime offset(String value) {
        return value == null ? null : LocalDateTime.parse(value.substring(0, Math.min(19, value.length())));
    }

    private static Object futureBookings(Request r) {
        LocalDateTime now = LocalDateTime.now();
        Map<String, List<Booking>> groups = new LinkedHashMap<>();
        bookings(r.driver().id, "Allocated").stream().sorted(Comparator.comparing((Booking b) -> b.dateTime)).forEach(b -> {
            LocalDateTime at = LocalDateTime.parse(b.dateTime);
            long days = at.toLocalDate().toEpochDay() - now.toLocalDate().toEpochDay();
            String title = at.isBefore(now.plusHours(1)) ? "Now" : days == 0 ? "Today" : days == 1 ? "Tomorrow" : DAY_TITLE.format(at);
            groups.computeIfAbsent(title, k -> new ArrayList<>()).add(b);
        });
        return groups.entrySet().stream().map(e -> map("Title", e.getKey(), "Bookings", e.getValue())).collect(Collectors.toList());
    }

    private static Object addExpense(Request r) {
        Booking b = r.booking("bookingId", false);
        Expense e = r.json(Expense.class);
        ExpenseType type = store.expenseTypes.stream().filter(t -> t.id.equals(e.expenseTypeId)).findFirst().orElseThrow(() -> fail(400, "Unknown expense type."));
        if (!(e.amount > 0)) throw fail(400, "The amount must be more than zero.");
        e.id = UUID.randomUUID().toString();
        e.bookingId = b.id;
        e.expenseTypeName = type.name;
        store.expenses.add(e);
        return e;
    }

    // --- Chat

    static Conversation conversation(Request r) {
        Driver d = r.driver();
        String id = r.q("conversationId");
        Conversation c = store.conversations.stream().filter(x -> x.driverId.equals(d.id) && (id == null || x.id.equalsIgnoreCase(id))).findFirst().orElse(null);
        if (c == null && id != null) throw fail(404, "No such conversation.");
        if (c == null) {
            c = new Conversation();
            c.id = UUID.randomUUID().toString();
            c.driverId = d.id;
            store.conversations.add(c);
        }
        return c;
    }

    static List<Message> last(List<Message> list, String max) {
        int n = max == null ? 20 : Integer.parseInt(max);
        return new ArrayList<>(list.subList(Math.max(0, list.size() - Math.max(n, 0)), list.size()));
    }

    private static Object addMessage(Request r) {
        Message sent = r.json(Message.class);
        if (sent.text == null || sent.text.trim().isEmpty()) throw fail(400, "The message is empty.");
        Conversation c = store.conversations.stream().filter(x -> x.id.equalsIgnoreCase(String.valueOf(sent.conversationId))).findFirst().orElse(null);
        if (c == null || !c.driverId.equals(r.driver().id)) throw fail(404, "No such conversation.");
        Message m = new Message();
        m.id = UUID.randomUUID().toString();
        m.type = sent.type == null ? "TEXT" : sent.type;
        m.text = sent.text;
        m.conversationId = c.id;
        m.senderId = r.me.userId;
        m.createdAt = MILLIS.format(LocalDateTime.now());
        m.sender = store.sender(m.senderId);
        c.messages.add(m);
        return m;
    }

    // --- Payment cards

    static Card masked(Card c) {
        Card m = GSON.fromJson(GSON.toJson(c), Card.class);
        m.cardNumber = "**** **** **** " + c.cardNumber.substring(c.cardNumber.length() - 4);
        m.cvv = null;
        return m;
    }

    static Card ownCard(Request r) {
        Card c = store.card(r.need("cardId"));
        if (c == null || !c.driverId.equals(r.driver().id)) throw fail(404, "No such card.");
        return c;
    }

    private static Object addCard(Request r) {
        Driver d = r.driver();
        Card c = r.json(Card.class);
        String digits = c.cardNumber == null ? "" : c.cardNumber.replaceAll("[\\s-]", "");
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int n = Character.digit(digits.charAt(digits.length() - 1 - i), 10);
            sum += i % 2 == 0 ? n : n * 2 > 9 ? n * 2 - 9 : n * 2;
        }
        if (!digits.matches("\\d{12,19}") || sum % 10 != 0) throw fail(400, "The card number is not valid.");
        YearMonth expiry;
        try {
            int year = Integer.parseInt(c.expirationYear.trim());
            expiry = YearMonth.of(year < 100 ? 2000 + year : year, Integer.parseInt(c.expirationMonth.trim()));
        } catch (RuntimeException e) {
            throw fail(400, "The expiry date is not valid.");
        }
        if (expiry.isBefore(YearMonth.now())) throw fail(400, "The card has expired.");
        if (c.cvv == null || !c.cvv.matches("\\d{3,4}")) throw fail(400, "The security code is not valid.");
        if (store.cards.stream().anyMatch(x -> x.driverId.equals(d.id) && x.cardNumber.equals(digits))) throw fail(400, "This card is already saved.");
        boolean first = store.cards.stream().noneMatch(x -> x.driverId.equals(d.id));
        if (c.defaultCard) for (Card x : store.cards) if (x.driverId.equals(d.id)) x.defaultCard = false;
        c.id = UUID.randomUUID().toString();
        c.driverId = d.id;
        c.cardNumber = digits;
        c.defaultCard = c.defaultCard || first;
        store.cards.add(c);
        return new JsonObject();
    }

    // --- Bidding

    static Booking biddingBooking(Request r) {
        Booking b = store.booking(r.need("BookingId"));
        if (b == null || b.driverId != null) throw fail(404, "No such booking for bidding.");
        return b;
    }

    private static Object toBeBid(Request r) {
        String driverId = r.driver().id;
        Integer min = integer(r.q("minDistance")), max = integer(r.q("maxDistance")), radius = integer(r.q("radius")), lat = integer(r.q("latitudeE6")), lng = integer(r.q("longitudeE6"));
        return store.bookings.stream().filter(b -> "OpenToBid".equals(b.status) && (min == null || b.distance >= min) && (max == null || b.distance <= max)
                        && (radius == null || lat == null || lng == null || miles(b.bookingStops.get(0), lat / 1e6, lng / 1e6) <= radius)
                        && store.bids.stream().noneMatch(x -> x.bookingId.equals(b.id) && x.driverId.equals(driverId)))
                .sorted(Comparator.comparing((Booking b) -> b.dateTime)).collect(Collectors.toList());
    }

    private static Integer integer(String value) { return value == null || value.isEmpty() ? null : Integer.valueOf(value.trim()); }

    /** Great-circle miles from a stop to a point. */
    static double miles(Stop s, double lat, double lng) {
        double dLat = Math.toRadians(lat - s.latitude), dLng = Math.toRadians(lng - s.longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(s.latitude)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(a));
    }

    private static Object bid(Request r) {
        Booking b = biddingBooking(r);
        if (!"OpenToBid".equals(b.status)) throw fail(400, "This booking is no longer open for bidding");
        double amount = Double.parseDouble(r.need("Amount"));
        if (!(amount > 0)) throw fail(400, "The bid amount must be more than zero.");
        String driverId = r.driver().id;
        store.bids.removeIf(x -> x.bookingId.equals(b.id) && x.driverId.equals(driverId));
        Bid bid = new Bid();
        bid.bookingId = b.id;
        bid.driverId = driverId;
        bid.amount = amount;
        bid.placedAt = now();
        store.bids.add(bid);
        return new JsonObject();
    }

    // --- Google places and geocoding; web pages

    private static Object autocomplete(Request r) {
        // Unlike Google's Places autocomplete, this stub never reads or requires a key parameter,
        // answers a missing input with HTTP 400 and a Message body rather than a 200 response
        // whose status is INVALID_REQUEST, and picks places by a plain case-insensitive substring
        // match on the seeded descriptions.
        String input = r.need("input").toLowerCase(Locale.UK);
        // Each prediction carries only description and place_id, while Google's also carry fields
        // such as terms, types and structured_formatting.
        List<Object> predictions = store.places.stream().filter(p -> p.description.toLowerCase(Locale.UK).contains(input))
                .map(p -> map("description", p.description, "place_id", p.placeId)).collect(Collectors.toList());
        return map("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    private static Object geocode(Request r) {
        // As in autocomplete, no key is checked, and a missing place_id gives HTTP 400, where
        // Google's geocoding answers with a status field inside a 200 response.
        String id = r.need("place_id");
        // Each result holds only formatted_address, place_id and geometry.location, while Google's
        // geocoding results also give address_components, types and a viewport inside geometry.
        List<Object> results = store.places.stream().filter(p -> p.placeId.equals(id))
                .map(p -> map("formatted_address", p.description, "place_id", p.placeId, "geometry", map("location", map("lat", p.lat, "lng", p.lng)))).collect(Collectors.toList());
        return map("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    private static Object page(Request r) {
        String name = r.path.substring("pages/".length());
        Page p = store.pages.stream().filter(x -> x.name.equals(name)).findFirst().orElseThrow(() -> fail(404, "No such page."));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.title + "</title></head><body><h1>" + p.title + "</h1><p>" + p.text + "</p></body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A booking's route map image: a plain placeholder, one solid colour. */
    private static Object mapImage(Request r) throws IOException {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) for (int y = 0; y < 160; y++) image.setRGB(x, y, 0x9ccc65);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Raw("image/png", png.toByteArray());
    }
}
