package au.net.evnoto.security.auth.gss;

/**
 * Encapsulates a user's credentials, which are supplied to the JAAS login
 * through {@link GSSCredentialCallbackHandler}.
 */
public interface GSSCredentials {


    /**
     * The mechanism whose OID and principal name type are used for names and contexts.
     */
    GSSMechanism getMechanism();

    /**
     *
     * @return The username of this user
     */
    String getPrincipal();

    /**
     *
     * @return the password of the user
     */
    String getPassword();
}
