package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in ({@link StandInServer}): the carpool driver's trips
 * ({@code carPoolOrders}, state 1 to start, 2 under way, 3 to appraise, 4 done, 5 ended
 * abnormally). A seeded trip with {@code day} instead of a date runs that many days from the
 * server's start; its passengers are in {@code carPoolPassengers}.
 */
class CarPoolMethods {

    static void register(final StandInServer server) {
        final Store store = server.store();
        for (JsonElement e : store.list("carPoolOrders")) {
            JsonObject trip = e.getAsJsonObject();
            if (trip.has("day")) trip.addProperty("takeTimeStr", LocalDate.now().plusDays(trip.get("day").getAsInt()).toString());
        }

        // The driver's trips of the day "type" days from today.
        server.method("app/spellCarDriver/getSpellOrderList", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) {
                String date = LocalDate.now().plusDays(Integer.parseInt(params.get("type"))).toString();
                JsonArray trips = new JsonArray();
                for (JsonObject trip : trips(store, params.get("driverId"), date, date, false)) trips.add(trip);
                return trips;
            }
        });

        // The driver's trips before today in the date range, newest first, a page at a time.
        server.method("app/spellCarDriver/getHistoryOrderList", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) {
                return BusMethods.page(trips(store, params.get("driverId"), params.get("startTime"), params.get("endTime"), true), params);
            }
        });

        // Starts (2) a trip waiting to start, or ends (3) one under way.
        server.method("app/spellCarDriver/startOrEndTrip", "操作成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject trip = store.find("carPoolOrders", "shiftId", params.get("shiftId"));
                if (trip == null || !trip.get("driverId").getAsString().equals(params.get("driverId"))) {
                    throw new StandInServer.Failure(1, "订单不存在");
                }
                int state = Integer.parseInt(params.get("state"));
                if ((state != 2 && state != 3) || trip.get("state").getAsInt() != state - 1) {
                    throw new StandInServer.Failure(1, "订单状态已变化，请刷新");
                }
                trip.addProperty("state", state);
                return trip;
            }
        });

        // Deletes the driver's trip of that day, with its passengers.
        server.method("app/spellCarDriver/deleteHistoryOrder", "删除成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject trip = store.find("carPoolOrders", "shiftId", params.get("shiftId"));
                if (trip == null || !trip.get("driverId").getAsString().equals(params.get("driverId"))
                        || !trip.get("takeTimeStr").getAsString().equals(params.get("takeTimeStr"))) {
                    throw new StandInServer.Failure(1, "订单不存在");
                }
                store.list("carPoolOrders").remove(trip);
                for (Iterator<JsonElement> i = store.list("carPoolPassengers").iterator(); i.hasNext(); ) {
                    if (i.next().getAsJsonObject().get("shiftId").equals(trip.get("shiftId"))) i.remove();
                }
                return new JsonObject();
            }
        });
    }

    private static List<JsonObject> trips(Store store, String driverId, String start, String end, boolean past) {
        String today = LocalDate.now().toString();
        List<JsonObject> trips = new ArrayList<>();
        for (JsonElement e : store.list("carPoolOrders")) {
            JsonObject trip = e.getAsJsonObject();
            String date = trip.get("takeTimeStr").getAsString();
            if (trip.get("driverId").getAsString().equals(driverId) && BusMethods.inRange(date, start, end)
                    && (!past || date.compareTo(today) < 0)) {
                trips.add(trip);
            }
        }
        Collections.sort(trips, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("takeTimeStr").getAsString().compareTo(a.get("takeTimeStr").getAsString());
            }
        });
        return trips;
    }
}
