package au.net.evnoto.security.example;

import javax.security.auth.login.LoginException;

import au.net.evnoto.security.auth.gss.kerberos.KerberosCredentials;

/**
 * Logs in to Kerberos and starts a GSS context for a service.
 * Arguments: principal, password, realm, service principal. The JAAS login configuration
 * (java.security.auth.login.config) needs the entry "Kerberos".
 */
public class Example {
    public static void main(String[] args) throws Exception {
        KerberosCredentials credentials;
        try {
            credentials = new KerberosCredentials(args[0], args[1], args[2], "Kerberos");
        } catch (LoginException e) {
            System.err.println("Login failed for " + args[0] + ": " + e.getMessage());
            System.exit(1);
            return;
        }
        credentials.createGSSContext(args[3]);
        byte[] token = credentials.getGSSContext().initSecContext(new byte[0], 0, 0);
        System.out.println("Principal: " + credentials.getPrincipal());
        System.out.println("Target: " + credentials.getGSSContext().getTargName());
        System.out.println("Token length: " + token.length);
        credentials.closeGSSContext();
    }
}
