// Part of the backend stand-in (see BackendServer): the answer envelope {"Code","Message","Result"}.
package standin;

public class Reply {
	public final String code;
	public final String message;
	public final Object result;

	public Reply(String code, String message, Object result) {
		this.code = code;
		this.message = message;
		this.result = result;
	}

	/** Code "1"; result is serialised with Gson (a String, a row map, a list...). */
	public static Reply ok(Object result) {
		return new Reply("1", "成功", result);
	}

	public static Reply ok(String message, Object result) {
		return new Reply("1", message, result);
	}

	/** Any other code, no result. */
	public static Reply fail(String code, String message) {
		return new Reply(code, message, null);
	}
}
