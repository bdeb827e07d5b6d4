package com.weldebex.sujoyservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.weldebex.sujoyservice.Fragments.Home_fragment;
import com.weldebex.sujoyservice.Fragments.Login;
import com.weldebex.sujoyservice.Fragments.Otp_fragment;
import com.weldebex.sujoyservice.Fragments.RegisterFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Start, login, and register with OTP. */
public class StartTest extends AppTest {

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    CharSequence error(int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void splashShowsLoginWithoutFlagAndHomeWithIt() {
        start();
        assertTrue(shown() instanceof Login);
        startAs("9000000001");
        assertTrue(shown() instanceof Home_fragment);
    }

    @Test
    public void loginWithGoodPairSavesSessionAndOpensHome() throws Exception {
        start();
        type(R.id.number, "9000000001");
        type(R.id.password, "pass1234");
        click(R.id.login);
        await(() -> shown() instanceof Home_fragment);
        assertEquals("9000000001", prefs().getString("phone", ""));
        assertEquals("9000000001", prefs().getString("id", ""));
        assertEquals("9000000001", prefs().getString("business", ""));
        assertEquals("pktoshik", prefs().getString("flag", ""));
    }

    @Test
    public void loginRefusesEmptyNumberAndWrongPair() throws Exception {
        start();
        type(R.id.password, "pass1234");
        click(R.id.login);
        assertEquals("required!", error(R.id.number).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        type(R.id.number, "9000000001");
        type(R.id.password, "wrong");
        click(R.id.login);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("invalid number or password", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof Login);
        assertEquals("", prefs().getString("flag", ""));
    }

    @Test
    public void loginAnsweredAfterLeavingTheScreen() throws Exception {
        start();
        type(R.id.number, "9000000001");
        type(R.id.password, "pass1234");
        holdBackend();
        click(R.id.login);
        controller.pause().stop();
        releaseBackend();
        controller.start().resume();
        assertTrue(shown() instanceof Home_fragment);

        prefs().edit().putString("flag", "").commit();
        start();
        type(R.id.number, "9000000001");
        type(R.id.password, "pass1234");
        holdBackend();
        click(R.id.login);
        click(R.id.register);
        releaseBackend();
        assertTrue(shown() instanceof RegisterFragment);
    }

    @Test
    public void loginWithBackendDownShowsTheError() throws Exception {
        stopBackend();
        start();
        type(R.id.number, "9000000001");
        type(R.id.password, "pass1234");
        click(R.id.login);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error : "));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void registerThenOtpOpensHome() throws Exception {
        start();
        click(R.id.register);
        type(R.id.name, "Sujit Roy");
        type(R.id.number, "9000000077");
        click(R.id.register);
        assertEquals("required!", error(R.id.password).toString());
        type(R.id.password, "newpass");
        click(R.id.register);
        await(() -> shown() instanceof Otp_fragment);
        assertEquals("9000000077", prefs().getString("business", ""));
        assertTrue(Otp_fragment.otp.matches("\\d{4}"));
        assertFalse(ShadowToast.showedToast(Otp_fragment.otp));

        type(R.id.otp, "12345");
        click(R.id.otp_button);
        assertEquals("invalid opt!", error(R.id.otp).toString());
        assertEquals("", prefs().getString("flag", ""));

        // no code is known any more, as after the process restarts
        String code = Otp_fragment.otp;
        Otp_fragment.otp = "";
        type(R.id.otp, "");
        click(R.id.otp_button);
        assertTrue(shown() instanceof Otp_fragment);
        assertEquals("", prefs().getString("flag", ""));
        Otp_fragment.otp = code;

        type(R.id.otp, Otp_fragment.otp);
        click(R.id.otp_button);
        assertTrue(shown() instanceof Home_fragment);
        assertTrue(!prefs().getString("flag", "").isEmpty());

        // the number is now taken
        prefs().edit().putString("flag", "").commit();
        start();
        click(R.id.register);
        type(R.id.name, "Another");
        type(R.id.number, "9000000077");
        type(R.id.password, "x");
        ShadowToast.reset();
        click(R.id.register);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("number already registered", ShadowToast.getTextOfLatestToast());
    }
}
