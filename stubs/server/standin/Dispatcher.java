package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the backend stand-in ({@link StandInServer}): the push dispatch. Each waiting order is
 * pushed once to each driver who is on duty in its kind (home state 1, current role), has no trip
 * running and is connected to the push socket, as {@code {"method","code":0,"con":order}}:
 * {@code dispatchOrders} by car type (1 taxi 1001, 2 special car 1201, 3 chauffeur 1301), the
 * carpool's waiting {@code mingdiOrders} (state 1, no trip yet) as 1101 to role 5.
 * {@code con.distance} is the way in km from the driver's last fix to the start, when the server
 * has one. Every second it dispatches; every {@code push.ping} seconds (30) it sends {@code PING}
 * to the connected drivers. A new order comes in through {@link #add}, or, with
 * {@code -Dstandin.console=true}, as a JSON line typed on the server's console.
 */
public class Dispatcher {

    private static final Map<StandInServer, Dispatcher> DISPATCHERS = new HashMap<>();

    private final StandInServer server;
    private final Store store;

    private Dispatcher(StandInServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void start(StandInServer server) {
        final Dispatcher dispatcher = new Dispatcher(server);
        synchronized (DISPATCHERS) {
            DISPATCHERS.put(server, dispatcher);
        }
        final long ping = Long.getLong("push.ping", 30) * 1000;
        Thread tick = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (long last = System.currentTimeMillis(); ; Thread.sleep(1000)) {
                        try {
                            dispatcher.dispatch();
                            if (System.currentTimeMillis() - last >= ping) {
                                dispatcher.ping();
                                last = System.currentTimeMillis();
                            }
                        } catch (RuntimeException e) {
                            System.err.println("[stand-in] dispatch: " + e);
                        }
                    }
                } catch (InterruptedException stopped) {
                    // stopped
                }
            }
        }, "push-dispatch");
        tick.setDaemon(true);
        tick.start();
        if (Boolean.getBoolean("standin.console")) {
            Thread console = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                        for (String line; (line = in.readLine()) != null; ) {
                            if (line.trim().isEmpty()) continue;
                            try {
                                System.out.println("订单 " + dispatcher.add(JsonParser.parseString(line).getAsJsonObject()) + " 等待派单");
                            } catch (RuntimeException e) {
                                System.out.println("不是订单: " + e.getMessage());
                            }
                        }
                    } catch (Exception closed) {
                        // no console
                    }
                }
            }, "standin-console");
            console.setDaemon(true);
            console.start();
        }
    }

    /** The dispatcher of this server. */
    public static Dispatcher of(StandInServer server) {
        synchronized (DISPATCHERS) {
            return DISPATCHERS.get(server);
        }
    }

    /**
     * Adds a waiting order and answers its number: a carpool order (with {@code starName}) to
     * {@code mingdiOrders}, any other to {@code dispatchOrders}; a missing number is made up.
     */
    public String add(JsonObject order) {
        synchronized (store) {
            boolean carpool = order.has("starName");
            String key = carpool ? "orderNo" : "orderNum";
            if (!order.has(key)) order.addProperty(key, (carpool ? "MD" : "D") + System.currentTimeMillis() % 100000000);
            if (carpool) {
                order.addProperty("orderID", 0);
                order.addProperty("state", 1);
            }
            store.list(carpool ? "mingdiOrders" : "dispatchOrders").add(order);
            return order.get(key).getAsString();
        }
    }

    /** Pushes each waiting order to the on-duty, connected drivers it hasn't reached yet. */
    public void dispatch() {
        synchronized (store) {
            for (JsonElement e : store.list("homes")) {
                JsonObject home = e.getAsJsonObject();
                JsonObject trip = home.has("tripOrder") ? store.find("orders", "orderNum", home.get("tripOrder").getAsString()) : null;
                if (home.get("state").getAsInt() == 2 && trip != null && trip.get("state").getAsInt() != 0) {
                    home.addProperty("state", 1);
                    home.remove("tripOrder");
                }
                String driverId = home.get("driverId").getAsString();
                if (home.get("state").getAsInt() != 1 || DispatchMethods.running(store, driverId) != null) continue;
                int role = home.get("currentRole").getAsInt();
                for (JsonElement o : store.list(role == 5 ? "mingdiOrders" : "dispatchOrders")) {
                    JsonObject order = o.getAsJsonObject();
                    boolean waiting = role == 5 ? order.get("state").getAsInt() == 1 && order.get("orderID").getAsInt() == 0
                            : !order.has("driverId") && order.get("carType").getAsInt() == role;
                    if (waiting && !offered(order, driverId) && server.push().push(driverId, message(order, driverId, role))) {
                        if (!order.has("offered")) order.add("offered", new JsonArray());
                        order.getAsJsonArray("offered").add(driverId);
                    }
                }
            }
        }
    }

    /** Sends {@code PING} to every connected driver. */
    public void ping() {
        JsonObject ping = new JsonObject();
        ping.addProperty("method", "PING");
        ping.addProperty("code", 0);
        ping.addProperty("msg", "SUCCESS");
        synchronized (store) {
            for (JsonElement e : store.list("drivers")) {
                server.push().push(e.getAsJsonObject().get("id").getAsString(), ping.toString());
            }
        }
    }

    private static boolean offered(JsonObject order, String driverId) {
        if (!order.has("offered")) return false;
        for (JsonElement id : order.getAsJsonArray("offered")) {
            if (id.getAsString().equals(driverId)) return true;
        }
        return false;
    }

    private String message(JsonObject order, String driverId, int role) {
        JsonObject con = order.deepCopy();
        con.remove("offered");
        JsonObject fix = store.find("driverLocations", "id", driverId);
        if (fix != null) {
            double lat, lon;
            if (role == 5) {
                String[] lonLat = order.get("starLocation").getAsString().split(",");
                lon = Double.parseDouble(lonLat[0]);
                lat = Double.parseDouble(lonLat[1]);
            } else {
                lat = order.get("startLat").getAsDouble();
                lon = order.get("startLon").getAsDouble();
            }
            con.addProperty("distance", Math.round(km(fix.get("lat").getAsDouble(), fix.get("lon").getAsDouble(), lat, lon) * 100) / 100.0);
        }
        JsonObject message = new JsonObject();
        message.addProperty("method", role == 5 ? "1101" : role == 1 ? "1001" : role == 2 ? "1201" : "1301");
        message.addProperty("code", 0);
        message.addProperty("msg", "SUCCESS");
        message.add("con", con);
        return message.toString();
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
