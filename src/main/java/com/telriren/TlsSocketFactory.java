/*
 * Wraps the platform's default HTTPS socket factory and, on every socket it creates, enables all
 * protocol versions that socket supports. Cipher suite queries pass straight through to the
 * wrapped factory, and each createSocket overload delegates, then runs the new socket through
 * enable before returning it.
 */
package com.telriren;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The default TLS factory with every supported protocol version enabled on its sockets.
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Captured once per instance at construction, so a later change to the default factory doesn't
     * reach an existing instance.
     */
    private final SSLSocketFactory base = HttpsURLConnection.getDefaultSSLSocketFactory();

    private Socket enable(Socket socket) {
        // Other socket types pass through unchanged; only an SSLSocket has protocols to set.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(((SSLSocket) socket).getSupportedProtocols());
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return base.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return base.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket; autoClose decides whether closing the TLS socket
        // also closes the one underneath.
        return enable(base.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enable(base.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enable(base.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enable(base.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enable(base.createSocket(address, port, localAddress, localPort));
    }
}
