/*
 * Exercises HttpManager's sign-in and file upload against StandIn's server. Results go through the
 * same ResultDataSubscriber callbacks the screens use, with a plain BaseActivity as host. Answers
 * are delivered on the main looper, so await() keeps running that looper until a callback fills an
 * AtomicReference or 10 seconds pass. The upload test also downloads the returned URL to compare
 * the stored bytes with the ones sent.
 */
package com.renrinix.driver.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.Md5;
import com.google.gson.JsonObject;
import com.renrinix.driver.bean.LoginInfo;
import com.renrinix.driver.network.utils.ProgressListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private BaseActivity activity;

    @Before
    public void setUp() {
        // Starting the server first sets the system properties with its address before the
        // activity or HttpManager can read them.
        StandIn.server();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** Lets the main looper run (the answers are observed on it) until the value is set. */
    private static <T> T await(AtomicReference<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            // Running the main looper's queued tasks is what delivers the callbacks; the sleep
            // gives the network threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Returns null after the timeout, so a missing answer shows up as a failing assertion or a
        // NullPointerException in the caller.
        return value.get();
    }

    @Test
    public void signInGivesTheDriverAndAWrongPasswordTheServersError() throws Exception {
        final AtomicReference<LoginInfo> info = new AtomicReference<>();
        // The password is sent as its MD5 value; the server answers with driver "2" and role 4.
        HttpManager.signIn("13800000002", Md5.getMd5Value("123456")).subscribe(new ResultDataSubscriber<LoginInfo>(activity) {
            @Override
            public void onSuccess(String msg, LoginInfo data) {
                info.set(data);
            }
        });
        LoginInfo driver = await(info);
        assertEquals("2", driver.getId());
        assertEquals(4, driver.getRole());
        assertEquals("13800000002", driver.getPhone());

        final AtomicReference<String> error = new AtomicReference<>();
        HttpManager.signIn("13800000002", Md5.getMd5Value("654321")).subscribe(new ResultDataSubscriber<LoginInfo>(activity) {
            @Override
            public void onSuccess(String msg, LoginInfo data) {
                fail("signed in with a wrong password");
            }

            @Override
            protected void onError(int code, String msg) {
                error.set(code + " " + msg);
            }
        });
        assertEquals("1 密码错误", await(error));
    }

    @Test
    public void uploadReportsProgressToTheEndAndGivesTheFilesUrl() throws Exception {
        // 200 × 1024 = 204800 bytes; the fixed seed 4 makes the content the same on every run.
        byte[] content = new byte[200 * 1024];
        new Random(4).nextBytes(content);
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), content);
        final AtomicReference<long[]> progress = new AtomicReference<>();
        final AtomicReference<String> url = new AtomicReference<>();
        HttpManager.uploadFile(file, new ProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean isFinish) {
                // Each call overwrites the last report, so only the final one is checked: {204800,
                // 204800, 1}, the whole body written and the finish flag set.
                progress.set(new long[]{bytesWritten, contentLength, isFinish ? 1 : 0});
            }
        }).subscribe(new ResultDataSubscriber<JsonObject>(activity) {
            @Override
            public void onSuccess(String msg, JsonObject data) {
                url.set(data.get("str").getAsString());
            }
        });
        String fileUrl = await(url);
        assertArrayEquals(new long[]{content.length, content.length, 1}, progress.get());
        // The URL must point at the same server, and downloading it must give back exactly the
        // bytes uploaded.
        assertTrue(fileUrl, fileUrl.startsWith(StandIn.server().baseUrl()));
        try (InputStream in = new URL(fileUrl).openStream()) {
            assertArrayEquals(content, readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops when read returns -1 at the end of the stream; a read of 0 would also stop it.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
