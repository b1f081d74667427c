package lanvemex.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import lanvemex.net.mClassess.GenericFunc;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import standin.AgentServer;

/** Starts the stand-in server of stubs/ on a free loopback port and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private HttpServer server;
    private PausedExecutorService executor;
    private String serverUrl;

    /** Lines added to stubs/agent-data.txt for this test class. */
    protected List<String> extraData() {
        return new ArrayList<>();
    }

    @Before
    public void startServer() throws Exception {
        // Each test gets its own copy of the shared data file with this class's extra lines added.
        // The file under stubs/ is never written.
        List<String> data = new ArrayList<>(Files.readAllLines(Paths.get("stubs/agent-data.txt")));
        data.addAll(extraData());
        Path file = Files.createTempFile("agent-data", ".txt");
        Files.write(file, data);
        // Port 0 lets the system choose a free port, so runs on the same machine do not clash.
        server = AgentServer.start(0, file);
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The app reads this static URL on every request, so it must be set before any activity
        // starts.
        GenericFunc.baseUrl = serverUrl;
        executor = new PausedExecutorService();
        // Async tasks wait on this paused executor until flush(). Tests can therefore check a
        // screen's state before its result arrives.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Points the app at a loopback port where nothing listens, as when the network fails. */
    protected static void networkFails() throws IOException {
        // The socket binds a free port and is closed at once. Requests to that port are refused
        // instead of waiting.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            GenericFunc.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    protected void networkBack() {
        GenericFunc.baseUrl = serverUrl;
    }

    /** Runs the pending tasks and what they start, and delivers their results. */
    protected void flush() {
        // Running tasks can post to the main looper, and idling the looper can start new tasks.
        // The loop repeats until no task ran, and the last idle delivers the final results.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives create, start and resume. The flush lets tasks started there finish
        // before the test looks at the screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        flush();
        return activity;
    }

    /** Signs in through LoginActivity as the agent of the data file. */
    protected void signIn() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.loginnumber, "agent1");
        type(login, R.id.loginpass, "secret1");
        login.login(null);
        flush();
        // This takes the MainActivity intent off the queue, so later checks see only intents that
        // come after sign-in.
        assertStarted(MainActivity.class);
    }

    /** Checks that the next activity the app asked for is of this type, and gives its intent. */
    protected static Intent assertStarted(Class<? extends Activity> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity that the app asked for next, checking it is of this type. */
    protected <T extends Activity> T startNext(Class<T> type) {
        return start(type, assertStarted(type));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view that shows this text, as a user taps a button. */
    protected static void click(View root, String label) {
        // Every matching view in the tree is clicked, not only the first. Labels used here should
        // be unique on a screen.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(label)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    protected static void click(Activity activity, String label) {
        click(activity.getWindow().getDecorView(), label);
    }

    /** The app's next started intent: Robolectric keeps one queue for the whole app. */
    protected static Intent nextStarted() {
        // Each call removes one intent from the queue. It gives null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String lastAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the most recent alert's message is returned. Earlier alerts are not visible here.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
