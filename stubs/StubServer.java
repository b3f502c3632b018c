/*
 * Stand-in for the app's web-service and media host (the *.example names in stubs/hosts): an HTTPS
 * server on this machine that answers every path the app calls, each answer computed from
 * stubs/catalog.tsv. Plain JDK; run as `java stubs/StubServer.java [port]` (443 by default). On its
 * first start it makes stubs/keystore.p12 (password changeit) for every host name in stubs/hosts,
 * which the tests take as their trust store.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads catalog.tsv once in main, skipping blank and "#" lines and filing each row, without its
 * first column, under sermons or resources by that label; every other label goes to videos. handle
 * then answers each request from those lists, choosing the reply by the last path segment: JSON
 * listings go through distinct and json, while mp3 and thumbnail paths are checked against the
 * lists (and the manna day pattern) before mp3 or png builds the bytes. Any other path gets a 404
 * with no body. An exception is printed, and the exchange is still closed.
 */
public class StubServer {

	static final Path DIR = Path.of(System.getProperty("stubs.dir", "stubs"));
	static final String MEDIA = "https://m.media-archive.example";
	static final String PASSWORD = "changeit";
	static final int[] DAYS = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	static List<String[]> sermons = new ArrayList<>();
	static List<String[]> resources = new ArrayList<>();
	static List<String[]> videos = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		for (String line : Files.readAllLines(DIR.resolve("catalog.tsv"))) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t", -1);
			String[] row = Arrays.copyOfRange(f, 1, f.length);
			(f[0].equals("sermon") ? sermons : f[0].equals("resource") ? resources : videos).add(row);
		}
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.createContext("/", StubServer::handle);
		server.start();
		System.out.println("stub server listening on " + server.getAddress());
	}

	static void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] body = null;
			String type = "application/json; charset=utf-8";
			if (name.equals("sermons_level1.php")) {
				body = json(distinct(sermons, 0, null), "folder");
			} else if (name.equals("sermons_level2.php")) {
				body = json(distinct(sermons, 1, q.get("folderName")), "subfolder");
			} else if (name.equals("sermons_level3.php")) {
				List<String[]> rows = new ArrayList<>();
				for (String[] s : sermons) {
					if (s[0].equals(q.get("folderName")) && s[1].equals(q.get("subfolderName"))) {
						rows.add(new String[] { "audios", s[2], "link", sermonLink(s) });
					}
				}
				body = json(rows);
			} else if (name.equals("sermons_search.php")) {
				String[] words = q.getOrDefault("searchString", "").toLowerCase().trim().split("\\s+");
				List<String[]> rows = new ArrayList<>();
				for (String[] s : sermons) {
					String text = (s[0] + " " + s[1] + " " + s[2]).toLowerCase();
					boolean all = true;
					for (String word : words) {
						all &= text.contains(word);
					}
					if (all) {
						rows.add(new String[] { "subfolder", s[1], "link", sermonLink(s), "audio", s[2] });
					}
				}
				body = json(rows);
			} else if (name.equals("sermons_new.php")) {
				List<String[]> sorted = new ArrayList<>(sermons);
				sorted.sort(Comparator.comparing((String[] s) -> s[3]).reversed());
				List<String[]> rows = new ArrayList<>();
				for (String[] s : sorted) {
					long days = ChronoUnit.DAYS.between(LocalDate.parse(s[3]), LocalDate.now());
					rows.add(new String[] { "subfolder", s[1], "audio", s[2], "link", sermonLink(s), "time", String.valueOf(days) });
				}
				body = json(rows);
			} else if (name.equals("audio_level1.php")) {
				body = json(distinct(resources, 1, q.get("folderName")), "folder");
			} else if (name.equals("audio_level2.php")) {
				List<String[]> rows = new ArrayList<>();
				for (String[] r : resources) {
					if (r[0].equals(q.get("folderName")) && r[1].equals(q.get("subfolderName"))) {
						rows.add(new String[] { "audios", r[2], "path1", resourceLink(r) });
					}
				}
				body = json(rows);
			} else if (name.equals("videos.php")) {
				String[] keys = { "id", "title", "description", "type", "youtube_id", "language", "doctrine", "comfort", "featured" };
				List<String[]> rows = new ArrayList<>();
				for (String[] v : videos) {
					String[] row = new String[keys.length * 2 + 2];
					for (int i = 0; i < keys.length; i++) {
						row[2 * i] = keys[i];
						row[2 * i + 1] = v[i];
					}
					row[keys.length * 2] = "image";
					row[keys.length * 2 + 1] = MEDIA + "/thumbs/" + v[0] + ".png";
					rows.add(row);
				}
				body = json(rows);
			} else if (name.endsWith(".mp3") && isMedia(exchange.getRequestURI().getRawPath())) {
				body = mp3(path);
				type = "audio/mpeg";
			} else if (path.startsWith("/thumbs/") && thumbnail(name)) {
				body = png(name.substring(0, name.length() - 4));
				type = "image/png";
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	static String sermonLink(String[] s) {
		return MEDIA + "/sermons/" + encode(s[0]) + "/" + encode(s[1]) + "/" + encode(s[2]) + ".mp3";
	}

	static String resourceLink(String[] r) {
		return MEDIA + "/resources/" + encode(r[0]) + "/" + encode(r[1]) + "/" + encode(r[2]) + ".mp3";
	}

	/**
	 * A catalog link, or a daily manna day: /embed/manna/rom/<month>/<day>.mp3 (songs_night alike).
	 */
	static boolean isMedia(String rawPath) {
		for (String[] s : sermons) {
			if ((MEDIA + rawPath).equals(sermonLink(s))) {
				return true;
			}
		}
		for (String[] r : resources) {
			if ((MEDIA + rawPath).equals(resourceLink(r))) {
				return true;
			}
		}
		Matcher m = Pattern.compile("/embed/(manna|songs_night)/rom/(\\d+)/(\\d+)\\.mp3").matcher(rawPath);
		if (m.matches()) {
			int month = Integer.parseInt(m.group(2)), day = Integer.parseInt(m.group(3));
			return month >= 1 && month <= 12 && day >= 1 && day <= DAYS[month - 1];
		}
		return false;
	}

	static boolean thumbnail(String name) {
		for (String[] v : videos) {
			if (name.equals(v[0] + ".png")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz), one for every character of the path, so
	 * each file has its own length.
	 */
	static byte[] mp3(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < 20 + path.length(); i++) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x00 }, 0, 4);
			out.write(new byte[413], 0, 413);
		}
		return out.toByteArray();
	}

	/**
	 * A 320x180 placeholder thumbnail (a usual video-thumbnail size) in one solid colour worked out from
	 * the video's id: its hue steps round the colour wheel by the golden ratio, so neighbouring rows differ.
	 */
	static byte[] png(String id) throws Exception {
		BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((id.hashCode() * 0.618034f) % 1f, 0.55f, 0.85f));
		g.fillRect(0, 0, 320, 180);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/**
	 * The distinct values of column, over the rows whose column 0 equals parent (all rows when null).
	 */
	static List<String[]> distinct(List<String[]> rows, int column, String parent) {
		LinkedHashSet<String> values = new LinkedHashSet<>();
		for (String[] r : rows) {
			if (parent == null || r[0].equals(parent)) {
				values.add(r[column]);
			}
		}
		List<String[]> out = new ArrayList<>();
		for (String v : values) {
			out.add(new String[] { v });
		}
		return out;
	}

	static byte[] json(List<String[]> rows, String key) {
		List<String[]> pairs = new ArrayList<>();
		for (String[] r : rows) {
			pairs.add(new String[] { key, r[0] });
		}
		return json(pairs);
	}

	/**
	 * A JSON array of objects, each given as key, value, key, value...
	 */
	static byte[] json(List<String[]> rows) {
		StringBuilder sb = new StringBuilder("[");
		for (String[] r : rows) {
			sb.append(sb.length() > 1 ? ",{" : "{");
			for (int i = 0; i < r.length; i += 2) {
				sb.append(i > 0 ? "," : "").append(quote(r[i])).append(':').append(quote(r[i + 1]));
			}
			sb.append('}');
		}
		return sb.append(']').toString().getBytes(StandardCharsets.UTF_8);
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	/**
	 * The server's certificate: stubs/keystore.p12, made with keytool for every name in stubs/hosts
	 * when it is missing.
	 */
	static SSLContext sslContext() throws Exception {
		Path store = DIR.resolve("keystore.p12");
		if (!Files.exists(store)) {
			StringBuilder san = new StringBuilder("SAN=");
			for (String line : Files.readAllLines(DIR.resolve("hosts"))) {
				if (!line.isBlank() && !line.startsWith("#")) {
					san.append(san.length() > 4 ? "," : "").append("dns:").append(line.trim().split("\\s+")[1]);
				}
			}
			Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "3650", "-storetype", "PKCS12", "-keystore", store.toString(),
					"-storepass", PASSWORD, "-keypass", PASSWORD, "-dname", "CN=stub.example", "-ext", san.toString())
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store.toFile())) {
			keyStore.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}
}
