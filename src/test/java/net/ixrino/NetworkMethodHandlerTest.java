package net.ixrino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.ixvoro.local.news.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetworkMethodHandlerTest {
    @Test
    public void a2_connectivityHandlerAnswersNetworkType() throws Exception {
        AppHost host = new AppHost();
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        host.start(null);

        assertEquals(Arrays.asList("wifi", "vpn"), host.call("dev.fluttercommunity.plus/connectivity", "check", null)[0]);
    }
}
