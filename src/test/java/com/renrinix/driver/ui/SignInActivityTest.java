/*
 * Exercises the sign-in screen under Robolectric: field validation and the sign-in button, the
 * first-run guide, the home screen chosen for each account's role, the preferences saved on
 * success, a rejected password, the sign-up and forgotten-password links, and the version-update
 * prompt. The tests share the server behind StandIn.server(), whose stored accounts decide roles
 * and messages and whose recorded queries are inspected. They also share SharedPreferencesUtils,
 * whose first-run flag open() clears before it builds the activity. The signIn helper wraps a full
 * type, click and wait, and fetch wraps a blocking HTTP call.
 */
package com.renrinix.driver.ui;

import static com.renrinix.driver.ui.bus.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dralalia.xldutils.activitys.WebViewActivity;
import com.dralalia.xldutils.utils.Md5;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.google.gson.JsonParser;
import com.renrinix.driver.R;
import com.renrinix.driver.ShowPageActivity;
import com.renrinix.driver.form_mingdi.network_pin.API;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.ui.bus.BusMainActivity;
import com.renrinix.driver.ui.versionupdate.VersionUpdate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /** ButterKnife takes clicks again once the main looper has run after one. */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clearing isFirst first means the built screen shows its form without starting the guide,
     * unlike the first-run test, which builds the activity directly.
     */
    private static SignInActivity open() {
        SharedPreferencesUtils.save("isFirst", false);
        return Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private static void type(SignInActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
    }

    /**
     * Returns the layout's current error text, or null once the field is valid.
     */
    private static CharSequence error(SignInActivity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    @Test
    public void theButtonWaitsForAPhoneNumberAndSixCharacters() {
        SignInActivity activity = open();
        // A ten-digit phone with a valid password shows the phone error. An eleven-digit phone
        // with five characters clears that error but shows the length error, and six characters
        // clear both and enable the button.
        type(activity, "1380000000", "123456");
        assertEquals("请输入正确的手机号", error(activity, R.id.tl_phone));
        assertFalse(activity.findViewById(R.id.action_sign_in).isEnabled());
        type(activity, "13800000001", "12345");
        assertNull(error(activity, R.id.tl_phone));
        assertEquals("请输入6-20位字符", error(activity, R.id.tl_password));
        assertFalse(activity.findViewById(R.id.action_sign_in).isEnabled());
        type(activity, "13800000001", "123456");
        assertNull(error(activity, R.id.tl_password));
        assertTrue(activity.findViewById(R.id.action_sign_in).isEnabled());
    }

    @Test
    public void theFirstRunShowsTheGuideAndSignInOpensTheHomeOfTheRole() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The guide's start must be taken off the recorded intents here, or signIn would read it
        // instead of the home screen started after sign-in.
        assertEquals(ShowPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), signIn(activity, "13800000001"));
        // The password goes in the request's body, not in its URL, which logs and proxies keep.
        String key = HttpManager.ParamsBuilder.create("app/driver/login").append("phone", "13800000001")
                .append("password", Md5.getMd5Value("123456")).build(HttpManager.encodeDes);
        for (String query : StandIn.server().queries()) {
            assertFalse(query.contains(key));
        }
        // These are the values saved for the first account as the server holds it: id 1, role 1,
        // its phone and the service number.
        assertEquals("1", SharedPreferencesUtils.getString("userId"));
        assertEquals(1, SharedPreferencesUtils.getInt("userRole"));
        assertEquals("13800000001", SharedPreferencesUtils.getString("userPhone"));
        assertEquals("4008000001", SharedPreferencesUtils.getString("servicePhone"));
        assertTrue(SharedPreferencesUtils.getBoolean("userIsLogin"));
        // Each later sign-in uses a fresh screen from open(). The second account lands on the bus
        // home, while the third, with role 5, opens the same MainActivity as role 1.
        assertEquals(BusMainActivity.class.getName(), signIn(open(), "13800000002"));
        assertEquals(MainActivity.class.getName(), signIn(open(), "13800000003"));
        assertEquals(5, SharedPreferencesUtils.getInt("userRole"));
    }

    /**
     * Signs in with the fixed password 123456 and waits until the screen finishes itself. It then
     * returns the class name of the next recorded start, which is the home screen as long as any
     * guide intent was already taken.
     */
    private static String signIn(final SignInActivity activity, String phone) throws Exception {
        type(activity, phone, "123456");
        activity.findViewById(R.id.action_sign_in).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        final SignInActivity activity = open();
        // 654321 is not the stored password, so the server's message comes back as a toast, the
        // screen stays open and no login flag is saved.
        type(activity, "13800000001", "654321");
        activity.findViewById(R.id.action_sign_in).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(SharedPreferencesUtils.getBoolean("userIsLogin"));
    }

    @Test
    public void signUpOpensTheServedPageAndForgotPasswordItsScreen() throws Exception {
        SignInActivity activity = open();
        activity.findViewById(R.id.action_sign_up).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(API.BASE_URL + "driver/reg.jsp", page.getStringExtra("url"));
        // Fetches the URL actually put in the intent, so the check proves the served page is the
        // registration page and not just that the string is right.
        assertTrue(fetch(new Request.Builder().url(page.getStringExtra("url"))).contains("司机注册"));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after this
        activity.findViewById(R.id.action_forget_password).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionOffersItsDownloadAndTheSameSaysNothing() throws Exception {
        // Sign-in checks the served version file, which holds the app's own version.
        SignInActivity activity = open();
        // A hundred rounds of idling plus a 10 ms sleep give the startup version check at least a
        // second to finish, and no dialog may appear.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(ShadowDialog.getLatestDialog());

        // A version file with versionCode 2 is posted as a multipart form to app.upload, and the
        // data.str field of the JSON reply is handed to VersionUpdate.update.
        RequestBody file = RequestBody.create(MediaType.parse("application/json"),
                "{\"versionCode\": 2, \"versionName\": \"1.1\", \"url\": \"driver.apk\"}");
        String uploaded = JsonParser.parseString(fetch(new Request.Builder().url(API.BASE_URL + "app.upload")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", "version.json", file).build())))
                .getAsJsonObject().getAsJsonObject("data").get("str").getAsString();
        VersionUpdate.update(activity, uploaded, false);
        // After the dialog appears, its positive button must start an ACTION_VIEW whose data is
        // the file's url under resources/upload/ on the base URL.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(API.BASE_URL + "resources/upload/driver.apk", download.getDataString());
    }

    private static String fetch(Request.Builder request) throws Exception {
        // Blocks the test thread on a new OkHttpClient and returns the whole response body as a
        // string; the caller builds the request.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }
}
