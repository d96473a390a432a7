/*
 * Checks that GSSMechanism.forOID maps each constant's OID back to that constant and refuses any
 * other OID, and that KerberosV5 builds names typed with its principal name type OID.
 */
package au.net.evnoto.security.auth.gss;

import static org.junit.Assert.assertEquals;

import org.ietf.jgss.Oid;
import org.junit.Test;

public class GSSMechanismTest {

    @Test
    public void forOIDFindsEachMechanism() {
        for (GSSMechanism mechanism : GSSMechanism.values()) {
            assertEquals(mechanism, GSSMechanism.forOID(mechanism.getOid()));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void forOIDRejectsUnknownOid() throws Exception {
        // An OID that no constant holds must raise IllegalArgumentException.
        GSSMechanism.forOID(new Oid("1.2.3.4"));
    }

    @Test
    public void kerberosNameHasPrincipalNameType() throws Exception {
        assertEquals(GSSMechanism.KerberosV5.getPrincipalNameTypeOid(),
                GSSMechanism.KerberosV5.createGSSName("alice@EXAMPLE.COM").getStringNameType());
    }
}
