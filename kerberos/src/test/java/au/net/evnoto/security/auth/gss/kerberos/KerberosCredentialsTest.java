/*
 * Runs KerberosCredentials against a real Kerby KDC, which is started once for the class with the
 * principals alice (password secret) and HTTP/localhost (password service). One test logs in,
 * builds a GSS context for the service, makes its first token and closes the context. The other
 * test expects a LoginException for a wrong password and for an empty one.
 */
package au.net.evnoto.security.auth.gss.kerberos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.security.auth.login.LoginException;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.ietf.jgss.GSSContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import au.net.evnoto.security.auth.gss.GSSMechanism;
import au.net.evnoto.security.kdc.KdcLauncher;

public class KerberosCredentialsTest {
    private static SimpleKdcServer kdc;

    @BeforeClass
    public static void startKdc() throws Exception {
        File workDir = Files.createTempDirectory("kdc").toFile();
        int port;
        // Binding port 0 lets the OS pick a free port. The socket closes at the end of the try
        // block, so the KDC can then bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        kdc = KdcLauncher.start(workDir, port, "alice", "secret", "HTTP/localhost", "service");
        // Both properties are set after the KDC has written krb5.conf into workDir and before any
        // test logs in. The JAAS configuration comes from the test resource /jaas.conf.
        System.setProperty("java.security.krb5.conf", new File(workDir, "krb5.conf").getPath());
        System.setProperty("java.security.auth.login.config",
                KerberosCredentialsTest.class.getResource("/jaas.conf").getPath());
    }

    @AfterClass
    public static void stopKdc() throws Exception {
        kdc.stop();
    }

    @Test
    public void logsInAndCreatesContextForService() throws Exception {
        KerberosCredentials credentials = new KerberosCredentials("alice", "secret",
                KdcLauncher.REALM, "Kerberos");
        credentials.createGSSContext("HTTP/localhost");
        GSSContext context = credentials.getGSSContext();
        // An empty input token starts the exchange, so the first call must return a non-empty
        // token for the service.
        assertTrue(context.initSecContext(new byte[0], 0, 0).length > 0);
        assertEquals(GSSMechanism.KerberosV5.createGSSName("HTTP/localhost"), context.getTargName());
        assertTrue(context.getLifetime() > 0);
        credentials.closeGSSContext();
        // After closeGSSContext, the same context object is expected to report a lifetime of 0.
        assertEquals(0, context.getLifetime());
    }

    @Test
    public void wrongOrEmptyPasswordFailsLogin() {
        for (String password : new String[] { "wrong", "" }) {
            try {
                new KerberosCredentials("alice", password, KdcLauncher.REALM, "Kerberos");
                fail("login with password '" + password + "'");
            } catch (LoginException expected) {
            }
        }
    }
}
