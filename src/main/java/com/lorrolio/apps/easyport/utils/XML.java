/*
 * Calls the server whose base address is the server_easyport setting, each URL being that base, a
 * slash and a method name. The table getters share parse: a GET with a since parameter, whose XML
 * body a SAX handler turns into a list, returned only on status 200 and a completed parse,
 * otherwise null. setVisit also blocks and reports only whether the status was 200. The banner and
 * click calls instead queue a Volley JSON-array GET through App, and the callback gets true with
 * the array and an empty message, or false with null and the error's text.
 */
package com.lorrolio.apps.easyport.utils;

import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.handlers.GetBrandsHandler;
import com.lorrolio.apps.easyport.handlers.GetBrandsServicesHandler;
import com.lorrolio.apps.easyport.handlers.GetContactsHandler;
import com.lorrolio.apps.easyport.handlers.GetFilesBrandsHandler;
import com.lorrolio.apps.easyport.handlers.GetFilesHandler;
import com.lorrolio.apps.easyport.handlers.GetFilesHarboursHandler;
import com.lorrolio.apps.easyport.handlers.GetFilesServicesHandler;
import com.lorrolio.apps.easyport.handlers.GetFilesTossHandler;
import com.lorrolio.apps.easyport.handlers.GetHarboursHandler;
import com.lorrolio.apps.easyport.handlers.GetServicesHandler;
import com.lorrolio.apps.easyport.handlers.GetServicesTossHandler;
import com.lorrolio.apps.easyport.handlers.GetTextsHandler;
import com.lorrolio.apps.easyport.handlers.GetTossHandler;
import com.lorrolio.apps.easyport.objects.Brand;
import com.lorrolio.apps.easyport.objects.BrandService;
import com.lorrolio.apps.easyport.objects.Contact;
import com.lorrolio.apps.easyport.objects.File;
import com.lorrolio.apps.easyport.objects.FileBrand;
import com.lorrolio.apps.easyport.objects.FileHarbour;
import com.lorrolio.apps.easyport.objects.FileService;
import com.lorrolio.apps.easyport.objects.FileTos;
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.objects.Service;
import com.lorrolio.apps.easyport.objects.ServiceTos;
import com.lorrolio.apps.easyport.objects.Text;
import com.lorrolio.apps.easyport.objects.Tos;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Calls to the EasyPort server, whose address is the setting server_easyport.
 * The table getters block (they run in the sync tasks) and answer null when the request or the parse fails;
 * the banner and click calls answer on the main thread through Volley.
 */
public class XML {

    /**
     * Log tag, also passed to App.addToRequestQueue with each Volley request.
     */
    private static final String TAG = "XML";
    /**
     * In milliseconds, set for both connecting and reading, so a silent server fails a blocking
     * call after about 15 seconds in either phase.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Success and failure both arrive through this one method, so an implementer must check
     * success before using result, which is null on failure.
     */
    public interface VolleyCallback {
        void onSuccess(boolean success, JSONArray result, String message);
    }

    public ArrayList<Brand> getBrands(String since) {
        GetBrandsHandler handler = new GetBrandsHandler();
        // The handler fills its list while the document is parsed, and its data is read only after
        // parse returned true, so a list left partly filled by a failed parse is never returned.
        return parse("getBrands", since, handler) ? handler.getData() : null;
    }

    public ArrayList<BrandService> getBrandsServices(String since) {
        GetBrandsServicesHandler handler = new GetBrandsServicesHandler();
        return parse("getBrandsServices", since, handler) ? handler.getData() : null;
    }

    public ArrayList<Contact> getContacts(String since) {
        GetContactsHandler handler = new GetContactsHandler();
        return parse("getContacts", since, handler) ? handler.getData() : null;
    }

    public ArrayList<File> getFiles(String since) {
        GetFilesHandler handler = new GetFilesHandler();
        return parse("getFiles", since, handler) ? handler.getData() : null;
    }

    public ArrayList<FileBrand> getFilesBrands(String since) {
        GetFilesBrandsHandler handler = new GetFilesBrandsHandler();
        return parse("getFilesBrands", since, handler) ? handler.getData() : null;
    }

    public ArrayList<FileHarbour> getFilesHarbours(String since) {
        GetFilesHarboursHandler handler = new GetFilesHarboursHandler();
        return parse("getFilesHarbours", since, handler) ? handler.getData() : null;
    }

    public ArrayList<FileService> getFilesServices(String since) {
        GetFilesServicesHandler handler = new GetFilesServicesHandler();
        return parse("getFilesServices", since, handler) ? handler.getData() : null;
    }

    public ArrayList<FileTos> getFilesToss(String since) {
        GetFilesTossHandler handler = new GetFilesTossHandler();
        return parse("getFilesToss", since, handler) ? handler.getData() : null;
    }

    public ArrayList<Harbour> getHarbours(String since) {
        GetHarboursHandler handler = new GetHarboursHandler();
        return parse("getHarbours", since, handler) ? handler.getData() : null;
    }

    public ArrayList<Service> getServices(String since) {
        GetServicesHandler handler = new GetServicesHandler();
        return parse("getServices", since, handler) ? handler.getData() : null;
    }

    public ArrayList<ServiceTos> getServicesToss(String since) {
        GetServicesTossHandler handler = new GetServicesTossHandler();
        return parse("getServicesToss", since, handler) ? handler.getData() : null;
    }

    public ArrayList<Text> getTexts(String since) {
        GetTextsHandler handler = new GetTextsHandler();
        return parse("getTexts", since, handler) ? handler.getData() : null;
    }

    public ArrayList<Tos> getToss(String since) {
        GetTossHandler handler = new GetTossHandler();
        return parse("getToss", since, handler) ? handler.getData() : null;
    }

    public void getBigBanner(Location location, VolleyCallback callback) {
        // Without a location the URL has no query string; with one, for example latitude 43.5 and
        // longitude -8.25, it ends in "?lat=43.5&lng=-8.25".
        request(getUrl("getBigBanner") + getPosition(location), callback);
    }

    public void getBanner(Location location, VolleyCallback callback) {
        request(getUrl("getBanner") + getPosition(location), callback);
    }

    public void SetClickAdvertiser(int advertiser, String extra, VolleyCallback callback) {
        // The extra text is URL-encoded, so spaces or an ampersand in it cannot split the query;
        // the int id needs no encoding.
        request(getUrl("setClickAdvertiser") + "?id=" + advertiser + "&extra=" + Uri.encode(extra), callback);
    }

    /**
     * Blocks like the table getters and never reads the body; type is encoded, while the
     * coordinates go in as Double.toString prints them, for example 43.5 and -8.25.
     */
    public boolean setVisit(String type, double lat, double lng, int id) {
        String url = getUrl("setVisit") + "?type=" + Uri.encode(type) + "&lat=" + lat + "&lng=" + lng + "&id=" + id;
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            // getResponseCode connects and sends the request itself, so no separate connect call
            // is needed.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            Log.e(TAG, "setVisit: " + e);
            return false;
        } finally {
            // Disconnecting in finally releases the connection whether the call returned a status
            // or threw.
            if (connection != null) connection.disconnect();
        }
    }

    private boolean parse(String method, String since, DefaultHandler handler) {
        HttpURLConnection connection = null;
        try {
            // The since value is URL-encoded before being appended, so the table URL becomes the
            // method URL plus "?since=" and that encoded value.
            connection = open(getUrl(method) + "?since=" + Uri.encode(since));
            // Any status other than 200, including other 2xx codes such as 204, counts as failure,
            // and the body is then not parsed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, method + ": HTTP " + connection.getResponseCode());
                return false;
            }
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // A namespace-aware parser hands the handler the local name and the namespace URI of
            // each element separately.
            factory.setNamespaceAware(true);
            // The SAX parser reads the whole stream and calls the handler on this thread,
            // returning only at the end of the document, so reaching the next line means the
            // handler saw a complete document.
            factory.newSAXParser().parse(connection.getInputStream(), handler);
            return true;
        } catch (Exception e) {
            Log.e(TAG, method + ": " + e);
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void request(String url, VolleyCallback callback) {
        // The null is the request body, so nothing is sent with the GET; Volley delivers both
        // lambdas on the main thread, so the callback may update views but must not block.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                response -> callback.onSuccess(true, response, ""),
                error -> callback.onSuccess(false, null, String.valueOf(error)));
        App.getInstance().addToRequestQueue(request, TAG);
    }

    private static HttpURLConnection open(String url) throws IOException {
        // openConnection does not connect yet, so the timeouts set below still govern the
        // connection that getResponseCode makes later.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String getUrl(String method) {
        // For a setting value S and method getToss the result is S followed by "/getToss"; the
        // setting is read again on each call, so a changed setting takes effect on the next
        // request.
        return Utils.getSetting(App.getInstance(), R.string.server_easyport) + "/" + method;
    }

    private static String getPosition(Location location) {
        return location == null ? "" : "?lat=" + location.getLatitude() + "&lng=" + location.getLongitude();
    }
}
