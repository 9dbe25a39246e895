/*
 * Robolectric checks of three login rules: AppUtils phone validation, the AppUtils date comparison
 * that decides whether a stored login has expired, and when the login button becomes enabled.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.lanrelor.kuaiqu.ui.activity.LoginActivity;
import com.lanrelor.kuaiqu.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Test
    public void phoneNumbersAreMainlandMobileNumbers() {
        // Eleven-digit numbers beginning 13 or 19 pass. A 12 prefix, ten or twelve digits, a
        // country prefix and empty input fail.
        assertTrue(AppUtils.isPhoneNumber("13800138000"));
        assertTrue(AppUtils.isPhoneNumber("19912345678"));
        assertFalse(AppUtils.isPhoneNumber("12800138000"));
        assertFalse(AppUtils.isPhoneNumber("1380013800"));
        assertFalse(AppUtils.isPhoneNumber("138001380001"));
        assertFalse(AppUtils.isPhoneNumber("+8613800138000"));
        assertFalse(AppUtils.isPhoneNumber(""));
    }

    /** LoginCheckerImpl asks for a login when compareDateTimes(expire, currentDateTime()) >= 0. */
    @Test
    public void anExpiryAtOrBeforeNowNeedsALogin() {
        String now = AppUtils.currentDateTime();
        // Built with the same pattern the stored expiry uses, one hour ahead.
        String inAnHour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + 3600000));
        // The sign is positive when the first time is earlier, so an expiry in 2000 against now is
        // above zero and asks for a login.
        assertTrue(AppUtils.compareDateTimes("2000-01-01 00:00:00", now) > 0);
        assertEquals(0, AppUtils.compareDateTimes(now, now));
        assertTrue(AppUtils.compareDateTimes(inAnHour, now) < 0);
        // An empty expiry also counts as expired.
        assertTrue(AppUtils.compareDateTimes("", now) >= 0);
    }

    @Test
    public void loginEnablesOnlyWithPhoneCodeAndTheAgreementTicked() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.login);
        View agree = login.findViewById(R.id.readClick);
        EditText phone = login.findViewById(R.id.phoneInput);
        ((EditText) login.findViewById(R.id.codeInput)).setText("1234");
        assertFalse(button.isEnabled());
        // The tick alone is not enough without a phone.
        agree.performClick();
        assertFalse(button.isEnabled());
        phone.setText("13800138000");
        // With a code, a valid phone and the tick, the button enables. Unticking disables it
        // again, and so does clearing the phone.
        assertTrue(button.isEnabled());
        agree.performClick();
        assertFalse(button.isEnabled());
        agree.performClick();
        phone.setText("");
        assertFalse(button.isEnabled());
    }
}
