/*
 * Drives the profile screen opened from Home. The tests load the engineer from the backend, edit
 * and save, and cover failures with the backend stopped. They also cover logout and the share,
 * rate and about actions, checked through started intents and the shown fragment.
 */
package com.weldebex.sujoyservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.weldebex.sujoyservice.Fragments.About_fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Profile view, edit and save; logout; About, Share and Rate. */
public class ProfileTest extends AppTest {

    @Test
    public void profileShowsEditsAndSaves() throws Exception {
        startAs("9000000001");
        click(R.id.profile);
        // Waiting on the name shows that the profile answer has been applied.
        await(() -> text(R.id.text_name).equals("Ravi Kumar"));
        assertEquals("ravi@mail.example", text(R.id.text_email));
        assertEquals("9000000001", text(R.id.text_number));
        assertEquals("Electrician", text(R.id.text_designation));

        click(R.id.edit);
        // Edit swaps the shown details for the edit form, filled with the current values.
        await(() -> activity.findViewById(R.id.linear_add_address).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.linear_show_add).getVisibility());
        assertEquals("Ravi Kumar", text(R.id.name_p));
        assertEquals("ravi@mail.example", text(R.id.email_p));
        assertEquals("9000000001", text(R.id.number_p));

        // Saving without a prefix chosen in the radio group is refused with a toast.
        click(R.id.Save_p);
        assertEquals("select prefix!", ShadowToast.getTextOfLatestToast());

        ((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.name_p)).setText("Ravi Sen");
        // With a prefix and a new name the save succeeds, and the details view comes back showing
        // the new name.
        click(R.id.Save_p);
        await(() -> text(R.id.text_name).equals("Ravi Sen"));
        assertEquals("profile update successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_show_add).getVisibility());

        // an engineer the backend does not know: its result text
        startAs("9999999999");
        click(R.id.profile);
        await(() -> "engineer not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editAndSaveWithBackendDownShowTheError() throws Exception {
        startAs("9000000001");
        click(R.id.profile);
        click(R.id.edit);
        await(() -> activity.findViewById(R.id.linear_add_address).getVisibility() == View.VISIBLE);
        ((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(0).performClick();
        // The backend is stopped only after the edit form is loaded, so only the save fails.
        stopBackend();
        click(R.id.Save_p);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("error:"));
        // The progress bar "prograss" is hidden again after the failure.
        assertEquals(View.GONE, activity.findViewById(R.id.prograss).getVisibility());

        // Edit with the backend down gives the server-error toast, and the progress bar is hidden
        // again.
        click(R.id.edit);
        await(() -> "server error try later!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.prograss).getVisibility());
    }

    @Test
    public void logoutClearsFlagAndStartsSplash() {
        startAs("9000000001");
        click(R.id.profile);
        click(R.id.logout);
        // The default "x" tells an empty stored flag apart from an absent one.
        assertEquals("", prefs().getString("flag", "x"));
        // Logout starts Splash again and finishes this activity.
        assertEquals(Splash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShareAndRate() {
        startAs("9000000001");
        click(R.id.profile);
        click(R.id.share);
        // Share starts a chooser that wraps a send intent whose text holds the app's store page.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.weldebex.sujoyservice"));

        click(R.id.Rate_us);
        // Rate opens the app's store page through the market scheme.
        assertEquals("market://details?id=com.weldebex.sujoyservice",
                shadowOf(activity).getNextStartedActivity().getDataString());

        click(R.id.about);
        // About replaces the screen with About_fragment, whose WebView loads the privacy page.
        assertTrue(shown() instanceof About_fragment);
        assertEquals("https://acme-app.example/privacy.php",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
