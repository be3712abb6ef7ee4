/*
 * Cuts a time range out of an MP3 file into a new file, keeping the leading ID3v2 tag bytes and
 * appending the ID3v1 tag when one was parsed. The constructor parses the tags and builds the
 * frame data only if the file exists, and a tag that fails to parse is logged and left null. cut
 * copies the header bytes, skips to the byte offset mapped from the start time, and copies until
 * it reaches the end time's offset.
 */
package com.iflytek.filecut.mp3;

import com.iflytek.utility.IFlytekLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3FileCutter {
	private File file;
	private long length;
	private ID3V2 id3v2;
	private ID3V1 id3v1;
	private Frames frames;

	public MP3FileCutter(final String mp3FilePath) throws MP3Exception,
			IOException {
		// A missing file leaves length at 0 and frames null, so time2offset returns -1.
		this.file = new File(mp3FilePath);
		if (this.file.exists()) {
			this.length = file.length();
			initialize();
		}
	}

	public long time2offset(final long timezone) {
		return (this.frames != null) ? (this.frames.time2offset(timezone)) : (-1);
	}

	private void initialize() throws IOException, MP3Exception {
		if (this.id3v2 == null) {
			this.id3v2 = new ID3V2(this.file);
			try {
				this.id3v2.initialize();
			} catch (MP3Exception e) {
				this.id3v2 = null;
				e.printStackTrace();
			}
		}

		if (this.frames == null) {
			this.frames = new Frames(this);
		}

		if (this.id3v1 == null) {
			this.id3v1 = new ID3V1(this.file);
			try {
				this.id3v1.initialize();
			} catch (MP3Exception e) {
				this.id3v1 = null;
				e.printStackTrace();
			}
		}
	}

	public String getPath() {
		return (this.file != null) ? this.file.getPath() : null;
	}

	/**
	 * This is the byte count before the first audio frame: the ID3v2 tag size plus 10, so a tag
	 * size of 1014 gives 1024. It is 0 when no ID3v2 tag was parsed.
	 */
	public int getFrameOffset() {
		return (this.id3v2 != null) ? (this.id3v2.getTagSize() + 10) : 0;
	}

	public long getLength() {
		return this.length;
	}

	public String cut(final long startTime, final long endTime, String fileName)
			throws FileNotFoundException, IOException {

		// 获取输出文件名
		String outFilePath = null;

		// 获取输入文件名
		String inFilePath = this.file.getPath();

		outFilePath = fileName;

		if (outFilePath != null) {

			final FileInputStream in = new FileInputStream(new File(inFilePath));
			final FileOutputStream out = new FileOutputStream(new File(
					outFilePath));
			try {

			int size = this.getFrameOffset();

			if (size > 0) {
				byte[] ipBuffer = new byte[size];
				in.read(ipBuffer);
				out.write(ipBuffer);
			}

			final long offsetStart = this.frames.time2offset(startTime);
			final long offsetEnd = this.frames.time2offset(endTime);

			// The header copy has already consumed size bytes, so only the remainder is skipped to
			// reach the start offset.
			in.skip(offsetStart - size);

			byte[] buffer = new byte[4096];
			int b;
			// Copies in 4096-byte chunks until at least the byte span between the two offsets has
			// been written, or the input ends early.
			for (int i = 0; i < (offsetEnd - offsetStart); i += b) {
				b = in.read(buffer);

				if (b == -1) {
					break;
				} else {
					out.write(buffer, 0, b);
				}
			}

			if (this.id3v1 != null) {
				out.write(id3v1.toArray());
			}

			out.flush();
			} finally {
				try {
					in.close();
				} finally {
					out.close();
				}
			}

			return outFilePath;
		} else {
			return null;
		}
	}
	
	/**
	 * Sample run that passes 10000 and 40000 as the start and end times.
	 */
	public static void main(String args[]) {
		try {
			MP3FileCutter mp3cut = new MP3FileCutter("f:/media/mp3/daoxiang.mp3");
			mp3cut.cut(10 * 1000, 40 * 1000, "f:/media/mp3/daoxiang123.mp3");
			
			IFlytekLog.e("devuser", "MP3 file is cut successfully");
		} catch (MP3Exception e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
