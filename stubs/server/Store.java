package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's data, held in memory. It is read from the seed, whose dates are written
 * relative to the moment of loading, e.g. {"DaysFromNow": -9, "Time": "14:30"} (see when()).
 * JSON names are the fields' names in PascalCase, as the app's backend Gson reads them.
 */
public class Store {
    static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public List<Account> accounts = new ArrayList<>();
    public List<Driver> drivers = new ArrayList<>();
    public List<Vehicle> vehicles = new ArrayList<>();
    public List<Band> mileageBands = new ArrayList<>();
    public List<Booking> bookings = new ArrayList<>();
    public List<Payment> payments = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Conversation> conversations = new ArrayList<>();
    public List<ExpenseType> expenseTypes = new ArrayList<>();
    public List<Expense> expenses = new ArrayList<>();
    public List<Place> places = new ArrayList<>();
    public List<Page> pages = new ArrayList<>();
    public List<Shift> shifts = new ArrayList<>();
    public List<Device> devices = new ArrayList<>();
    public List<Location> locations = new ArrayList<>();
    public List<Bid> bids = new ArrayList<>();
    public transient Map<String, Account> tokens = new HashMap<>();

    public static class Account { public String userName, password, userId, driverId, name, avatar; }
    public static class Driver {
        public String id, firstName, lastName, email, phoneNumber, profileImage, driverStatus, currentVehicleId;
        public Vehicle currentVehicle;
    }
    public static class Vehicle { public String id, driverId, make, model, registration, colour; }
    public static class Band { public String name; public double fromMiles; public Double toMiles; public double rate; }
    /** Status: Completed (history), Allocated (upcoming), OpenToBid or BiddingClosed (no driver). Route: place ids of the stops. */
    public static class Booking {
        public String id, localId, driverId, status, dateTime, jobClearDateTime, imageUrl;
        public List<String> route = new ArrayList<>();
        public List<Stop> bookingStops = new ArrayList<>();
        public double distance, extrasCommission, waitingCommission, manualCommission;
        public boolean manuallyPriced;
    }
    public static class Stop { public String address; public double latitude, longitude; }
    /** Lines above zero are paid to the driver (the invoice); lines below zero are billed (the bill). */
    public static class Payment { public String id, driverId, paymentFrom, paymentTo; public List<Line> lines = new ArrayList<>(); }
    public static class Line {
        public String description; public double amount;
        Line(String description, double amount) { this.description = description; this.amount = amount; }
    }
    public static class Card {
        public String id, driverId, cardNumber, expirationMonth, expirationYear, cvv, billingName, billingAddress, postcode, type;
        public boolean defaultCard;
    }
    public static class Conversation { public String id, driverId; public List<Message> messages = new ArrayList<>(); }
    public static class Message { public String id, type, text, conversationId, senderId, createdAt; public Sender sender; }
    public static class Sender { public String id, name, avatar; }
    public static class ExpenseType { public String id, name; }
    public static class Expense { public String id, bookingId, expenseTypeId, expenseTypeName, description; public double amount; }
    public static class Place { public String placeId, description; public double lat, lng; }
    public static class Page { public String name, title, text; }
    public static class Shift { public String id, driverId, shiftStart, shiftEnd; }
    public static class Device { public String driverId, name, type, token; }
    public static class Location { public String driverId, receivedAt; public double latitude, longitude; }
    public static class Bid { public String bookingId, driverId, placedAt; public double amount; }

    static Store load(String seed) {
        Store store = BackendServer.GSON.fromJson(resolve(BackendServer.GSON.fromJson(seed, JsonObject.class), LocalDateTime.now()), Store.class);
        for (Booking b : store.bookings) {
            b.imageUrl = "http://127.0.0.1:" + BackendServer.PORT + "/maps/static/" + b.id + ".png";
            for (String id : b.route) for (Place p : store.places) if (p.placeId.equals(id)) {
                Stop s = new Stop();
                s.address = p.description;
                s.latitude = p.lat;
                s.longitude = p.lng;
                b.bookingStops.add(s);
            }
        }
        for (Conversation c : store.conversations) for (Message m : c.messages) {
            m.type = "TEXT";
            m.conversationId = c.id;
            m.sender = store.sender(m.senderId);
        }
        return store;
    }

    /** Replaces every object holding one of when()'s keys, other than Time, by its date. */
    static JsonElement resolve(JsonElement e, LocalDateTime now) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i), now));
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new String[]{"DaysFromNow", "MonthsFromNow", "YearsFromNow", "MinutesFromNow", "Month", "Day"})
                if (o.has(k)) return new JsonPrimitive(SECONDS.format(when(o, now)));
            for (String k : new ArrayList<>(o.keySet())) o.add(k, resolve(o.get(k), now));
        }
        return e;
    }

    /** Years and months are added first, then Month and Day (clamped to the month) set, then days and minutes added; Time sets the clock. */
    static LocalDateTime when(JsonObject o, LocalDateTime now) {
        LocalDateTime t = now.withNano(0).plusYears(number(o, "YearsFromNow")).plusMonths(number(o, "MonthsFromNow"));
        if (o.has("Month")) t = t.withMonth(o.get("Month").getAsInt());
        if (o.has("Day")) t = t.withDayOfMonth(Math.min(o.get("Day").getAsInt(), t.toLocalDate().lengthOfMonth()));
        t = t.plusDays(number(o, "DaysFromNow")).plusMinutes(number(o, "MinutesFromNow"));
        return o.has("Time") ? LocalDateTime.of(t.toLocalDate(), LocalTime.parse(o.get("Time").getAsString())) : t;
    }

    private static int number(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    Sender sender(String userId) {
        Sender s = new Sender();
        s.id = userId;
        for (Account a : accounts) if (a.userId.equals(userId)) { s.name = a.name; s.avatar = a.avatar; }
        return s;
    }

    public Account account(String userName) {
        for (Account a : accounts) if (a.userName.equalsIgnoreCase(userName)) return a;
        return null;
    }

    public Driver driver(String id) {
        for (Driver d : drivers) if (d.id.equalsIgnoreCase(id)) return d;
        return null;
    }

    public Booking booking(String id) {
        for (Booking b : bookings) if (b.id.equalsIgnoreCase(id)) return b;
        return null;
    }

    public Card card(String id) {
        for (Card c : cards) if (c.id.equalsIgnoreCase(id)) return c;
        return null;
    }
}
