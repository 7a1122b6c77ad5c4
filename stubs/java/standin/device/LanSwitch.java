/*
 * Plain stand-in for a switch device on the phone's LAN, as the app's LAN search (mdns.MdnsDiscovery)
 * finds it: the real devices are hardware that cannot be had here. For runs and tests on this machine
 * only: it serves and advertises on 127.0.0.1 (loopback), nowhere else.
 */
package standin.device;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * A switch that runs its TCP service on a free port of 127.0.0.1 and advertises it over mDNS as a
 * "_switch._tcp.local." service named after the device, as the devices do on their network.
 */
public class LanSwitch {
    public static final String SERVICE_TYPE = "_switch._tcp.local.";

    private final ServerSocket service;
    private final JmDNS jmdns;

    /** Starts the service and its advertisement. */
    public static LanSwitch start(String name) throws IOException {
        return new LanSwitch(name);
    }

    private LanSwitch(String name) throws IOException {
        InetAddress address = InetAddress.getLoopbackAddress();
        service = new ServerSocket(0, 50, address);
        jmdns = JmDNS.create(address, name);
        jmdns.registerService(ServiceInfo.create(SERVICE_TYPE, name, service.getLocalPort(), "switch " + name));
    }

    /** The port of the device's service, as advertised. */
    public int port() {
        return service.getLocalPort();
    }

    public void stop() throws IOException {
        jmdns.unregisterAllServices();
        jmdns.close();
        service.close();
    }
}
