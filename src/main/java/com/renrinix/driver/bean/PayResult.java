package com.renrinix.driver.bean;

/**
 * An Alipay result as the payment returns it ({@code resultStatus={9000};memo={…};result={…}}):
 * its status, "9000" paid, "8000" being confirmed.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus={") && item.endsWith("}")) {
                resultStatus = item.substring("resultStatus={".length(), item.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
