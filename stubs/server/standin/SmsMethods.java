package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

/**
 * Part of the backend stand-in ({@link StandInServer}): the SMS code methods. A code sent to a
 * phone is kept (list {@code smsCodes}) and printed, as an SMS gateway would deliver it; checking
 * it compares with the last code sent to that phone.
 */
class SmsMethods {

    private static final Random RANDOM = new Random();

    static void register(final StandInServer server) {
        final Store store = server.store();

        server.method("app/sms/sendSmsCode", "验证码已发送", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                String phone = params.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) throw new StandInServer.Failure(1, "手机号码有误");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                JsonObject sms = store.find("smsCodes", "phone", phone);
                if (sms == null) {
                    sms = new JsonObject();
                    sms.addProperty("phone", phone);
                    store.list("smsCodes").add(sms);
                }
                sms.addProperty("code", code);
                sms.addProperty("type", params.get("type"));
                System.out.println("[stand-in] SMS to " + phone + ": " + code);
                return new JsonObject();
            }
        });

        server.method("app/sms/checkSms", "验证成功", new StandInServer.Method() {
            @Override
            public JsonElement call(Map<String, String> params, StandInServer server) throws StandInServer.Failure {
                JsonObject sms = store.find("smsCodes", "phone", params.get("phone"));
                if (sms == null || !sms.get("code").getAsString().equals(params.get("code"))) {
                    throw new StandInServer.Failure(1, "验证码错误");
                }
                return new JsonObject();
            }
        });
    }
}
