/*
 * Stand-in for the film server that Config.url names, which can't be reached here. It serves the
 * films of stubs/server/films.json on 127.0.0.1 (a free port), for the tests and the start:
 *   GET /api/v1/movies?page=N        {"items":[...]}, page N of the films, with the poster's URL
 *   GET /api/v1/movies/{name_id}     {"description":"..."}
 *   GET /api/v1/video/{mobi_link_id} {"lqUrl":"...mp4","images":["..."]}, no lqUrl for a removed film
 *   GET /images/{file}               an image file of stubs/server
 * and 404 for whatever it does not hold. Image and video URLs are made from its own address.
 */
package filmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FilmServer {
    private static final int PAGE_SIZE = 20;
    private static final File DIR = new File("stubs/server");

    private final JSONArray films;
    private final HttpServer server;

    public FilmServer() throws IOException, JSONException {
        films = new JSONArray(new String(Files.readAllBytes(new File(DIR, "films.json").toPath()), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** The address for Config.url; it ends with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String type = "application/json; charset=utf-8";
        byte[] body = null;
        try {
            if (path.equals("/api/v1/movies")) {
                body = page(exchange.getRequestURI().getQuery()).toString().getBytes("UTF-8");
            } else if (path.startsWith("/api/v1/movies/") && find("name_id", name) != null) {
                body = new JSONObject().put("description", find("name_id", name).getString("description"))
                        .toString().getBytes("UTF-8");
            } else if (path.startsWith("/api/v1/video/") && find("mobi_link_id", name) != null) {
                body = video(find("mobi_link_id", name)).toString().getBytes("UTF-8");
            } else if (path.startsWith("/images/") && new File(DIR, name).isFile() && name.endsWith(".png")) {
                body = Files.readAllBytes(new File(DIR, name).toPath());
                type = "image/png";
            }
        } catch (JSONException | NumberFormatException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private JSONObject page(String query) throws JSONException {
        int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, films.length()); i++) {
            JSONObject film = films.getJSONObject(i);
            items.put(new JSONObject()
                    .put("name_id", film.getString("name_id"))
                    .put("name_rus", film.getString("name_rus"))
                    .put("name_eng", film.getString("name_eng"))
                    .put("mobi_link_id", film.getString("mobi_link_id"))
                    .put("poster", url() + "images/" + film.getString("poster")));
        }
        return new JSONObject().put("items", items);
    }

    private JSONObject video(JSONObject film) throws JSONException {
        JSONObject answer = new JSONObject()
                .put("images", new JSONArray().put(url() + "images/" + film.getString("poster")));
        if (film.has("video")) {
            answer.put("lqUrl", url() + "video/" + film.getString("video"));
        }
        return answer;
    }

    private JSONObject find(String key, String value) throws JSONException {
        for (int i = 0; i < films.length(); i++) {
            if (films.getJSONObject(i).getString(key).equals(value)) {
                return films.getJSONObject(i);
            }
        }
        return null;
    }
}
