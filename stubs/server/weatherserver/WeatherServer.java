// Stand-in for the weather server the app asks (weatherinfo/GetMoreWeather); serves the cities in cities.tsv beside it.
package weatherserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers GET /weatherinfo/GetMoreWeather?weatherType=T&amp;cityCode=ID on 127.0.0.1 with one line
 * of JSON: weatherType 1 gives today's weather, 0 the five days. An unknown city, a missing or
 * other weatherType, or another path gets {} (no weatherinfo).
 */
public class WeatherServer {

    private static final String PATH = "/weatherinfo/GetMoreWeather";
    private static final String DATA = "/weatherserver/cities.tsv";
    private static final String[] INDEX_KEYS = {"index", "index_d", "index_uv", "index_xc",
            "index_tr", "index_co", "index_cl", "index_ls", "index_ag"};
    private static final int DAYS = 5;

    // Columns of a city line in cities.tsv.
    private static final int ID = 0, NAME = 1, NAME_EN = 2, TEMP = 3, WD = 4, WS = 5, SD = 6,
            CONDITIONS = 7, TEMPS = 8, WINDS = 9, COLUMNS = 10;

    private final HttpServer server;
    private final Map<String, String[]> cities = new HashMap<String, String[]>();
    private String[] indexWords;

    private WeatherServer(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = "{}";
                int status = 404;
                if (PATH.equals(exchange.getRequestURI().getPath())) {
                    status = 200;
                    body = answer(query(exchange.getRequestURI().getRawQuery()));
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1 at port (0 for a free one). */
    public static WeatherServer start(int port) {
        try {
            return new WeatherServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("weather server could not start", e);
        }
    }

    /** The base address, e.g. http://127.0.0.1:8080 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server on the port given (default 0, a free one) and prints its url. */
    public static void main(String[] args) {
        WeatherServer weatherServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(weatherServer.url());
    }

    private String answer(Map<String, String> query) {
        String[] city = cities.get(query.get("cityCode"));
        String type = query.get("weatherType");
        if (city == null || type == null) {
            return "{}";
        }
        JsonObject info = new JsonObject();
        if (type.equals("1")) {
            info.addProperty("cityid", city[ID]);
            info.addProperty("temp", city[TEMP]);
            info.addProperty("WD", city[WD]);
            info.addProperty("WS", city[WS]);
            info.addProperty("SD", city[SD]);
            info.addProperty("time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").format(new Date()));
        } else if (type.equals("0")) {
            info.addProperty("city", city[NAME]);
            info.addProperty("city_en", city[NAME_EN]);
            for (int i = 0; i < INDEX_KEYS.length; i++) {
                info.addProperty(INDEX_KEYS[i], indexWords[i]);
            }
            String[] conditions = city[CONDITIONS].split(" ");
            String[] temps = city[TEMPS].split(" ");
            String[] winds = city[WINDS].split(" ");
            for (int day = 1; day <= DAYS; day++) {
                String[] dayNight = conditions[day - 1].split("/");
                String[] lowHigh = temps[day - 1].split("~");
                info.addProperty("weather" + day, dayNight[0]);
                info.addProperty("img_title" + (2 * day - 1), dayNight[0]);
                info.addProperty("img_title" + (2 * day), dayNight[1]);
                info.addProperty("wind" + day, winds[day - 1]);
                info.addProperty("temp" + day, lowHigh[0] + "℃~" + lowHigh[1] + "℃");
            }
        } else {
            return "{}";
        }
        JsonObject result = new JsonObject();
        result.add("weatherinfo", info);
        return result.toString();
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /** Reads cities.tsv: # lines are comments, the * line holds the index words, others cities. */
    private void load() throws IOException {
        InputStream in = WeatherServer.class.getResourceAsStream(DATA);
        if (in == null) {
            throw new IOException(DATA + " is not on the class path");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] columns = line.split("\t");
                if (columns[0].equals("*") && columns.length == INDEX_KEYS.length + 1) {
                    indexWords = new String[INDEX_KEYS.length];
                    System.arraycopy(columns, 1, indexWords, 0, INDEX_KEYS.length);
                } else if (columns.length == COLUMNS
                        && columns[CONDITIONS].split(" ").length == DAYS
                        && columns[TEMPS].split(" ").length == DAYS
                        && columns[WINDS].split(" ").length == DAYS) {
                    cities.put(columns[ID], columns);
                } else {
                    throw new IOException(DATA + " line " + number + " is malformed");
                }
            }
        } finally {
            reader.close();
        }
        if (indexWords == null) {
            throw new IOException(DATA + " has no * line of index words");
        }
    }
}
