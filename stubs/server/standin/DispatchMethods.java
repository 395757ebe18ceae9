package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the backend stand-in ({@link StandInServer}): grabbing a pushed order. An order waiting
 * in {@code dispatchOrders} goes to the first driver who asks and becomes his trip in
 * {@code orders} (in trip, going to the pickup); his home is then on a trip (state 2) until the
 * trip leaves the in-trip state. Anyone after gets code 3, and so does a driver who has a trip
 * running: he has one at a time. The pushing is {@link Dispatcher}'s.
 */
class DispatchMethods {

    static void register(final StandInServer server) {
        final Store store = server.store();
        Dispatcher.start(server);

        server.method("app/driver/rob/robOrder", "抢单成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject waiting = store.find("dispatchOrders", "orderNum", params.get("indentNum"));
                if (waiting == null) throw new StandInServer.Failure(1, "订单不存在");
                String driverId = params.get("driverId");
                if (waiting.has("driverId") || running(store, driverId) != null) throw new StandInServer.Failure(3, "订单已被其他司机抢走");
                waiting.addProperty("driverId", driverId);
                JsonObject order = waiting.deepCopy();
                order.remove("offered");
                order.addProperty("id", order.get("orderNum").getAsString());
                order.addProperty("state", 0);
                order.addProperty("errState", 1);
                order.addProperty("isCashPay", 0);
                order.addProperty("dstate", 0);
                order.addProperty("orderMoney", 0);
                order.addProperty("addTime", System.currentTimeMillis());
                store.list("orders").add(order);
                JsonObject home = store.find("homes", "driverId", driverId);
                if (home != null) {
                    home.addProperty("state", 2);
                    home.add("tripOrder", order.get("orderNum"));
                }
                return order;
            }
        });
    }

    /** The driver's running trip (his order in trip, state 0), or null. */
    static JsonObject running(Store store, String driverId) {
        for (JsonElement e : store.list("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("driverId").getAsString().equals(driverId) && order.get("state").getAsInt() == 0) return order;
        }
        return null;
    }
}
