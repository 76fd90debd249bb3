package com.minezo.iwss.gui;

/**
 * One line of the SNMP daemon's settings file: its name and up to three values.
 */
public class Snmp_Config_Rec {
	String snmp_name;
	String snmp_value1;
	String snmp_value2;
	String snmp_value3;

	public Snmp_Config_Rec(String snmp_name, String snmp_value1, String snmp_value2, String snmp_value3) {
		this.snmp_name = snmp_name;
		this.snmp_value1 = snmp_value1;
		this.snmp_value2 = snmp_value2;
		this.snmp_value3 = snmp_value3;
	}

	public String get_snmp_name() {
		return snmp_name;
	}

	public String get_snmp_value1() {
		return snmp_value1;
	}

	public String get_snmp_value2() {
		return snmp_value2;
	}

	public String get_snmp_value3() {
		return snmp_value3;
	}
}
