/*
 * Holds a Kerberos principal, password and realm, and logs in through the JAAS section passed to
 * the parent as soon as it is constructed.
 */
package au.net.evnoto.security.auth.gss.kerberos;

import au.net.evnoto.security.auth.gss.AbstractGSSCredentials;
import au.net.evnoto.security.auth.gss.GSSMechanism;

import javax.security.auth.login.LoginException;

/**
 * Kerberos credentials
 *
 */
public class KerberosCredentials extends AbstractGSSCredentials {
	private String principal;
	private String password;
	private String realm;
	public KerberosCredentials(String princ, String pass, String realm, String jaasSection) throws LoginException {
		super(jaasSection);
		this.principal = princ;
		this.password = pass;
		this.realm = realm;
		
		// Runs after the fields are set, so getters called during login see the given values; a
		// LoginException here fails construction.
		login();
	}
	
	/**
	 * @return the principal
	 */
	public String getPrincipal() {
		return principal;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * @return the realm
	 */
	public String getRealm() {
		return realm;
	}
	
	@Override
	public GSSMechanism getMechanism() {
		// Always KerberosV5, whatever the stored values.
		return GSSMechanism.KerberosV5;
	}

}
