package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the forum server, which can't be had here. It serves the forum in `data` (loaded
 * from stubs/server/forum.properties) on a free loopback port, keeps its sessions in memory, and
 * computes each answer from them. Each action takes a form post to /forum/<action> and answers
 * with properties: config, signin, signout, statistics.
 */
public final class ForumServer {

	public final Properties data;
	/** Open sessions: session id to member name, "" for a guest. */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private HttpServer server;

	public ForumServer(Properties data) {
		this.data = data;
	}

	public static Properties load() throws IOException {
		Properties data = new Properties();
		try (InputStream in = new FileInputStream("stubs/server/forum.properties")) {
			data.load(in);
		}
		return data;
	}

	/** Starts serving and returns the forum's URL. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/forum/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/forum";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				form.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		Properties reply = answer(path.substring(path.lastIndexOf('/') + 1), form);
		StringWriter text = new StringWriter();
		reply.store(text, null);
		byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply.isEmpty() ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Properties answer(String action, Map<String, String> form) {
		Properties reply = new Properties();
		String session = form.get("session");
		if (action.equals("config")) {
			for (String name : data.stringPropertyNames()) {
				if (!name.contains(".")) {
					reply.setProperty(name, data.getProperty(name));
				}
			}
		} else if (action.equals("signin")) {
			if (session == null || !sessions.containsKey(session)) {
				session = UUID.randomUUID().toString();
			}
			sessions.put(session, "");
			reply.setProperty("session", session);
			String userName = form.get("userName");
			String[] member = userName == null ? null : data.getProperty("member." + userName, ",,").split(",", -1);
			if (userName == null) {
				reply.setProperty("success", "1");
			} else if (!member[1].isEmpty() && member[1].equals(form.get("password"))) {
				sessions.put(session, userName);
				reply.setProperty("success", "1");
				reply.setProperty("userName", userName);
				reply.setProperty("userId", member[0]);
				reply.setProperty("avatarUrl", member[2]);
			} else {
				reply.setProperty("success", "0");
				reply.setProperty("message", "Wrong user name or password.");
			}
		} else if (action.equals("signout")) {
			reply.setProperty("success", session != null && sessions.remove(session) != null ? "1" : "0");
		} else if (action.equals("statistics")) {
			statistics(session == null ? null : sessions.get(session), reply);
		}
		return reply;
	}

	private void statistics(String member, Properties reply) {
		if ("1".equals(data.getProperty("restricted")) && (member == null || member.isEmpty())) {
			reply.setProperty("success", "0");
			reply.setProperty("message", "Only members may see this forum's statistics.");
			return;
		}
		int threads = 0, posts = 0, members = 0;
		Set<String> authors = new HashSet<String>();
		for (String name : data.stringPropertyNames()) {
			if (name.startsWith("thread.")) {
				threads++;
			} else if (name.startsWith("member.")) {
				members++;
			} else if (name.startsWith("post.")) {
				posts++;
				authors.add(data.getProperty(name).split(",")[1]);
			}
		}
		reply.setProperty("success", "1");
		reply.setProperty("totalThreads", String.valueOf(threads));
		reply.setProperty("totalPosts", String.valueOf(posts));
		reply.setProperty("totalMembers", String.valueOf(members));
		reply.setProperty("activeMembers", String.valueOf(authors.size()));
		if ("1".equals(data.getProperty("showOnline"))) {
			Set<String> online = new HashSet<String>(sessions.values());
			online.remove("");
			reply.setProperty("totalOnline", String.valueOf(online.size()));
			reply.setProperty("guestOnline", String.valueOf(sessions.values().stream().filter(String::isEmpty).count()));
		}
	}
}
