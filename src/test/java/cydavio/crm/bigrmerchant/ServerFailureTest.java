package cydavio.crm.bigrmerchant;

import static cydavio.crm.bigrmerchant.StandInTest.awaitToast;
import static cydavio.crm.bigrmerchant.StandInTest.start;
import static cydavio.crm.bigrmerchant.StandInTest.type;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import cydavio.crm.bigrmerchant.Activity.ForgotPassword;
import cydavio.crm.bigrmerchant.Activity.LoginActivity;
import cydavio.crm.bigrmerchant.Activity.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** No stand-in runs here: every request is refused. */
@RunWith(RobolectricTestRunner.class)
public class ServerFailureTest {
    @Test
    public void anUnreachableServerShowsSomethingWentWrong() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.member_organizationno, StandInTest.MERCHANT);
        type(login, R.id.member_password, StandInTest.MERCHANT_PASSWORD);
        login.findViewById(R.id.signIn).performClick();
        awaitToast("Something went wrong..");
        ForgotPassword forgot = start(ForgotPassword.class, null);
        type(forgot, R.id.email_input_text, "owner@sunrisebakery.test");
        forgot.findViewById(R.id.submit_button).performClick();
        awaitToast("Something went wrong");
        start(NewsActivity.class, null);
        awaitToast("Something went wrong..");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
