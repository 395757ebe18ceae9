package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Part of the backend stand-in ({@link StandInServer}): signing up a driver, the driver's home
 * ({@code homes}, by driver: lock, current role, the day's figures, duty state 0 off / 1 on /
 * 2 on a trip, the roles the driver may work in) and going on and off duty. A new driver gets
 * {@code newDriver} and {@code newHome}.
 */
class HomeMethods {

    static void register(final StandInServer server) {
        final Store store = server.store();

        // Sign-up: needs the SMS code last sent to the phone; the password comes as typed and is
        // kept as its MD5, which is what sign-in sends.
        server.method("app/driver/register", "注册成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                String phone = params.get("phone");
                if (store.find("drivers", "phone", phone) != null) throw new StandInServer.Failure(1, "该手机号已注册");
                JsonObject sms = store.find("smsCodes", "phone", phone);
                if (sms == null || !sms.get("code").getAsString().equals(params.get("code"))) {
                    throw new StandInServer.Failure(1, "验证码错误");
                }
                int number = 1001; // signed-up drivers are numbered from 1001
                while (store.find("drivers", "id", String.valueOf(number)) != null) number++;
                String id = String.valueOf(number);
                JsonObject driver = store.get("newDriver").getAsJsonObject().deepCopy();
                driver.addProperty("id", id);
                driver.addProperty("phone", phone);
                driver.addProperty("password", md5(params.get("password")));
                driver.addProperty("name", params.get("name"));
                driver.addProperty("idCard", params.get("idCard"));
                driver.addProperty("carNum", params.get("carNum"));
                store.list("drivers").add(driver);
                JsonObject home = store.get("newHome").getAsJsonObject().deepCopy();
                home.addProperty("driverId", id);
                store.list("homes").add(home);
                return new JsonObject();
            }
        });

        // The driver's home, dated now.
        server.method("app/homepage/driverHome", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject home = home(store, params.get("driverId")).deepCopy();
                home.addProperty("currentTime", System.currentTimeMillis());
                return home;
            }
        });

        // type 0 goes on duty in one of the driver's roles, 1 goes off duty.
        server.method("app/driver/work/startAndStop", "操作成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject home = home(store, params.get("driverId"));
                if ("0".equals(params.get("type"))) {
                    boolean may = false;
                    for (JsonElement role : home.getAsJsonArray("roleList")) {
                        may |= role.getAsJsonObject().get("role").getAsString().equals(params.get("role"));
                    }
                    if (!may) throw new StandInServer.Failure(1, "您不能接此类订单");
                    home.addProperty("currentRole", Integer.parseInt(params.get("role")));
                    home.addProperty("state", 1);
                } else {
                    home.addProperty("state", 0);
                }
                return new JsonObject();
            }
        });
    }

    private static JsonObject home(Store store, String driverId) throws StandInServer.Failure {
        JsonObject home = store.find("homes", "driverId", driverId);
        if (home == null) throw new StandInServer.Failure(1, "司机不存在");
        return home;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
