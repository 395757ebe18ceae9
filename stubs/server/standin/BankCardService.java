package standin;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stands in for the bank-card recognition service that the app asks for a card's bank, type and
 * logo ({@code HttpManager.detectionBankCard}, {@code GET <bankcard.detect.base>bankcard?key=&bankcard=}),
 * which can't be had here. The stand-in server answers it under {@code <base>bankcard/}: the card
 * number is recognised from its leading digits with a small table, and the answer has the
 * service's shape: {@code error_code} (0 when recognised), {@code reason} and
 * {@code result.bank/type/logo}.
 */
class BankCardService {

    /** Leading digits, bank, card type, logo file under {@code resources/bank/}. */
    private static final String[][] CARDS = {
            {"622202", "中国工商银行", "借记卡", "ICBC"},
            {"622848", "中国农业银行", "借记卡", "ABC"},
            {"621700", "中国建设银行", "借记卡", "CCB"},
            {"621661", "中国银行", "借记卡", "BOC"},
            {"622588", "招商银行", "借记卡", "CMB"},
            {"622260", "交通银行", "借记卡", "BOCOM"},
    };

    static JsonObject detect(Map<String, String> params, String baseUrl) {
        JsonObject answer = new JsonObject();
        String number = params.get("bankcard");
        if (number == null || !number.matches("\\d{15,19}")) {
            answer.addProperty("error_code", 1);
            answer.addProperty("reason", "银行卡号格式错误");
            return answer;
        }
        for (String[] card : CARDS) {
            if (number.startsWith(card[0])) {
                JsonObject result = new JsonObject();
                result.addProperty("bank", card[1]);
                result.addProperty("type", card[2]);
                result.addProperty("logo", baseUrl + "resources/bank/" + card[3] + ".png");
                answer.addProperty("error_code", 0);
                answer.addProperty("reason", "查询成功");
                answer.add("result", result);
                return answer;
            }
        }
        answer.addProperty("error_code", 2);
        answer.addProperty("reason", "未能识别该银行卡");
        return answer;
    }
}
