package service.library;

import boardserver.BoardServer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.cert.Certificate;

import okhttp3.mockwebserver.MockWebServer;

/** Local servers for the library tests on the given host: plain, or HTTPS with the build's certificate. */
public final class LocalServer {

    public static MockWebServer start(boolean https, String host) throws Exception {
        MockWebServer server = new MockWebServer();
        if (https) {
            server.useHttps(BoardServer.tls(), false);
        }
        server.start(InetAddress.getByName(host), 0);
        return server;
    }

    /** The certificate the HTTPS servers hold. */
    public static Certificate certificate() throws Exception {
        return BoardServer.keyStore().getCertificate("board");
    }

    /** Hex of the DER-encoded public key of that certificate. */
    public static String publicKey() throws Exception {
        return new BigInteger(1, certificate().getPublicKey().getEncoded()).toString(16);
    }
}
