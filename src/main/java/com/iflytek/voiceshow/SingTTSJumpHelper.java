/*
 * Opens SingTTSSelectMelodyActivity for a script whose text content is non-blank, passing the
 * template list result, an http flag, and the script's id and text as intent extras.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;

public class SingTTSJumpHelper {
	public static final void gotoSingTTSActivity(Context context,
			ScriptInfo item, QuerySingTTSTemplateListResult result, boolean http) {
		// A null item or blank text does nothing, so no empty lyric reaches the melody screen.
		if (item != null) {
			String content = item.getTextContent();
			if (content != null && !"".equals(content.trim())) {
				Intent intent = new Intent(context,
						SingTTSSelectMelodyActivity.class);
				intent.putExtra(
						"intentkey_singtts_molody_list",
						result);
				intent.putExtra(
						"http",
						http);
				intent.putExtra(
						"intentkey_singtts_id",
						item.getId());
				intent.putExtra(
						"intentkey_singtts_text",
						item.getTextContent());
				context.startActivity(intent);
			}
		}
	}

}
