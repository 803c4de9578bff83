package com.fennobex;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.fennobex.devices.RfcommLink;
import com.fennobex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.function.Function;

/**
 * The start command: runs the backend stand-in on this machine, boots the app under Robolectric from its manifest
 * (RootApplication, then the launcher LoadingActivity), lets it run, prints the current activity and its visible
 * texts and saves a PNG of the window (target/screen.png). Optional steps, separated by ";", drive it further:
 * "click:TEXT", "type:ID_NAME=TEXT", "sms:ID_NAME=PHONE" (types the code the SMS gateway sent to PHONE), "wait:MS",
 * "back", "restart" (the app's next start, same data), "device:NAME=ARGS" (puts the device stand-in NAME of
 * stubs/devices in range, made with its constructor taking the comma-separated ARGS).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RfcommLink.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("fennobex.port", 8642));
        System.setProperty("fennobex.server", "http://127.0.0.1:" + server.port() + "/");
        System.getProperties().put("fennobex.sms", (Function<String, String>) server::lastSmsCode);
        Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // what the device stand-ins need, as the tests set it up: Bluetooth (LE) on, bound services run, a step counter
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(AppDriver.context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((SensorManager) AppDriver.context().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        AppDriver app = new AppDriver();
        app.launch();
        app.idle(1500);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            int id = id(arg);
            if (step.startsWith("click:")) {
                app.live(1010); // the screens ignore a tap within a second of the one before
            }
            if (step.startsWith("click:") && id != 0) {
                app.click(id);
            } else if (step.startsWith("click:")) {
                app.click(arg);
            } else if (step.startsWith("type:")) {
                String[] kv = arg.split("=", 2);
                app.type(id(kv[0]), kv[1]);
            } else if (step.startsWith("sms:")) {
                String[] kv = arg.split("=", 2);
                @SuppressWarnings("unchecked")
                Function<String, String> sms = (Function<String, String>) System.getProperties().get("fennobex.sms");
                app.type(id(kv[0]), sms.apply(kv[1]));
            } else if (step.startsWith("wait:")) {
                app.live(Long.parseLong(arg));
            } else if (step.equals("back")) {
                app.current().onBackPressed();
            } else if (step.equals("restart")) {
                while (!app.stack.isEmpty()) {
                    app.stack.remove(app.stack.size() - 1).pause().stop().destroy();
                }
                app.launch();
            } else if (step.startsWith("device:")) {
                String[] kv = arg.split("=", 2);
                String[] values = kv[1].split(",");
                for (Constructor<?> c : Class.forName("com.fennobex.devices." + kv[0]).getConstructors()) {
                    if (c.getParameterCount() == values.length) {
                        Object[] args = new Object[values.length];
                        for (int i = 0; i < values.length; i++) {
                            Class<?> t = c.getParameterTypes()[i];
                            args[i] = t == int.class ? Integer.valueOf(values[i])
                                    : t == double.class ? (Object) Double.valueOf(values[i]) : values[i];
                        }
                        Object device = c.newInstance(args);
                        device.getClass().getMethod("start").invoke(device);
                    }
                }
            }
            app.idle(1500);
            print(app);
        }
        print(app);
        if (app.current() == null) {
            return;
        }
        File png = new File(System.getProperty("screen", "target/screen.png"));
        app.savePng(png);
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static int id(String name) {
        return AppDriver.context().getResources().getIdentifier(name, "id", AppDriver.context().getPackageName());
    }

    private static void print(AppDriver app) {
        if (app.current() == null) {
            System.out.println("activity: none (the app has ended)");
            return;
        }
        System.out.println("activity: " + app.current().getClass().getName()
                + (app.dialog() != null ? " (dialog shown)" : ""));
        for (String t : app.texts()) {
            System.out.println("  | " + t.replace('\n', ' '));
        }
        if (app.toast() != null) {
            System.out.println("  toast: " + app.toast());
        }
    }
}
