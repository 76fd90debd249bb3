package com.minezo.api.ldap;

/**
 * The LDAP domain modes, and the LDAP server types in the order that the form's serverType
 * indexes them.
 */
public class DomainList {
	public enum DomainMode {
		advanced
	}

	public enum Vendor {
		MicrosoftActiveDirectory, OpenLDAP, LotusDomino, SunJavaSystemDirectory
	}
}
