package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the backend stand-in ({@link StandInServer}): the driver's own methods, for the profile,
 * account, feedback, message and invite screens. A driver's profile ({@code profiles}),
 * appraisals, system messages and invites are kept by driver id; the platform notices
 * ({@code notices}) are shared and remember who has read them ({@code readBy}).
 */
class ProfileMethods {

    static void register(final StandInServer server) {
        final Store store = server.store();

        // Profile: the driver's name, the profile and a page of the appraisals.
        server.method("app/homepage/expPersonal", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject info = profile(store, params.get("driverId")).deepCopy();
                info.add("name", driver(store, params.get("driverId")).get("name"));
                info.add("commentList", page(mine(store, "appraisals", "driverId", params.get("driverId")), params));
                return info;
            }
        });

        server.method("app/driver/updateHead", "头像修改成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                profile(store, params.get("id")).addProperty("headUrl", params.get("headUrl"));
                return new JsonObject();
            }
        });

        server.method("app/driver/updatePhone", "手机号绑定成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject driver = driver(store, params.get("driverId"));
                if (!driver.get("phone").getAsString().equals(params.get("oldPhone"))) {
                    throw new StandInServer.Failure(1, "原手机号不正确");
                }
                if (store.find("drivers", "phone", params.get("newPhone")) != null) {
                    throw new StandInServer.Failure(1, "该手机号已被使用");
                }
                driver.addProperty("phone", params.get("newPhone"));
                return new JsonObject();
            }
        });

        server.method("app/driver/updatePassword", "密码修改成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject driver = driver(store, params.get("driverId"));
                if (!driver.get("password").getAsString().equalsIgnoreCase(params.get("oldPass"))) {
                    throw new StandInServer.Failure(1, "原密码错误");
                }
                driver.addProperty("password", params.get("newPass"));
                return new JsonObject();
            }
        });

        server.method("app/driver/forgotpassword", "密码重置成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject driver = store.find("drivers", "phone", params.get("phone"));
                if (driver == null) throw new StandInServer.Failure(1, "该手机号未注册");
                driver.addProperty("password", params.get("password"));
                return new JsonObject();
            }
        });

        server.method("app/feedback/addFeedBackApp", "提交成功，感谢您的反馈", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject feedback = new JsonObject();
                feedback.addProperty("userId", params.get("userId"));
                feedback.addProperty("type", params.get("type"));
                feedback.addProperty("content", params.get("content"));
                feedback.addProperty("addTime", System.currentTimeMillis());
                store.list("feedbacks").add(feedback);
                return new JsonObject();
            }
        });

        // Platform notices: a page of them, each read or not by this driver, its image and page as URLs.
        server.method("app/message/getMessaList", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonArray notices = new JsonArray();
                for (JsonElement e : page(store.list("notices"), params)) {
                    JsonObject notice = e.getAsJsonObject().deepCopy();
                    notice.addProperty("isRead", readBy(notice, params.get("userId")) ? 1 : 0);
                    notice.remove("readBy");
                    notice.addProperty("mark", server.baseUrl() + notice.get("mark").getAsString());
                    notice.addProperty("contenturl", server.baseUrl() + notice.get("contenturl").getAsString());
                    notices.add(notice);
                }
                return notices;
            }
        });

        // Opening a notice: marks it read by this driver and gives its page.
        server.method("app/message/getNoticeInfo", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject notice = store.find("notices", "id", params.get("id"));
                if (notice == null) throw new StandInServer.Failure(1, "消息不存在");
                if (!readBy(notice, params.get("userId"))) notice.getAsJsonArray("readBy").add(params.get("userId"));
                JsonObject data = new JsonObject();
                data.addProperty("contenturl", server.baseUrl() + notice.get("contenturl").getAsString());
                return data;
            }
        });

        server.method("app/userBagCar/getMessaList", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                return page(mine(store, "messages", "userId", params.get("userId")), params);
            }
        });

        server.method("app/user/getInviteCount", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject data = new JsonObject();
                data.addProperty("num", mine(store, "invites", "userId", params.get("userId")).size());
                return data;
            }
        });

        server.method("app/user/getInviteInfo", "获取成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                return mine(store, "invites", "userId", params.get("userId"));
            }
        });
    }

    private static JsonObject driver(Store store, String id) throws StandInServer.Failure {
        JsonObject driver = store.find("drivers", "id", id);
        if (driver == null) throw new StandInServer.Failure(1, "司机不存在");
        return driver;
    }

    private static JsonObject profile(Store store, String driverId) throws StandInServer.Failure {
        JsonObject profile = store.find("profiles", "driverId", driverId);
        if (profile == null) throw new StandInServer.Failure(1, "司机不存在");
        return profile;
    }

    /** The entries of the list whose key is this value. */
    private static JsonArray mine(Store store, String list, String key, String value) {
        JsonArray items = new JsonArray();
        for (JsonElement e : store.list(list)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) items.add(e);
        }
        return items;
    }

    /** The page {@code pageIndex} (from 1) of {@code pageSize} entries. */
    private static JsonArray page(JsonArray items, Map<String, String> params) {
        int size = Integer.parseInt(params.get("pageSize"));
        int from = (Integer.parseInt(params.get("pageIndex")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, items.size()); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static boolean readBy(JsonObject notice, String userId) {
        for (JsonElement e : notice.getAsJsonArray("readBy")) {
            if (e.getAsString().equals(userId)) return true;
        }
        return false;
    }
}
