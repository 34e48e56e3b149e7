package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * The reverse hub's route state: the pairing session in progress, the open connections and a clock.
 * client supplies the sync client (LinkClient). While the hub runs it listens on port; a desktop that
 * cannot be reached directly connects there and sends a DBR1 hello (its 16-byte id, a 16-byte nonce,
 * the first 16 bytes of SHA-256 of this phone's device id, then up to 4 tags: the first 16 bytes of
 * CryptoUtil.deriveReverseKey(key, "hello", id, nonce) for its keys). The connection is kept under the
 * desktop's id when a tag matches the key of a link to that desktop (or of the own pairing); the phone
 * then sends its HTTP requests over it (ReverseRoute).
 */
public final class TransportState {
    /** The port the hub listens on for desktops that connect back. */
    public static int port = 47811;
    public final Function0 client;
    public final Function0<Long> clock = System::currentTimeMillis;
    public final BiometricManagerWrapper connections = new BiometricManagerWrapper();
    public volatile PairingSession session;
    /** The links whose desktops may connect (LinkRecord). */
    public volatile List links = Collections.emptyList();
    private ServerSocket listener;

    public TransportState(Function0 client) {
        this.client = client;
    }

    /** Closes the listener and every open connection. */
    public void reset() {
        synchronized (this) {
            try {
                if (listener != null) listener.close();
            } catch (IOException ignored) {
            }
            listener = null;
        }
        synchronized (connections.lock) {
            for (Object list : connections.pairs.values()) {
                for (PairedConnection connection : (ConnectionList) list) {
                    try {
                        connection.channel.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
            connections.pairs.clear();
        }
    }

    /** Keeps reverse routes open to the desktops of links: the listener runs, connections of desktops no longer linked close. */
    public static void update(TransportState state, List links) {
        state.links = links;
        synchronized (state) {
            if (state.listener == null) {
                try {
                    ServerSocket server = new ServerSocket(port);
                    state.listener = server;
                    Thread accepting = new Thread(() -> state.accept(server), "reverse-hub");
                    accepting.setDaemon(true);
                    accepting.start();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        synchronized (state.connections.lock) {
            for (Iterator<Map.Entry> it = state.connections.pairs.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = it.next();
                if (!state.keysFor((String) entry.getKey()).isEmpty()) continue;
                for (PairedConnection connection : (ConnectionList) entry.getValue()) {
                    try {
                        connection.channel.close();
                    } catch (IOException ignored) {
                    }
                }
                it.remove();
            }
        }
    }

    /** The newest open connection from the desktop with this id, or null. */
    public PairedConnection route(String desktopId) {
        synchronized (connections.lock) {
            connections.cleanUp();
            ConnectionList list = (ConnectionList) connections.pairs.get(desktopId);
            return list != null && !list.isEmpty() ? list.get(list.size() - 1) : null;
        }
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                new Thread(() -> admit(socket), "reverse-hello").start();
            } catch (IOException closed) {
            }
        }
    }

    private void admit(Socket socket) {
        try {
            socket.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] hello = new byte[54];
            in.readFully(hello);
            hello = Arrays.copyOf(hello, 54 + Math.min(hello[53] & 0xff, 5) * 16);
            in.readFully(hello, 54, hello.length - 54);
            BiometricManagerWrapper header = CryptoUtil.parseHeader(hello);
            LinkClient sync = (LinkClient) client.invoke();
            byte[] phone = MessageDigest.getInstance("SHA-256").digest(sync.store.getValue().deviceId.getBytes(StandardCharsets.UTF_8));
            if (header != null && Arrays.equals((byte[]) header.third, Arrays.copyOf(phone, 16))) {
                String desktopId = CryptoUtil.encodeBase64Url((byte[]) header.first);
                for (byte[] key : keysFor(desktopId)) {
                    byte[] tag = Arrays.copyOf(CryptoUtil.deriveReverseKey(key, "hello", (byte[]) header.first, (byte[]) header.second), 16);
                    for (Object entry : header.entries) {
                        if (!MessageDigest.isEqual(tag, (byte[]) entry)) continue;
                        socket.setSoTimeout(0);
                        synchronized (connections.lock) {
                            ConnectionList list = (ConnectionList) connections.pairs.get(desktopId);
                            if (list == null) connections.pairs.put(desktopId, list = new ConnectionList());
                            list.add(new PairedConnection(socket));
                        }
                        return;
                    }
                }
            }
        } catch (Exception refused) {
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The keys of the links to the desktop with this id, and of the own pairing when it is that desktop. */
    private List<byte[]> keysFor(String desktopId) {
        List<byte[]> keys = new ArrayList<>();
        for (Object item : links) {
            LinkRecord link = (LinkRecord) item;
            if (link.desktop().id.equals(desktopId)) keys.add(link.keyBytes());
        }
        BiometricManagerWrapper own = ((LinkClient) client.invoke()).loadLinkSnapshot();
        if (own.keyBytes != null && own.state.optString("desktopId").equals(desktopId)) keys.add(own.keyBytes);
        return keys;
    }
}
