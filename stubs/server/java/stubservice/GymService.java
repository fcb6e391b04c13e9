package stubservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the gym SOAP service at http://www.fitness.example/services/ServiceAPI.php: a
 * local server on 127.0.0.1 that answers the six lookups of GGSoapServiceImpl, computed from its
 * own data file (stubs/server/gyms.xml). Clients reach it by setting the JVM properties
 * http.proxyHost=127.0.0.1 and http.proxyPort to its port.
 */
public class GymService {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String METHOD_NAMESPACE = "http://fitness.example/ServiceAPI/";
	private static final double EARTH_RADIUS_MILES = 3958.8;
	// Dates in requests are not zero-padded, for example 2026-12-7.
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-M-d");

	private final HttpServer server;
	private final List<Map<String, String>> zips;
	private final List<Map<String, String>> gyms;
	private final List<Map<String, String>> classes;

	private GymService(HttpServer server, Document data) {
		this.server = server;
		zips = records(data, "zip");
		gyms = records(data, "gym");
		classes = records(data, "class");
	}

	/**
	 * Starts the service on 127.0.0.1; port 0 takes any free port.
	 */
	public static GymService start(int port, File dataFile) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final GymService service = new GymService(server, builder().parse(dataFile));
		server.createContext("/services/ServiceAPI.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				service.handle(exchange);
			}
		});
		server.start();
		return service;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Arguments: the port (default 8089) and the data file (default stubs/server/gyms.xml). Runs
	 * until killed.
	 */
	public static void main(String[] args) throws Exception {
		GymService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
				new File(args.length > 1 ? args[1] : "stubs/server/gyms.xml"));
		System.out.println("Gym service stand-in on 127.0.0.1 port " + service.port());
	}

	/**
	 * Answers with the SOAP response, or with status 500 and a SOAP fault when the request can't
	 * be read or names no known method.
	 */
	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String answer;
		try {
			answer = answer(builder().parse(exchange.getRequestBody()));
		} catch (Exception e) {
			status = 500;
			answer = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>"
					+ escape(e.toString()) + "</faultstring></SOAP-ENV:Fault>";
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV
				+ "\"><SOAP-ENV:Body>" + answer + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/**
	 * The method is the name of the body's element, and the parameters are the children of the
	 * element inside it. List methods answer a return element holding one item per record; details
	 * methods answer the one item itself. Nothing found gives an empty response element.
	 */
	private String answer(Document request) {
		Element method = children(request.getElementsByTagNameNS(ENV, "Body").item(0)).get(0);
		Map<String, String> parameters = new HashMap<String, String>();
		for (Element parameter : children(children(method).get(0))) {
			parameters.put(parameter.getLocalName(), parameter.getTextContent());
		}
		String name = method.getLocalName();
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		boolean details = false;
		if (name.equals("getGymsByZip")) {
			for (Map<String, String> zip : zips) {
				if (zip.get("code").equals(parameters.get("zip"))) {
					found = near(zip.get("latitude"), zip.get("longitude"), parameters.get("radius"));
				}
			}
		} else if (name.equals("getGymsByLocation")) {
			found = near(parameters.get("lat"), parameters.get("long"), parameters.get("radius"));
		} else if (name.equals("getGymsByCity")) {
			for (Map<String, String> gym : gyms) {
				if (gym.get("gymCity").equalsIgnoreCase(parameters.get("city"))
						&& gym.get("gymState").equalsIgnoreCase(parameters.get("state"))) {
					found.add(gym);
				}
			}
		} else if (name.equals("getGymDetails")) {
			found = match(gyms, "gymNumber", parameters.get("gymId"));
			details = true;
		} else if (name.equals("getClasses")) {
			// With a week, only the classes whose run overlaps it.
			for (Map<String, String> course : match(classes, "gymId", parameters.get("gymId"))) {
				if (parameters.get("startDate") == null
						|| !date(course.get("startDate")).isAfter(date(parameters.get("endDate")))
						&& !date(course.get("endDate")).isBefore(date(parameters.get("startDate")))) {
					found.add(course);
				}
			}
		} else if (name.equals("getClassDetails")) {
			found = match(classes, "classId", parameters.get("classId"));
			details = true;
		} else {
			throw new IllegalArgumentException("Unknown method " + name);
		}
		StringBuilder items = new StringBuilder();
		for (Map<String, String> record : found) {
			items.append("<item>");
			for (Map.Entry<String, String> field : record.entrySet()) {
				items.append('<').append(field.getKey()).append('>').append(escape(field.getValue()))
						.append("</").append(field.getKey()).append('>');
			}
			items.append("</item>");
		}
		String result = found.isEmpty() || details ? items.toString() : "<return>" + items + "</return>";
		return "<ns1:" + name + "Response xmlns:ns1=\"" + METHOD_NAMESPACE + "\">" + result + "</ns1:" + name + "Response>";
	}

	/**
	 * Gyms within radius miles (great-circle) of the point.
	 */
	private List<Map<String, String>> near(String latitude, String longitude, String radius) {
		double lat = Math.toRadians(Double.parseDouble(latitude));
		double lon = Math.toRadians(Double.parseDouble(longitude));
		List<Map<String, String>> near = new ArrayList<Map<String, String>>();
		for (Map<String, String> gym : gyms) {
			double gymLat = Math.toRadians(Double.parseDouble(gym.get("latitude")));
			double gymLon = Math.toRadians(Double.parseDouble(gym.get("longtitude")));
			double h = Math.pow(Math.sin((gymLat - lat) / 2), 2)
					+ Math.cos(lat) * Math.cos(gymLat) * Math.pow(Math.sin((gymLon - lon) / 2), 2);
			if (2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(h)) <= Double.parseDouble(radius)) {
				near.add(gym);
			}
		}
		return near;
	}

	private static List<Map<String, String>> match(List<Map<String, String>> records, String field, String value) {
		List<Map<String, String>> matches = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : records) {
			if (record.get(field).equals(value)) {
				matches.add(record);
			}
		}
		return matches;
	}

	private static LocalDate date(String text) {
		return LocalDate.parse(text, DATE);
	}

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder();
	}

	/**
	 * Each element of the data file with this tag, as its attributes.
	 */
	private static List<Map<String, String>> records(Document data, String tag) {
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		NodeList elements = data.getElementsByTagName(tag);
		for (int i = 0; i < elements.getLength(); i++) {
			NamedNodeMap attributes = elements.item(i).getAttributes();
			Map<String, String> record = new LinkedHashMap<String, String>();
			for (int j = 0; j < attributes.getLength(); j++) {
				record.put(attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
			}
			records.add(record);
		}
		return records;
	}

	private static List<Element> children(Node node) {
		List<Element> children = new ArrayList<Element>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				children.add((Element) child);
			}
		}
		return children;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
