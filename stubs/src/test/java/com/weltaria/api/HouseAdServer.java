// Replacement for the maker's house-ad server (com.weltaria.api): ads from a given list, their art, tracker sink.
package com.weltaria.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * GET /ads?apiid=&appid=&pid=&type= answers with the keys of DBTResponseParams: the ads of the list whose
 * "type" matches (and "apiid", when the entry names one; those come first). Each ad's art is served under
 * /img/&lt;id&gt;[-icon|-end].png (drawn from the entry: size, colour, title), its video under /video/&lt;id&gt;.mp4,
 * its landing page under /land/&lt;id&gt;; every tracker URL is /t/&lt;id&gt;/&lt;event&gt;. Ad requests (their queries) and
 * tracker hits are recorded.
 */
public class HouseAdServer {

	public final List<String> hits = new CopyOnWriteArrayList<>();

	public final List<String> requests = new CopyOnWriteArrayList<>();

	private final JSONArray ads;

	private final HttpServer server;

	public HouseAdServer(String adList) throws Exception {
		ads = new JSONArray(adList);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String[] seg = path.split("/");
			if (path.equals("/ads")) {
				requests.add(ex.getRequestURI().getQuery());
				send(ex, 200, "application/json", answer(ex.getRequestURI().getQuery()).toString().getBytes("UTF-8"));
			} else if (path.startsWith("/t/")) {
				hits.add(path.substring(3));
				send(ex, 204, null, null);
			} else if (path.startsWith("/img/")) {
				String name = seg[2].substring(0, seg[2].lastIndexOf('.'));
				ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + seg[2] + "\"");
				send(ex, 200, "image/png", image(name));
			} else if (path.startsWith("/video/")) {
				// a placeholder: an mp4 header box only (the host's media stand-in reports the duration)
				send(ex, 200, "video/mp4", new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
			} else if (path.startsWith("/land/")) {
				send(ex, 200, "text/html", ("<html><body>" + ad(seg[2]).optString("title") + "</body></html>").getBytes("UTF-8"));
			} else {
				send(ex, 404, null, null);
			}
		} catch (Exception e) {
			send(ex, 500, null, null);
		}
	}

	private JSONObject answer(String query) throws Exception {
		JSONObject q = new JSONObject();
		for (String p : query.split("&")) {
			String[] kv = p.split("=", 2);
			q.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		JSONArray infos = new JSONArray();
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				if (ad.optString("type").equals(q.optString("type")) && ad.has("apiid") == (pass == 0)
						&& (pass == 1 || ad.optString("apiid").equals(q.optString("apiid")))) {
					infos.put(info(ad));
				}
			}
		}
		JSONObject res = new JSONObject().put("type", q.optString("type")).put("adid", q.optString("pid"))
				.put("count", infos.length()).put("adsinfo", infos);
		return infos.length() > 0 ? res.put("status", 1).put("errcode", 0).put("msg", "ok")
				: res.put("status", 0).put("errcode", 204).put("msg", "no ads");
	}

	private JSONObject info(JSONObject ad) throws Exception {
		String id = ad.getString("id");
		String base = url();
		JSONObject info = new JSONObject().put("adtype", ad.optString("type")).put("title", ad.optString("title"))
				.put("text", ad.optString("text")).put("w", ad.optInt("w")).put("h", ad.optInt("h"))
				.put("countdown", ad.optInt("countdown", 5)).put("att", "1")
				.put("url", base + "/img/" + id + ".png").put("Iconurl", base + "/img/" + id + "-icon.png")
				.put("action", new JSONObject().put("att", "1").put("atu", base + "/land/" + id));
		JSONArray tracking = new JSONArray();
		for (String t : new String[]{"Track_Show", "Track_Click", "Track_Colse"}) {
			tracking.put(new JSONObject().put("tkt", t).put("tku", new JSONArray().put(base + "/t/" + id + "/" + t)));
		}
		info.put("tracking", tracking);
		if (ad.has("vDura")) {
			JSONObject pgtd = new JSONObject();
			for (String pct : new String[]{"25", "50", "75"}) {
				pgtd.put(pct, new JSONArray().put(base + "/t/" + id + "/pgt" + pct));
			}
			info.put("vUrl", base + "/video/" + id + ".mp4").put("vDura", ad.getInt("vDura")).put("keep", ad.optInt("keep"))
					.put("pgty", "percent").put("pgtd", pgtd)
					.put("evt", new JSONObject().put("stk", new JSONArray().put(base + "/t/" + id + "/stk"))
							.put("petk", new JSONArray().put(base + "/t/" + id + "/petk")))
					.put("cAdType", new JSONArray().put(new JSONObject().put("cAdw", 320).put("cAdh", 480)
							.put("cAdRes", base + "/img/" + id + "-end.png")));
		}
		return info;
	}

	private JSONObject ad(String id) throws Exception {
		for (int i = 0; i < ads.length(); i++) {
			if (ads.getJSONObject(i).getString("id").equals(id)) {
				return ads.getJSONObject(i);
			}
		}
		throw new IllegalArgumentException(id);
	}

	private byte[] image(String name) throws Exception {
		String kind = name.contains("-") ? name.substring(name.indexOf('-') + 1) : "";
		JSONObject ad = ad(kind.isEmpty() ? name : name.substring(0, name.indexOf('-')));
		int w = kind.equals("icon") ? 64 : kind.equals("end") ? 320 : Math.max(ad.optInt("w", 300), 1) * 2;
		int h = kind.equals("icon") ? 64 : kind.equals("end") ? 480 : Math.max(ad.optInt("h", 250), 1) * 2;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.decode(ad.optString("color", "#3366cc")));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.drawString(ad.optString("title") + (kind.isEmpty() ? "" : " " + kind), 8, Math.min(h - 4, 24));
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) {
		try {
			if (type != null) {
				ex.getResponseHeaders().add("Content-Type", type);
			}
			ex.sendResponseHeaders(code, body == null ? -1 : body.length);
			if (body != null) {
				OutputStream out = ex.getResponseBody();
				out.write(body);
			}
		} catch (Exception ignored) {
		} finally {
			ex.close();
		}
	}
}
