// Stands in for the app's API server (AppConfig.baseUrl, retrolib/APIService): answers each endpoint from the data folder beside it.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /AppSetting/apis/NAME.php?action=A[&type=T][&cat_id=C] answers data/NAME/A[/T][/C].json, with
 * "{base}" replaced by this server's address, wrapped in the key the app's model reads for A
 * (WRAP); a missing file is an empty list. GET /AppSetting/uploadimages/PATH serves
 * data/uploadimages/PATH, and PATH.zip, when only the folder PATH exists, is zipped from its files.
 */
public class ApiServer {
    /** Key each action's list is answered under; actions not named here answer the file as it is. */
    static final Map<String, String> WRAP = new HashMap<>();
    static {
        WRAP.put("getCampaignList", "DATA");             // model.StickerPackList
        WRAP.put("getAllStatusCategoryList", "items");   // model.StickerList
        WRAP.put("getImagesList", "DATA");               // model.DownloadList, model.FrameListResponse
        WRAP.put("getTextStatusList", "DATA");           // model.MessageList
        WRAP.put("getVideoStatusList", "DATA");          // model.TutorialList
    }

    private final File dataDir;
    private final HttpServer server;
    private final AtomicInteger answered = new AtomicInteger();

    public ApiServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address answers link to, e.g. http://127.0.0.1:8080/ (AppConfig.baseUrl takes this). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Requests answered so far. */
    public int answered() {
        return answered.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.contains("..")) {
                send(ex, 404, "text/plain", new byte[0]);
            } else if (path.startsWith("/AppSetting/apis/") && path.endsWith(".php")) {
                String name = path.substring("/AppSetting/apis/".length(), path.length() - 4);
                byte[] body = answer(name, query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", body);
            } else if (path.startsWith("/AppSetting/uploadimages/")) {
                File file = new File(dataDir, path.substring("/AppSetting/".length()));
                File folder = new File(file.getPath().replaceAll("\\.zip$", ""));
                if (file.isFile()) {
                    send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                } else if (path.endsWith(".zip") && folder.isDirectory()) {
                    send(ex, 200, "application/zip", zip(folder));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            answered.incrementAndGet();
        }
    }

    /** The JSON for one API call, read from data/NAME/ACTION[/TYPE][/CAT_ID].json. */
    String answer(String name, Map<String, String> q) throws IOException {
        String action = q.get("action"), type = q.get("type"), catId = q.get("cat_id");
        String list = "[]";
        if (action != null) {
            File file = new File(dataDir, name + "/" + action + (type != null ? "/" + type : "")
                    + (catId != null ? "/" + catId : "") + ".json");
            if (file.isFile()) {
                list = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim()
                        .replace("{base}", baseUrl());
            }
        }
        String key = "stickers".equals(type) ? "sticker_packs" : WRAP.get(action); // stickermodels.StickerPackResponse
        return key == null ? list : "{\"" + key + "\":" + list + "}";
    }

    /** Query parameters; a value other than letters, digits, '_' and '-' counts as absent. */
    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (value.matches("[\\w-]+")) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), value);
        }
        return q;
    }

    /** A zip of the folder's files, by name, at the zip's top level. */
    static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = folder.listFiles(File::isFile);
            Arrays.sort(files);
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".webp")) return "image/webp";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server by hand: java api.ApiServer [dataDir] [port]. */
    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args.length > 0 ? args[0] : "stubs/api/data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        server.start();
        System.out.println("API stand-in at " + server.baseUrl());
    }
}
