/*
 * Drives the driver registration screen under Robolectric. One test checks how the phone and
 * car-number fields turn the get-code and register buttons on and off, and that the agreement link
 * opens its screen. The other runs a whole sign-up with an SMS code read back from the store of
 * StandIn.server(), then signs in with the new account and compares the saved userId with the
 * stored driver id. Each test ends by running the main looper.
 */
package com.renrinix.driver.ui;

import static com.renrinix.driver.ui.bus.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.ui.more.PlatformAgreementActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Setting text this way fires the field's text watchers, just as typing would, so the asserts
     * that follow see how the screen reacts.
     */
    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theCodeWaitsForAPhoneNumberAndRegisteringForASevenCharacterCarNumber() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // With ten digits the phone field shows its error and the get-code button stays off; the
        // eleven-digit number on the next lines turns the button on.
        type(activity, R.id.et_phone, "1390000009");
        assertEquals("请输入正确的手机号", ((TextInputLayout) activity.findViewById(R.id.tl_phone)).getError());
        assertFalse(activity.findViewById(R.id.getcode).isEnabled());
        type(activity, R.id.et_phone, "13900000099");
        assertTrue(activity.findViewById(R.id.getcode).isEnabled());
        // Car numbers of six and eight characters both leave register disabled, an empty one sets
        // the car-number error, and only the seven-character one enables the button.
        type(activity, R.id.et_carNum, "新A1234");
        assertFalse(activity.findViewById(R.id.action_register).isEnabled());
        type(activity, R.id.et_carNum, "新A123456");
        assertFalse(activity.findViewById(R.id.action_register).isEnabled());
        type(activity, R.id.et_carNum, "");
        assertEquals("请输入正确的车牌号", ((TextInputLayout) activity.findViewById(R.id.t1_carNum)).getError());
        type(activity, R.id.et_carNum, "新A12345");
        assertTrue(activity.findViewById(R.id.action_register).isEnabled());
        activity.findViewById(R.id.tv_platform_agreement).performClick();
        // getNextStartedActivity takes the recorded intent off the list, so this reads the start
        // caused by the agreement click.
        assertEquals(PlatformAgreementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDriverSignsUpWithTheSmsCodeAndThenSignsIn() throws Exception {
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.et_phone, "13900000088");
        activity.findViewById(R.id.getcode).performClick();
        final TextView getcode = activity.findViewById(R.id.getcode);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return getcode.getText().toString().startsWith("剩余");
            }
        });
        assertFalse(getcode.isEnabled());
        // The code is read from the smsCodes record stored for this phone, so the test needs no
        // fixed code; it is read only after the countdown has started.
        type(activity, R.id.et_code, StandIn.server().store().find("smsCodes", "phone", "13900000088").get("code").getAsString());
        type(activity, R.id.et_password, "abc123");
        type(activity, R.id.et_password2, "abc123");
        type(activity, R.id.et_fullname, "周立新");
        type(activity, R.id.et_idcard, "650102199001011234");
        // Typed with a lower-case letter; the driver record checked below holds it upper-cased.
        type(activity, R.id.et_carNum, "新a12345");
        activity.findViewById(R.id.action_register).performClick();
        // The screen finishing itself marks a successful registration, and the driver record is
        // read only after that.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        JsonObject driver = StandIn.server().store().find("drivers", "phone", "13900000088");
        assertEquals("新A12345", driver.get("carNum").getAsString());

        // Cleared so the sign-in screen shows its form instead of starting the first-run guide.
        SharedPreferencesUtils.save("isFirst", false);
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edit_phone)).setText("13900000088");
        ((EditText) signIn.findViewById(R.id.edit_password)).setText("abc123");
        signIn.findViewById(R.id.action_sign_in).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signIn.isFinishing();
            }
        });
        // Sign-in saves the id the server stored for the newly registered driver, which ties the
        // two halves of the test together.
        assertEquals(driver.get("id").getAsString(), SharedPreferencesUtils.getString("userId"));
    }
}
