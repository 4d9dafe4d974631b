// Part of the backend stand-in (see BackendServer): one parsed /api request.
package standin;

import java.util.Map;

public class Req {
	/** The AppConstant member name from /api/<name>. */
	public final String name;
	/** Form fields (and query parameters), decoded. */
	public final Map<String, String> form;
	/** The Host header as the client sent it (e.g. "127.0.0.1:8808"). */
	public final String host;
	/** The state; set by the server for the call. */
	public Store st;

	Req(String name, Map<String, String> form, String host) {
		this.name = name;
		this.form = form;
		this.host = host;
	}

	/** The trimmed value, or null when absent or blank. */
	public String p(String key) {
		String v = form.get(key);
		if (v == null) {
			return null;
		}
		v = v.trim();
		return v.isEmpty() ? null : v;
	}

	public String p(String key, String def) {
		String v = p(key);
		return v == null ? def : v;
	}

	public int i(String key, int def) {
		try {
			return Integer.parseInt(p(key));
		} catch (Exception e) {
			return def;
		}
	}

	/** The user named by the UserID field (or null). */
	public Store.User user() {
		return st.user(p("UserID"));
	}

	/** Absolute URL of a server path, as this client reaches the server. */
	public String url(String path) {
		return "http://" + (host == null ? "127.0.0.1" : host) + "/" + path;
	}
}
