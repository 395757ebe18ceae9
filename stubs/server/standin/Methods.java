package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the backend stand-in ({@link StandInServer}): the server methods, by their
 * {@code server=} name, each answering from the request's values and the {@link Store}.
 */
class Methods {

    static void register(final StandInServer server) {
        final Store store = server.store();
        SmsMethods.register(server);
        TripMethods.register(server);
        WalletMethods.register(server);
        BusMethods.register(server);
        HomeMethods.register(server);
        ProfileMethods.register(server);
        MingdiMethods.register(server);
        DispatchMethods.register(server);

        // Sign-in: the driver with this phone and MD5 password, without the password.
        server.method("app/driver/login", "登录成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject driver = store.find("drivers", "phone", params.get("phone"));
                if (driver == null) throw new StandInServer.Failure(1, "该手机号未注册");
                if (!driver.get("password").getAsString().equalsIgnoreCase(params.get("password"))) {
                    throw new StandInServer.Failure(1, "密码错误");
                }
                JsonObject info = driver.deepCopy();
                info.remove("password");
                return info;
            }
        });

        // Start page: the image of this app (name), as a URL under the base.
        server.method("app/userBagCar/start", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonElement page = store.get("startPages").getAsJsonObject().get(params.get("name"));
                if (page == null) throw new StandInServer.Failure(1, "没有启动页");
                JsonObject data = new JsonObject();
                data.addProperty("fileName", server.baseUrl() + page.getAsString());
                return data;
            }
        });
    }
}
