/*
 * Provides the JAAS login and GSS context creation shared by credential implementations, leaving
 * mechanism, principal, password and realm to subclasses. login() runs the named JAAS entry with a
 * GSSCredentialCallbackHandler that reads this object's principal and password, and keeps the
 * resulting Subject. createGSSContext builds client and service names through the mechanism, then,
 * running as that Subject, creates an initiator credential and a context to the service, stored
 * for getGSSContext. login must run before createGSSContext, and closeGSSContext disposes the
 * stored context.
 */
package au.net.evnoto.security.auth.gss;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;

/** A base implementation of {@link GSSCredentials} that logs in through JAAS
 * and creates a GSS context for a service principal.
 */
public abstract class AbstractGSSCredentials implements GSSCredentials {
    private static final Logger LOGGER = Logger.getLogger(AbstractGSSCredentials.class.getName());


    /**
     * Set by createGSSContext and replaced on each call; it stays null until the first call.
     */
    private GSSContext gssContext;
    /**
     * Filled in by login() from the LoginContext; createGSSContext runs as this subject, so login
     * has to come first.
     */
    private Subject subject;

    /**
     * Name of the JAAS login configuration entry handed to LoginContext.
     */
    private String jaasContext;

    public AbstractGSSCredentials(String jaasContext) {
        this.jaasContext = jaasContext;
    }

    public abstract GSSMechanism getMechanism();

    public abstract String getPrincipal();

    public abstract String getPassword();

    public abstract String getRealm();

    public GSSContext getGSSContext() {
        return gssContext;
    }

    public void createGSSContext(String servicePrincipal)
            throws PrivilegedActionException, GSSException {
        GSSMechanism mechanism = getMechanism();
        
        // Client and service names are both parsed with this mechanism's principal name type and
        // mechanism OID.
        GSSName clientName = mechanism.createGSSName(getPrincipal());
        GSSName serviceName = mechanism.createGSSName(servicePrincipal);

        // Running inside Subject.doAs lets the GSS provider use the credentials the login stored
        // in the subject; a GSSException thrown by run reaches the caller wrapped in a
        // PrivilegedActionException.
        gssContext = Subject.doAs(subject, new CreateGSSContextAction(
                clientName, serviceName));
    }

    public void closeGSSContext() throws GSSException {
        gssContext.dispose();
    }

    protected void login() throws LoginException {
        // The callback handler answers the login module's prompts from this object's getPrincipal
        // and getPassword.
        LoginContext loginContext = new LoginContext(jaasContext,
                getCallbackHandler());
        loginContext.login();
        subject = loginContext.getSubject();

    }

    private CallbackHandler getCallbackHandler() {
        return new GSSCredentialCallbackHandler(this);
    }

    /**
     * Declared as an inner rather than static class so that run can call the enclosing object's
     * getMechanism.
     */
    public class CreateGSSContextAction implements
            PrivilegedExceptionAction<GSSContext> {

        private GSSName clientName;
        private GSSName serviceName;

        public CreateGSSContextAction(GSSName clientName, GSSName serviceName) {
            this.clientName = clientName;
            this.serviceName = serviceName;
        }

        public GSSContext run() throws Exception {
            GSSManager gssManager = GSSManager.getInstance();         
            
            GSSMechanism mechanism = getMechanism();

            try {
                // The credential is initiate-only, so this side starts the context and never
                // accepts one.
                GSSCredential clientCredential = gssManager
                        .createCredential(clientName, 
                                GSSCredential.DEFAULT_LIFETIME, 
                                mechanism.getOid(),
                                GSSCredential.INITIATE_ONLY);
                return gssManager.createContext(serviceName,
                        mechanism.getOid(),
                        clientCredential,
                        GSSContext.DEFAULT_LIFETIME);
            } catch (GSSException e) {
                // Every branch logs a WARNING and rethrows the same exception; the switch only
                // picks a label for the log, and the default case falls back to the exception's
                // own message.
                switch (e.getMajor()) {
                case GSSException.BAD_MECH:
                    LOGGER.log(Level.WARNING, "Bad mechanism", e);
                    throw e;
                case GSSException.BAD_NAME:
                    LOGGER.log(Level.WARNING, "Bad name", e);
                    throw e;
                case GSSException.BAD_NAMETYPE:
                    LOGGER.log(Level.WARNING, "Bad nametype", e);
                    throw e;
                case GSSException.CREDENTIALS_EXPIRED:
                    LOGGER.log(Level.WARNING, "Credentials expired", e);
                    throw e;
                case GSSException.NO_CRED:
                    LOGGER.log(Level.WARNING, "No credentials", e);
                    throw e;
                default:
                    LOGGER.log(Level.WARNING, e.getMessage(), e);
                    throw e;
                }
            }
        }
    }

}
