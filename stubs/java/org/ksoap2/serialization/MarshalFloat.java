package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2's MarshalFloat, written from GGSoapServiceImpl's calls: registering it lets
 * the envelope write double properties as their decimal text.
 */
public class MarshalFloat {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.doubles = true;
	}
}
