/*
 * Checks how GSSCredentialCallbackHandler answers JAAS callbacks from a GSSCredentials source.
 * Name and password callbacks get the principal and password, and a text output callback is passed
 * over. Confirmation callbacks get their default option, an unknown callback type raises
 * UnsupportedCallbackException, and a null source is refused when the handler is built. Each test
 * builds a fresh handler through the helper, which changes only the password.
 */
package au.net.evnoto.security.auth.gss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.junit.Test;

public class GSSCredentialCallbackHandlerTest {

    /**
     * Fixes the mechanism to KerberosV5 and the principal to "alice", so the password is the only
     * input that differs between tests.
     */
    private static GSSCredentialCallbackHandler handler(String password) {
        return new GSSCredentialCallbackHandler(new GSSCredentials() {
            public GSSMechanism getMechanism() {
                return GSSMechanism.KerberosV5;
            }

            public String getPrincipal() {
                return "alice";
            }

            public String getPassword() {
                return password;
            }
        });
    }

    @Test
    public void answersNameAndPasswordFromCredentials() throws Exception {
        NameCallback name = new NameCallback("Name: ");
        PasswordCallback password = new PasswordCallback("Password: ", false);
        // The warning TextOutputCallback comes first to show that an informational callback
        // earlier in the array does not stop the name and password from being filled.
        handler("secret").handle(new Callback[] {
                new TextOutputCallback(TextOutputCallback.WARNING, "note"), name, password });
        assertEquals("alice", name.getName());
        assertArrayEquals("secret".toCharArray(), password.getPassword());
    }

    @Test
    public void blankPasswordIsNotSet() throws Exception {
        PasswordCallback password = new PasswordCallback("Password: ", false);
        // A password of only spaces counts as blank, so the handler leaves the callback untouched
        // and getPassword still returns null.
        handler("  ").handle(new Callback[] { password });
        assertNull(password.getPassword());
    }

    @Test
    public void confirmationGetsDefaultOption() throws Exception {
        // One callback uses the predefined OK/Cancel options with OK as its default, and the other
        // uses custom options A and B with index 1 as its default. Each is handled on its own, and
        // both come back with their default as the selection.
        ConfirmationCallback predefined = new ConfirmationCallback("Go?",
                ConfirmationCallback.WARNING, ConfirmationCallback.OK_CANCEL_OPTION,
                ConfirmationCallback.OK);
        ConfirmationCallback given = new ConfirmationCallback("Pick",
                ConfirmationCallback.INFORMATION, new String[] { "A", "B" }, 1);
        handler("secret").handle(new Callback[] { predefined });
        handler("secret").handle(new Callback[] { given });
        assertEquals(ConfirmationCallback.OK, predefined.getSelectedIndex());
        assertEquals(1, given.getSelectedIndex());
    }

    @Test(expected = UnsupportedCallbackException.class)
    public void unknownCallbackIsUnsupported() throws Exception {
        // The anonymous Callback matches none of the types the handler knows.
        handler("secret").handle(new Callback[] { new Callback() {} });
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullCredentialsAreRejected() {
        new GSSCredentialCallbackHandler(null);
    }
}
