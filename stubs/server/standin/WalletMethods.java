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
 * Part of the backend stand-in ({@link StandInServer}): the driver's wallet. Income records
 * ({@code incomes}) and settlements ({@code settlements}) each hold a driver, an amount
 * ({@code balance}) and a time ({@code lastTime}, epoch ms); the wallet sums them. A driver's bank
 * card is kept in {@code bankCards}.
 */
class WalletMethods {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    static void register(final StandInServer server) {
        final Store store = server.store();

        // The income total (balance), what is left of it after the settlements (diff), and
        // whether a bank card is bound (isbank 1).
        server.method("app/income/myIncom", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) {
                String driverId = params.get("driverId");
                double income = sum(store.list("incomes"), driverId);
                JsonObject wallet = new JsonObject();
                wallet.addProperty("balance", income);
                wallet.addProperty("diff", income - sum(store.list("settlements"), driverId));
                wallet.addProperty("isbank", store.find("bankCards", "driverId", driverId) == null ? 0 : 1);
                return wallet;
            }
        });

        server.method("app/income/shouInfo", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) {
                return records(store.list("incomes"), params);
            }
        });

        server.method("app/income/jieInfo", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) {
                return records(store.list("settlements"), params);
            }
        });

        // Binds the card, replacing the one the driver had.
        server.method("app/income/brank", "绑定成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                String driverId = params.get("driverId");
                if (store.find("drivers", "id", driverId) == null) throw new StandInServer.Failure(1, "司机不存在");
                JsonObject card = new JsonObject();
                for (String name : new String[]{"bankName", "bankNum", "logo", "cardholder", "phone"}) {
                    String value = params.get(name);
                    if (value == null || value.isEmpty()) throw new StandInServer.Failure(1, "银行卡信息不完整");
                    card.addProperty(name, value);
                }
                card.addProperty("driverId", driverId);
                store.list("bankCards").remove(store.find("bankCards", "driverId", driverId));
                store.list("bankCards").add(card);
                return new JsonObject();
            }
        });

        // The driver's card; a logo under the base is answered as its URL.
        server.method("app/income/bankList", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject card = store.find("bankCards", "driverId", params.get("driverId"));
                if (card == null) throw new StandInServer.Failure(1, "未绑定银行卡");
                JsonObject data = new JsonObject();
                data.add("bankName", card.get("bankName"));
                data.add("bankNum", card.get("bankNum"));
                String logo = card.get("logo").getAsString();
                data.addProperty("logo", logo.startsWith("http") ? logo : server.baseUrl() + logo);
                return data;
            }
        });
    }

    private static double sum(JsonArray list, String driverId) {
        double sum = 0;
        for (JsonElement e : list) {
            JsonObject record = e.getAsJsonObject();
            if (record.get("driverId").getAsString().equals(driverId)) sum += record.get("balance").getAsDouble();
        }
        return sum;
    }

    /**
     * The driver's records, newest first, from the day of startTime through the whole day of
     * endTime (each local midnight, when sent), one page of pageSize.
     */
    private static JsonArray records(JsonArray list, Map<String, String> params) {
        long start = params.containsKey("startTime") ? Long.parseLong(params.get("startTime")) : Long.MIN_VALUE;
        long end = params.containsKey("endTime") ? Long.parseLong(params.get("endTime")) + DAY : Long.MAX_VALUE;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject record = e.getAsJsonObject();
            long time = record.get("lastTime").getAsLong();
            if (record.get("driverId").getAsString().equals(params.get("driverId")) && time >= start && time < end) {
                found.add(record);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("lastTime").getAsLong(), a.get("lastTime").getAsLong());
            }
        });
        int size = Integer.parseInt(params.get("pageSize"));
        int from = (Integer.parseInt(params.get("pageIndex")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, found.size()); i++) {
            JsonObject bill = new JsonObject();
            bill.add("balance", found.get(i).get("balance"));
            bill.add("lastTime", found.get(i).get("lastTime"));
            page.add(bill);
        }
        return page;
    }
}
