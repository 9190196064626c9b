/*
 * Stand-in for the public DNS resolvers that the MX lookup of the account setup asks after the
 * network's own DNS servers: a small UDP DNS server on localhost that answers MX queries from the
 * records it was given. A name it holds no records for gets NXDOMAIN; other query types get an
 * empty answer. The app finds it through res/values/servers.xml (dns_fallback_resolvers).
 */
package standin;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Header;
import org.xbill.DNS.MXRecord;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Opcode;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DnsStandIn {

    public static final int PORT = 8053;
    static final String MAIL_MX_HOST = "mx.mail.localhost";

    private static final long TTL = 60;

    /** MX hosts per domain, lower case and absolute, in the order they were added. */
    private final Map<Name, List<Name>> mxHosts = new ConcurrentHashMap<>();
    private final DatagramSocket socket;
    private final Thread thread;

    DnsStandIn() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        thread = new Thread(this::serve, "dns-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Gives the domain these MX hosts, preferences 10, 20, … in the given order, in place of any
     * it had.
     */
    public void setMxHosts(String domain, String... hosts) throws TextParseException {
        List<Name> names = new ArrayList<>();
        for (String host : hosts) {
            names.add(absolute(host));
        }
        mxHosts.put(absolute(domain), names);
    }

    /**
     * Makes the mail stand-in the mail server of the domain, as the app's setting
     * mail_provider_mx_hosts names it.
     */
    void setMailDomain(String domain) {
        try {
            setMxHosts(domain, MAIL_MX_HOST);
        } catch (TextParseException e) {
            throw new IllegalArgumentException(domain, e);
        }
    }

    void stop() {
        socket.close();
        // The port is free only once the thread blocked in receive has left it.
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Name absolute(String name) throws TextParseException {
        return Name.fromString(name.toLowerCase(), Name.root);
    }

    private void serve() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] query = Arrays.copyOf(packet.getData(), packet.getLength());
                byte[] reply = answer(query);
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                // A datagram that could not be read or answered: wait for the next one.
            }
        }
    }

    /**
     * The reply to one query, or null when the datagram is no DNS query.
     */
    private byte[] answer(byte[] wire) {
        Message query;
        try {
            query = new Message(wire);
        } catch (IOException notDns) {
            return null;
        }
        Header header = query.getHeader();
        Record question = query.getQuestion();
        if (header.getFlag(Flags.QR) || question == null) {
            return null;
        }
        Message reply = new Message(header.getID());
        reply.getHeader().setFlag(Flags.QR);
        reply.getHeader().setFlag(Flags.AA);
        if (header.getFlag(Flags.RD)) {
            reply.getHeader().setFlag(Flags.RD);
        }
        reply.getHeader().setFlag(Flags.RA);
        reply.addRecord(question, Section.QUESTION);
        if (header.getOpcode() != Opcode.QUERY || question.getDClass() != DClass.IN) {
            reply.getHeader().setRcode(Rcode.NOTIMP);
            return reply.toWire();
        }
        Name name;
        try {
            name = Name.fromString(question.getName().toString().toLowerCase());
        } catch (TextParseException e) {
            reply.getHeader().setRcode(Rcode.FORMERR);
            return reply.toWire();
        }
        List<Name> hosts = mxHosts.get(name);
        if (hosts == null) {
            reply.getHeader().setRcode(Rcode.NXDOMAIN);
        } else if (question.getType() == Type.MX || question.getType() == Type.ANY) {
            int priority = 10;
            for (Name host : hosts) {
                reply.addRecord(new MXRecord(question.getName(), DClass.IN, TTL, priority, host),
                        Section.ANSWER);
                priority += 10;
            }
        }
        return reply.toWire();
    }
}
