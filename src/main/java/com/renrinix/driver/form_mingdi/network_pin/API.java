/*
 * Holds the server base address, an object storage endpoint and the relative paths of the driver
 * and system endpoints. Every field is static and final. Each path is a plain literal, while
 * BASE_URL is computed when the class is first initialized.
 */
package com.renrinix.driver.form_mingdi.network_pin;

public class API {
    /**
     * This is a constant expression, so javac copies its value into every class that reads it, and
     * a change here takes effect only after those classes are recompiled. The same holds for the
     * literal strings below.
     */
    public static final boolean isExtranet = true;
    /**
     * Not a constant expression, so it is read once, when API is initialized. If the JVM property
     * api.base is set before that moment it replaces the built-in address; later changes to the
     * property are not seen.
     */
    public static final String BASE_URL = System.getProperty("api.base", "http://203.0.113.10:8060/gckd/");
    public static final String OSS_END_POINT = "http://oss-cn-beijing.aliyuncs.com";// oss字端

    public static final String IS_REGISTER = "app/driver/verifyPhone";
    public static final String SEND_CODE_SMS = "app/sms/sendSmsCode";
    public static final String REGISTER = "app/driver/register";
    public static final String LOGIN = "app/driver/login";
    public static final String HOMEPAGE = "app/driver/homepage";
    public static final String GET_USER_INFO = "/app/user/getUserDriver";
    public static final String GET_CODE = "/app/system/getCode";
    public static final String ORDER_LIST = "/app/driver/getOrderList";
    public static final String UPDATE_DRIVER = "app/driver/updateDriver";

    public static final String GET_ORDER_INFO = "/app/driver/getOrderInfo";
    public static final String STAR_SERVE = "/app/driver/starServe";
    public static final String COMMUTER = "/app/driver/commuter";
    public static final String ROB_ORDER = "/app/driver/robOrder";
    public static final String DELETE_ORDER = "/app/driver/deleteOrder";

    public static final String REFUSE_ORDER = "/app/driver/refuseOrder";
    public static final String WITHDRAW = "app/driver/saveWithdrawSettle";
    public static final String FEEDBACK = "app/system/addFeedback";
    public static final String GET_UPDATE_PASSWORD = "app/driver/updatePassword";
    public static final String GET_FORGET_PASSWORD = "app/driver/forgetPassword";
    public static final String GET_WALLET = "app/driver/myMoney";
    public static final String GET_INCOME_DETAIL = "app/driver/getIncome";
    public static final String GET_WITHDRAW_DETAIL = "app/driver/getWithdrawSettle";
    public static final String GET_SUBSIDY_DETAIL = "app/driver/getApplyGrant";
    public static final String ANNOUNCEMENT = "app/system/getNotice";
    public static final String SYS_MESSAGE = "app/system/getSysMessage";
    public static final String GET_START_PAGE= "app/system/getAppPage"; // 启动页
    public static final String GET_GRANT_RULE= "app/driver/getGrantRule"; // 获取补贴规则
    public static final String APPLY_GRANT= "/app/driver/applyGrant"; // 提交补贴申请
    public static final String GET_CAR_TYPE= "app/driver/getCarType"; // 车辆类型查询
    public static final String IS_BINDING = "/app/driver/isBinding"; // 是否绑定设备
    public static final String GET_PASSENGER = "app/driver/getPassenger";
}
