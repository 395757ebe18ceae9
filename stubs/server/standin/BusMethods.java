package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in ({@link StandInServer}): the bus driver's methods. A bus line
 * ({@code busLines}) runs every day; its state on a day (0 ready, 1 departed, 2 arrived, 3
 * deleted) is kept in {@code busShiftDays}; tickets ({@code busTickets}) book seats on a line and
 * day and are checked at boarding. Also the driver's page ({@code busDrivers}, {@code busAppraises})
 * and the passengers of a carpool trip, which the app asks for by the same method.
 */
class BusMethods {

    static void register(final StandInServer server) {
        final Store store = server.store();
        CarPoolMethods.register(server);

        // The driver's lines on a day, each with its state and the seats taken by boarded tickets.
        server.method("app/bus/driverGetShift", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) {
                JsonArray shifts = new JsonArray();
                for (JsonObject line : lines(store, params.get("driverId"))) {
                    JsonObject shift = shift(store, line, params.get("takeTime"));
                    if (shift.get("state").getAsInt() != 3) shifts.add(shift);
                }
                return shifts;
            }
        });

        // Departs (1), arrives (2) or deletes (3) the driver's line on a day: one step at a time.
        server.method("app/bus/updateShiftState", "操作成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject line = line(store, params.get("driverId"), params.get("shiftId"));
                String date = params.get("takeTime");
                int state = Integer.parseInt(params.get("state"));
                JsonObject day = day(store, params.get("shiftId"), date);
                int now = day == null ? 0 : day.get("state").getAsInt();
                if (state != now + 1) throw new StandInServer.Failure(1, "班次状态已变化，请刷新");
                if (day == null) {
                    day = new JsonObject();
                    day.addProperty("shiftId", line.get("shiftId").getAsString());
                    day.addProperty("date", date);
                    store.list("busShiftDays").add(day);
                }
                day.addProperty("state", state);
                return new JsonObject();
            }
        });

        // The bookings of a bus line on a day, or of a carpool trip on its day.
        server.method("app/bus/driverGetPassenger", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) {
                String shiftId = params.get("shiftId");
                String date = params.get("takeTime");
                JsonArray passengers = new JsonArray();
                JsonObject line = store.find("busLines", "shiftId", shiftId);
                JsonObject trip = store.find("carPoolOrders", "shiftId", shiftId);
                if (line != null && line.get("driverId").getAsString().equals(params.get("driverId"))) {
                    for (JsonElement e : store.list("busTickets")) {
                        JsonObject ticket = e.getAsJsonObject();
                        if (ticket.get("shiftId").getAsString().equals(shiftId) && ticket.get("date").getAsString().equals(date)) {
                            passengers.add(passenger(ticket, millis(date, line.get("time").getAsString())));
                        }
                    }
                } else if (trip != null && trip.get("driverId").getAsString().equals(params.get("driverId"))
                        && trip.get("takeTimeStr").getAsString().equals(date)) {
                    for (JsonElement e : store.list("carPoolPassengers")) {
                        if (e.getAsJsonObject().get("shiftId").getAsString().equals(shiftId)) {
                            passengers.add(passenger(e.getAsJsonObject(), millis(date, trip.get("time").getAsString())));
                        }
                    }
                }
                return passengers;
            }
        });

        // The days from today on, each checked when a ticket is booked on one of the driver's lines.
        server.method("app/district/getOrderBagCalendar", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) {
                List<String> lineIds = new ArrayList<>();
                for (JsonObject line : lines(store, params.get("id"))) lineIds.add(line.get("shiftId").getAsString());
                JsonArray days = new JsonArray();
                LocalDate date = LocalDate.now();
                for (int i = 0; i < store.get("busCalendarDays").getAsInt(); i++, date = date.plusDays(1)) {
                    JsonObject day = new JsonObject();
                    day.addProperty("time", date.toString());
                    boolean booked = false;
                    for (JsonElement e : store.list("busTickets")) {
                        JsonObject ticket = e.getAsJsonObject();
                        booked |= lineIds.contains(ticket.get("shiftId").getAsString()) && ticket.get("date").getAsString().equals(date.toString());
                    }
                    day.addProperty("check", booked);
                    days.add(day);
                }
                return days;
            }
        });

        // The driver's past shifts (not deleted) in the date range, newest first, a page at a time.
        server.method("app/bus/historyBus", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) {
                List<JsonObject> shifts = new ArrayList<>();
                for (JsonObject line : lines(store, params.get("driverId"))) {
                    for (JsonElement e : store.list("busShiftDays")) {
                        JsonObject day = e.getAsJsonObject();
                        String date = day.get("date").getAsString();
                        if (day.get("shiftId").equals(line.get("shiftId")) && day.get("state").getAsInt() != 3
                                && inRange(date, params.get("startTime"), params.get("endTime"))) {
                            shifts.add(shift(store, line, date));
                        }
                    }
                }
                Collections.sort(shifts, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int byDate = b.get("date").getAsString().compareTo(a.get("date").getAsString());
                        return byDate != 0 ? byDate : a.get("time").getAsString().compareTo(b.get("time").getAsString());
                    }
                });
                return page(shifts, params);
            }
        });

        // A scanned ticket of one of the driver's lines; verify 1 while nobody has boarded with it.
        server.method("app/bus/driverScanVerify", "验票成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject ticket = ticket(store, params.get("orderNum"));
                JsonObject line = line(store, params.get("driverId"), ticket.get("shiftId").getAsString());
                JsonObject data = new JsonObject();
                for (String key : new String[]{"orderNum", "passenger", "name", "phone", "addTime"}) data.add(key, ticket.get(key));
                data.add("takeTimeStr", ticket.get("date"));
                data.add("time", line.get("time"));
                data.add("startArea", line.get("startArea"));
                data.add("endArea", line.get("endArea"));
                data.add("startPont", line.get("startPoint"));
                data.add("endPoint", line.get("endPoint"));
                data.addProperty("verify", ticket.get("boarded").getAsBoolean() ? 0 : 1);
                return data;
            }
        });

        // Boards the ticket's passengers: once only.
        server.method("app/bus/goBus", "上车成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject ticket = ticket(store, params.get("orderNum"));
                line(store, params.get("driverId"), ticket.get("shiftId").getAsString());
                if (ticket.get("boarded").getAsBoolean()) throw new StandInServer.Failure(1, "该车票已检过");
                ticket.addProperty("boarded", true);
                return new JsonObject();
            }
        });

        // The charter driver's page: profile, pictures, shifts driven, average score, appraisals by page.
        server.method("app/district/getDriverInfo", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                String id = params.get("id");
                JsonObject profile = store.find("busDrivers", "id", id);
                JsonObject driver = store.find("drivers", "id", id);
                if (profile == null || driver == null) throw new StandInServer.Failure(1, "司机不存在");
                JsonObject info = new JsonObject();
                info.addProperty("id", id);
                info.add("name", driver.get("name"));
                info.add("headUrl", driver.has("headUrl") ? driver.get("headUrl") : profile.get("headUrl"));
                for (String key : new String[]{"idCard", "carNum", "model", "driverAge"}) info.add(key, profile.get(key));
                JsonArray images = new JsonArray();
                for (JsonElement url : profile.getAsJsonArray("images")) {
                    JsonObject image = new JsonObject();
                    image.add("imgUrl", url);
                    images.add(image);
                }
                info.add("imgList", images);
                int driven = 0;
                for (JsonObject line : lines(store, id)) {
                    for (JsonElement e : store.list("busShiftDays")) {
                        driven += e.getAsJsonObject().get("shiftId").equals(line.get("shiftId")) && e.getAsJsonObject().get("state").getAsInt() == 2 ? 1 : 0;
                    }
                }
                info.addProperty("totalCount", driven);
                List<JsonObject> appraises = new ArrayList<>();
                float sum = 0;
                for (JsonElement e : store.list("busAppraises")) {
                    if (e.getAsJsonObject().get("driverId").getAsString().equals(id)) {
                        appraises.add(e.getAsJsonObject());
                        sum += e.getAsJsonObject().get("score").getAsFloat();
                    }
                }
                info.addProperty("average", appraises.isEmpty() ? 0 : Math.round(sum * 10 / appraises.size()) / 10f);
                info.add("commentList", page(appraises, params));
                return info;
            }
        });

        // The driver's pictures become the given addresses (comma-separated), in their order.
        server.method("app/district/submitImg", "提交成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject profile = store.find("busDrivers", "id", params.get("driverId"));
                if (profile == null) throw new StandInServer.Failure(1, "司机不存在");
                JsonArray images = new JsonArray();
                for (String url : params.get("images").split(",")) {
                    if (!url.isEmpty()) images.add(url);
                }
                profile.add("images", images);
                return new JsonObject();
            }
        });

        // A booked order: the shift it rides on that day, with the booking's contact, people,
        // luggage, return time, number, time and money. It is the driver's shift of its own, so its
        // shiftId is its number, which delDriverOrder takes.
        server.method("app/district/getOrderInfo", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject ticket = ticket(store, params.get("orderNum"));
                JsonObject line = store.find("busLines", "shiftId", ticket.get("shiftId").getAsString());
                JsonObject order = shift(store, line, ticket.get("date").getAsString());
                for (String key : new String[]{"name", "passenger", "luggage", "endTime", "orderNum", "addTime", "money"}) {
                    order.add(key, ticket.get(key));
                }
                order.add("shiftId", ticket.get("orderNum"));
                return order;
            }
        });

        server.method("app/district/delDriverOrder", "删除成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                store.list("busTickets").remove(ticket(store, params.get("orderNum")));
                return new JsonObject();
            }
        });
    }

    private static List<JsonObject> lines(Store store, String driverId) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : store.list("busLines")) {
            if (e.getAsJsonObject().get("driverId").getAsString().equals(driverId)) lines.add(e.getAsJsonObject());
        }
        return lines;
    }

    private static JsonObject line(Store store, String driverId, String shiftId) throws StandInServer.Failure {
        JsonObject line = store.find("busLines", "shiftId", shiftId);
        if (line == null || !line.get("driverId").getAsString().equals(driverId)) {
            throw new StandInServer.Failure(1, "不是您的班次");
        }
        return line;
    }

    private static JsonObject ticket(Store store, String orderNum) throws StandInServer.Failure {
        JsonObject ticket = store.find("busTickets", "orderNum", orderNum);
        if (ticket == null) throw new StandInServer.Failure(1, "车票不存在");
        return ticket;
    }

    private static JsonObject day(Store store, String shiftId, String date) {
        for (JsonElement e : store.list("busShiftDays")) {
            JsonObject day = e.getAsJsonObject();
            if (day.get("shiftId").getAsString().equals(shiftId) && day.get("date").getAsString().equals(date)) return day;
        }
        return null;
    }

    /** A line on a day as the app's BusOrder. */
    private static JsonObject shift(Store store, JsonObject line, String date) {
        JsonObject day = day(store, line.get("shiftId").getAsString(), date);
        int state = day == null ? 0 : day.get("state").getAsInt();
        int sit = 0;
        for (JsonElement e : store.list("busTickets")) {
            JsonObject ticket = e.getAsJsonObject();
            if (ticket.get("shiftId").equals(line.get("shiftId")) && ticket.get("date").getAsString().equals(date)
                    && ticket.get("boarded").getAsBoolean()) {
                sit += ticket.get("passenger").getAsInt();
            }
        }
        JsonObject shift = new JsonObject();
        for (String key : new String[]{"shiftId", "time", "startPoint", "endPoint", "should"}) shift.add(key, line.get(key));
        shift.addProperty("date", date);
        shift.addProperty("sit", sit);
        shift.addProperty("state", state);
        return shift;
    }

    private static JsonObject passenger(JsonObject booking, long takeTime) {
        JsonObject passenger = new JsonObject();
        passenger.addProperty("takeTime", takeTime);
        passenger.add("passengers", booking.get("passenger"));
        passenger.add("nickName", booking.get("name"));
        passenger.add("phone", booking.get("phone"));
        return passenger;
    }

    /** The moment of a yyyy-MM-dd day at HH:mm, in milliseconds. */
    static long millis(String date, String time) {
        return LocalDateTime.parse(date + "T" + time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Whether the yyyy-MM-dd day lies from start to end, both included; a missing bound is open. */
    static boolean inRange(String date, String start, String end) {
        return (start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0);
    }

    /** The page pageIndex (from 1) of pageSize items. */
    static JsonArray page(List<JsonObject> items, Map<String, String> params) {
        int size = Integer.parseInt(params.get("pageSize"));
        int from = (Integer.parseInt(params.get("pageIndex")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, items.size()); i++) page.add(items.get(i));
        return page;
    }
}
