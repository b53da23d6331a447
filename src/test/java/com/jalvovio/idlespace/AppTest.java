/*
 * Drives the app under Robolectric from its launcher entry, which requests missing runtime
 * permissions and then either starts UnityPlayerActivity and finishes, or on refusal shows a toast
 * and opens the app's settings. launch grants permissions before opening, open builds whatever
 * activity an intent names, and assertOpensGame consumes that screen's next started intent.
 */
package com.jalvovio.idlespace;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Order matters: requested arrays are compared element by element, and a partial grant keeps
     * the rest in this order.
     */
    private static final String[] ALL = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, WRITE_CALENDAR, ACCESS_FINE_LOCATION};
    /**
     * Robolectric builds a fresh application per test, so the application class's start-up has run
     * before each test body.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the activity an intent names, as the system does. */
    private static Activity open(Intent intent) throws Exception {
        // Class.forName fails on an unknown name, and asSubclass throws if the class is not an
        // Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start and resume, so start-up work has already happened on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** What a phone's launcher does: the launch intent of the app's package. */
    private Activity launch(String... granted) throws Exception {
        shadowOf(app).grantPermissions(granted);
        return open(app.getPackageManager().getLaunchIntentForPackage("com.jalvovio.idlespace"));
    }

    private static void assertOpensGame(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the intent
        // started after it.
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void appStartSetsUpBothSdks() {
        assertTrue(app instanceof MyApplication);
        assertTrue(UMConfigure.getInitStatus());
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK").stream().anyMatch(l -> l.msg.contains(MyKeyManage.appid)));
    }

    @Test
    public void launcherAsksOnlyForMissingPermissions() throws Exception {
        PermissionsRequest none = shadowOf(launch()).getLastRequestedPermission();
        assertEquals(100, none.requestCode);
        assertArrayEquals(ALL, none.requestedPermissions);
        String[] missing = {WRITE_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
        assertArrayEquals(missing, shadowOf(launch(READ_PHONE_STATE, WRITE_CALENDAR)).getLastRequestedPermission().requestedPermissions);
        assertOpensGame(launch(ALL));
    }

    @Test
    public void launcherBelowApi23OpensGame() throws Exception {
        // API 22 predates runtime permissions, so with nothing granted the launcher still opens
        // the game.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        assertOpensGame(launch());
    }

    /** The start: run alone, it shows the screen the app reaches once the needed permissions are granted. */
    @Test
    public void grantedAnswerOpensGame() throws Exception {
        Activity screen = launch();
        // Consumes the permission request so the checks below see only activities started
        // afterwards.
        shadowOf(screen).getNextStartedActivity(); // the permission dialog
        shadowOf(app).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        // A reply under another request code is ignored: nothing starts and the screen stays open.
        screen.onRequestPermissionsResult(1, ALL, new int[5]);
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertFalse(screen.isFinishing());
        // The result array equals the refused case's, so the permissions the shadow app holds
        // decide the outcome.
        screen.onRequestPermissionsResult(100, ALL, new int[5]);
        // peek leaves the intent queued for assertOpensGame, while the game screen is built from
        // it.
        Activity game = open(shadowOf(screen).peekNextStartedActivity());
        System.out.println("Reached screen: " + game.getClass().getName());
        assertOpensGame(screen);
    }

    @Test
    public void refusedAnswerOpensAppSettings() throws Exception {
        Activity screen = launch();
        // Granting only READ_PHONE_STATE is not enough, whereas granting it with
        // WRITE_EXTERNAL_STORAGE, as above, opens the game.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        screen.onRequestPermissionsResult(100, ALL, new int[5]);
        assertEquals("应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.jalvovio.idlespace"), settings.getData());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gameScreenShowsUnityPlayer() {
        Activity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        // setContentView places its view as the first child of the android.R.id.content frame.
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
    }
}
