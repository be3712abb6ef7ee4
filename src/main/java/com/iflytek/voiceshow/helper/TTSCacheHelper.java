package com.iflytek.voiceshow.helper;

import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListResult;

public class TTSCacheHelper {

	/**
	 * 生成此TTS配音的缓存文件名
	 * 
	 * @param scriptId
	 *            剧本ID
	 * @param filename
	 *            TTS内容文本
	 * @param voice
	 *            TTS模板
	 * @param bTmpFlag
	 *            是否为临时文件
	 * @return 缓存文件路径
	 */
	public static String formatCacheSingTTSFileName(String scriptId, String filename, QuerySingTTSTemplateListResult.SingTTSTemplateItem voice, boolean bTmpFlag) {
		// The key joins script id, template id, template name and text with '@'. A change in any
		// of them gives a different cache file.
		String str = scriptId + "@" + voice.getId() + "@" + voice.getName() + "@" + filename;
		String fileName = FolderMgr.getInstance().getAudioCacheFilePath(str, ".mp3");
		if (bTmpFlag) {
			// ".tmp" is appended after the ".mp3" suffix.
			return fileName + ".tmp";
		} else {
			return fileName;
		}
	}
}
