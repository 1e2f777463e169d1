package me.garvator.glassnotes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import me.garvator.glassnotes.util.UserPref;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the app runs under Robolectric against the replacement server that
 * the build starts (stubs/server), reached through stubs/hosts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** ButterKnife drops clicks until a re-enable on the main looper, which a test may end before. */
    @Before
    public void enableClicks() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    /** Waits for the activity to start another and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the activity to start the given screen and starts it with the intent sent. */
    protected static <T extends Activity> T follow(Activity activity, Class<T> type) {
        Intent intent = nextStarted(activity);
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    /** The message of the newest info dialog (Utils.createInfoDialog), once one shows. */
    protected static String dialogMessage() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dai_info_textview) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dai_info_textview)).getText().toString();
    }

    protected static void grantCameraAndLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** Registers a new user on the server and returns its user object. */
    protected static JSONObject register(String email, String password) throws Exception {
        return call("POST", "https://www.notesvendor-api.example/register",
                "type", "0", "name", "Tester", "email", email, "password", password, "os", "1",
                "push_key", "").getJSONObject("data");
    }

    /** A new user, signed in on this device as the sign-in form leaves it. */
    protected static JSONObject signIn() throws Exception {
        JSONObject user = register(newEmail(), "password1");
        new UserPref(app()).setUserData(user);
        return user;
    }

    /** One call to the server, outside the app (to set up what another user did). */
    protected static JSONObject call(String method, String url, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2)
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        boolean query = method.equals("GET") || method.equals("DELETE");
        HttpURLConnection connection = (HttpURLConnection) new URL(query ? url + "?" + form : url).openConnection();
        connection.setRequestMethod(method);
        if (!query) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
