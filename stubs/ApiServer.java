package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for the company's SCM API server, which this project cannot reach. It answers the
 * endpoints the app calls (POST, JSON body, a JSON object with StatusID: 200 data, 201 saved,
 * anything else no data or a bad request with a Message) from the data file it loads at start
 * and from what the app has saved to it, which it keeps in memory.
 * Run: java stubs.ApiServer [port, default 8080] [data file, default stubs/data.json]; the app
 * reaches it at http://localhost:port/api/.
 */
public class ApiServer {
    private static final String[] SAVES = {"SavePalletManifestDetail", "SaveTripPlanDetail", "SavePOCDetail",
            "SaveXDockDetail", "SavePODDetail", "SaveCollectionDetail", "InsertNightstock", "SaveDispatch"};
    private final JsonObject data;
    private final JsonObject saved = new JsonObject();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        ApiServer api = new ApiServer(Paths.get(args.length > 1 ? args[1] : "stubs/data.json"))
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening on http://localhost:" + api.port() + "/api/");
    }

    public ApiServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        for (String endpoint : SAVES) {
            saved.add(endpoint, new JsonArray());
        }
        saved.add("SavePODDelay", new JsonArray());
    }

    /**
     * Listens on localhost; port 0 takes a free one.
     */
    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The rows posted to a save endpoint so far, oldest first.
     */
    public synchronized JsonArray saved(String endpoint) {
        return saved.getAsJsonArray(endpoint).deepCopy();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject answer;
        if (!exchange.getRequestMethod().equals("POST")) {
            answer = status(405, "Only POST is served");
        } else {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = answer(endpoint, JsonParser.parseString(body));
            } catch (RuntimeException e) {
                answer = status(400, "Bad request for " + endpoint + ": " + e);
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private synchronized JsonObject answer(String endpoint, JsonElement body) {
        switch (endpoint) {
            case "GetUserMEData":
                return user(body.getAsJsonObject());
            case "BringPallestManifest": {
                JsonObject request = body.getAsJsonObject();
                JsonArray rows = new JsonArray();
                for (JsonObject asn : list(data, "ASN")) {
                    if (text(asn, "OriginHub").equals(text(request, "OriginHub"))
                            && text(asn, "DestRegion").equals(text(request, "DestRegion"))) {
                        rows.add(asn.deepCopy());
                    }
                }
                return data("PalletManifest", rows);
            }
            case "BringTripPlan": {
                JsonObject request = body.getAsJsonObject();
                JsonArray rows = new JsonArray();
                for (JsonObject pallet : list(saved, "SavePalletManifestDetail")) {
                    JsonObject asn = asn(text(pallet, "ASNNo"));
                    if (asn != null && text(pallet, "OriginHub").equals(text(request, "OriginHub"))
                            && text(asn, "DestHub").equals(text(request, "DestHub"))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("Manifest_ID", asn.get("ID").getAsInt());
                        row.addProperty("ASNNo", text(asn, "ASNNo"));
                        row.addProperty("DestHub", text(asn, "DestHub"));
                        row.addProperty("OriginHub", text(pallet, "OriginHub"));
                        row.addProperty("PalletNo", text(pallet, "PalletNo"));
                        rows.add(row);
                    }
                }
                return data("TripPlan", rows);
            }
            case "BringPOC":
            case "BringXDock": {
                String trip = text(body.getAsJsonObject(), "TripPlanNo");
                Set<String> done = completed(endpoint.equals("BringPOC") ? "SavePOCDetail" : "SaveXDockDetail",
                        row -> text(row, "TripPlanNo").equals(trip));
                JsonArray rows = new JsonArray();
                for (String asnNo : tripAsns(trip)) {
                    JsonObject asn = asn(asnNo);
                    if (asn != null && !done.contains(asnNo)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("ASNNo", asnNo);
                        row.addProperty("TripPlanNo", trip);
                        row.add("Qty", asn.get("Qty"));
                        rows.add(row);
                    }
                }
                JsonObject answer = data(endpoint.equals("BringPOC") ? "POC" : "XDock", rows);
                if (endpoint.equals("BringPOC") && rows.size() > 0) {
                    answer.add("FCNReason", data.get("FCNReason"));
                }
                return answer;
            }
            case "BringPOD": {
                String to = text(body.getAsJsonObject(), "TripPlanNo");
                Set<String> done = completed("SavePODDetail", row -> text(row, "TONumber").equals(to));
                JsonArray rows = new JsonArray();
                for (JsonObject stop : list(data, "Delivery")) {
                    if (!text(stop, "TONumber").equals(to)) {
                        continue;
                    }
                    for (JsonObject asn : list(stop, "ASNs")) {
                        if (!done.contains(text(asn, "ASNNumber"))) {
                            JsonObject row = stop.deepCopy();
                            row.remove("ASNs");
                            for (String key : asn.keySet()) {
                                row.add(key, asn.get(key));
                            }
                            rows.add(row);
                        }
                    }
                }
                JsonObject answer = data("POD", rows);
                if (rows.size() > 0) {
                    answer.add("FDNReason", data.get("FDNReason"));
                    answer.add("PODDelayReason", data.get("PODDelayReason"));
                }
                return answer;
            }
            case "BringCollectionData": {
                String to = text(body.getAsJsonObject(), "ToNo");
                JsonArray rows = new JsonArray();
                for (JsonObject stop : list(data, "Collection")) {
                    if (!text(stop, "ToNo").equals(to)) {
                        continue;
                    }
                    JsonObject row = stop.deepCopy();
                    row.add("ArrivalDateTime", JsonNull.INSTANCE);
                    row.add("DepartDateTime", JsonNull.INSTANCE);
                    // The latest save for this stop gives its times.
                    for (JsonObject time : list(saved, "SaveCollectionDetail")) {
                        if (text(time, "ToNo").equals(to) && text(time, "TripPlanNo").equals(text(stop, "TripPlanNo"))
                                && text(time, "LocationID").equals(text(stop, "LocationID"))) {
                            row.add("ArrivalDateTime", time.get("ArrivalDateTime"));
                            row.add("DepartDateTime", time.get("DepartDateTime"));
                        }
                    }
                    rows.add(row);
                }
                return data("BringCollection", rows);
            }
            case "BringPalletManifestForASN": {
                String asnNo = text(body.getAsJsonObject(), "AsnNo");
                String pallet = null;
                for (JsonObject row : list(saved, "SavePalletManifestDetail")) {
                    if (text(row, "ASNNo").equals(asnNo)) {
                        pallet = text(row, "PalletNo");
                    }
                }
                if (pallet == null) {
                    return status(404, "ASN " + asnNo + " is not on any saved pallet");
                }
                JsonObject answer = status(200, "Found");
                answer.addProperty("PalletizeNo", pallet);
                return answer;
            }
            case "SavePODDelay":
                return save(endpoint, body.getAsJsonObject().getAsJsonArray("poddelay"));
            default:
                if (saved.has(endpoint)) {
                    return save(endpoint, body.getAsJsonArray());
                }
                return status(404, "No endpoint " + endpoint);
        }
    }

    /**
     * The user when the ID and password match; otherwise the same fields empty with HasError
     * true, as the app reads every field before HasError.
     */
    private JsonObject user(JsonObject request) {
        String id = text(request, "EmployID");
        String password = text(request, "Passowrd");
        JsonObject answer = status(200, "Wrong Employee ID or Password");
        answer.addProperty("ID", "0");
        answer.addProperty("EmployeeID", id);
        answer.addProperty("UserName", "");
        answer.addProperty("EmailID", "");
        answer.addProperty("UsersHub", "");
        answer.addProperty("HasError", true);
        for (JsonObject user : list(data, "Users")) {
            if (text(user, "EmployeeID").equals(id) && text(user, "Password").equals(password)) {
                answer = status(200, "Welcome");
                for (String key : new String[]{"ID", "EmployeeID", "UserName", "EmailID", "UsersHub"}) {
                    answer.addProperty(key, text(user, key));
                }
                answer.addProperty("HasError", false);
                answer.add("Hubs", data.get("Hubs"));
                answer.add("Region", data.get("Region"));
            }
        }
        return answer;
    }

    private JsonObject save(String endpoint, JsonArray rows) {
        // Every row must be an object; anything else throws and is answered as a bad request.
        rows.forEach(JsonElement::getAsJsonObject);
        saved.getAsJsonArray(endpoint).addAll(rows);
        return status(201, "Saved " + rows.size() + " rows");
    }

    /**
     * The trip's ASNs: those the data file gives it, then those of the pallets saved on it.
     */
    private Set<String> tripAsns(String trip) {
        Set<String> asns = new LinkedHashSet<>();
        for (JsonObject row : list(data, "Trip")) {
            if (text(row, "TripPlanNo").equals(trip)) {
                row.getAsJsonArray("ASNs").forEach(asn -> asns.add(asn.getAsString()));
            }
        }
        for (JsonObject plan : list(saved, "SaveTripPlanDetail")) {
            if (text(plan, "TripPlanNo").equals(trip)) {
                for (JsonObject pallet : list(saved, "SavePalletManifestDetail")) {
                    if (text(pallet, "PalletNo").equals(text(plan, "PalletNo"))) {
                        asns.add(text(pallet, "ASNNo"));
                    }
                }
            }
        }
        return asns;
    }

    /**
     * ASNs saved complete (isComplete 1) to a save endpoint, among the rows that match.
     */
    private Set<String> completed(String endpoint, Predicate<JsonObject> match) {
        Set<String> done = new LinkedHashSet<>();
        for (JsonObject row : list(saved, endpoint)) {
            if (match.test(row) && text(row, "isComplete").equals("1")) {
                done.add(text(row, "ASNNo"));
            }
        }
        return done;
    }

    private JsonObject asn(String asnNo) {
        for (JsonObject asn : list(data, "ASN")) {
            if (text(asn, "ASNNo").equals(asnNo)) {
                return asn;
            }
        }
        return null;
    }

    private static List<JsonObject> list(JsonObject owner, String key) {
        List<JsonObject> rows = new ArrayList<>();
        owner.getAsJsonArray(key).forEach(row -> rows.add(row.getAsJsonObject()));
        return rows;
    }

    /**
     * A field as text, "" when it is missing or null.
     */
    private static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject status(int statusId, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("StatusID", statusId);
        answer.addProperty("Message", message);
        return answer;
    }

    /**
     * StatusID 200 with the rows, or 404 "No data" when there are none.
     */
    private static JsonObject data(String key, JsonArray rows) {
        if (rows.size() == 0) {
            return status(404, "No data");
        }
        JsonObject answer = status(200, "OK");
        answer.add(key, rows);
        return answer;
    }
}
