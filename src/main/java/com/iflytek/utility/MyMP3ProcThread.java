/*
 * Background thread that turns a recorded PCM file into output audio. With no background-music
 * file and encoding requested, it encodes the recording straight to MP3. Otherwise, when a
 * background PCM path is given, it decodes the background MP3 to PCM, mixes it block by block with
 * the recording into the mix file, and encodes the mix to MP3 if asked. Callers pass parameters to
 * the eleven-argument start, which stores them in fields that run reads. cancel sets mCancel and
 * interrupts the thread, and checks between steps end the work early. On leaving the work block,
 * run posts the cancel flag, error code and tag to the listener.
 */
package com.iflytek.utility;

import android.os.Handler;

import com.iflytek.codec.Mp3Decoder;
import com.iflytek.codec.Mp3Encoder;
import com.iflytek.pcm.PCMMixer;
import com.iflytek.pcm.PCMUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyMP3ProcThread extends Thread {

	/**
	 * Bytes of MP3 read for each decode call.
	 */
	public static final int READSIZE = 4096;
	/**
	 * Receives the decoder's PCM output for one input chunk.
	 */
	public static final int OUT_BUF_SIZE = 81920;
	/**
	 * Passed to the codec init calls, and used as the block size in bytes for mixing.
	 */
	public static final int BUF_SIZE = 4096;

	/**
	 * Created along with the thread object, so it posts to the Looper of the constructing thread,
	 * and the listener is called there.
	 */
	private Handler mHandler = new Handler();

	// 传出参数
	private boolean mCancel = false;

	private String mRecodeFile;
	private String mBGMusicFile;
	private String mBGMusicPCM;
	private String mMixPCM;
	private String mOutputMP3File;
	private boolean mNeedEncode = false;
	private int mChannel;
	private int mSampleRate;
	private int mBits;

	/**
	 * Mixing ratio handed to PCMMixer.mix16Block; start replaces it with r.
	 */
	private float mRadio = 0.4f;

	private OnThreadExitListener mListener;

	// 0 成功，-1 文件错误，-2 解码失败，-3 编码失败
	private int mError = 0;

	/**
	 * Value handed back to the listener unchanged.
	 */
	private int mTag;

	public interface OnThreadExitListener {
		public void onThreadExit(Thread thread, boolean cancel, int error,
								 int tag);
	}

	/**
	 * 设置监听器
	 */
	public void setListener(OnThreadExitListener l) {
		mListener = l;
	}

	/**
	 * 停止线程
	 */
	public void cancel() {
		mCancel = true;
		interrupt();
	}

	/**
	 * 启动一个新线程
	 * 
	 * @param tag
	 *            线程结束时传出该参数，协助调用者在处理线程结束通知时的相关处理
	 */
	public void start(String recordFile, String bgMusicFile,
			String bgMusicPCM, String mixPCM, String outputMP3File,
			boolean needEncode, float r, int channel, int sampleRate, int bits,
			int tag) {
		// After cancel has been called this does nothing, and a call while the thread is running
		// is ignored too.
		if (mCancel) {
			return;
		}
		if (!isAlive()) {
			mCancel = false;
			mRecodeFile = recordFile;
			mBGMusicFile = bgMusicFile;
			mBGMusicPCM = bgMusicPCM;
			mMixPCM = mixPCM;
			mOutputMP3File = outputMP3File;
			mNeedEncode = needEncode;
			mRadio = r;
			mChannel = channel;
			mSampleRate = sampleRate;
			mBits = bits;
			mError = 0;
			mTag = tag;
			start();
		}
	}

	@Override
	public void run() {
		mError = 0;
		// 跳出该代码块后总会通知监听器
		work: {
			if (mCancel || interrupted()) {
				break work;
			}
			// Direct path: the recording is already PCM, so it only needs encoding.
			if (mBGMusicFile == null && mNeedEncode) {
				// 直接编码
				if (mCancel || Thread.interrupted()) {
					break work;
				}
				// 最后一个参数为编码质量
				int nRet = Mp3Encoder.init(mChannel, mSampleRate, mBits,
						BUF_SIZE, 3);
				IFlytekLog.e("tracer", "encode init = " + nRet);
				if (nRet != 0) {
					// 编码初始化失败
					mError = -3;
					break work;
				}

				FileInputStream recordPCM = null;
				FileOutputStream outputMP3 = null;
				try {
					recordPCM = new FileInputStream(mRecodeFile);
					outputMP3 = new FileOutputStream(mOutputMP3File);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					mError = -1;
					break work;
				}

				int pcmLen = Mp3Encoder.getPCMBufferSize();
				int mp3Len = Mp3Encoder.getMP3BufferSize();
				if (pcmLen < 0 || mp3Len < 0) {
					IFlytekLog.e("TestMP3Encoder", "\u6570\u636e\u5927\u5c0f\u51fa\u9519\uff0c\u7f16\u7801\u51fa\u9519");
					mError = -3;
					break work;
				}

				// Twice pcmLen bytes, so a full read gives pcmLen shorts after byte2short.
				byte[] inByte = new byte[pcmLen * 2];
				byte[] outByte = new byte[mp3Len];

				int len = read(recordPCM, inByte);

				while (len > 0 && !mCancel && !Thread.interrupted()) {
					// byte转化为short
					short[] input = byte2short(inByte, len);
					// A non-negative result is the number of MP3 bytes placed in outByte; a
					// negative result is treated as an encoder error.
					nRet = Mp3Encoder.encodeBufferInterleaved(input, input.length / 2,
							outByte);
					if (nRet < 0) {
						mError = -3;
						break;
					}

					write(outputMP3, outByte, nRet);
					len = read(recordPCM, inByte);
				}
				// If the loop never ran, nRet still holds init's 0, so the flush happens. After an
				// encode error the flush is skipped, and the write below ignores the negative
				// count.
				if (nRet >= 0) {
					nRet = Mp3Encoder.encodeFlush(outByte);
				}
				write(outputMP3, outByte, nRet);
				Mp3Encoder.unInit();
				try {
					recordPCM.close();
					outputMP3.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (mBGMusicPCM != null) {

				// Decode path: mBGMusicFile is read as MP3 and written as raw PCM to mBGMusicPCM,
				// which the mixing step then reads.
				FileInputStream mp3File = null;
				FileOutputStream pcmFile = null;
				try {
					mp3File = new FileInputStream(mBGMusicFile);
					pcmFile = new FileOutputStream(mBGMusicPCM);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if (mp3File != null) {
						try {
							mp3File.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					mError = -1;
					break work;
				}

				byte[] inByte = new byte[READSIZE];
				byte[] outByte = new byte[OUT_BUF_SIZE];

				int nRet = Mp3Decoder.init(BUF_SIZE);
				IFlytekLog.e("tracer", "init decoder: " + nRet);
				// Largest single decode output, kept only for the log below.
				int max = 0;
				if (nRet == 0 && !mCancel && !interrupted()) {
					long t = System.currentTimeMillis();
					int l = read(mp3File, inByte);
					while (l > 0 && !mCancel && !interrupted()) {
						boolean end = false;

						// end is always false here. Each chunk that is read is decoded, and its
						// PCM output is appended to pcmFile.
						nRet = Mp3Decoder.decode(inByte, l, outByte, end);
						if (nRet > max) {
							max = nRet;
						}
						if (nRet < 0) {
							break;
						}
						IFlytekLog.e("tracer", "decode decoder: " + nRet);
						write(pcmFile, outByte, nRet);
						l = read(mp3File, inByte);
					}
					IFlytekLog.e("tracer", "" + (System.currentTimeMillis() - t));
					// The -2 error below depends only on unInit's result; a negative decode result
					// just ends the loop early.
					nRet = Mp3Decoder.unInit();
					IFlytekLog.e("tracer", "unInit decoder: " + nRet);
					IFlytekLog.e("tracer", "max length = " + max);
					closeFile(mp3File);
					closeFile(pcmFile);
					if (nRet != 0) {
						mError = -2;
					} else {
						// 混音
						if (mCancel || Thread.interrupted()) {
							break work;
						}
						try {
							File file = new File(mMixPCM);
							if (file.exists()) {
								file.delete();
							}
							FileInputStream recodePCM;
							FileInputStream bgmPCM;
							File f = new File(mRecodeFile);
							long recordFileSize = f.length();
							recodePCM = new FileInputStream(f);
							f = new File(mBGMusicPCM);
							long bgmPCMFileSize = f.length();
							bgmPCM = new FileInputStream(f);
							FileOutputStream workOS = new FileOutputStream(mMixPCM, false);

							int recodeLen;
							// Mean energies of the whole recording and the whole background are
							// passed to the mixer as the two levels. The streams are then reopened
							// so that mixing reads both files from the start.
							float r0 = PCMUtil.calcMeanEnergy16(recodePCM, recordFileSize);
							float r1 = PCMUtil.calcMeanEnergy16(bgmPCM, bgmPCMFileSize);
							bgmPCM.close();
							bgmPCM = new FileInputStream(mBGMusicPCM);
							recodePCM.close();
							recodePCM = new FileInputStream(mRecodeFile);

							byte[] recodeBuf = new byte[BUF_SIZE];
							byte[] bgmBuf = new byte[BUF_SIZE];

							// The recording is read in blocks no longer than the background block
							// just read, so each mix pairs equal spans. If the whole background
							// fits in its first read, recodeLen stays 0 and nothing is mixed.
							int bgmLen = bgmPCM.read(bgmBuf);
							recodeLen = 0;
							if (bgmPCMFileSize > bgmLen) {
								if (bgmLen > recodeBuf.length) {
									bgmLen = recodeBuf.length;
								}
								recodeLen = recodePCM.read(recodeBuf, 0, bgmLen);
							}

							// Counts recording bytes consumed. The loop ends on an empty recording
							// read, a cancel, or once the count passes the file size.
							long totalLen = recodeLen;
							while (recodeLen > 0 && totalLen <= recordFileSize
									&& !mCancel && !Thread.interrupted()) {
								short[] output;

								short[] bgm = byte2short(bgmBuf, bgmLen);
								if (mCancel || Thread.interrupted()) {
									break;
								}
								short[] recode = byte2short(recodeBuf, recodeLen);
								if (mCancel || Thread.interrupted()) {
									break;
								}

								// recode.length is the sample count mixed per block. Example: a
								// 10000-byte recording over a 6000-byte background is mixed in
								// blocks of 4096 and 1904 bytes (end of background), then 4000
								// bytes after the background restarts.
								output = PCMMixer.mix16Block(bgm, r1, recode, r0, mRadio,
										recode.length);

								if (mCancel || Thread.interrupted()) {
									break;
								}

								byte[] workBuf = PCMMixer.ShortsToBytes_WithoutConvert(output);
								workOS.write(workBuf);

								// 背景音乐读完后从头循环
								bgmLen = bgmPCM.read(bgmBuf);
								if (bgmLen <= 0) {
									bgmPCM.close();
									bgmPCM = new FileInputStream(mBGMusicPCM);
									bgmLen = bgmPCM.read(bgmBuf);
								}
								recodeLen = recodePCM.read(recodeBuf, 0, bgmLen);
								totalLen += recodeLen;
							}
							bgmPCM.close();
							recodePCM.close();
							workOS.close();

							if (mCancel || Thread.interrupted()) {
								break work;
							}
							
							// Encodes the mix file with the same steps as the direct path.
							if (mNeedEncode) {
								// 最后一个参数为编码质量
								nRet = Mp3Encoder.init(mChannel, mSampleRate, mBits,
										BUF_SIZE, 3);
								IFlytekLog.e("tracer", "encode init = " + nRet);
								if (nRet != 0) {
									// 编码初始化失败
									mError = -3;
									break work;
								}

								FileInputStream workPCM = null;
								FileOutputStream outputMP3 = null;
								try {
									workPCM = new FileInputStream(mMixPCM);
									outputMP3 = new FileOutputStream(mOutputMP3File);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									mError = -1;
									break work;
								}

								int pcmLen = Mp3Encoder.getPCMBufferSize();
								int mp3Len = Mp3Encoder.getMP3BufferSize();
								if (pcmLen < 0 || mp3Len < 0) {
									IFlytekLog.e("TestMP3Encoder", "\u6570\u636e\u5927\u5c0f\u51fa\u9519\uff0c\u7f16\u7801\u51fa\u9519");
									mError = -3;
									break work;
								}

								inByte = new byte[pcmLen * 2];
								outByte = new byte[mp3Len];

								int len = read(workPCM, inByte);

								while (len > 0 && !mCancel && !Thread.interrupted()) {
									// byte转化为short
									short[] input = byte2short(inByte, len);
									nRet = Mp3Encoder.encodeBufferInterleaved(input, input.length / 2,
											outByte);
									if (nRet < 0) {
										mError = -3;
										break;
									}

									write(outputMP3, outByte, nRet);
									len = read(workPCM, inByte);
								}
								if (nRet >= 0) {
									nRet = Mp3Encoder.encodeFlush(outByte);
								}
								write(outputMP3, outByte, nRet);
								Mp3Encoder.unInit();
								try {
									workPCM.close();
									outputMP3.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
							mError = -1;
							break work;
						} catch (IOException e) {
							mError = -1;
							e.printStackTrace();
							break work;
						}
					}
				} else {
					// Reached when decoder init failed or a cancel came first. Only an init
					// failure sets -2; a cancel leaves the error at 0.
					if (nRet != 0) {
						closeFile(mp3File);
						closeFile(pcmFile);
						mError = -2;
						break work;
					}
				}
			}
		}

		// Runs after every break out of the work block and after normal completion.
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onThreadExit(MyMP3ProcThread.this, mCancel,
							mError, mTag);
				}
			}
		});
	}

	private void write(FileOutputStream file, byte[] buffer, int nBytes) {
		if (nBytes > 0) {
			// Writes nothing for zero or negative counts and at most buffer.length bytes; write
			// errors are only logged.
			int n = nBytes > buffer.length ? buffer.length : nBytes;
			try {
				file.write(buffer, 0, n);
			} catch (IOException e) {
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the bytes read, or -1 for a null stream, end of file or an IOException.
	 */
	private int read(FileInputStream file, byte[] buffer) {
		int n = -1;
		if (file != null) {
			try {
				n = file.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return n;
	}
	
	/**
	 * Joins byte pairs little-endian: the first byte becomes the low 8 bits and the second the
	 * high 8 bits, so 0x34, 0x12 gives 0x1234. An odd trailing byte is dropped, and on cancel the
	 * rest of the array stays zero.
	 */
	public short[] byte2short(byte[] bData, int len) {
		int nLen = len / 2;
		short[] out = new short[nLen];

		for (int i = 0; i < nLen; i++) {

			if (mCancel || Thread.interrupted()) {
				return out;
			}

			byte hight = bData[i * 2];
			byte low = bData[i * 2 + 1];
			short dst = (short) ((low << 8 & 0xff00) + (hight & 0xff));
			out[i] = dst;
		}
		return out;
	}
	
	private void closeFile(FileInputStream fis) {
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeFile(FileOutputStream fos) {
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
