// Stand-in for the launcher's control host (http://update-server.example:8080/XControl/), the game
// maker's update server, which cannot be had. It answers servlet/UpdateCheck from the update list
// it is given, serves the update files of a folder with Range support, keeps the action log lines
// of log/DownloadUpdate and the multipart uploads of log/LogUpload, answering "1".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Start binds a JDK HttpServer to the address the host name resolves to, on port 8080, with one
 * handler for the /XControl/ prefix, which strips that prefix and picks an endpoint by the rest of
 * the path. Each request is appended to its public list while that list's lock is held: the raw
 * query, the parsed upload, or for a file the name plus its Range header. The exchange is closed
 * on every path through the handler. setUpdateCfg swaps the volatile JSON text that is put
 * verbatim into each UpdateCheck answer, and an UpdateCheck whose device_mark is missing, empty or
 * "null" gets a fresh random hex mark. A bytes= Range is read only for its start offset and
 * answered with the whole rest of the file, or with 416 when it starts at or past the end. An
 * unknown path, or a LogUpload not sent by POST, gets 404 with no body.
 */
public class ControlServer {
	public static final String HOST = "update-server.example";
	public static final int PORT = 8080;
	/** where the update files are served: http://update-server.example:8080/XControl/files/<name> */
	public static final String FILES_URL = HOST + ":" + PORT + "/XControl/files/";

	/** one multipart upload of log/LogUpload: its text fields and its file */
	public static class Upload {
		public final Map<String, String> fields = new HashMap<String, String>();
		public byte[] file;
	}

	public final File filesDir;
	/** the query of each log/DownloadUpdate request, oldest first */
	public final List<String> actionLogs = new ArrayList<String>();
	public final List<Upload> uploads = new ArrayList<Upload>();
	/** each update file request, as "<name> <Range header or null>" */
	public final List<String> fileRequests = new ArrayList<String>();
	/** the query of each servlet/UpdateCheck request */
	public final List<String> updateChecks = new ArrayList<String>();
	private volatile String updateCfg = "[]";
	private HttpServer server;

	private ControlServer(File filesDir) {
		this.filesDir = filesDir;
	}

	/** starts the server on the address update-server.example names, serving the files of filesDir */
	public static ControlServer start(File filesDir) throws IOException {
		ControlServer control = new ControlServer(filesDir);
		control.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
		control.server.createContext("/XControl/", control.new Handler());
		control.server.start();
		return control;
	}

	public void stop() {
		server.stop(0);
	}

	/** the update_cfg array UpdateCheck answers with (a JSON array text; "[]" for no update) */
	public void setUpdateCfg(String updateCfg) {
		this.updateCfg = updateCfg;
	}

	private class Handler implements HttpHandler {
		public void handle(HttpExchange ex) throws IOException {
			String path = ex.getRequestURI().getPath().substring("/XControl/".length());
			String query = ex.getRequestURI().getRawQuery();
			try {
				if (path.equals("servlet/UpdateCheck")) {
					synchronized (updateChecks) {
						updateChecks.add(query);
					}
					String mark = param(query, "device_mark");
					if (mark == null || mark.length() == 0 || mark.equals("null")) {
						mark = UUID.randomUUID().toString().replace("-", "");
					}
					send(ex, 200, ("{\"device_mark\":\"" + mark + "\",\"update_cfg\":" + updateCfg + "}").getBytes("UTF-8"));
				} else if (path.equals("log/DownloadUpdate")) {
					synchronized (actionLogs) {
						actionLogs.add(query);
					}
					send(ex, 200, "1".getBytes("UTF-8"));
				} else if (path.equals("log/LogUpload") && ex.getRequestMethod().equals("POST")) {
					Upload upload = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
					synchronized (uploads) {
						uploads.add(upload);
					}
					send(ex, 200, "1".getBytes("UTF-8"));
				} else if (path.startsWith("files/")) {
					synchronized (fileRequests) {
						fileRequests.add(path.substring("files/".length()) + " " + ex.getRequestHeaders().getFirst("Range"));
					}
					sendFile(ex, new File(filesDir, path.substring("files/".length())));
				} else {
					send(ex, 404, new byte[0]);
				}
			} finally {
				ex.close();
			}
		}
	}

	private static void sendFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, new byte[0]);
			return;
		}
		long length = file.length();
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			from = Long.parseLong(range.substring(6, range.indexOf('-')));
			if (from >= length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(ex, 416, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		byte[] body = new byte[(int) (length - from)];
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			raf.seek(from);
			raf.readFully(body);
		} finally {
			raf.close();
		}
		send(ex, range != null ? 206 : 200, body);
	}

	static String param(String query, String name) {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return pair.substring(eq + 1);
			}
		}
		return null;
	}

	static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	/** splits a multipart/form-data body into its text fields and its file part */
	static Upload parseMultipart(String contentType, byte[] body) throws IOException {
		Upload upload = new Upload();
		String boundaryValue = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim();
		byte[] boundary = ("--" + boundaryValue).getBytes("ISO-8859-1");
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int start = pos + boundary.length + 2;
			int next = indexOf(body, boundary, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			String headers = new String(body, start, headerEnd - start, "UTF-8");
			byte[] content = new byte[next - 2 - (headerEnd + 4)];
			System.arraycopy(body, headerEnd + 4, content, 0, content.length);
			String name = between(headers, "name=\"", "\"");
			if (between(headers, "filename=\"", "\"") != null) {
				upload.file = content;
			} else {
				upload.fields.put(name, new String(content, "UTF-8"));
			}
			pos = next;
		}
		return upload;
	}

	private static String between(String text, String from, String to) {
		int i = text.indexOf(from);
		return i < 0 ? null : text.substring(i + from.length(), text.indexOf(to, i + from.length()));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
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
