package com.renrinix.driver.network;

import java.io.IOException;

import standin.StandInServer;

/**
 * The backend stand-in for the tests: started once in the test's JVM on free loopback ports, with
 * the app's settings (server address, push port) pointed at it. Call {@link #server()} before the
 * app first reads its server address.
 */
public class StandIn {

    private static StandInServer server;

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0, 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base", server.baseUrl());
            System.setProperty("push.port", String.valueOf(server.push().port()));
            System.setProperty("bankcard.detect.base", server.baseUrl() + "bankcard/");
        }
        return server;
    }

    /** The driver grabs the waiting order, as the home's 抢单 asks the server. */
    public static void grab(String driverId, String orderNum) {
        RRetrofit.getInstance().create(ApiService.class).robOrder(HttpManager.ParamsBuilder.create("app/driver/rob/robOrder")
                .append("driverId", driverId).append("indentNum", orderNum).build(true)).toBlocking().first();
    }
}
