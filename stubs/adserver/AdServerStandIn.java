// Stand-in for the ad server (gateway, auction, events endpoint, tracker and media hosts), which no
// run may reach. A JDK HTTP server on a loopback port; answers are built from each request.
package adserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * POST /mobile/init answers a session for the request's appKey (400 without one), with the fields
 * (mediationConfig, config) set for that app by {@link #setInitField}. POST /v3/mobile/load answers 204 (no
 * fill) when the adUnitId contains "nofill", otherwise one ad of the requested adFormat, offered by
 * each network whose bidding token came with the request, then by "vlcBidder": a native creative (a
 * sponsored agent when the adUnitId contains "agent"), an html banner of the requested size, or a
 * fullscreen video / html / image creative (chosen by "html" or "image" in the adUnitId).
 * POST /events and every GET (trackers under /track/, clicks under /click/, media under /media/)
 * answer 200. Every request is recorded.
 *
 * <p>{@link #start()} starts one shared server and points the SDK at it through the settings
 * meltavan.api.url and meltavan.events.url; {@code main} runs it alone (port argument, default 0).
 */
public final class AdServerStandIn {
  /** One recorded request. */
  public static final class Request {
    public final String method;
    public final String path;
    public final String body;

    Request(String method, String path, String body) {
      this.method = method;
      this.path = path;
      this.body = body;
    }

    /** The body as JSON (object), or null. */
    public JsonObject json() {
      try {
        return JsonParser.parseString(body).getAsJsonObject();
      } catch (RuntimeException e) {
        return null;
      }
    }

    @Override
    public String toString() {
      return method + " " + path + (body.isEmpty() ? "" : " " + body);
    }
  }

  private static AdServerStandIn shared;

  private final HttpServer server;
  private final List<Request> requests = new ArrayList<>();
  private final AtomicInteger counter = new AtomicInteger();
  private final Gson gson = new Gson();
  private final Map<String, JsonObject> initFields = new HashMap<>();

  public AdServerStandIn(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /** Starts the shared server once and points the SDK settings at it. */
  public static synchronized AdServerStandIn start() throws IOException {
    if (shared == null) {
      shared = new AdServerStandIn(Integer.getInteger("meltavan.standin.port", 0));
      System.setProperty("meltavan.api.url", shared.baseUrl());
      System.setProperty("meltavan.events.url", shared.baseUrl());
    }
    return shared;
  }

  public static void main(String[] args) throws IOException {
    AdServerStandIn s = new AdServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("ad server stand-in at " + s.baseUrl());
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Recorded requests whose path starts with prefix, oldest first. */
  public synchronized List<Request> requests(String prefix) {
    List<Request> out = new ArrayList<>();
    for (Request r : requests) if (r.path.startsWith(prefix)) out.add(r);
    return out;
  }

  /** Waits up to timeoutMs for a request whose path starts with prefix and whose body contains text. */
  public Request await(String prefix, String text, long timeoutMs) throws InterruptedException {
    long deadline = System.currentTimeMillis() + timeoutMs;
    do {
      for (Request r : requests(prefix)) if (r.body.contains(text)) return r;
      Thread.sleep(10);
    } while (System.currentTimeMillis() < deadline);
    return null;
  }

  /** The server's setting for appKey that init answers as field. */
  public synchronized void setInitField(String appKey, String field, JsonElement value) {
    initFields.computeIfAbsent(appKey, k -> new JsonObject()).add(field, value);
  }

  public synchronized void clear() {
    requests.clear();
  }

  private void handle(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    String body = readBody(exchange);
    synchronized (this) {
      requests.add(new Request(method, path, body));
    }
    try {
      if (method.equals("POST") && path.equals("/mobile/init")) {
        init(exchange, body);
      } else if (method.equals("POST") && path.equals("/v3/mobile/load")) {
        load(exchange, body);
      } else if (method.equals("POST") && path.equals("/events")) {
        send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
      } else if (method.equals("GET")) {
        send(exchange, 200, contentType(path), path.getBytes(StandardCharsets.UTF_8));
      } else {
        send(exchange, 404, "text/plain", ("no stand-in for " + method + " " + path).getBytes(StandardCharsets.UTF_8));
      }
    } catch (RuntimeException e) {
      send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
    }
  }

  private void init(HttpExchange exchange, String body) throws IOException {
    JsonObject request = JsonParser.parseString(body).getAsJsonObject();
    String appKey = string(request, "appKey");
    if (appKey == null || appKey.isEmpty()) {
      send(exchange, 400, "application/json", "{\"message\":\"appKey is required\"}".getBytes(StandardCharsets.UTF_8));
      return;
    }
    JsonObject reply = new JsonObject();
    reply.addProperty("sessionId", appKey + "-session-" + counter.incrementAndGet());
    reply.addProperty("status", "ok");
    reply.addProperty("message", "initialized " + appKey);
    synchronized (this) {
      JsonObject fields = initFields.get(appKey);
      if (fields != null) for (String field : fields.keySet()) reply.add(field, fields.get(field));
    }
    json(exchange, reply);
  }

  private void load(HttpExchange exchange, String body) throws IOException {
    JsonObject request = JsonParser.parseString(body).getAsJsonObject();
    String adUnitId = string(request, "adUnitId");
    String format = string(request, "adFormat");
    if (adUnitId == null || format == null) throw new IllegalArgumentException("adUnitId and adFormat are required");
    if (adUnitId.contains("nofill")) {
      send(exchange, 204, null, new byte[0]);
      return;
    }
    String id = adUnitId + "-" + counter.incrementAndGet();
    JsonObject creative = new JsonObject();
    switch (format) {
      case "NativeAd":
        creative.addProperty("type", "native");
        creative.add("native", nativeCreative(request, id));
        break;
      case "Banner":
        creative.addProperty("type", "html");
        creative.add("html", htmlCreative(id, intOr(request, "adWidth", 320), intOr(request, "adHeight", 50)));
        break;
      default:
        if (adUnitId.contains("html")) {
          creative.addProperty("type", "html");
          creative.add("html", htmlCreative(id, null, null));
        } else if (adUnitId.contains("image")) {
          creative.addProperty("type", "image");
          JsonObject image = new JsonObject();
          image.addProperty("url", baseUrl() + "/media/" + id + ".png");
          image.addProperty("displayDurationSeconds", 5);
          image.add("clickDestination", clickDestination(id));
          image.add("trackers", trackers(id));
          creative.add("image", image);
        } else {
          creative.addProperty("type", "video");
          JsonObject video = new JsonObject();
          JsonArray media = new JsonArray();
          media.add(rendition(id));
          video.add("media", media);
          video.addProperty("durationSeconds", 15);
          video.addProperty("skipOffsetSeconds", format.equals("RewardedVideo") ? 15 : 5);
          video.add("clickDestination", clickDestination(id));
          video.add("trackers", trackers(id));
          creative.add("video", video);
        }
    }
    JsonObject payload = new JsonObject();
    payload.addProperty("id", id);
    payload.addProperty("creativeProtocolVersion", 1);
    payload.add("creative", creative);
    JsonArray ads = new JsonArray();
    JsonElement tokens = request.get("biddingTokens");
    if (tokens != null && tokens.isJsonObject()) {
      for (String network : tokens.getAsJsonObject().keySet()) ads.add(adLine(network, payload));
    }
    ads.add(adLine("vlcBidder", payload));
    JsonObject reply = new JsonObject();
    reply.addProperty("requestId", "request-" + id);
    reply.add("ads", ads);
    json(exchange, reply);
  }

  private static JsonObject adLine(String network, JsonObject payload) {
    JsonObject ad = new JsonObject();
    ad.addProperty("network", network);
    ad.addProperty("priority", 1);
    ad.addProperty("bidPrice", 1.0);
    ad.add("adPayload", payload);
    return ad;
  }

  private JsonObject nativeCreative(JsonObject request, String id) {
    JsonObject nativeAd = new JsonObject();
    JsonElement heights = request.get("adHeights");
    String height = heights != null && heights.isJsonArray() && heights.getAsJsonArray().size() > 0
        ? heights.getAsJsonArray().get(0).getAsString() : null;
    nativeAd.addProperty("adTemplateId", height == null ? "native-" + id : "native-" + height);
    if (string(request, "adUnitId").contains("agent")) nativeAd.addProperty("agentType", "sponsored_agent");
    JsonObject assets = new JsonObject();
    String prompt = string(request, "prompt");
    assets.addProperty("title", "Ad " + id);
    assets.addProperty("description", prompt == null ? "Placeholder ad for " + string(request, "adUnitId") : "About: " + prompt);
    assets.addProperty("cta", "Open");
    assets.addProperty("advertiserName", "Stand-in advertiser");
    assets.addProperty("badgeLabel", "Sponsored");
    assets.addProperty("logoUrl", baseUrl() + "/media/" + id + "-logo.png");
    JsonObject images = new JsonObject();
    JsonArray wide = new JsonArray();
    wide.add(baseUrl() + "/media/" + id + "-wide.png");
    images.add("1.91:1", wide);
    assets.add("images", images);
    nativeAd.add("assets", assets);
    nativeAd.add("clickDestination", clickDestination(id));
    nativeAd.add("trackers", trackers(id));
    return nativeAd;
  }

  private JsonObject htmlCreative(String id, Integer width, Integer height) {
    JsonObject html = new JsonObject();
    html.addProperty("markup", "<html><body><a href=\"" + baseUrl() + "/click/" + id + "\">Ad " + id + "</a></body></html>");
    html.addProperty("displayDurationSeconds", 5);
    if (width != null) html.addProperty("width", width);
    if (height != null) html.addProperty("height", height);
    html.add("clickDestination", clickDestination(id));
    html.add("trackers", trackers(id));
    return html;
  }

  private JsonObject rendition(String id) {
    JsonObject r = new JsonObject();
    r.addProperty("url", baseUrl() + "/media/" + id + ".mp4");
    r.addProperty("width", 1280);
    r.addProperty("height", 720);
    r.addProperty("bitrateKbps", 1500);
    r.addProperty("fps", 30);
    r.addProperty("codec", "h264");
    return r;
  }

  private JsonObject clickDestination(String id) {
    JsonObject d = new JsonObject();
    d.addProperty("kind", "url");
    d.addProperty("url", baseUrl() + "/click/" + id);
    return d;
  }

  private JsonObject trackers(String id) {
    JsonObject t = new JsonObject();
    for (String event : new String[] {"impression", "clickTracking", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip"}) {
      JsonArray urls = new JsonArray();
      urls.add(baseUrl() + "/track/" + event + "/" + id);
      t.add(event, urls);
    }
    return t;
  }

  private static String string(JsonObject o, String key) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  private static int intOr(JsonObject o, String key, int fallback) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? fallback : e.getAsInt();
  }

  private static String contentType(String path) {
    if (path.endsWith(".png")) return "image/png";
    if (path.endsWith(".mp4")) return "video/mp4";
    return "text/plain";
  }

  private static String readBody(HttpExchange exchange) throws IOException {
    InputStream in = exchange.getRequestBody();
    if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    return out.toString(StandardCharsets.UTF_8.name());
  }

  private void json(HttpExchange exchange, JsonObject reply) throws IOException {
    send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
    if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      if (code != 204) out.write(bytes);
    }
  }
}
