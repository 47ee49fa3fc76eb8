package lanvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

@RunWith(RobolectricTestRunner.class)
public class LanviTixPluginTest {
    private final FlutterEngine engine = new FlutterEngine(ApplicationProvider.getApplicationContext());

    private Object call(String method, Map<String, Object> args) {
        Object[] answer = new Object[1];
        engine.getDartExecutor().callFromDart("plugins.amber.lanvitix", method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                throw new AssertionError(code);
            }

            @Override
            public void notImplemented() {
                throw new AssertionError("not implemented");
            }
        });
        return answer[0];
    }

    @Test
    public void d13_encryptDecryptRoundTripAndSign() {
        GeneratedPluginRegistrant.registerWith(engine);
        Map<String, Object> args = new HashMap<>();
        args.put("version", 2);
        args.put("id", 5);
        args.put("text", "hello news");
        String sealed = (String) call("encrypt", args);
        assertNotEquals("hello news", sealed);
        args.put("text", sealed);
        assertEquals("hello news", call("decrypt", args));

        args.put("data", Arrays.asList("a=1", "b=2"));
        List<?> signed = (List<?>) call("getSign", args);
        assertEquals(Arrays.asList("a=1", "b=2"), signed.subList(0, 2));
        assertEquals(64, ((String) signed.get(2)).length());
    }
}
