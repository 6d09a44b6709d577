/*
 * Drives the app's launch under Robolectric: the splash screen starts the main screen by itself
 * once the main looper has run five seconds, or at once when its circle is tapped. The main screen
 * is then checked for its four tabs, for the home and 求购 pages keeping the right shown or hidden
 * state across a recreation, and for the login screen opening when a logged-out user picks a
 * guarded tab or the sell button. Each test builds its own activities, so no test depends on
 * another running first.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.cynolia.bangbangtrading.fragment.Fragment_Home;
import com.cynolia.bangbangtrading.fragment.Fragment_Puy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void splashCountsDownToMainWithFourTabs() {
        ActivityController<StartAty> splash = Robolectric.buildActivity(StartAty.class).setup();
        // setup() takes the splash through create, start and resume. With the clock not yet moved,
        // next must find no started intent.
        assertEquals(null, next(splash.get()));
        // Moving the main looper five seconds ahead fires the splash's delayed step, so only after
        // this is MainActivity started and the splash finishing.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent main = next(splash.get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity activity = start(MainActivity.class, main);
        RadioGroup tabs = activity.findViewById(R.id.radiogroup);
        assertEquals(4, tabs.getChildCount());
        assertEquals(R.id.radio_home, tabs.getCheckedRadioButtonId());

        // Recreated (a rotation) on the 求购 tab: the restored pages are the ones that the tabs show and hide.
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class, main).setup();
        rotated.get().findViewById(R.id.radio_puy).performClick();
        ShadowLooper.idleMainLooper();
        // recreate() saves state and rebuilds the activity, so the loop checks fragments restored
        // from saved state rather than ones made fresh.
        rotated.recreate();
        for (int tab : new int[]{R.id.radio_home, R.id.radio_puy}) {
            rotated.get().findViewById(tab).performClick();
            ShadowLooper.idleMainLooper();
            // The pieces are joined in the order the fragment manager lists them, so the
            // exact-match assertion also fixes that order.
            String pages = "";
            for (Fragment f : rotated.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof Fragment_Home || f instanceof Fragment_Puy) {
                    pages += f.getClass().getSimpleName() + (f.isHidden() ? " hidden|" : " shown|");
                }
            }
            assertEquals(tab == R.id.radio_home ? "Fragment_Home shown|Fragment_Puy hidden|"
                    : "Fragment_Home hidden|Fragment_Puy shown|", pages);
        }
    }

    @Test
    public void tapSkipsSplash() {
        ActivityController<StartAty> splash = Robolectric.buildActivity(StartAty.class).setup();
        splash.get().findViewById(R.id.costomCirc).performClick();
        assertEquals(MainActivity.class.getName(), next(splash.get()).getComponent().getClassName());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // A tap has already started MainActivity, so when the countdown runs out it must not start
        // a second one.
        assertEquals(null, next(splash.get()));
    }

    @Test
    public void loggedOutTabsAndSellOpenLogin() {
        MainActivity activity = start(MainActivity.class, null);
        RadioGroup tabs = activity.findViewById(R.id.radiogroup);
        for (int id : new int[]{R.id.radio_msg, R.id.radio_info}) {
            tabs.check(id);
            assertEquals(LoginAty.class.getName(), next(activity).getComponent().getClassName());
            // Checking a guarded tab opens login and the check goes back to home, so the same
            // assertion holds on the next pass.
            assertEquals(R.id.radio_home, tabs.getCheckedRadioButtonId());
        }
        tap(activity.findViewById(R.id.img_sell));
        assertEquals(LoginAty.class.getName(), next(activity).getComponent().getClassName());
    }
}
