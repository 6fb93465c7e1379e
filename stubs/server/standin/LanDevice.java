/*
 * Stand-in for a smart-home device on the LAN: it announces itself over mDNS (jmDNS, on the
 * loopback address) as _vigreen._tcp.local. with the TXT entry "device-id", as
 * services/DiscoverDeviceService looks for. Its hotspot page (wifisave?s=&p=) is answered by
 * CloudServer.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class LanDevice {

    public static final String SERVICE_TYPE = "_vigreen._tcp.local.";

    public final String deviceId;
    public final String name;
    private final JmDNS mJmDNS;

    /** deviceId: 8 or 12 characters (the serial number the app registers); name: the mDNS service name. */
    public LanDevice(String deviceId, String name) throws IOException {
        this.deviceId = deviceId;
        this.name = name;
        mJmDNS = JmDNS.create(InetAddress.getByName("127.0.0.1"), name);
        mJmDNS.registerService(ServiceInfo.create(SERVICE_TYPE, name, 80, 0, 0,
                Collections.singletonMap("device-id", deviceId)));
    }

    public void stop() {
        mJmDNS.unregisterAllServices();
        try {
            mJmDNS.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
