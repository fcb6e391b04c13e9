package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * Stand-in for ksoap2's SoapObject, written from GGSoapServiceImpl's calls: an element (namespace
 * and name) holding named properties in order, each a nested SoapObject or a value written as
 * text. Requests are built from these and responses are read back into them.
 */
public class SoapObject {

	final String namespace;
	final String name;
	final ArrayList<String> names = new ArrayList<String>();
	final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	public void addSoapObject(SoapObject soapObject) {
		addProperty(soapObject.name, soapObject);
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/**
	 * A name that is not there throws IndexOutOfBoundsException.
	 */
	public String getPropertyAsString(String name) {
		// ksoap2 itself throws a RuntimeException naming the missing property instead.
		return values.get(names.indexOf(name)).toString();
	}

	/**
	 * The SOAP type and the properties, so an empty element reads "anyType{}".
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("anyType{");
		for (int i = 0; i < values.size(); i++) {
			text.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return text.append('}').toString();
	}
}
