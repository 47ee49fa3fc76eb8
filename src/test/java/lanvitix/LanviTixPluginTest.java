package lanvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ixvoro.local.news.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LanviTixPluginTest {
    private static final String CHANNEL = "plugins.amber.lanvitix";

    @Test
    public void d13_encryptDecryptRoundTripAndSign() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        Map<String, Object> args = new HashMap<>();
        args.put("version", 2);
        args.put("id", 5);
        args.put("text", "hello news");
        String sealed = (String) host.call(CHANNEL, "encrypt", args)[0];
        assertNotEquals("hello news", sealed);
        args.put("text", sealed);
        assertEquals("hello news", host.call(CHANNEL, "decrypt", args)[0]);

        args.put("data", Arrays.asList("a=1", "b=2"));
        List<?> signed = (List<?>) host.call(CHANNEL, "getSign", args)[0];
        assertEquals(Arrays.asList("a=1", "b=2"), signed.subList(0, 2));
        assertEquals(64, ((String) signed.get(2)).length());
    }
}
