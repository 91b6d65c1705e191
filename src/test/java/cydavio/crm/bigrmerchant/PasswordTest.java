/*
 * Checks ForgotPassword. A blank email is refused with a toast. A known outlet email returns to
 * LoginActivity and finishes the screen, with a toast that carries the new password. Cancel opens
 * LoginActivity.
 */
package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cydavio.crm.bigrmerchant.Activity.ForgotPassword;
import cydavio.crm.bigrmerchant.Activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends StandInTest {
    @Test
    public void resetGivesANewPasswordThatSignsIn() {
        ForgotPassword forgot = start(ForgotPassword.class, null);
        forgot.findViewById(R.id.submit_button).performClick();
        assertEquals("Field can not be blank", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.email_input_text, "central@sunrisebakery.test");
        forgot.findViewById(R.id.submit_button).performClick();
        awaitStarted(LoginActivity.class);
        String reply = ShadowToast.getTextOfLatestToast();
        // The toast is passed as the failure message, so a different reply shows in the failure.
        assertTrue(reply, reply.startsWith("Password has been reset. The new password for outlet1 is "));
        assertTrue(forgot.isFinishing());
        // The new password is the toast's last word; signing in with it shows the reset took
        // effect.
        signIn(OUTLET, reply.substring(reply.lastIndexOf(' ') + 1));
    }

    @Test
    public void cancelOpensTheLoginScreen() {
        start(ForgotPassword.class, null).findViewById(R.id.cancel_button).performClick();
        awaitStarted(LoginActivity.class);
    }
}
