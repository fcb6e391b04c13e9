package org.ksoap2.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope, written from GGSoapServiceImpl's calls: writes
 * the output SoapObject as a SOAP 1.1 request and reads the response body back into SoapObjects.
 * An element with child elements becomes a SoapObject, a leaf its text, an empty leaf an empty
 * SoapObject.
 */
public class SoapSerializationEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	SoapObject bodyOut;
	SoapObject bodyIn;
	// Set by MarshalFloat.register; without it a double property can't be written.
	boolean doubles;

	/**
	 * Only SOAP 1.1 (SoapEnvelope.VER11) is written, whatever the version.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The first element inside the body's response element, or the response element itself when
	 * it is empty, so that an empty answer reads as an object with no properties.
	 */
	public Object getResponse() {
		return bodyIn.getPropertyCount() == 0 ? bodyIn : bodyIn.getProperty(0);
	}

	/**
	 * The request document in UTF-8: each SoapObject an element in its namespace, each other
	 * property an element without one holding its text.
	 */
	public byte[] write() throws IOException, XmlPullParserException {
		XmlSerializer xml = XmlPullParserFactory.newInstance().newSerializer();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		xml.setOutput(out, "utf-8");
		xml.startDocument("utf-8", null);
		xml.setPrefix("soapenv", ENV);
		xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
		write(xml, bodyOut);
		xml.endTag(ENV, "Body").endTag(ENV, "Envelope").endDocument();
		return out.toByteArray();
	}

	private void write(XmlSerializer xml, SoapObject object) throws IOException {
		xml.startTag(object.namespace, object.name);
		for (int i = 0; i < object.getPropertyCount(); i++) {
			Object value = object.getProperty(i);
			if (value instanceof SoapObject) {
				write(xml, (SoapObject) value);
			} else if (value instanceof Double && !doubles) {
				throw new RuntimeException("Cannot write double " + object.names.get(i) + " without MarshalFloat");
			} else {
				xml.startTag("", object.names.get(i)).text(value.toString()).endTag("", object.names.get(i));
			}
		}
		xml.endTag(object.namespace, object.name);
	}

	/**
	 * Reads a response document. XML that is not a SOAP envelope throws XmlPullParserException,
	 * a SOAP fault IOException.
	 */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xml = factory.newPullParser();
		xml.setInput(in, null);
		xml.nextTag();
		xml.require(XmlPullParser.START_TAG, ENV, "Envelope");
		xml.nextTag();
		xml.require(XmlPullParser.START_TAG, ENV, "Body");
		xml.nextTag();
		boolean fault = xml.getName().equals("Fault");
		Object response = read(xml);
		if (fault) {
			// ksoap2 reports a fault as a SoapFault, a subclass of IOException that carries the
			// fault code and string, while here it is a plain IOException.
			throw new IOException("SOAP fault " + response);
		}
		bodyIn = (SoapObject) response;
	}

	private static Object read(XmlPullParser xml) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(xml.getNamespace(), xml.getName());
		StringBuilder text = new StringBuilder();
		while (xml.next() != XmlPullParser.END_TAG) {
			if (xml.getEventType() == XmlPullParser.START_TAG) {
				object.addProperty(xml.getName(), read(xml));
			} else {
				// The end of the document before this element's end tag throws here.
				xml.require(XmlPullParser.TEXT, null, null);
				text.append(xml.getText());
			}
		}
		// ksoap2 gives leaf values as SoapPrimitive objects, while this stub gives plain Strings.
		return object.getPropertyCount() == 0 && text.toString().trim().length() > 0 ? text.toString() : object;
	}
}
