/*
 * Maps each supported GSS mechanism to two dotted OID strings: the mechanism OID and the OID of
 * the principal name type used with it. The constructor converts both to Oid objects once. getOid
 * identifies the mechanism when credentials and contexts are created, createGSSName parses a
 * principal string with this mechanism's name type, and forOID maps an Oid back to its constant.
 */
package au.net.evnoto.security.auth.gss;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public enum GSSMechanism {
    KerberosV5 ("1.2.840.113554.1.2.2",
                "1.2.840.113554.1.2.2.1"),
    MSKerberos5 ("1.2.840.48018.1.2.2",
                    "1.2.840.48018.1.2.2.1"),
    NTLMSSP ("1.3.6.1.4.1.311.2.2.10",
                    "1.3.6.1.4.1.311.2.2.10.1"), ;

    private Oid oid;
    private Oid principalNameTypeOid;

    GSSMechanism(String oidString, String principalNameTypeOidString) {
        oid = oidFor(oidString);
        principalNameTypeOid = oidFor(principalNameTypeOidString);
    }

    /**
     * Logs and returns null when the string is not a valid OID, so a bad constant leaves that
     * field null instead of failing enum initialisation.
     */
    private Oid oidFor(String oidString) {
        try {
            return new Oid(oidString);
        } catch (GSSException e) {
            Logger.getLogger
                    (getClass().getName()).log(Level.SEVERE,
                     "Unable to create GSSMechanism enum instance", e);
        }
        return null;
    }

    public Oid getOid() {
        return oid;
    }

    public Oid getPrincipalNameTypeOid() {
        return principalNameTypeOid;
    }

    public static GSSMechanism forOID(Oid oid) {
        for (GSSMechanism mechanism : values()) {
            // Compares against the stored mechanism OID only; an OID that matches no constant
            // throws IllegalArgumentException instead of returning null.
            if (mechanism.oid.equals(oid)) {
                return mechanism;
            }
        }
        throw new IllegalArgumentException("No GSSMechanism exists for Oid " + oid);
    }

    public GSSName createGSSName(String principal) throws GSSException {
        GSSManager gssManager = GSSManager.getInstance();

        return gssManager.createName(principal,
                principalNameTypeOid, this.oid);
    }
}
