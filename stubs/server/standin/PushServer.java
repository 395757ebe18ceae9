package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in ({@link StandInServer}): the push socket that the app's
 * CoreService keeps open. Messages are JSON texts, one a line, both ways. A new connection gets a
 * {@code PING}; the app's {@code OK} answer names its driver ({@code con.id}), to whom
 * {@link #push} then sends; a driver who connects again elsewhere gets {@code DRIVER_LOGIN} on the
 * older connection. Each text the app sends is kept ({@link #received}).
 */
public class PushServer {

    private final ServerSocket socket;
    private final Map<String, Socket> drivers = new HashMap<>();
    private final List<String> received = new ArrayList<>();

    PushServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        serve(socket.accept());
                    }
                } catch (IOException closed) {
                    // stopped
                }
            }
        }, "push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Sends this text to the driver's connection; false when the driver isn't connected. */
    public boolean push(String driverId, String text) {
        Socket connection;
        synchronized (drivers) {
            connection = drivers.get(driverId);
        }
        return connection != null && send(connection, text);
    }

    /** The texts that the app has sent, oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(final Socket connection) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                    send(connection, message("PING", null));
                    for (String line; (line = in.readLine()) != null; ) {
                        synchronized (received) {
                            received.add(line);
                        }
                        take(connection, line);
                    }
                } catch (IOException closed) {
                    // the app went away
                } finally {
                    synchronized (drivers) {
                        drivers.values().remove(connection);
                    }
                }
            }
        }, "push-connection");
        reader.setDaemon(true);
        reader.start();
    }

    /** An {@code OK} names the connection's driver; the driver's older connection is told. */
    private void take(Socket connection, String line) {
        JsonObject message;
        try {
            message = JsonParser.parseString(line).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return;
        }
        if (!message.has("method") || !"OK".equals(message.get("method").getAsString())
                || !message.has("con") || !message.get("con").isJsonObject()) {
            return;
        }
        JsonObject con = message.getAsJsonObject("con");
        if (!con.has("id") || con.get("id").isJsonNull()) return;
        Socket older;
        synchronized (drivers) {
            older = drivers.put(con.get("id").getAsString(), connection);
        }
        if (older != null && older != connection) send(older, message("DRIVER_LOGIN", "您的账号已在其他设备登录"));
    }

    private static String message(String method, String msg) {
        JsonObject message = new JsonObject();
        message.addProperty("method", method);
        message.addProperty("code", 0);
        message.addProperty("msg", msg == null ? "SUCCESS" : msg);
        return message.toString();
    }

    private static boolean send(Socket connection, String text) {
        try {
            synchronized (connection) {
                OutputStream out = connection.getOutputStream();
                out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
