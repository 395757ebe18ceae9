package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in ({@link StandInServer}): the trip and order methods. An order
 * (list {@code orders}) has a list state (0 in trip, 1 passenger unpaid, 2 paid, 3 rated,
 * 4 cancelled), a trip state {@code errState} (1 going to the pickup, 2 waiting, 3 in service,
 * 4 billed) and, for cash orders, {@code dstate} (1 once the driver paid on the passenger's behalf).
 * A trip action on a cancelled or unknown order answers code 2. Fares come from the car type's
 * rules ({@code fares}): start price for the first kilometres, a price a kilometre after them, a
 * price a minute of waiting and a platform fee; the distance is summed from the fixes sent.
 */
class TripMethods {

    static void register(final StandInServer server) {
        final Store store = server.store();

        server.method("app/driver/arrive/about", "已到达乘客上车地点", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject order = valid(store, params.get("indentNum"));
                order.addProperty("errState", 2);
                order.addProperty("arriveTime", System.currentTimeMillis());
                return new JsonObject();
            }
        });

        server.method("app/driver/charg/startcharg", "开始计费", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject order = valid(store, params.get("indentNum"));
                order.addProperty("errState", 3);
                order.addProperty("startTime", System.currentTimeMillis());
                order.addProperty("mileage", 0);
                order.remove("lastLat");
                order.remove("lastLon");
                JsonObject data = new JsonObject();
                data.add("typeId", order.get("typeId"));
                return data;
            }
        });

        // The running fare: the distance from the last fix sent to this one is added.
        server.method("app/travel/frequentCompute", "计费成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject order = valid(store, params.get("orderNum"));
                if (order.get("errState").getAsInt() != 3) throw new StandInServer.Failure(1, "订单未在服务中");
                drive(order, number(params, "curLat"), number(params, "curLon"));
                JsonObject fare = fare(store, order);
                double km = order.get("mileage").getAsDouble() / 1000;
                JsonObject data = new JsonObject();
                data.addProperty("totalKm", round(km));
                data.addProperty("totalMoney", round(fare.get("startPrice").getAsDouble() + distanceMoney(fare, km) + waitMoney(fare, order)));
                data.addProperty("totalTime", System.currentTimeMillis() - order.get("startTime").getAsLong());
                return data;
            }
        });

        // End of billing at the point sent: the order's expense.
        server.method("app/driver/end/endcharg", "结束计费", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject order = valid(store, params.get("indentNum"));
                if (order.get("errState").getAsInt() != 3) throw new StandInServer.Failure(1, "订单未在服务中");
                drive(order, number(params, "dlat"), number(params, "dlon"));
                JsonObject fare = fare(store, order);
                double km = order.get("mileage").getAsDouble() / 1000;
                JsonObject expense = new JsonObject();
                expense.add("startKm", fare.get("startKm"));
                expense.add("startPrice", fare.get("startPrice"));
                expense.addProperty("mileage", round(km));
                expense.addProperty("mileageMoney", round(distanceMoney(fare, km)));
                expense.addProperty("duration", waitSeconds(order));
                expense.addProperty("durationMoney", round(waitMoney(fare, order)));
                expense.add("serverMoney", fare.get("serverMoney"));
                expense.addProperty("orderMoney", round(fare.get("startPrice").getAsDouble() + distanceMoney(fare, km)
                        + waitMoney(fare, order) + fare.get("serverMoney").getAsDouble()));
                expense.add("carType", order.get("carType"));
                order.addProperty("errState", 4);
                expense.add("state", order.get("state"));
                expense.add("errState", order.get("errState"));
                order.add("orderExpense", expense);
                order.add("orderMoney", expense.get("orderMoney"));
                return expense;
            }
        });

        server.method("app/driver/end/renEndCharg", "结束计费", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject order = valid(store, params.get("indentNum"));
                if (order.get("errState").getAsInt() != 3) throw new StandInServer.Failure(1, "订单未在服务中");
                order.addProperty("errState", 4);
                return new JsonObject();
            }
        });

        // Settlement: the other amount (with its remark) is added; the passenger is then to pay.
        server.method("app/driver/confirm/confirmCost", "费用已确认", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject order = billed(store, params.get("indentNum"));
                double other = number(params, "otherMoney");
                String remark = params.get("remark");
                if (other < 0) throw new StandInServer.Failure(1, "其他费用有误");
                if (other > 0 && (remark == null || remark.isEmpty())) throw new StandInServer.Failure(1, "请输入其他费用的说明");
                order.addProperty("othermoney", other);
                order.addProperty("remark", remark);
                order.addProperty("orderMoney", round(order.get("orderMoney").getAsDouble() + other));
                order.addProperty("state", 1);
                return new JsonObject();
            }
        });

        // Taxi settlement: the metered amount.
        server.method("app/driver/confirm/renConfirm", "费用已确认", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject order = billed(store, params.get("indentNum"));
                double money = number(params, "orderMoney");
                if (money < 0.01) throw new StandInServer.Failure(1, "金额不能低于0.01");
                order.addProperty("orderMoney", round(money));
                order.addProperty("state", 1);
                return new JsonObject();
            }
        });

        // Cancel before service starts: by the driver (role 1) or the passenger, whose cancel is
        // pushed to the driver as 1009.
        server.method("app/cancel/cancelOrder", "订单已取消", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject order = valid(store, params.get("orderNum"));
                if (order.get("errState").getAsInt() >= 3) throw new StandInServer.Failure(1, "服务已开始，不能取消");
                order.addProperty("state", 4);
                if (!"1".equals(params.get("role"))) {
                    JsonObject con = new JsonObject();
                    con.add("orderNum", order.get("orderNum"));
                    JsonObject push = new JsonObject();
                    push.addProperty("method", "1009");
                    push.addProperty("code", 0);
                    push.addProperty("msg", "用户已取消订单");
                    push.add("con", con);
                    server.push().push(order.get("driverId").getAsString(), push.toString());
                }
                return new JsonObject();
            }
        });

        // The driver's last fix (list driverLocations).
        server.method("app/travel/uploc", "上传成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject location = store.find("driverLocations", "id", params.get("id"));
                if (location == null) {
                    location = new JsonObject();
                    location.addProperty("id", params.get("id"));
                    store.list("driverLocations").add(location);
                }
                location.addProperty("lat", number(params, "lat"));
                location.addProperty("lon", number(params, "lon"));
                location.addProperty("carType", params.get("carType"));
                return new JsonObject();
            }
        });

        // The driver's order in trip, or state -1.
        server.method("app/homepage/pullPageData", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject running = DispatchMethods.running(store, params.get("id"));
                if (running != null) return running.deepCopy();
                JsonObject none = new JsonObject();
                none.addProperty("state", -1);
                return none;
            }
        });

        // The driver's orders, newest first, a page at a time: type 0 all, 1 those still to pay.
        server.method("app/homepage/orderList", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject order : orders(store, params.get("driverId"))) {
                    boolean unpaid = order.get("state").getAsInt() == 1
                            || (order.get("isCashPay").getAsInt() == 1 && order.get("dstate").getAsInt() != 1);
                    if (!"1".equals(params.get("type")) || unpaid) list.add(order);
                }
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(b.get("addTime").getAsLong(), a.get("addTime").getAsLong());
                    }
                });
                int size = (int) number(params, "pageSize");
                int from = ((int) number(params, "pageIndex") - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = Math.max(0, from); i < Math.min(list.size(), from + size); i++) {
                    JsonObject item = list.get(i).deepCopy();
                    item.add("userPhone", item.get("uPhone"));
                    page.add(item);
                }
                return page;
            }
        });

        server.method("app/homepage/delOrder", "删除成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject order = store.find("orders", "id", params.get("orderId"));
                if (order == null || !order.get("driverId").getAsString().equals(params.get("driverId"))) {
                    throw new StandInServer.Failure(1, "订单不存在");
                }
                if (order.get("state").getAsInt() < 1) throw new StandInServer.Failure(1, "行程进行中的订单不能删除");
                store.list("orders").remove(order);
                return new JsonObject();
            }
        });

        // An order's fare items (distances in metres, waiting in minutes) and its appraisal.
        server.method("app/homepage/orderInfo", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject order = store.find("orders", "id", params.get("orderId"));
                // A carpool driver's finished trip, opened from the carpool order list.
                if (order == null) order = store.find("mingdiTrips", "id", params.get("orderId"));
                if (order == null) throw new StandInServer.Failure(1, "订单不存在");
                JsonObject expense = order.has("orderExpense") ? order.getAsJsonObject("orderExpense") : new JsonObject();
                JsonObject info = new JsonObject();
                info.add("ordernum", order.get("orderNum"));
                info.add("orderId", order.get("id"));
                info.add("userId", order.get("userId"));
                info.addProperty("startKm", value(expense, "startKm") * 1000);
                info.addProperty("startPrice", value(expense, "startPrice"));
                info.addProperty("mileage", value(expense, "mileage") * 1000);
                info.addProperty("mileageMoney", value(expense, "mileageMoney"));
                info.addProperty("waittime", (long) value(expense, "duration") / 60);
                info.addProperty("waitmoney", value(expense, "durationMoney"));
                info.addProperty("servermoney", value(expense, "serverMoney"));
                info.addProperty("othermoney", value(order, "othermoney"));
                info.add("remark", order.get("remark"));
                info.addProperty("isComments", (int) value(order, "isComments"));
                info.addProperty("score", value(order, "score"));
                info.add("content", order.get("content"));
                return info;
            }
        });

        // Pay info for the payment app (1 Alipay, 2 WeChat); the payment is kept (list payments)
        // until the payment service reports it, which here never happens.
        server.method("app/pay/info", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject order = store.find("orders", "orderNum", params.get("orderNum"));
                if (order == null) throw new StandInServer.Failure(1, "订单不存在");
                if (value(order, "dstate") == 1) throw new StandInServer.Failure(1, "订单已支付");
                if (Math.abs(number(params, "price") - order.get("orderMoney").getAsDouble()) > 0.005) {
                    throw new StandInServer.Failure(1, "支付金额有误");
                }
                JsonObject payment = new JsonObject();
                payment.add("orderNum", order.get("orderNum"));
                payment.addProperty("payType", params.get("type"));
                payment.addProperty("price", number(params, "price"));
                payment.addProperty("status", "WAIT_BUYER_PAY");
                store.list("payments").add(payment);
                JsonObject data = new JsonObject();
                data.addProperty("orderInfo", "out_trade_no=" + params.get("orderNum") + "&subject=" + params.get("subject")
                        + "&body=" + params.get("body") + "&total_amount=" + params.get("price"));
                return data;
            }
        });

        server.method("app/complaint/addComplaint", "投诉已提交", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                if (store.find("orders", "id", params.get("orderId")) == null) throw new StandInServer.Failure(1, "订单不存在");
                if (params.get("reason") == null && params.get("description") == null) {
                    throw new StandInServer.Failure(1, "请填写投诉原因");
                }
                JsonObject complaint = new JsonObject();
                for (String key : new String[]{"roleId", "role", "orderId", "orderType", "coverId", "reason", "description"}) {
                    complaint.addProperty(key, params.get(key));
                }
                store.list("complaints").add(complaint);
                return new JsonObject();
            }
        });
    }

    private static List<JsonObject> orders(Store store, String driverId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("orders")) {
            if (e.getAsJsonObject().get("driverId").getAsString().equals(driverId)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The order, unless it is unknown or cancelled (code 2: no longer valid). */
    private static JsonObject valid(Store store, String orderNum) throws StandInServer.Failure {
        JsonObject order = store.find("orders", "orderNum", orderNum);
        if (order == null || order.get("state").getAsInt() == 4) throw new StandInServer.Failure(2, "订单已失效");
        return order;
    }

    private static JsonObject billed(Store store, String orderNum) throws StandInServer.Failure {
        JsonObject order = valid(store, orderNum);
        if (order.get("errState").getAsInt() != 4) throw new StandInServer.Failure(1, "订单尚未结束计费");
        return order;
    }

    /** Adds the way from the last point sent to this one to the order's mileage (metres). */
    private static void drive(JsonObject order, double lat, double lon) throws StandInServer.Failure {
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) throw new StandInServer.Failure(1, "位置有误");
        if (order.has("lastLat")) {
            order.addProperty("mileage", order.get("mileage").getAsDouble()
                    + distance(order.get("lastLat").getAsDouble(), order.get("lastLon").getAsDouble(), lat, lon));
        }
        order.addProperty("lastLat", lat);
        order.addProperty("lastLon", lon);
    }

    private static JsonObject fare(Store store, JsonObject order) {
        return store.get("fares").getAsJsonObject().getAsJsonObject(order.get("carType").getAsString());
    }

    private static double distanceMoney(JsonObject fare, double km) {
        return Math.max(0, km - fare.get("startKm").getAsDouble()) * fare.get("kmPrice").getAsDouble();
    }

    private static long waitSeconds(JsonObject order) {
        if (!order.has("arriveTime") || !order.has("startTime")) return 0;
        return (order.get("startTime").getAsLong() - order.get("arriveTime").getAsLong()) / 1000;
    }

    private static double waitMoney(JsonObject fare, JsonObject order) {
        return waitSeconds(order) / 60 * fare.get("waitPrice").getAsDouble();
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static double number(Map<String, String> params, String name) throws StandInServer.Failure {
        try {
            return Double.parseDouble(params.get(name));
        } catch (NullPointerException | NumberFormatException e) {
            throw new StandInServer.Failure(1, "参数有误: " + name);
        }
    }

    private static double value(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsDouble() : 0;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
