package com.normera.openness.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.CarDbUtil;
import com.normera.openness.android.db.ContactDbUtil;
import com.normera.openness.android.db.GroupDbUtil;
import com.normera.openness.android.db.LoginDbUtil;
import com.normera.openness.android.db.MessageDbUtil;
import com.normera.openness.android.db.PushMessageDbUtil;
import com.normera.openness.android.db.StepDbUtil;
import com.normera.openness.android.service.MqttService;
import com.normera.openness.android.utils.SPUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/**
 * Shared by the Robolectric tests: the backend stand-in (started once per JVM), the MQTT broker,
 * a signed-in user and a wait that runs the main looper while requests travel.
 */
public final class TestSupport {

    /** The device id every test's device has (the app sends it as curImei). */
    public static final String ANDROID_ID = "a1b2c3d4e5f60718";

    private static BackendServer server;
    private static Process broker;

    private TestSupport() {
    }

    /** The backend stand-in with the default data, started on first use; its journal is cleared. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = new BackendServer();
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        server.clearJournal();
        resetAppState();
        return server;
    }

    /**
     * Clears what the app keeps in static fields, so that no test sees what an earlier one left:
     * the DbUtil singletons (each test has a new database), MqttService's listeners, EventBus
     * subscribers, FileProvider's roots (each test has new directories) and ButterKnife's click
     * debounce (a test that ends without running the looper would leave later clicks ignored);
     * and gives the device its id.
     */
    private static void resetAppState() {
        for (Class<?> util : new Class<?>[]{CarDbUtil.class, ContactDbUtil.class, GroupDbUtil.class, LoginDbUtil.class,
                MessageDbUtil.class, PushMessageDbUtil.class, StepDbUtil.class}) {
            setStatic(util, "db", null);
        }
        ((List<?>) getStatic(MqttService.class, "mMqttListenerList")).clear();
        setStatic(EventBus.class, "defaultInstance", null);
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // a device has an id; Robolectric leaves it unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    private static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Debian's mosquitto on 127.0.0.1:1883, started unless one already listens there. */
    public static synchronized void broker() {
        if (listening(1883)) {
            return;
        }
        try {
            broker = new ProcessBuilder("mosquitto", "-p", "1883").redirectErrorStream(true)
                    .redirectOutput(new File("target/mosquitto.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        long end = System.currentTimeMillis() + 5000;
        while (!listening(1883) && System.currentTimeMillis() < end) {
            sleep(50);
        }
    }

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Stores the stand-in's user for this account as the signed-in user, as LoginActivity does. */
    public static User signIn(Context context, String account) {
        try (FileReader reader = new FileReader(BackendServer.DEFAULT_DATA)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement entry : data.getAsJsonArray("users")) {
                JsonObject u = entry.getAsJsonObject();
                if (account.equals(u.get("account").getAsString())) {
                    User user = new Gson().fromJson(u.get("user"), User.class);
                    SPUtils.putObject(context, "login_user", user);
                    return user;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no such account: " + account);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
