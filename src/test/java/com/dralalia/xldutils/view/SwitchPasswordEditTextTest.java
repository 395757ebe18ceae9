/*
 * Checks under Robolectric that the toggle inside SwitchPasswordEditText switches its password
 * field between masked and plain. The toggle must be marked selected while the text is plain, and
 * the field keeps its text through both switches. The same start state holds for the code
 * constructor and for the attribute-set constructor, and showPassword(true) has the same effect as
 * a tap.
 */
package com.dralalia.xldutils.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.dralalia.xldutils.R;
import com.renrinix.driver.ShowPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchPasswordEditTextTest {

    private static boolean masked(EditText password) {
        // Plain text shows up as a null transformation method, which the asserts check separately.
        return password.getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    @Test
    public void eachTapOnTheToggleShowsOrHidesThePassword() {
        // The activity only supplies a themed context for building the view.
        ShowPageActivity activity = Robolectric.buildActivity(ShowPageActivity.class).setup().get();

        // Built in code: the field starts masked.
        SwitchPasswordEditText view = new SwitchPasswordEditText(activity);
        EditText password = view.findViewById(R.id.et_password);
        View toggle = view.findViewById(R.id.action_switch);
        password.setText("secret12");
        assertTrue(masked(password));

        toggle.performClick();
        // After one tap the field is plain and the toggle selected.
        assertNull(password.getTransformationMethod());
        assertTrue(toggle.isSelected());

        toggle.performClick();
        assertTrue(masked(password));
        assertFalse(toggle.isSelected());
        // Both switches leave the typed text unchanged.
        assertEquals("secret12", password.getText().toString());

        // Declared in a layout without showPassword: it starts masked too, and showing it shows it.
        view = new SwitchPasswordEditText(activity, Robolectric.buildAttributeSet().build());
        password = view.findViewById(R.id.et_password);
        toggle = view.findViewById(R.id.action_switch);
        assertTrue(masked(password));
        assertFalse(toggle.isSelected());

        // Calls showPassword directly instead of tapping, and expects the same state as after a
        // tap.
        view.showPassword(true);
        assertNull(password.getTransformationMethod());
        assertTrue(toggle.isSelected());
    }
}
