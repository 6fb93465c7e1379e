/*
 * Checks where launch lands: with no stored token it ends on LoginScreen, and after launchAs with
 * a name and an email it ends on HomeScreen.
 */
package com.jalvivo.smarthome;

import com.jalvivo.smarthome.screens.HomeScreen;
import com.jalvivo.smarthome.screens.LoginScreen;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void splashWithoutTokenLeadsToLogin() {
        launch();
        assertTrue(screen() instanceof LoginScreen);
    }

    @Test
    public void splashWithStoredTokenLeadsHome() {
        launchAs("Ann", "ann@example.com");
        assertTrue(screen() instanceof HomeScreen);
    }
}
