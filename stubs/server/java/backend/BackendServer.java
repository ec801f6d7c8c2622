/*
 * Stand-in for the lawyer service's backend, which is out of reach here: it answers every call that the app
 * makes (the table in ../shared/PROJECT.md) from its own data, read at start from a JSON file (lawyers, the
 * ability and area trees, consultations with their calls) and kept in memory; uploaded files are kept and
 * served back. Audit decisions are the back office's: a lawyer's state is seeded in the data file.
 * Start: BackendServer <port> <data file>
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

	private static final int PAGE_SIZE = 10;

	private final HttpServer server;

	private final JSONArray lawyers, abilities, areas, consultations;

	private final Map<String, byte[]> files = new HashMap<>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("backend stand-in listening on port " + args[0]);
	}

	public static BackendServer start(int port, String dataFile) throws IOException {
		return new BackendServer(port, JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
	}

	private BackendServer(int port, JSONObject data) throws IOException {
		lawyers = data.getJSONArray("lawyers");
		abilities = data.getJSONArray("abilities");
		areas = data.getJSONArray("areas");
		consultations = data.getJSONArray("consultations");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), p);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), p);
		}
		boolean post = ex.getRequestMethod().equals("POST");
		String path = ex.getRequestURI().getPath();
		switch (path) {
		case "/UserExtLawyer/GetImgForPath":
			byte[] img = files.get(p.get("imgPath"));
			send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
			return;
		case "/UserExtLawyer/Evaluate":
			JSONObject c = find(consultations, "id", p.get("consultationId"));
			if (post && c != null) {
				c.put("evaluation", p.get("content"));
				c.put("score", p.get("score"));
				c.put("appraise", "已评价");
				html(ex, "<p>评价已提交</p><a href=\"welrotia:close\">关闭</a>");
			} else {
				html(ex, c == null ? "<p>没有这条咨询</p>" : "<form method=\"post\" action=\"/UserExtLawyer/Evaluate\">"
						+ "<input type=\"hidden\" name=\"consultationId\" value=\"" + c.getString("id") + "\">"
						+ "<p>评分 <select name=\"score\"><option>5</option><option>4</option><option>3</option><option>2</option><option>1</option></select></p>"
						+ "<p><textarea name=\"content\"></textarea></p><input type=\"submit\" value=\"提交评价\"></form>");
			}
			return;
		case "/UserExtLawyer/EvaluateDetail":
			c = find(consultations, "id", p.get("consultationId"));
			html(ex, c == null ? "<p>没有这条咨询</p>" : "<p>" + escape(c.getString("type")) + " " + escape(c.getString("create_time"))
					+ "</p><p>评分：" + escape(c.getString("score")) + "</p><p>" + escape(c.getString("evaluation"))
					+ "</p><p><a href=\"tel:" + c.getString("client_mobile") + "\">回拨客户</a></p><a href=\"welrotia:close\">关闭</a>");
			return;
		case "/AppCall/LawyerFinish":
		case "/AppCall/LawyerNotCall":
			// the body is a JSON string that holds the answer, as the real service sends it
			JSONObject answer = new JSONObject(true);
			answer.put("result", "success");
			answer.put("state", call(p.get("callbackGuid"), p.get("lawyerMobile"), path.endsWith("Finish") ? "finished" : "missed"));
			send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer.toJSONString()).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Object result = lawyerCall(path, p);
		JSONObject json = new JSONObject(true);
		if (result instanceof String) {
			json.put("result", "fail");
			json.put("msg", result);
		} else {
			json.put("result", "success");
			json.put("data", result);
		}
		send(ex, 200, "application/json; charset=utf-8", json.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/** The JSON calls of /UserExtLawyer: the data to answer, or a String that says why the call is refused. */
	private Object lawyerCall(String path, Map<String, String> p) {
		JSONObject lawyer;
		switch (path) {
		case "/UserExtLawyer/AddLawyer":
			if (find(lawyers, "mobile", p.get("phoneNumber")) != null) {
				return "该手机号已注册";
			}
			lawyer = new JSONObject(true);
			lawyer.put("id", String.valueOf(lawyers.size() + 1));
			lawyer.put("mobile", p.get("phoneNumber"));
			lawyer.put("password", p.get("password"));
			lawyer.put("state", 0);
			lawyer.put("status", 2);
			lawyer.put("sex", "男");
			for (String key : new String[] { "real_name", "birthday", "dictname", "fullName", "license_no", "office_address", "photo_path", "license_img_path" }) {
				lawyer.put(key, "");
			}
			lawyers.add(lawyer);
			return user(lawyer);
		case "/UserExtLawyer/LawyerLogin":
			lawyer = find(lawyers, "mobile", p.get("phoneNumber"));
			if (lawyer == null || !lawyer.getString("password").equals(p.get("password"))) {
				return "手机号或密码错误";
			}
			return user(lawyer);
		case "/UserExtLawyer/EditLawyer":
			lawyer = find(lawyers, "id", p.get("id"));
			if (lawyer == null) {
				return "没有这位律师";
			}
			edit(lawyer, p);
			return user(lawyer);
		case "/UserExtLawyer/ConfirmState":
			lawyer = find(lawyers, "id", p.get("id"));
			if (lawyer == null) {
				return "没有这位律师";
			}
			if (lawyer.getIntValue("state") == 4) {
				lawyer.put("state", 5);
			}
			return user(lawyer);
		case "/UserExtLawyer/GetAreaLawyerListByDictId":
			return rows(children(abilities, p.get("dictId"), "text"));
		case "/UserExtLawyer/GetAreaLawyerList":
			return rows(children(areas, p.get("areaId"), "full_name"));
		case "/UserExtLawyer/GetLawyerAppraiseListById":
			int page = p.containsKey("pageIndex") ? Integer.parseInt(p.get("pageIndex")) : 1;
			JSONArray mine = new JSONArray();
			for (Object o : consultations) {
				JSONObject c = (JSONObject) o;
				if (c.getString("lawyerId").equals(p.get("id"))) {
					JSONObject row = new JSONObject(true);
					for (String key : new String[] { "id", "type", "create_time", "appraise" }) {
						row.put(key, c.getString(key));
					}
					mine.add(row);
				}
			}
			int from = Math.min(mine.size(), (page - 1) * PAGE_SIZE);
			return rows(new JSONArray(mine.subList(from, Math.min(mine.size(), from + PAGE_SIZE))));
		default:
			return "没有这个接口";
		}
	}

	private void edit(JSONObject lawyer, Map<String, String> p) {
		String[][] names = { { "state", "state" }, { "status", "status" }, { "realName", "real_name" }, { "licenseNo", "license_no" },
				{ "officeAddress", "office_address" }, { "birthday", "birthday" }, { "licenseFile", "license_img_path" }, { "photoFile", "photo_path" } };
		for (String[] name : names) {
			if (p.containsKey(name[0])) {
				lawyer.put(name[1], p.get(name[0]));
			}
		}
		if (p.containsKey("sex")) {
			lawyer.put("sex", p.get("sex").equals("0") ? "女" : "男");
		}
		JSONObject ability = find(abilities, "id", p.get("dictId"));
		if (ability != null) {
			lawyer.put("dictname", ability.getString("text"));
		}
		JSONObject area = find(areas, "id", p.get("dictAreaId"));
		if (area != null) {
			lawyer.put("fullName", area.getString("full_name"));
		}
	}

	/** A call's new state: 0 no such call for that lawyer, 1 the pending call is now finished or missed, 2 already closed. */
	private int call(String callbackGuid, String lawyerMobile, String end) {
		JSONObject c = find(consultations, "callbackGuid", callbackGuid);
		JSONObject lawyer = find(lawyers, "mobile", lawyerMobile);
		if (c == null || lawyer == null || !c.getString("lawyerId").equals(lawyer.getString("id"))) {
			return 0;
		}
		if (!c.getString("call").equals("pending")) {
			return 2;
		}
		c.put("call", end);
		return 1;
	}

	private static JSONObject user(JSONObject lawyer) {
		JSONObject user = new JSONObject(true);
		user.putAll(lawyer);
		user.remove("password");
		return user;
	}

	private static JSONArray children(JSONArray tree, String parent, String textKey) {
		JSONArray children = new JSONArray();
		for (Object o : tree) {
			JSONObject node = (JSONObject) o;
			if (parent != null && parent.equals(node.getString("parent"))) {
				JSONObject child = new JSONObject(true);
				child.put("id", node.getString("id"));
				child.put(textKey, node.getString(textKey));
				children.add(child);
			}
		}
		return children;
	}

	private static JSONObject rows(JSONArray rows) {
		JSONObject data = new JSONObject();
		data.put("rows", rows);
		return data;
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		for (Object o : list) {
			if (value != null && value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static void parseForm(String form, Map<String, String> p) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Text parts become fields; a file part is stored, and its field is the stored path. */
	private void parseMultipart(byte[] body, String boundary, Map<String, String> p) {
		Pattern name = Pattern.compile("name=\"([^\"]*)\""), filename = Pattern.compile("filename=\"([^\"]*)\"");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			Matcher n = name.matcher(part);
			if (headerEnd < 0 || !n.find() || n.start() > headerEnd) {
				continue;
			}
			byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			Matcher f = filename.matcher(part.substring(0, headerEnd));
			if (f.find()) {
				String stored = "upload/" + (files.size() + 1) + "_" + f.group(1).replaceAll("[^\\w.]", "");
				files.put(stored, content);
				p.put(n.group(1), stored);
			} else {
				p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
			}
		}
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void html(HttpExchange ex, String content) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + content + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
