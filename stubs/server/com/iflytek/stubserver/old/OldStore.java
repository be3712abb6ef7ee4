/*
 * Stand-in for the older program's server: its data store. Rows are XML elements, seeded from
 * seed.xml beside this file and kept in memory; what clients send is added to them. Audio it
 * serves is a plain generated tone sequence (no speech engine), pictures a plain coloured square,
 * update packages a plain zip.
 */
package com.iflytek.stubserver.old;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OldStore {

	public static final String SEED = "stubs/server/com/iflytek/stubserver/old/seed.xml";

	private final Element mRoot;
	private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
	/** Codes sent by SMS, by caller and use ("login", "openring"). */
	private final Map<String, String> mCodes = new HashMap<String, String>();
	/** The last SMS text sent to each number. */
	private final Map<String, String> mSms = new HashMap<String, String>();
	private final Random mRandom = new Random();
	private int mSeq = 1000;

	public OldStore(File seed) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(seed);
		mRoot = doc.getDocumentElement();
	}

	/** The top-level rows of one kind, in seed and insertion order. */
	public List<Element> rows(String tag) {
		return children(mRoot, tag);
	}

	public static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	public Element first(String tag) {
		List<Element> list = rows(tag);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The row of the kind whose field equals value, or null. */
	public Element find(String tag, String field, String value) {
		if (value == null) {
			return null;
		}
		for (Element e : rows(tag)) {
			if (value.equals(get(e, field))) {
				return e;
			}
		}
		return null;
	}

	public Element add(String tag) {
		Element e = mRoot.getOwnerDocument().createElement(tag);
		mRoot.appendChild(e);
		return e;
	}

	public void remove(Element row) {
		row.getParentNode().removeChild(row);
	}

	public static String get(Element row, String field) {
		List<Element> list = children(row, field);
		return list.isEmpty() ? null : list.get(0).getTextContent();
	}

	public static int num(Element row, String field) {
		try {
			return Integer.parseInt(get(row, field).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static Element set(Element row, String field, String value) {
		List<Element> list = children(row, field);
		Element e = list.isEmpty() ? (Element) row.appendChild(row.getOwnerDocument().createElement(field)) : list.get(0);
		e.setTextContent(value == null ? "" : value);
		return e;
	}

	public synchronized String nextId() {
		return String.valueOf(++mSeq);
	}

	public Element user(String caller) {
		return find("user", "caller", caller);
	}

	/** Marks a number subscribed to the carrier's DIY ring business, and with ring its colour ring too (tests only). */
	public void subscribe(String caller, boolean ring) {
		Element u = user(caller);
		if (u == null) {
			u = add("user");
			set(u, "caller", caller);
		}
		set(u, "ringstatus", ring ? "1" : "0");
		set(u, "diyringstatus", "1");
	}

	/** Sends an SMS code for the use and keeps it, so that a later request can be checked. */
	public String sendCode(String caller, String use) {
		String code = String.valueOf(100000 + mRandom.nextInt(900000));
		mCodes.put(caller + "|" + use, code);
		mSms.put(caller, code);
		return code;
	}

	public boolean checkCode(String caller, String use, String code) {
		return code != null && code.equals(mCodes.get(caller + "|" + use));
	}

	public void sendSms(String caller, String text) {
		mSms.put(caller, text);
	}

	public String lastSms(String caller) {
		return mSms.get(caller);
	}

	public void putFile(String name, byte[] data) {
		mFiles.put(name, data);
	}

	/** A kept file, or a generated tone (tone/KEY.mp3), picture (img/KEY.png) or update package (apk/KEY.apk); null if none. */
	public byte[] file(String path) throws IOException {
		if (mFiles.containsKey(path)) {
			return mFiles.get(path);
		}
		String key = path.substring(path.indexOf('/') + 1, Math.max(path.indexOf('/') + 1, path.lastIndexOf('.')));
		if (path.startsWith("tone/")) {
			return mp3(key, 200 + (key.hashCode() & 0x1ff));
		} else if (path.startsWith("apk/")) {
			// A plain placeholder package: a zip naming the version it stands for.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(os);
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(key.getBytes("UTF-8"));
			zip.close();
			return os.toByteArray();
		} else if (path.startsWith("img/")) {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = 0x404040 | (key.hashCode() & 0xbfbfbf);
			for (int y = 0; y < 48; y++) {
				for (int x = 0; x < 48; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ImageIO.write(img, "png", os);
			return os.toByteArray();
		}
		return null;
	}

	/** The tones of wav() as MP3, the format the client's stream player decodes (through jump3r's LAME). */
	public static byte[] mp3(String text, int baseHz) {
		byte[] pcm = wav(text, baseHz);
		LameEncoder lame = new LameEncoder(new AudioFormat(16000, 16, 1, true, false), 32, LameEncoder.CHANNEL_MODE_MONO, 5, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[lame.getMP3BufferSize()];
		for (int off = 44; off < pcm.length; off += lame.getPCMBufferSize()) {
			out.write(buf, 0, lame.encodeBuffer(pcm, off, Math.min(lame.getPCMBufferSize(), pcm.length - off), buf));
		}
		out.write(buf, 0, lame.encodeFinish(buf));
		lame.close();
		return out.toByteArray();
	}

	/**
	 * 16 kHz 16-bit mono PCM WAV: one 150 ms tone per character of the text, its pitch taken from
	 * the character above the given base frequency, with a short pause between tones.
	 */
	public static byte[] wav(String text, int baseHz) {
		final int rate = 16000, tone = rate * 15 / 100, gap = rate / 50;
		int n = Math.max(1, text.length());
		byte[] out = new byte[44 + n * (tone + gap) * 2];
		int pos = 44;
		for (int i = 0; i < n; i++) {
			int c = text.length() == 0 ? 0 : text.charAt(i);
			double hz = baseHz + (c % 24) * 25;
			for (int s = 0; s < tone + gap; s++) {
				int v = s < tone ? (int) (8000 * Math.sin(2 * Math.PI * hz * s / rate)) : 0;
				out[pos++] = (byte) v;
				out[pos++] = (byte) (v >> 8);
			}
		}
		int data = out.length - 44;
		String[] tags = { "RIFF", "WAVE", "fmt ", "data" };
		System.arraycopy(tags[0].getBytes(), 0, out, 0, 4);
		le(out, 4, 36 + data, 4);
		System.arraycopy(tags[1].getBytes(), 0, out, 8, 4);
		System.arraycopy(tags[2].getBytes(), 0, out, 12, 4);
		le(out, 16, 16, 4);
		le(out, 20, 1, 2);
		le(out, 22, 1, 2);
		le(out, 24, rate, 4);
		le(out, 28, rate * 2, 4);
		le(out, 32, 2, 2);
		le(out, 34, 16, 2);
		System.arraycopy(tags[3].getBytes(), 0, out, 36, 4);
		le(out, 40, data, 4);
		return out;
	}

	private static void le(byte[] b, int off, int v, int len) {
		for (int i = 0; i < len; i++) {
			b[off + i] = (byte) (v >> (8 * i));
		}
	}
}
