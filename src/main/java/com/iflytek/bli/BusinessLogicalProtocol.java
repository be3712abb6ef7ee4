/*
 * Builds the XML request bodies of the protocol layer as strings. Each packRequest creates an
 * XmlDoc and calls newRequest, which adds the request root and its base element and returns the
 * empty param element. The caller then fills param with the request's values in a fixed order and
 * returns XmlPacker's packed text. One newRequest reads the base values from the ApplicationConfig
 * singleton and can put a cmd first. The other takes appid from the given context and uid, sid and
 * caller from the given config.
 */
package com.iflytek.bli;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.opt.ScriptOptRequest;
import com.iflytek.http.protocol.querykxresdiyringurl.QueryKxResDiyringUrlRequest;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult;
import com.iflytek.http.protocol.setringbykxresid.SetRingByKxResIdRequest;
import com.iflytek.http.protocol.setringringbykxresid.SetRingringByKxResIdRequest;
import com.iflytek.http.protocol.uploadexceptionlog.UploadExceptionlogRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.data.ExceptionlogManager;
import com.iflytek.xml.pack.XmlDoc;
import com.iflytek.xml.pack.XmlElement;
import com.iflytek.xml.pack.XmlPacker;

/**
 * Packs a request body: &lt;request&gt;&lt;base&gt;appid, uid, sid, caller, protocolver,
 * osid&lt;/base&gt;&lt;param&gt;the request's values&lt;/param&gt;&lt;/request&gt;. The base values
 * come from ApplicationConfig, or from the given context and config.
 */
public class BusinessLogicalProtocol {

	/**
	 * Same as the two-set overload with no second set; addParams skips a null set.
	 */
	public String packRequest(ProtocolParams params) {
		return packRequest(params, (ProtocolParams) null);
	}

	/** Both sets go into the param element, the first one first. */
	public String packRequest(ProtocolParams params, ProtocolParams more) {
		XmlDoc doc = new XmlDoc();
		// A null cmd means the base element gets no cmd entry.
		XmlElement param = newRequest(doc, null);
		addParams(param, params);
		addParams(param, more);
		return XmlPacker.pack(doc);
	}

	/**
	 * The cmd's enum name, such as useradvice, goes first in the base element.
	 */
	public String packRequest(ProtocolCmdType cmd, ProtocolParams params) {
		XmlDoc doc = new XmlDoc();
		XmlElement param = newRequest(doc, cmd);
		addParams(param, params);
		return XmlPacker.pack(doc);
	}

	/**
	 * For callers that hold their own context and config; a null config passes null as uid, sid
	 * and caller.
	 */
	public String packRequest(Context context, ProtocolParams params, ConfigInfo config) {
		XmlDoc doc = new XmlDoc();
		XmlElement param = newRequest(doc, context, config);
		addParams(param, params);
		return XmlPacker.pack(doc);
	}

	/**
	 * The info argument is not read, so the body equals packRequest(params).
	 */
	public String packRequest(UploadScriptInfo info, ProtocolParams params) {
		return packRequest(params);
	}

	/**
	 * Order in param: caller, time, name, isuncheck, then the template's resid and clips.
	 */
	public String packRequest(SetRingByKxResIdRequest request) {
		XmlDoc doc = new XmlDoc();
		XmlElement param = newRequest(doc, null);
		add(param, "caller", request.getCaller());
		add(param, "time", request.getTime());
		add(param, "name", request.getName());
		add(param, "isuncheck", request.getUncheck());
		addTextMod(param, request.getTextModItem());
		return XmlPacker.pack(doc);
	}

	/**
	 * Same order as the set-ring body, without time.
	 */
	public String packRequest(SetRingringByKxResIdRequest request) {
		XmlDoc doc = new XmlDoc();
		XmlElement param = newRequest(doc, null);
		add(param, "caller", request.getCaller());
		add(param, "name", request.getName());
		add(param, "isuncheck", request.getUncheck());
		addTextMod(param, request.getTextModItem());
		return XmlPacker.pack(doc);
	}

	/**
	 * Order in param: use, then the template's resid and clips.
	 */
	public String packRequest(QueryKxResDiyringUrlRequest request) {
		XmlDoc doc = new XmlDoc();
		XmlElement param = newRequest(doc, null);
		add(param, "use", request.getUse());
		addTextMod(param, request.getTextModItem());
		return XmlPacker.pack(doc);
	}

	/** Each operation as &lt;opt&gt;&lt;id/&gt;&lt;type/&gt;&lt;/opt&gt;. */
	public String packRequest(ScriptOptRequest request) {
		XmlDoc doc = new XmlDoc();
		XmlElement param = newRequest(doc, null);
		add(param, "caller", request.getCaller());
		// A null operation list leaves param holding only caller.
		if (request.getOptList() != null) {
			for (ScriptOptRequest.ScriptOptItem item : request.getOptList()) {
				XmlElement opt = param.addSubElement("opt");
				add(opt, "id", item.mId);
				add(opt, "type", String.valueOf(item.mOpt));
			}
		}
		return XmlPacker.pack(doc);
	}

	/**
	 * Uses the ApplicationConfig base; the next overload takes the base from the given context and
	 * config.
	 */
	public String packRequest(UploadExceptionlogRequest request) {
		XmlDoc doc = new XmlDoc();
		addLogs(newRequest(doc, null), request);
		return XmlPacker.pack(doc);
	}

	public String packRequest(Context context, UploadExceptionlogRequest request, ConfigInfo config) {
		XmlDoc doc = new XmlDoc();
		addLogs(newRequest(doc, context, config), request);
		return XmlPacker.pack(doc);
	}

	/** Each log line as &lt;log&gt;. */
	private static void addLogs(XmlElement param, UploadExceptionlogRequest request) {
		add(param, "caller", request.getCaller());
		// caller comes before the logs; a null list adds no log element.
		if (request.getExceptionlogList() != null) {
			for (ExceptionlogManager.Exceptionlog log : request.getExceptionlogList()) {
				add(param, "log", log.getLogInfo());
			}
		}
	}

	/** The template id as resid and each text clip as &lt;clip&gt;&lt;id/&gt;&lt;text/&gt;&lt;/clip&gt;. */
	private static void addTextMod(XmlElement param, QueryKxTemplateResult.TextModItem item) {
		// Without a template nothing is added, not even resid.
		if (item == null) {
			return;
		}
		add(param, "resid", item.getResId());
		if (item.getTextClipList() != null) {
			for (QueryKxTemplateResult.TextClip clip : item.getTextClipList()) {
				XmlElement e = param.addSubElement("clip");
				add(e, "id", clip.getId());
				add(e, "text", clip.getText());
			}
		}
	}

	/** Adds the request's base and returns its empty param element. */
	private static XmlElement newRequest(XmlDoc doc, ProtocolCmdType cmd) {
		// The values are read while packing, so a new uid or sid in App's config shows up in the
		// next request.
		ApplicationConfig app = ApplicationConfig.getInstance();
		XmlElement request = doc.addRoot("request");
		XmlElement base = request.addSubElement("base");
		if (cmd != null) {
			add(base, "cmd", cmd.name());
		}
		// The base order is cmd if any, then appid, uid, sid, caller, protocolver, osid.
		add(base, "appid", app.getAppid());
		add(base, "uid", app.getUid());
		add(base, "sid", app.getSid());
		add(base, "caller", app.getInfCaller());
		add(base, "protocolver", app.getProtocolver());
		add(base, "osid", app.getOSID());
		return request.addSubElement("param");
	}

	private static XmlElement newRequest(XmlDoc doc, Context context, ConfigInfo config) {
		// Only protocolver and osid come from ApplicationConfig here, and both are constants.
		ApplicationConfig app = ApplicationConfig.getInstance();
		XmlElement request = doc.addRoot("request");
		XmlElement base = request.addSubElement("base");
		// context must not be null; config may be.
		add(base, "appid", context.getString(R.string.app_id));
		add(base, "uid", config != null ? config.getUid() : null);
		add(base, "sid", config != null ? config.getSid() : null);
		add(base, "caller", config != null ? config.getCaller() : null);
		add(base, "protocolver", app.getProtocolver());
		add(base, "osid", app.getOSID());
		return request.addSubElement("param");
	}

	/**
	 * Keeps the set's insertion order; duplicate names become repeated elements.
	 */
	private static void addParams(XmlElement param, ProtocolParams params) {
		if (params != null) {
			for (ProtocolParams.ProtocolParam p : params.getParams()) {
				add(param, p.Name, p.Value);
			}
		}
	}

	private static void add(XmlElement parent, String name, String value) {
		// The child element is added whatever the value is.
		parent.addSubElement(name).setValue(value);
	}
}
