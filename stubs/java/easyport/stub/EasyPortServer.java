/*
 * Stand-in for the EasyPort server (XML sync, banners, clicks, visits) and for the OpenWeatherMap
 * API (current weather, forecast) -- not the real servers. A small HTTP server on 127.0.0.1 that
 * answers from the files of a data folder (see stubs/data): the 13 table files, advertisers.xml,
 * weather.xml and files/. Files are read again at every request; clicks and visits are counted in
 * memory.
 */
package easyport.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EasyPortServer {

    /** The pattern of {@code since} and of every {@code <updated_at>}, in the JVM's time zone. */
    public static final String DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";

    /** Sync method (path) to table; the table's file is {@code <table>.xml}. */
    private static final Map<String, String> TABLES = new LinkedHashMap<String, String>();

    static {
        TABLES.put("/getBrands", "brands");
        TABLES.put("/getBrandsServices", "brands_services");
        TABLES.put("/getContacts", "contacts");
        TABLES.put("/getFiles", "files");
        TABLES.put("/getFilesBrands", "files_brands");
        TABLES.put("/getFilesHarbours", "files_harbours");
        TABLES.put("/getFilesServices", "files_services");
        TABLES.put("/getFilesToss", "files_toss");
        TABLES.put("/getHarbours", "harbours");
        TABLES.put("/getServices", "services");
        TABLES.put("/getServicesToss", "services_toss");
        TABLES.put("/getTexts", "texts");
        TABLES.put("/getToss", "toss");
    }

    private final File dataDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<Integer, Integer> clicks = new HashMap<Integer, Integer>();
    private final Map<String, Integer> visits = new HashMap<String, Integer>();
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public EasyPortServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Binds 127.0.0.1 on the given port (0: any free port) and starts answering. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "easyport-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /** The bound port (kept after stop). */
    public int getPort() {
        return port;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Every request's path plus its URL-decoded query, in order of arrival. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public synchronized int getClicks(int advertiser) {
        Integer n = clicks.get(advertiser);
        return n == null ? 0 : n;
    }

    public synchronized int getVisits(String type, int id) {
        Integer n = visits.get(type + ":" + id);
        return n == null ? 0 : n;
    }

    // === Dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            requests.add(raw == null ? path : path + "?" + decode(raw));
            Map<String, String> q = params(raw);
            if (TABLES.containsKey(path)) {
                sync(ex, TABLES.get(path), q.get("since"));
            } else if (path.equals("/getBanner")) {
                banner(ex, "banner", q);
            } else if (path.equals("/getBigBanner")) {
                banner(ex, "big", q);
            } else if (path.equals("/setClickAdvertiser")) {
                click(ex, q);
            } else if (path.equals("/setVisit")) {
                visit(ex, q);
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
            } else if (path.equals("/data/2.5/weather")) {
                weather(ex, q, false);
            } else if (path.equals("/data/2.5/forecast")) {
                weather(ex, q, true);
            } else {
                notFound(ex, path);
            }
        } catch (BadRequest e) {
            send(ex, 400, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            if (ex.getResponseCode() == -1) {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    // === Sync: the table's file without the rows not updated after "since"

    private void sync(HttpExchange ex, String table, String since) throws Exception {
        File f = new File(dataDir, table + ".xml");
        if (!f.isFile()) {
            notFound(ex, f.getName());
            return;
        }
        Document doc = parse(f);
        Date after = parseDate(since);
        if (after != null) {
            Element root = doc.getDocumentElement();
            for (Element row : children(root, null)) {
                Date updated = parseDate(get(row, "updated_at"));
                if (updated == null || !updated.after(after)) {
                    Node before = row.getPreviousSibling();
                    if (before != null && before.getNodeType() == Node.TEXT_NODE
                            && before.getTextContent().trim().isEmpty()) {
                        root.removeChild(before);
                    }
                    root.removeChild(row);
                }
            }
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        doc.setXmlStandalone(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.transform(new DOMSource(doc), new StreamResult(out));
        send(ex, 200, "text/xml; charset=utf-8", out.toByteArray());
    }

    /** A date of DATE_PATTERN, or null for null, "", "0" and anything unparsable. */
    private static Date parseDate(String s) {
        if (s == null || s.trim().isEmpty() || s.trim().equals("0")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        format.setLenient(false);
        try {
            return format.parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    // === Banners, clicks, visits

    private void banner(HttpExchange ex, String type, Map<String, String> q) throws Exception {
        double[] at = optLatLng(q, "lat", "lng");
        File f = new File(dataDir, "advertisers.xml");
        if (!f.isFile()) {
            notFound(ex, f.getName());
            return;
        }
        List<Element> ofType = new ArrayList<Element>();
        for (Element a : children(parse(f).getDocumentElement(), "advertiser")) {
            if (type.equals(get(a, "type"))) {
                ofType.add(a);
            }
        }
        Element a = at == null ? (ofType.isEmpty() ? null : ofType.get(0))
                : nearest(ofType, at[0], at[1], "lat", "lng");
        String body = "[]";
        if (a != null) {
            String file = get(a, "file");
            if (file.startsWith("/")) {
                file = getUrl() + file;
            }
            body = "[{\"id\":" + Integer.parseInt(get(a, "id")) + ",\"title\":" + str(get(a, "title"))
                    + ",\"url\":" + str(get(a, "url")) + ",\"file\":" + str(file) + "}]";
        }
        json(ex, body);
    }

    private void click(HttpExchange ex, Map<String, String> q) throws Exception {
        int id = intParam(q, "id");
        int n;
        synchronized (this) {
            n = getClicks(id) + 1;
            clicks.put(id, n);
        }
        json(ex, "[{\"id\":" + id + ",\"clicks\":" + n + "}]");
    }

    private void visit(HttpExchange ex, Map<String, String> q) throws Exception {
        String type = q.get("type");
        if (!"harbour".equals(type) && !"service".equals(type)) {
            throw new BadRequest("type must be harbour or service: " + type);
        }
        int id = intParam(q, "id");
        optLatLng(q, "lat", "lng");
        int n;
        synchronized (this) {
            n = getVisits(type, id) + 1;
            visits.put(type + ":" + id, n);
        }
        json(ex, "[{\"type\":" + str(type) + ",\"id\":" + id + ",\"visits\":" + n + "}]");
    }

    // === Files

    private void file(HttpExchange ex, String name) throws IOException {
        File f = new File(new File(dataDir, "files"), name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            notFound(ex, name);
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    // === Weather (OpenWeatherMap shape) of the station nearest (lat, lon)

    private void weather(HttpExchange ex, Map<String, String> q, boolean forecast) throws Exception {
        // Only lat and lon locate the station, and appid, units and lang are never read. The real
        // OpenWeatherMap API also takes a city name, city id or zip code. It refuses a call
        // without a valid appid with 401 and gives temperatures in kelvin unless units says
        // otherwise. This stub returns the figures of weather.xml as written.
        double lat = doubleParam(q, "lat");
        double lon = doubleParam(q, "lon");
        File f = new File(dataDir, "weather.xml");
        Element s = !f.isFile() ? null
                : nearest(children(parse(f).getDocumentElement(), "station"), lat, lon, "lat", "lon");
        if (s == null) {
            notFound(ex, "weather station");
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (forecast) {
            List<Element> list = children(s, "forecast");
            // The real forecast also has cod and message at the top and honours a cnt parameter.
            // This stub ignores cnt and writes every forecast element. Its entries also lack
            // dt_txt and the weather entry's id, main and description, which the real list entries
            // carry.
            sb.append("{\"cnt\":").append(list.size()).append(",\"list\":[");
            for (int i = 0; i < list.size(); i++) {
                Element e = list.get(i);
                sb.append(i == 0 ? "" : ",")
                        .append("{\"dt\":").append(num(e, "dt"))
                        .append(",\"main\":{\"temp\":").append(num(e, "temp"))
                        .append(",\"humidity\":").append(num(e, "humidity"))
                        .append("},\"weather\":[{\"icon\":").append(str(get(e, "icon")))
                        .append("}],\"wind\":{\"speed\":").append(num(e, "wind_speed"))
                        .append(",\"deg\":").append(num(e, "wind_deg")).append("}}");
            }
            sb.append("],\"city\":{\"name\":").append(str(get(s, "name"))).append("}}");
        } else {
            List<Element> now = children(s, "weather");
            if (now.isEmpty()) {
                notFound(ex, "weather of " + get(s, "name"));
                return;
            }
            Element w = now.get(0);
            // Unlike the real current-weather answer, this one has no weather array and no cod,
            // id, base or visibility fields, so a client reading weather[0] finds nothing here.
            sb.append("{\"coord\":{\"lat\":").append(num(s, "lat")).append(",\"lon\":").append(num(s, "lon"))
                    .append("},\"name\":").append(str(get(s, "name")))
                    .append(",\"dt\":").append(num(w, "dt"))
                    .append(",\"main\":{\"temp\":").append(num(w, "temp"))
                    .append(",\"temp_max\":").append(num(w, "temp_max"))
                    .append(",\"temp_min\":").append(num(w, "temp_min"))
                    .append(",\"humidity\":").append(num(w, "humidity"))
                    .append(",\"pressure\":").append(num(w, "pressure"))
                    .append("},\"wind\":{\"speed\":").append(num(w, "wind_speed"))
                    .append(",\"deg\":").append(num(w, "wind_deg"))
                    .append("},\"sys\":{\"sunrise\":").append(num(w, "sunrise"))
                    .append(",\"sunset\":").append(num(w, "sunset"))
                    .append("},\"clouds\":{\"all\":").append(num(w, "clouds")).append("}");
            if (!get(w, "rain_3h").isEmpty()) {
                sb.append(",\"rain\":{\"3h\":").append(num(w, "rain_3h")).append("}");
            }
            sb.append("}");
        }
        json(ex, sb.toString());
    }

    // === Helpers: XML data

    private static Document parse(File f) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(f);
    }

    /** The child elements of e named name (any name when null), as a copy. */
    private static List<Element> children(Element e, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** The trimmed attribute, or else the text of the first child element, named name; "" if none. */
    private static String get(Element e, String name) {
        if (e.hasAttribute(name)) {
            return e.getAttribute(name).trim();
        }
        List<Element> list = children(e, name);
        return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
    }

    /** The value named name as a JSON number, written as in the data. */
    private static String num(Element e, String name) {
        String s = get(e, name);
        if (!s.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")) {
            throw new IllegalStateException("not a number: " + name + "=\"" + s + "\"");
        }
        return s;
    }

    /** The element nearest (lat, lng) by equirectangular distance; elements without coordinates come last. */
    private static Element nearest(List<Element> list, double lat, double lng, String latName, String lngName) {
        Element best = null;
        double bestD = 0;
        for (Element e : list) {
            double d;
            try {
                double eLat = Double.parseDouble(get(e, latName));
                double eLng = Double.parseDouble(get(e, lngName));
                double x = (eLng - lng) * Math.cos(Math.toRadians((eLat + lat) / 2));
                d = (eLat - lat) * (eLat - lat) + x * x;
            } catch (NumberFormatException noCoordinates) {
                d = Double.MAX_VALUE;
            }
            if (best == null || d < bestD) {
                best = e;
                bestD = d;
            }
        }
        return best;
    }

    // === Helpers: parameters

    private static class BadRequest extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static Map<String, String> params(String raw) throws BadRequest {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                throw new BadRequest("bad query: " + raw);
            }
        }
        return q;
    }

    private static int intParam(Map<String, String> q, String name) throws BadRequest {
        try {
            return Integer.parseInt(String.valueOf(q.get(name)).trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("bad or missing " + name + ": " + q.get(name));
        }
    }

    private static double doubleParam(Map<String, String> q, String name) throws BadRequest {
        try {
            double d = Double.parseDouble(String.valueOf(q.get(name)).trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new NumberFormatException();
            }
            return d;
        } catch (NumberFormatException e) {
            throw new BadRequest("bad or missing " + name + ": " + q.get(name));
        }
    }

    /** {lat, lng}, or null when both are absent or empty. */
    private static double[] optLatLng(Map<String, String> q, String lat, String lng) throws BadRequest {
        boolean none = (q.get(lat) == null || q.get(lat).trim().isEmpty())
                && (q.get(lng) == null || q.get(lng).trim().isEmpty());
        return none ? null : new double[] {doubleParam(q, lat), doubleParam(q, lng)};
    }

    // === Helpers: answers

    /** s as a JSON string literal. */
    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex, String what) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + what).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
