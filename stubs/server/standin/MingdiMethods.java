package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Part of the backend stand-in ({@link StandInServer}): the carpool ("mingdi") methods. A trip
 * (list {@code mingdiTrips}) is a driver's run with its seats; its passengers' orders (list
 * {@code mingdiOrders}, {@code orderID} = the trip, 0 while waiting for a driver) go through the
 * states 1 unpaid, 2 matched, 3 driver arrived, 4 on board, 5 delivered, 6 done, 7 cancelled by
 * the driver, 8 by the passenger. A trip's state follows its orders. What the passenger side does
 * (cancel, join a trip, move the pickup) is pushed to the trip's driver by the public methods.
 * A grabbed order's new state is pushed to its driver as 1102 a moment later, once the work
 * screen that the grab opens listens.
 */
public class MingdiMethods {

    private static final Timer UPDATES = new Timer("mingdi-updates", true);

    static void register(final StandInServer server) {
        final Store store = server.store();

        server.method("/app/driver/robOrder", "抢单成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject order = store.find("mingdiOrders", "orderNo", params.get("orderNo"));
                if (order == null) throw new StandInServer.Failure(1, "订单不存在");
                if (order.get("orderID").getAsInt() != 0 || order.get("state").getAsInt() != 1) {
                    throw new StandInServer.Failure(3, "订单已被抢");
                }
                String driverId = params.get("driverId");
                JsonObject trip = null;
                for (JsonElement e : store.list("mingdiTrips")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("driverId").getAsString().equals(driverId) && t.get("type").getAsInt() == 1
                            && t.get("state").getAsInt() < 5 && t.get("isRefuse").getAsInt() == 1
                            && surplusSeat(store, t) >= order.get("num").getAsInt()) {
                        trip = t;
                    }
                }
                if (trip == null) {
                    int id = 0;
                    for (JsonElement e : store.list("mingdiTrips")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
                    trip = new JsonObject();
                    trip.addProperty("id", id + 1);
                    trip.addProperty("driverId", driverId);
                    trip.addProperty("type", 1);
                    trip.addProperty("seats", 4);
                    trip.addProperty("lineName", order.get("starName").getAsString() + "-" + order.get("endName").getAsString());
                    trip.addProperty("grantPrice", 15.0);
                    trip.addProperty("isApply", 1);
                    trip.addProperty("isRefuse", 1);
                    trip.addProperty("addTime", System.currentTimeMillis());
                    JsonObject driver = store.find("drivers", "id", driverId);
                    trip.add("phone", driver == null ? null : driver.get("phone"));
                    store.list("mingdiTrips").add(trip);
                }
                order.addProperty("orderID", trip.get("id").getAsInt());
                order.addProperty("state", 2);
                follow(store, trip);
                final JsonObject grabbed = order;
                UPDATES.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (store) {
                            try {
                                push(server, grabbed, "1102", "拼车订单已更新", grabbed);
                            } catch (RuntimeException e) {
                                System.err.println("[stand-in] update push: " + e);
                            }
                        }
                    }
                }, 3000);
                JsonObject data = new JsonObject();
                data.add("orderID", trip.get("id"));
                return data;
            }
        });

        // Each of the orders (comma-separated) moves on: 3 arrived, 4 on board, 5 delivered, 7
        // cancelled by the driver; all or none.
        server.method("/app/driver/starServe", "操作成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                int type = Integer.parseInt(params.get("type"));
                List<JsonObject> orders = new ArrayList<>();
                for (String orderNo : params.get("orderNo").split(",")) {
                    JsonObject order = store.find("mingdiOrders", "orderNo", orderNo);
                    if (order == null) throw new StandInServer.Failure(1, "订单不存在");
                    trip(store, params.get("driverId"), order.get("orderID").getAsInt());
                    int state = order.get("state").getAsInt();
                    boolean allowed = type == 7 ? state <= 2 : type >= 3 && type <= 5 && state == type - 1;
                    if (!allowed) throw new StandInServer.Failure(2, "订单状态已改变");
                    orders.add(order);
                }
                for (JsonObject order : orders) {
                    order.addProperty("state", type);
                    if (type == 3) order.addProperty("waitTime", System.currentTimeMillis());
                    if (type == 4) order.addProperty("travelTime", System.currentTimeMillis());
                    follow(store, trip(store, params.get("driverId"), order.get("orderID").getAsInt()));
                }
                return new JsonObject();
            }
        });

        // No more passengers are sent to this trip, and it can't claim the empty-seat subsidy.
        server.method("/app/driver/refuseOrder", "拒单成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                trip(store, params.get("driverId"), Integer.parseInt(params.get("orderId"))).addProperty("isRefuse", 2);
                return new JsonObject();
            }
        });

        // The driver's trips of this type, newest first, a page at a time.
        server.method("/app/driver/getOrderList", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                List<JsonObject> trips = new ArrayList<>();
                for (JsonElement e : store.list("mingdiTrips")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("driverId").getAsString().equals(params.get("driverId"))
                            && t.get("type").getAsString().equals(params.get("type"))) {
                        trips.add(t);
                    }
                }
                Collections.sort(trips, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(b.get("addTime").getAsLong(), a.get("addTime").getAsLong());
                    }
                });
                int size = Integer.parseInt(params.get("pageSize"));
                int from = (Integer.parseInt(params.get("pageNum")) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = Math.max(from, 0); i < trips.size() && i < from + size; i++) {
                    page.add(listed(store, trips.get(i)));
                }
                return page;
            }
        });

        // The orders of a trip that are still being served.
        server.method("/app/driver/getOrderInfo", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject trip = trip(store, params.get("driverId"), Integer.parseInt(params.get("orderId")));
                JsonArray orders = new JsonArray();
                for (JsonObject order : orders(store, trip)) {
                    if (order.get("state").getAsInt() < 5) orders.add(order.deepCopy());
                }
                return orders;
            }
        });

        server.method("/app/driver/deleteOrder", "删除成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject trip = trip(store, params.get("driverId"), Integer.parseInt(params.get("orderId")));
                if (trip.get("state").getAsInt() < 5) throw new StandInServer.Failure(1, "订单未完成，不能删除");
                store.list("mingdiTrips").remove(trip);
                return new JsonObject();
            }
        });

        server.method("app/driver/getPassenger", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject trip = trip(store, params.get("driverId"), Integer.parseInt(params.get("orderId")));
                JsonArray passengers = new JsonArray();
                for (JsonObject order : orders(store, trip)) {
                    if (order.get("state").getAsInt() >= 7) continue;
                    JsonObject p = new JsonObject();
                    for (String key : new String[]{"headUrl", "phone", "starName", "endName", "takeTime", "num"}) {
                        p.add(key, order.get(key));
                    }
                    p.add("nickname", order.get("name"));
                    passengers.add(p);
                }
                return passengers;
            }
        });

        server.method("app/driver/getGrantRule", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                return grantRule(store, params);
            }
        });

        // The subsidy as the rule gives it now; a trip claims it once.
        server.method("/app/driver/applyGrant", "申请已提交", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject rule = grantRule(store, params);
                if (Double.parseDouble(params.get("sumPrice")) != rule.get("sumPrice").getAsDouble()) {
                    throw new StandInServer.Failure(1, "空补信息已变化，请重新获取");
                }
                trip(store, params.get("driverId"), Integer.parseInt(params.get("orderId"))).addProperty("isApply", 2);
                rule.addProperty("driverId", params.get("driverId"));
                rule.addProperty("orderId", Integer.parseInt(params.get("orderId")));
                store.list("mingdiGrants").add(rule);
                return new JsonObject();
            }
        });
    }

    /** The passenger cancels: pushed to the trip's driver as 1100. */
    public static boolean passengerCancels(StandInServer server, String orderNo) {
        synchronized (server.store()) {
            JsonObject order = server.store().find("mingdiOrders", "orderNo", orderNo);
            order.addProperty("state", 8);
            JsonObject con = new JsonObject();
            con.addProperty("orderNo", orderNo);
            return push(server, order, "1100", "用户已取消订单", con);
        }
    }

    /** A waiting passenger's order is added to a trip: pushed to its driver as 1111. */
    public static boolean passengerJoins(StandInServer server, String orderNo, int tripId) {
        synchronized (server.store()) {
            JsonObject order = server.store().find("mingdiOrders", "orderNo", orderNo);
            order.addProperty("orderID", tripId);
            order.addProperty("state", 2);
            return push(server, order, "1111", "新的拼车订单", order);
        }
    }

    /** The passenger moves the pickup: pushed to the trip's driver as 1102. */
    public static boolean passengerMoves(StandInServer server, String orderNo, String starName, String starLocation) {
        synchronized (server.store()) {
            JsonObject order = server.store().find("mingdiOrders", "orderNo", orderNo);
            order.addProperty("starName", starName);
            order.addProperty("starLocation", starLocation);
            return push(server, order, "1102", "拼车订单已更新", order);
        }
    }

    private static boolean push(StandInServer server, JsonObject order, String method, String msg, JsonObject con) {
        JsonObject trip = server.store().find("mingdiTrips", "id", order.get("orderID").getAsString());
        follow(server.store(), trip);
        JsonObject push = new JsonObject();
        push.addProperty("method", method);
        push.addProperty("code", 0);
        push.addProperty("msg", msg);
        push.add("con", con.deepCopy());
        return server.push().push(trip.get("driverId").getAsString(), push.toString());
    }

    private static JsonObject trip(Store store, String driverId, int id) throws StandInServer.Failure {
        JsonObject trip = store.find("mingdiTrips", "id", String.valueOf(id));
        if (trip == null || !trip.get("driverId").getAsString().equals(driverId)) {
            throw new StandInServer.Failure(1, "订单不存在");
        }
        return trip;
    }

    private static List<JsonObject> orders(Store store, JsonObject trip) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : store.list("mingdiOrders")) {
            if (e.getAsJsonObject().get("orderID").getAsInt() == trip.get("id").getAsInt()) orders.add(e.getAsJsonObject());
        }
        return orders;
    }

    /** Seats taken by the trip's passengers that haven't cancelled. */
    private static int taken(Store store, JsonObject trip) {
        int num = 0;
        for (JsonObject order : orders(store, trip)) {
            if (order.get("state").getAsInt() < 7) num += order.get("num").getAsInt();
        }
        return num;
    }

    private static int surplusSeat(Store store, JsonObject trip) {
        return trip.get("seats").getAsInt() - taken(store, trip);
    }

    /** The trip's state: its least advanced passenger's; 7 when none is left. */
    private static void follow(Store store, JsonObject trip) {
        int state = 0;
        for (JsonObject order : orders(store, trip)) {
            int s = order.get("state").getAsInt();
            if (s < 7 && (state == 0 || s < state)) state = s;
        }
        trip.addProperty("state", state == 0 ? 7 : state);
    }

    /** A trip as the order list shows it: its first pickup, people and empty seats. */
    private static JsonObject listed(Store store, JsonObject trip) {
        JsonObject item = trip.deepCopy();
        JsonObject first = null;
        for (JsonObject order : orders(store, trip)) {
            if (order.get("state").getAsInt() < 7
                    && (first == null || order.get("takeTime").getAsLong() < first.get("takeTime").getAsLong())) {
                first = order;
            }
        }
        if (first != null) {
            item.add("location", first.get("starName"));
            item.add("firstTime", first.get("takeTime"));
            item.add("starLocation", first.get("starName"));
            item.add("endLocation", first.get("endName"));
        }
        item.addProperty("num", taken(store, trip));
        item.addProperty("surplusSeat", surplusSeat(store, trip));
        return item;
    }

    /** The empty-seat subsidy of a finished carpool trip that has seats left and refused none. */
    private static JsonObject grantRule(Store store, Map<String, String> params) throws StandInServer.Failure {
        JsonObject trip = trip(store, params.get("driverId"), Integer.parseInt(params.get("orderId")));
        int type = trip.get("type").getAsInt();
        int state = trip.get("state").getAsInt();
        int surplus = surplusSeat(store, trip);
        if (type == 2 || type == 5 || (state != 5 && state != 6) || surplus <= 0
                || trip.get("isApply").getAsInt() != 1 || trip.get("isRefuse").getAsInt() != 1) {
            throw new StandInServer.Failure(1, "该订单不能申请空补");
        }
        double price = trip.get("grantPrice").getAsDouble();
        JsonObject rule = new JsonObject();
        rule.addProperty("surplusSeat", surplus);
        rule.addProperty("yetSeat", taken(store, trip));
        rule.addProperty("grantPrice", price);
        rule.addProperty("sumPrice", surplus * price);
        return rule;
    }
}
