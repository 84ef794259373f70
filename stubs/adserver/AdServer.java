/*
 * Stand-in for the promotion ad server, which can't be had here. It listens on this machine at
 * the address of the manifest's EVNEVIK_AD_SERVER meta-data, answers the "cku" request from its
 * own small inventory, and delivers that inventory (the gift cache and the offers' images) into
 * an app's storage as the ad service would. Used by the tests and the start example.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {
    /** The port of the manifest's EVNEVIK_AD_SERVER. */
    public static final int PORT = 18930;

    /** id, name, package, colour of its images. */
    private static final String[][] OFFERS = {
        {"101", "Water Diary", "org.example.waterdiary", "#29B6F6"},
        {"102", "Sleep Log", "org.example.sleeplog", "#7E57C2"},
        {"103", "Step Counter", "org.example.steps", "#66BB6A"},
    };

    private final HttpServer server;
    private volatile JSONObject lastRequest;

    private AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/cku", this::answer);
    }

    public static AdServer start() throws IOException {
        AdServer adServer = new AdServer();
        adServer.server.start();
        return adServer;
    }

    /** The parameters of the last cku request, or null. */
    public JSONObject lastRequest() {
        return lastRequest;
    }

    /** Writes the gift cache of a language and every offer's images under filesDir/fw. */
    public static void deliver(File filesDir, String lang) throws IOException, JSONException {
        File adv = new File(filesDir, "fw/adv");
        adv.mkdirs();
        JSONArray gifts = new JSONArray();
        for (String[] offer : OFFERS) {
            gifts.put(new JSONObject().put("id", offer[0]).put("name", offer[1])
                    .put("package_name", offer[2]).put("resource", "adv/" + offer[0] + ".png")
                    .put("exit_resource", "adv/" + offer[0] + "_exit.png"));
            image(new File(adv, offer[0] + ".png"), Color.decode(offer[3]));
            image(new File(adv, offer[0] + "_exit.png"), Color.decode(offer[3]).darker());
        }
        JSONObject cache = new JSONObject().put("base", base())
                .put("gift", new JSONObject().put("id", "stub-gifts").put("gifts", gifts));
        try (OutputStream out = new FileOutputStream(new File(filesDir, "fw/gift_" + lang + ".json"))) {
            out.write(cache.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void image(File file, Color color) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++)
            for (int y = 0; y < 48; y++)
                image.setRGB(x, y, color.getRGB());
        ImageIO.write(image, "png", file);
    }

    private static JSONObject base() throws JSONException {
        return new JSONObject().put("id", "stub").put("ver", "1");
    }

    /**
     * Serves gift and exit offers whose images the client holds; open offers only for an open
     * request (req_type -2): the rid's offer when it is one, else all held.
     */
    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            lastRequest = request;
            JSONArray res = new JSONObject(request.getString("clientadv")).getJSONArray("res");
            Set<String> held = new HashSet<>();
            for (int i = 0; i < res.length(); i++)
                held.add(res.getString(i));
            JSONArray gift = new JSONArray(), exit = new JSONArray(), open = null;
            String rid = request.optString("rid_n2");
            for (String[] offer : OFFERS) {
                if (held.contains(offer[0] + ".png")) {
                    gift.put(offer[0]);
                    if (rid.equals(offer[0]))
                        open = new JSONArray().put(rid);
                }
                if (held.contains(offer[0] + "_exit.png"))
                    exit.put(offer[0]);
            }
            if (open == null)
                open = gift;
            boolean opens = "-2".equals(request.getString("req_type"));
            JSONObject dCtrl = new JSONObject()
                    .put("gift", new JSONObject().put("state", "1").put("ids", gift))
                    .put("open", new JSONObject().put("state", opens ? "1" : "0").put("ids", opens ? open : new JSONArray()))
                    .put("exit", new JSONObject().put("state", "1").put("ids", exit));
            body = new JSONObject().put("base", base()).put("cku", new JSONObject().put("interval", 60))
                    .put("d_ctrl", dCtrl).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
