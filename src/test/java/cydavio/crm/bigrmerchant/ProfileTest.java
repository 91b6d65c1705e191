/*
 * Checks EditProfile and UpdateProfile for both kinds of account. The profile shows state and city
 * by name. The update form preselects the saved category, state and city, and choosing another
 * state reloads the cities. After a save, the profile shows the new values. The save toast names
 * the profile and the signed-in user's first name.
 */
package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cydavio.crm.bigrmerchant.Activity.EditProfile;
import cydavio.crm.bigrmerchant.Activity.UpdateProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends StandInTest {
    @Test
    public void profileShowsMerchantOrOutletWithStateAndCityNames() {
        signIn(MERCHANT, MERCHANT_PASSWORD);
        EditProfile merchant = start(EditProfile.class, null);
        // Fields are read only after the city has loaded.
        await(() -> text(merchant, R.id.city).equals("Shah Alam"));
        assertEquals("Selangor", text(merchant, R.id.state));
        assertEquals("Aisha Rahman", text(merchant, R.id.personinchargename));
        merchant.findViewById(R.id.updateprofile).performClick();
        awaitStarted(UpdateProfile.class);
        // Signing in again switches the account, so the next EditProfile shows the outlet's
        // profile.
        signIn(OUTLET, OUTLET_PASSWORD);
        EditProfile outlet = start(EditProfile.class, null);
        await(() -> text(outlet, R.id.personinchargename).equals("Ben Ong"));
        assertEquals("Selangor", text(outlet, R.id.state));
        assertEquals("Shah Alam", text(outlet, R.id.city));
    }

    @Test
    public void merchantUpdateSavesChosenCategoryStateAndCity() {
        signIn(MERCHANT, MERCHANT_PASSWORD);
        UpdateProfile form = start(UpdateProfile.class, null);
        // The form is used only once the saved city has been preselected.
        await(() -> text(form, R.id.citySpinner).equals("Shah Alam"));
        assertEquals("Food & Beverage", text(form, R.id.organisationSpinner));
        assertEquals("Selangor", text(form, R.id.stateSpinner));
        choose(form, R.id.organisationSpinner, 1);
        choose(form, R.id.stateSpinner, 1);
        // Choosing another state reloads the city list, so the shown city changes from the old
        // state's.
        await(() -> text(form, R.id.citySpinner).equals("George Town"));
        // Item 1 of the reloaded list is the city saved, and it is shown back below as
        // Butterworth.
        choose(form, R.id.citySpinner, 1);
        type(form, R.id.personinchargename, "Aisha R.");
        form.findViewById(R.id.save).performClick();
        awaitToast("Profile of Sunrise Bakery updated successfully by Aisha");
        EditProfile shown = start(EditProfile.class, awaitStarted(EditProfile.class));
        await(() -> text(shown, R.id.city).equals("Butterworth"));
        assertEquals("Penang", text(shown, R.id.state));
        assertEquals("Retail", text(shown, R.id.organizationcatname));
        assertEquals("Aisha R.", text(shown, R.id.personinchargename));
    }

    @Test
    public void outletUpdateIsSignedByTheUsersFirstName() {
        signIn(OUTLET, OUTLET_PASSWORD);
        UpdateProfile form = start(UpdateProfile.class, null);
        await(() -> text(form, R.id.citySpinner).equals("Shah Alam"));
        // Only the postcode changes, so the save must keep the preselected values.
        type(form, R.id.postcode, "40100");
        form.findViewById(R.id.save).performClick();
        awaitToast("Profile of Sunrise Bakery Central updated successfully by Ben");
        EditProfile shown = start(EditProfile.class, awaitStarted(EditProfile.class));
        await(() -> text(shown, R.id.postcode).equals("40100"));
    }

    /**
     * Reads from the window's decor view through VoucherTest.text, so views anywhere in the window
     * are found.
     */
    private static String text(Activity activity, int id) {
        return VoucherTest.text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Opens the spinner and clicks entry item in the latest AlertDialog, which is where this
     * spinner's choices appear.
     */
    private static void choose(Activity activity, int spinner, int item) {
        activity.findViewById(spinner).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }
}
