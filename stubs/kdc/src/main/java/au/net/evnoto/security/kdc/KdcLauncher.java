/*
 * Stand-in, not part of the library: starts Apache Kerby's KDC (SimpleKdcServer) for the
 * example and the tests. The KDC itself is Kerby's.
 */
package au.net.evnoto.security.kdc;

import java.io.File;
import java.util.Arrays;

import org.apache.kerby.kerberos.kerb.KrbException;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;

/**
 * Starts a KDC on localhost, TCP only, for realm EXAMPLE.COM. Kerby writes its krb5.conf into
 * the work dir, for java.security.krb5.conf to point at.
 */
public class KdcLauncher {
    public static final String REALM = "EXAMPLE.COM";

    /** principalsAndPasswords holds pairs: a principal, then its password. */
    public static SimpleKdcServer start(File workDir, int port, String... principalsAndPasswords)
            throws KrbException {
        SimpleKdcServer kdc = new SimpleKdcServer();
        kdc.setWorkDir(workDir);
        kdc.setKdcRealm(REALM);
        kdc.setKdcHost("localhost");
        kdc.setKdcTcpPort(port);
        kdc.setAllowUdp(false);
        kdc.init();
        kdc.start();
        for (int i = 0; i + 1 < principalsAndPasswords.length; i += 2) {
            kdc.createPrincipal(principalsAndPasswords[i], principalsAndPasswords[i + 1]);
        }
        return kdc;
    }

    /** Arguments: work dir, TCP port, then principal and password pairs. Runs until stopped. */
    public static void main(String[] args) throws Exception {
        start(new File(args[0]), Integer.parseInt(args[1]), Arrays.copyOfRange(args, 2, args.length));
        System.out.println("KDC for " + REALM + " started on localhost:" + args[1]);
        Thread.currentThread().join();
    }
}
