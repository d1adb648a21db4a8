package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in server: its form fields (query string, urlencoded or multipart body,
 * as HttpSender sends them), uploaded files, the session its token names, and the address the
 * client used (answers build their picture and page URLs from it, so nothing leaves 127.0.0.1).
 */
public class Req {

	/** An uploaded file part. */
	public static class Upload {
		String fileName;
		String contentType;
		byte[] data;
	}

	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, Upload> files = new LinkedHashMap<>();
	final String host;
	/** The API version segment of the path, e.g. V1. */
	final String version;
	final StandInServer server;
	Store.Session session;

	Req(HttpExchange ex, StandInServer server) throws IOException {
		this.server = server;
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
		String[] parts = ex.getRequestURI().getPath().split("/");
		version = parts.length > 1 ? parts[1] : "V1";
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			parseUrlEncoded(query);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, boundary(type));
		} else if (body.length > 0) {
			parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
		}
	}

	String param(String name) {
		return params.get(name);
	}

	String param(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	/** Whole numbers as the app sends them ("3"; doubles such as "6.0" are cut). */
	int intParam(String name, int def) {
		try {
			return (int) Double.parseDouble(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	double doubleParam(String name, double def) {
		try {
			return Double.parseDouble(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** The logged-in user of this token, or null. */
	Store.User user() {
		return session == null ? null : server.store.users.get(session.userId);
	}

	int userId() {
		Store.User u = user();
		return u == null ? 0 : u.id;
	}

	/** The logged-in user; without one the app is told to log in (code 3). */
	Store.User needUser() {
		Store.User u = user();
		if (u == null) {
			throw StandInServer.answer(3, "请先登录", "login required");
		}
		return u;
	}

	/** An absolute URL on this server for a path such as /img/team/3.png. */
	String url(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http")) {
			return path == null ? "" : path;
		}
		return "http://" + host + path;
	}

	private void parseUrlEncoded(String s) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(StandInServer.decode(k), StandInServer.decode(v));
		}
	}

	private static String boundary(String type) {
		for (String part : type.split(";")) {
			part = part.trim();
			if (part.startsWith("boundary=")) {
				String b = part.substring(9);
				return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
			}
		}
		return "";
	}

	/** Splits the body at "--boundary" lines; each part has headers, a blank line and its bytes. */
	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = next - 2; // CRLF before the next delimiter
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = headerValue(headers, "name");
			String fileName = headerValue(headers, "filename");
			if (fileName != null) {
				Upload up = new Upload();
				up.fileName = fileName;
				up.data = data;
				for (String line : headers.split("\r\n")) {
					if (line.toLowerCase().startsWith("content-type:")) {
						up.contentType = line.substring(13).trim();
					}
				}
				files.put(name, up);
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String headerValue(String headers, String key) {
		String needle = key + "=\"";
		int i = headers.indexOf("; " + needle);
		if (i < 0) {
			i = headers.indexOf(";" + needle);
			if (i < 0) {
				return null;
			}
			i += 1;
		} else {
			i += 2;
		}
		int start = i + needle.length();
		int end = headers.indexOf('"', start);
		return end < 0 ? null : headers.substring(start, end);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
