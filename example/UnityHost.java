/*
 * Drives the plug-in from a script in the way the Unity side would, after starting one
 * CustomUnityPlayerActivity. Each line that is neither blank nor a # comment becomes one of two
 * things: a push delivered to UDTDMessagingService, or a reflective static call whose return
 * value, if any, is printed after "< ". A failure prints "! " and the loop goes on to the next
 * line. The main looper is drained after every line, and a final five-second loop keeps draining
 * it.
 */
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.sellerio.analytics.devtodev.UDTDMessagingService;
import com.sellerio.customunityplayeractivity.CustomUnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part: starts the plug-in's activity, then reads lines "<class> <static method> [text]"
 * from the file that the system property "parcels" names (example/parcels.txt by default) and calls
 * each as AndroidJavaClass.CallStatic does. "push <json object>" hands that data to
 * UDTDMessagingService as Firebase would. The SDK stand-ins' logs go to standard output.
 * Run: mvn -q test -Dtest=UnityHost -Dparcels=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard output, so SDK log lines interleave with the
        // echoed script lines.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        UDTDMessagingService service = Robolectric.setupService(UDTDMessagingService.class);

        BufferedReader reader = new BufferedReader(new FileReader(System.getProperty("parcels", "example/parcels.txt")));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            // A limit of 3 keeps spaces inside the text argument, so "X setName a b" gives ["X",
            // "setName", "a b"]; a blank line gives [""] and is skipped.
            String[] parts = line.trim().split(" ", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (parts[0].equals("push")) {
                    // substring(4) drops the word "push"; the JSON parser skips the leading space
                    // that is left.
                    JSONObject data = new JSONObject(line.trim().substring(4));
                    Bundle bundle = new Bundle();
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        bundle.putString(key, data.getString(key));
                    }
                    service.onMessageReceived(new RemoteMessage(bundle));
                } else {
                    Class<?> entry = Class.forName(parts[0]);
                    // Three parts means one String argument, otherwise a no-argument method is
                    // looked up; any other signature throws NoSuchMethodException and prints as a
                    // failure.
                    Method method = parts.length > 2 ? entry.getMethod(parts[1], String.class) : entry.getMethod(parts[1]);
                    Object result = parts.length > 2 ? method.invoke(null, parts[2]) : method.invoke(null);
                    if (method.getReturnType() != void.class) System.out.println("< " + result);
                }
            } catch (InvocationTargetException e) {
                // Prints the exception that the invoked method itself threw, not the reflection
                // wrapper.
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // Runs the work the call posted to the main thread before the next line is read, so
            // output follows script order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Delayed results (the ads' 2 s and 4 s timers) arrive meanwhile.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
