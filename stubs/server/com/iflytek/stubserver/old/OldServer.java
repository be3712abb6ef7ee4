/*
 * Stand-in for the older program's server: answers its XML protocol (the .aspx endpoints of
 * ProtocolUrlBuilder) on 127.0.0.1 with the JDK's HTTP server. Each POST body is DES-decrypted with
 * the client's own key scheme (ProductClientKey, t = the query's t), the <request> XML is read, the
 * work is done over OldStore, and the reply is the <result> XML the client's parsers read. Carrier
 * businesses (colour ring, DIY ring) are a purchase check: numbers are unsubscribed unless a test
 * calls subscribe(number) (or subscribeDiy(number), the DIY ring alone); opening one is refused.
 * Requests it can't serve get HTTP 404, bad ones the protocol's failure codes.
 */
package com.iflytek.stubserver.old;

import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.ProductClientKey;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class OldServer {

	public static final int DEFAULT_PORT = 18080;

	/** Failure codes: unknown caller (no ring business here), wrong code or password, missing field. */
	static final String E_NOT_USER = "3002", E_WRONG = "3003", E_FIELD = "1001", E_REMOVED = "7023", E_REQUEST = "9999";

	private final HttpServer mServer;
	private final OldStore mStore;

	public OldServer() throws Exception {
		this(DEFAULT_PORT);
	}

	public OldServer(int port) throws Exception {
		mStore = new OldStore(new File(OldStore.SEED));
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
	}

	public OldServer start() {
		mServer.start();
		return this;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The base URL the client's settings point at, ending with "/". */
	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	/** Marks a number subscribed to the carrier's ring businesses (only a test's own call). */
	public void subscribe(String number) {
		synchronized (mStore) {
			mStore.subscribe(number, true);
		}
	}

	/** Marks a number subscribed to the DIY ring business alone (only a test's own call). */
	public void subscribeDiy(String number) {
		synchronized (mStore) {
			mStore.subscribe(number, false);
		}
	}

	/** Sets a value of the config the server announces, such as needupdate (only a test's own call). */
	public void setConfig(String field, String value) {
		synchronized (mStore) {
			OldStore.set(mStore.first("config"), field, value);
		}
	}

	/**
	 * An SMS a phone sends to the uplink number, as the carrier hands it on with the sender's
	 * number: an uplink login ("…p=<IMSI, DES with the key of t, Base64>|t=<t>") binds that SIM
	 * to the number, new numbers being added.
	 */
	public void receiveSms(String from, String text) throws Exception {
		int p = text.indexOf("p="), t = text.indexOf("|t=");
		byte[] imsi = DESEncrypter.desDecrypt(Base64.getDecoder().decode(text.substring(p + 2, t)),
				ProductClientKey.productClientKey(null, text.substring(t + 3)));
		synchronized (mStore) {
			Element u = mStore.user(from);
			if (u == null) {
				u = mStore.add("user");
				OldStore.set(u, "caller", from);
			}
			OldStore.set(u, "imsi", new String(imsi, "UTF-8"));
		}
	}

	/** The values of a field in the rows of a kind the stand-in kept from clients (advice, exceptionlog ...). */
	public List<String> kept(String kind, String field) {
		List<String> out = new ArrayList<String>();
		synchronized (mStore) {
			for (Element row : mStore.rows(kind)) {
				for (Element e : OldStore.children(row, field)) {
					out.add(e.getTextContent());
				}
			}
		}
		return out;
	}

	/** The last SMS the stand-in sent to a number (random code or ring password), as the phone gets it. */
	public String lastSms(String number) {
		synchronized (mStore) {
			return mStore.lastSms(number);
		}
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body = readAll(ex.getRequestBody());
			String reply = null;
			byte[] file = null;
			synchronized (mStore) {
				if (path.endsWith(".aspx")) {
					Req r = new Req(path.substring(0, path.length() - 5).toLowerCase(), ex.getRequestURI().getRawQuery(), body);
					reply = r.failure == null ? dispatch(r) : r.failure;
				} else {
					file = mStore.file(path);
				}
			}
			if (reply != null) {
				send(ex, 200, "text/xml; charset=utf-8", reply.getBytes("UTF-8"), null);
			} else if (file != null) {
				sendFile(ex, path, file);
			} else {
				send(ex, 404, "text/plain", new byte[0], null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0], null);
		} finally {
			ex.close();
		}
	}

	private static void sendFile(HttpExchange ex, String path, byte[] file) throws java.io.IOException {
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", -1);
			int from = Integer.parseInt(se[0]);
			int to = se[1].length() > 0 ? Math.min(Integer.parseInt(se[1]), file.length - 1) : file.length - 1;
			byte[] part = new byte[Math.max(0, to - from + 1)];
			System.arraycopy(file, from, part, 0, part.length);
			send(ex, 206, type, part, "bytes " + from + "-" + to + "/" + file.length);
		} else {
			send(ex, 200, type, file, null);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data, String range) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (range != null) {
			ex.getResponseHeaders().set("Content-Range", range);
		}
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(data);
			os.close();
		}
	}

	private static byte[] readAll(InputStream is) throws java.io.IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = is.read(buf)) > 0;) {
			os.write(buf, 0, n);
		}
		return os.toByteArray();
	}

	/** One request: its values from the query, the decrypted <base> and <param> (param wins). */
	private class Req {
		final String name;
		final Map<String, String> p = new HashMap<String, String>();
		byte[] upload;
		Element param;
		String failure;

		Req(String name, String query, byte[] body) {
			this.name = name;
			if (query != null) {
				for (String kv : query.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) {
						p.put(kv.substring(0, i), "req".equals(kv.substring(0, i)) ? kv.substring(i + 1) : decode(kv.substring(i + 1)));
					}
				}
			}
			try {
				byte[] key = ProductClientKey.productClientKey(null, p.get("t"));
				byte[] xml;
				if (p.containsKey("req")) {
					// File posts carry the request XML in the query (Base64 with '-' for '+').
					xml = DESEncrypter.desDecrypt(Base64.getDecoder().decode(p.get("req").replace('-', '+')), key);
					upload = body;
				} else if (p.containsKey("appid")) {
					upload = body;
					return;
				} else {
					xml = DESEncrypter.desDecrypt(body, key);
				}
				Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(xml)).getDocumentElement();
				for (Element part : OldStore.children(request, null)) {
					for (Element e : OldStore.children(part, null)) {
						if (e.getTextContent().length() > 0 || !p.containsKey(e.getNodeName())) {
							p.put(e.getNodeName(), cdata(e.getTextContent()));
						}
					}
					if ("param".equals(part.getNodeName())) {
						param = part;
					}
				}
			} catch (Exception e) {
				failure = fail(E_REQUEST, "无法识别的请求");
			}
		}

		String get(String k) {
			String v = p.get(k);
			return v == null || v.trim().length() == 0 ? null : v.trim();
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(get(k));
			} catch (RuntimeException e) {
				return def;
			}
		}
	}

	/** Values the client wraps in CDATA sections arrive as text: "<![CDATA[a]]]]><![CDATA[>b]]>" is "a]]>b". */
	static String cdata(String v) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (v.startsWith("<![CDATA[", i) && v.indexOf("]]>", i + 9) >= 0) {
			sb.append(v, i + 9, v.indexOf("]]>", i + 9));
			i = v.indexOf("]]>", i + 9) + 3;
		}
		return i > 0 && i == v.length() ? sb.toString() : v;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** A reply under construction. */
	private class Out {
		final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><result>");

		Out(String status, String code, String desc) {
			tag("status", status).tag("returncode", code).tag("returndesc", desc);
		}

		Out tag(String name, Object value) {
			sb.append('<').append(name).append('>');
			if (value != null) {
				String v = String.valueOf(value);
				esc(v.startsWith("@/") ? getUrl() + v.substring(2) : v);
			}
			sb.append("</").append(name).append('>');
			return this;
		}

		Out open(String name) {
			sb.append('<').append(name).append('>');
			return this;
		}

		Out close(String name) {
			sb.append("</").append(name).append('>');
			return this;
		}

		/** A stored row with all its fields, as the row's own tag. */
		Out row(Element e) {
			List<Element> kids = OldStore.children(e, null);
			if (kids.isEmpty()) {
				return tag(e.getNodeName(), e.getTextContent());
			}
			open(e.getNodeName());
			for (Element k : kids) {
				row(k);
			}
			return close(e.getNodeName());
		}

		Out rows(List<Element> list) {
			for (Element e : list) {
				row(e);
			}
			return this;
		}

		void esc(String s) {
			sb.append(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}

		@Override
		public String toString() {
			return sb.toString() + "</result>";
		}
	}

	private Out ok() {
		return new Out("0000", "0000", "成功");
	}

	private String fail(String code, String desc) {
		return new Out("0001", code, desc).toString();
	}

	private String dispatch(Req r) {
		switch (r.name) {
		case "config": return config(r);
		case "gettime": return ok().tag("time", now()).toString();
		case "queryaboutcontent": return ok().tag("aboutcontent", OldStore.get(mStore.first("about"), "aboutcontent")).toString();
		case "queryhelp": {
			Element h = mStore.find("help", "helpno", r.get("helpno"));
			return h == null ? fail(E_FIELD, "没有该帮助") : ok().tag("helpcontent", OldStore.get(h, "helpcontent")).toString();
		}
		case "getrightintro": return ok().rows(OldStore.children(mStore.first("intro"), null)).toString();
		case "queryad": return cache(new ArrayList<Element>(), r).toString();
		case "querypushinfo": return pushInfo(r);
		case "update": return checkVersion(r);
		case "useradvice": return keep(r, "advice", "userid", "contact", "adviceinfo", "from");
		case "uploadexceptionlog": return keep(r, "exceptionlog", "caller", "log");
		case "setuserwebring": {
			// Setting a web ring as the colour ring is a carrier order like the others.
			String no = lacks(r, "setcolorring");
			return no != null ? no : keep(r, "webring", "caller", "ringtype", "token", "time");
		}
		case "randomcode": return randomCode(r);
		case "userlogin": return login(r);
		case "getpassword": {
			Element u = mStore.user(r.get("caller"));
			if (u == null || OldStore.get(u, "password") == null) {
				return fail(E_NOT_USER, "该号码不是铃音盒用户");
			}
			mStore.sendSms(OldStore.get(u, "caller"), OldStore.get(u, "password"));
			return ok().toString();
		}
		case "queryuserinfo": return userReply(r, false);
		case "modifyuserinfo": return userReply(r, true);
		case "uploadusericon": return userIcon(r);
		case "openringordiyring": return openRing(r);
		case "querycategory": return cache(mStore.rows("category"), r).toString();
		case "querytextcategorylist": return cache(mStore.rows("textcategory"), r).toString();
		case "querytextcontentlist": return cache(filter(mStore.rows("textcontent"), "categoryid", r.get("categoryid")), r).toString();
		case "querydefaultexample": return ok().rows(mStore.rows("textcategory")).rows(filter(mStore.rows("textcontent"), "default", "1"))
				.row(mStore.first("anchor")).toString();
		case "querydefaultring": return defaultRing(r);
		case "setuserdiyring": return setDefaultRing(r);
		case "queryanchorlist": return cache(mStore.rows("anchor"), r).toString();
		case "querybgaudiolist": return cache(mStore.rows("bgaudio"), r).toString();
		case "querysingttstemplatelist": return cache(OldStore.children(mStore.first("singtts"), "item"), r).toString();
		case "querysoundskinlist": return page(mStore.rows("soundskinitem"), r).toString();
		case "queryrespage": return page(filter(mStore.rows("resitem"), "categoryid", r.get("categoryid")), r).toString();
		case "queryhappytemplate": return page(filter(mStore.rows("textmoditem"), "categoryid", r.get("categoryid")), r).toString();
		case "queryscriptlist": case "refreshscriptlist": case "querywork": case "refreshwork": return scriptList(r);
		case "queryscriptinfo": case "syncstorelist": return scriptInfo(r);
		case "operatingscript": return scriptOpt(r);
		case "diyringbytts": return ok().tag("audiourl", tts(r.get("textcontent"), anchorHz(r.get("anchorid")))).toString();
		case "diyringbysingtts": return ok().tag("audiourl", tts(r.get("textcontent"), singHz(r.get("templateid")))).toString();
		case "diyringbyhappytemplate": return ok().tag("audiourl", tts(clips(r), 500)).toString();
		case "releasescriptbytext": return release(r, "textscriptinfo", "text", r.get("textcontent"), anchorHz(r.get("anchorid")));
		case "releasescriptbysingtts": return release(r, "script", "singtts", r.get("textcontent"), singHz(r.get("templatename")));
		case "releasescriptbyid": {
			Element src = mStore.find("script", "id", r.get("id"));
			return src == null ? fail(E_REMOVED, "该作品已删除") : release(r, "script", "tts", OldStore.get(src, "textcontent"), 300);
		}
		case "releasescriptbyrecord": return release(r, "script", "record", r.get("desc"), 0);
		case "uploadrecord": {
			if (r.upload == null || r.upload.length == 0) {
				return fail(E_FIELD, "没有录音");
			}
			String name = "files/rec" + mStore.nextId() + ".mp3";
			mStore.putFile(name, r.upload);
			return ok().tag("path", "@/" + name).tag("audiourl", "@/" + name).toString();
		}
		case "deletework": {
			Element s = mStore.find("script", "id", r.get("id"));
			if (s == null) {
				return fail(E_REMOVED, "该作品已删除");
			}
			if (!String.valueOf(r.get("caller")).equals(author(s))) {
				return fail(E_WRONG, "只能删除自己的作品");
			}
			mStore.remove(s);
			return ok().toString();
		}
		case "saveuserdiyring": case "saveuserrecord": return order(r, "saveringtone", false);
		case "setcolorringbyid": case "setcolorringbytext": case "setcolorringbysingtts": case "setcolorringbysysresid":
		case "setcolorringbyhappytemplate": case "setcolorringbyrecord": return order(r, "setcolorring", false);
		case "setringringbyid": case "setringringbytext": case "setringringbysingtts": case "setringringbysysresid":
		case "setringringbyhappytemplate": case "setringringbyrecord": return order(r, "downloadringing", true);
		default: return null;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String config(Req r) {
		Out o = ok().tag("baseurl", "@/").tag("publicbaseurl", "@/").tag("time", now());
		for (Element e : OldStore.children(mStore.first("config"), null)) {
			o.row(e);
		}
		Element u = mStore.user(r.get("logincaller"));
		String pwd = r.get("loginpwd");
		if (u != null && pwd != null && (pwd.equals(OldStore.get(u, "password")) || pwd.equals(OldStore.get(u, "token")))) {
			o.tag("loginstatus", "1").tag("caller", OldStore.get(u, "caller")).tag("uid", OldStore.get(u, "uid"))
					.tag("sid", session(u));
			userBlock(o.open("userbussnessinfo"), u).close("userbussnessinfo");
		} else {
			o.tag("loginstatus", "0").tag("uid", "").tag("sid", "");
		}
		return o.row(mStore.first("permission")).toString();
	}

	private String session(Element u) {
		if (OldStore.get(u, "uid") == null) {
			OldStore.set(u, "uid", "u" + mStore.nextId());
		}
		return OldStore.set(u, "sid", "s" + mStore.nextId()).getTextContent();
	}

	/** <userinfo> with the user's ring business status, then the carrier's <ringbussnessinfo>. */
	private Out userBlock(Out o, Element u) {
		o.open("userinfo");
		for (String f : new String[] { "caller", "nickname", "iconurl", "ringstatus", "diyringstatus", "diyringfee", "defringid", "defringname" }) {
			String v = OldStore.get(u, f);
			if (v != null || f.endsWith("status")) {
				o.tag(f, v != null ? v : "0");
			}
		}
		return o.close("userinfo").row(mStore.first("ringbussnessinfo"));
	}

	private String checkVersion(Req r) {
		Element c = mStore.first("config");
		return ok().tag("needupdate", OldStore.get(c, "needupdate")).tag("updateinfo", OldStore.get(c, "updateinfo"))
				.tag("updateversion", OldStore.get(c, "updateversion")).tag("downloadurl", OldStore.get(c, "downloadurl")).toString();
	}

	/** Keeps what the client sends as a row of the kind; repeated fields (log lines) are all kept. */
	private String keep(Req r, String kind, String... fields) {
		if (r.param == null) {
			return fail(E_FIELD, "缺少参数");
		}
		Element row = mStore.add(kind);
		for (String f : fields) {
			for (Element e : OldStore.children(r.param, f)) {
				row.appendChild(row.getOwnerDocument().createElement(f)).setTextContent(cdata(e.getTextContent()));
			}
		}
		return ok().toString();
	}

	private String pushInfo(Req r) {
		int last = r.num("lastpushinfoid", 0);
		List<Element> list = new ArrayList<Element>();
		for (Element e : mStore.rows("pushinfo")) {
			if (OldStore.num(e, "id") > last && (r.get("typeid") == null || r.get("typeid").equals(OldStore.get(e, "typeid")))) {
				list.add(e);
			}
		}
		return ok().tag("count", list.size()).rows(list).toString();
	}

	private String randomCode(Req r) {
		String caller = r.get("ustring");
		if (caller == null || r.get("use") == null) {
			return fail(E_FIELD, "缺少号码");
		}
		mStore.sendCode(caller, r.get("use"));
		return ok().toString();
	}

	/** Login by SMS code (logintype 0, new numbers are added) or by ring-box password (1). */
	private String login(Req r) {
		String caller = r.get("caller"), token = r.get("token");
		if (caller == null || token == null) {
			return fail(E_FIELD, "缺少号码或密码");
		}
		Element u = mStore.user(caller);
		if ("1".equals(r.get("logintype"))) {
			if (u == null || OldStore.get(u, "password") == null) {
				return fail(E_NOT_USER, "该号码不是铃音盒用户");
			}
			if (!token.equals(OldStore.get(u, "password"))) {
				return fail(E_WRONG, "密码错误");
			}
		} else {
			if (!mStore.checkCode(caller, "login", token)) {
				return fail(E_WRONG, "验证码错误");
			}
			if (u == null) {
				u = mStore.add("user");
				OldStore.set(u, "caller", caller);
			}
		}
		OldStore.set(u, "token", token);
		session(u);
		// Logged in either way; the code tells the client which businesses the number lacks.
		int missing = 6 & ~have(u);
		return userBlock(missing == 0 ? ok() : new Out("0000", needCode(missing), "未开通业务"), u).toString();
	}

	private static int have(Element u) {
		return ("1".equals(OldStore.get(u, "ringstatus")) ? 2 : 0) | ("1".equals(OldStore.get(u, "diyringstatus")) ? 4 : 0);
	}

	private static String needCode(int missing) {
		return missing == 2 ? "7010" : missing == 4 ? "7011" : "7019";
	}

	private Element caller(Req r) {
		return mStore.user(r.get("caller"));
	}

	private String userReply(Req r, boolean modify) {
		// Without a caller, a SIM bound by an uplink SMS asks by its IMSI.
		Element u = r.get("caller") == null && !modify ? mStore.find("user", "imsi", r.get("imsi")) : caller(r);
		if (u == null) {
			return fail(E_NOT_USER, "用户不存在");
		}
		if (modify) {
			if (r.get("nickname") == null) {
				return fail(E_FIELD, "昵称不能为空");
			}
			OldStore.set(u, "nickname", r.get("nickname"));
			return userBlock(ok(), u).toString();
		}
		int missing = 6 & ~have(u);
		return userBlock((missing == 0 ? ok() : new Out("0000", needCode(missing), "未开通业务")).open("userbussnessinfo"), u)
				.close("userbussnessinfo").toString();
	}

	private String userIcon(Req r) {
		Element u = caller(r);
		if (u == null) {
			return fail(E_NOT_USER, "用户不存在");
		}
		if (r.upload == null || r.upload.length == 0) {
			return fail(E_FIELD, "没有头像");
		}
		String name = "files/icon" + mStore.nextId() + ".png";
		mStore.putFile(name, r.upload);
		OldStore.set(u, "iconurl", "@/" + name);
		return userBlock(ok(), u).toString();
	}

	/**
	 * Opening a carrier business is a purchase, never placed here: the code is checked, and a
	 * known caller's one-key confirm (no code) is refused as a code would be.
	 */
	private String openRing(Req r) {
		if (r.get("caller") == null || r.get("rcode") == null && caller(r) == null) {
			return fail(E_FIELD, "缺少号码或验证码");
		}
		if (r.get("rcode") != null && !mStore.checkCode(r.get("caller"), "openring", r.get("rcode"))) {
			return fail(E_WRONG, "验证码错误");
		}
		return fail("5014", "业务开通需要运营商确认");
	}

	private String defaultRing(Req r) {
		Element u = mStore.user(r.get("caller"));
		Element def = mStore.first("defaultring");
		String id = u != null && OldStore.get(u, "defringid") != null ? OldStore.get(u, "defringid") : OldStore.get(def, "ringid");
		String name = u != null && OldStore.get(u, "defringname") != null ? OldStore.get(u, "defringname") : OldStore.get(def, "ringname");
		return ok().tag("ringid", id).tag("ringname", name).toString();
	}

	private String setDefaultRing(Req r) {
		Element u = caller(r);
		if (u == null) {
			return fail(E_NOT_USER, "用户不存在");
		}
		OldStore.set(u, "defringid", r.get("id"));
		OldStore.set(u, "defringname", r.get("name"));
		return ok().toString();
	}

	private static List<Element> filter(List<Element> list, String field, String value) {
		if (value == null) {
			return list;
		}
		List<Element> out = new ArrayList<Element>();
		for (Element e : list) {
			if (value.equals(OldStore.get(e, field))) {
				out.add(e);
			}
		}
		return out;
	}

	/** A list paged by start (from 1) and count: cacheid, total, start, count, then the rows. */
	private Out cache(List<Element> list, Req r) {
		int start = Math.max(1, r.num("start", 1)), count = r.num("count", 20);
		List<Element> part = list.subList(Math.min(start - 1, list.size()), Math.min(start - 1 + count, list.size()));
		Out o = ok().tag("cacheid", r.name).tag("catchid", r.name).tag("total", list.size()).tag("start", start).tag("count", part.size());
		return o.rows(part);
	}

	/** A list paged by page (from 0) and pagesize: pgid, pgcount, pgsize, total, page, then the rows. */
	private Out page(List<Element> list, Req r) {
		return page(list, r, r.get("pgid") != null ? r.get("pgid") : r.name);
	}

	private Out page(List<Element> list, Req r, String pgid) {
		int size = Math.max(1, r.num("pagesize", 30)), page = Math.max(0, r.num("page", 0));
		List<Element> part = list.subList(Math.min(page * size, list.size()), Math.min((page + 1) * size, list.size()));
		Out o = ok().tag("pgid", pgid).tag("pgcount", (list.size() + size - 1) / size).tag("pgsize", size)
				.tag("total", list.size()).tag("page", page);
		for (Element e : part) {
			o.row(fresh(e));
		}
		return o;
	}

	private String author(Element script) {
		List<Element> a = OldStore.children(script, "author");
		return a.isEmpty() ? null : OldStore.get(a.get(0), "caller");
	}

	/** A script with its author's current nickname and icon. */
	private Element fresh(Element script) {
		Element u = mStore.user(author(script));
		if (u != null) {
			Element a = OldStore.children(script, "author").get(0);
			OldStore.set(a, "nickname", OldStore.get(u, "nickname"));
			OldStore.set(a, "iconurl", OldStore.get(u, "iconurl"));
		}
		return script;
	}

	/**
	 * Script lists. A first page fixes the list as pgid (the newest id then); later pages keep to
	 * it, and a refresh starts the list afresh from the newest (the client replaces its list with
	 * it). Works are the caller's own scripts.
	 */
	private String scriptList(Req r) {
		boolean works = r.name.endsWith("work");
		String caller = r.get("caller");
		if (works && mStore.user(caller) == null) {
			return fail(E_NOT_USER, "用户不存在");
		}
		int pgid = r.num("pgid", Integer.MAX_VALUE);
		boolean refresh = r.name.startsWith("refresh");
		List<Element> list = new ArrayList<Element>();
		int newest = 0;
		for (Element s : mStore.rows("script")) {
			int id = OldStore.num(s, "id");
			newest = Math.max(newest, id);
			if ((refresh || id <= pgid) && (works ? caller.equals(author(s))
					: r.get("categoryid") == null || r.get("categoryid").equals(OldStore.get(s, "categoryid")))) {
				list.add(s);
			}
		}
		final boolean hot = "2".equals(r.get("srctype"));
		Collections.sort(list, new Comparator<Element>() {
			@Override
			public int compare(Element a, Element b) {
				String f = hot ? "upcount" : "id";
				return OldStore.num(b, f) - OldStore.num(a, f);
			}
		});
		return page(list, r, String.valueOf(refresh || pgid == Integer.MAX_VALUE ? newest : pgid)).toString();
	}

	/** Scripts by id ("a|b"), or a page of the caller's collected scripts. */
	private String scriptInfo(Req r) {
		List<Element> list = new ArrayList<Element>();
		if (r.get("id") != null) {
			for (String id : r.get("id").split("\\|")) {
				Element s = mStore.find("script", "id", id);
				if (s != null) {
					list.add(s);
				}
			}
			return page(list, r).tag("hasmore", "0").toString();
		}
		if (mStore.user(r.get("caller")) == null) {
			return fail(E_NOT_USER, "用户不存在");
		}
		for (Element c : filter(mStore.rows("collect"), "caller", r.get("caller"))) {
			Element s = mStore.find("script", "id", OldStore.get(c, "id"));
			if (s != null) {
				list.add(0, s);
			}
		}
		Out o = page(list, r);
		return o.tag("hasmore", (Math.max(0, r.num("page", 0)) + 1) * Math.max(1, r.num("pagesize", 30)) < list.size() ? "1" : "0").toString();
	}

	/** Votes (1 up, 2 down), collect (3) and uncollect (4), share (5); answers each script after it. */
	private String scriptOpt(Req r) {
		if (r.param == null || OldStore.children(r.param, "opt").isEmpty()) {
			return fail(E_FIELD, "缺少操作");
		}
		String caller = r.get("caller");
		Out o = ok();
		for (Element opt : OldStore.children(r.param, "opt")) {
			Element s = mStore.find("script", "id", OldStore.get(opt, "id"));
			if (s == null) {
				return fail(E_REMOVED, "该作品已删除");
			}
			int type = OldStore.num(opt, "type");
			String field = new String[] { null, "upcount", "downcount", "storecount", "storecount", "sharecount" }[Math.max(0, Math.min(type, 5))];
			if (field == null) {
				return fail(E_FIELD, "未知操作");
			}
			Element c = null;
			for (Element e : filter(mStore.rows("collect"), "caller", caller)) {
				c = OldStore.get(s, "id").equals(OldStore.get(e, "id")) ? e : c;
			}
			if (type >= 3 && type <= 4 && (caller == null || (type == 3) == (c != null))) {
				continue;
			}
			if (type == 3) {
				c = mStore.add("collect");
				OldStore.set(c, "caller", caller);
				OldStore.set(c, "id", OldStore.get(s, "id"));
			} else if (type == 4) {
				mStore.remove(c);
			}
			OldStore.set(s, field, String.valueOf(OldStore.num(s, field) + (type == 4 ? -1 : 1)));
			o.row(fresh(s));
		}
		return o.toString();
	}

	private int anchorHz(String anchorId) {
		Element a = mStore.find("anchor", "id", anchorId);
		return a == null ? 300 : 200 + OldStore.num(a, "id") % 8 * 40;
	}

	private int singHz(String template) {
		return 400 + (template == null ? 0 : template.hashCode() & 0xff);
	}

	private String clips(Req r) {
		StringBuilder sb = new StringBuilder();
		if (r.param != null) {
			for (Element c : OldStore.children(r.param, "clip")) {
				sb.append(OldStore.get(c, "text"));
			}
		}
		return sb.toString();
	}

	/** Makes the audio for a text as a kept file and returns its URL. */
	private String tts(String text, int hz) {
		if (text == null) {
			return null;
		}
		String name = "files/tts" + mStore.nextId() + ".mp3";
		mStore.putFile(name, OldStore.mp3(text, hz));
		return "@/" + name;
	}

	/** A new script of the caller (or anonymous), its audio made from the text or posted. */
	private String release(Req r, String tag, String type, String text, int hz) {
		String audio;
		if ("record".equals(type)) {
			if (r.upload == null || r.upload.length == 0) {
				return fail(E_FIELD, "没有录音");
			}
			audio = "@/files/rec" + mStore.nextId() + ".mp3";
			mStore.putFile(audio.substring(2), r.upload);
		} else if (text == null) {
			return fail(E_FIELD, "内容不能为空");
		} else {
			audio = tts(text, hz);
		}
		Element s = mStore.add("script");
		String id = mStore.nextId();
		for (String[] f : new String[][] { { "id", id }, { "scripttype", type }, { "scriptname", r.get("name") != null && !"record".equals(type) ? r.get("name") : text },
				{ "textcontent", text }, { "categoryid", r.get("categoryid") }, { "audiourl", audio }, { "upcount", "0" },
				{ "downcount", "0" }, { "storecount", "0" }, { "sharecount", "0" }, { "releasetime", now() },
				{ "checkstatus", "1" }, { "commit", "1" }, { "scriptdesc", r.get("desc") } }) {
			OldStore.set(s, f[0], f[1]);
		}
		Element u = caller(r);
		if (u != null) {
			OldStore.set(OldStore.set(s, "author", null), "caller", OldStore.get(u, "caller"));
		}
		Out o = ok().tag("audiourl", audio).open(tag);
		for (Element e : OldStore.children(fresh(s), null)) {
			o.row(e);
		}
		return o.close(tag).toString();
	}

	/**
	 * Carrier orders (colour ring, call ring, saving a DIY ring): the caller must hold the businesses
	 * the seed's permission asks for, else 7010/7011/7019 tell the client to open them.
	 */
	private String lacks(Req r, String permission) {
		Element u = caller(r);
		if (u == null) {
			return fail(E_NOT_USER, "该号码不是铃音盒用户");
		}
		int missing = OldStore.num(mStore.first("permission"), permission) & 6 & ~have(u);
		return missing != 0 ? fail(needCode(missing), "未开通业务") : null;
	}

	private String order(Req r, String permission, boolean download) {
		String no = lacks(r, permission);
		if (no != null) {
			return no;
		}
		Element u = caller(r);
		String audio;
		if (r.name.endsWith("byid")) {
			Element s = mStore.find("script", "id", r.get("id"));
			if (s == null) {
				return fail(E_REMOVED, "该作品已删除");
			}
			audio = OldStore.get(s, "audiourl");
		} else if (r.name.endsWith("bysysresid")) {
			Element s = mStore.find("resitem", "id", r.get("id"));
			if (s == null) {
				return fail(E_REMOVED, "该铃音已删除");
			}
			audio = OldStore.get(s, "audiourl");
		} else if (r.name.endsWith("record")) {
			if (r.upload == null || r.upload.length == 0) {
				return fail(E_FIELD, "没有录音");
			}
			audio = "@/files/rec" + mStore.nextId() + ".mp3";
			mStore.putFile(audio.substring(2), r.upload);
		} else if (r.name.endsWith("happytemplate")) {
			audio = tts(clips(r), 500);
		} else {
			audio = tts(r.get("textcontent"), r.name.endsWith("singtts") ? singHz(r.get("templateid")) : anchorHz(r.get("anchorid")));
		}
		if (audio == null) {
			return fail(E_FIELD, "缺少铃音内容");
		}
		String name = r.get("name") != null ? r.get("name") : r.get("ringname");
		if (!download) {
			OldStore.set(u, "defringid", audio.substring(audio.lastIndexOf('/') + 1));
			OldStore.set(u, "defringname", name);
		}
		Out o = ok().tag("audiourl", audio).tag("downloadurl", audio);
		// A sung-TTS phone ring comes back as the work it made.
		return (download && r.name.endsWith("singtts") ? o.open("script").tag("audiourl", audio).close("script") : o).toString();
	}
}
