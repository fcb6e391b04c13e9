package org.ksoap2;

/**
 * Stand-in for ksoap2's SoapEnvelope, written from GGSoapServiceImpl's calls: only the SOAP 1.1
 * version constant it names.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;
}
