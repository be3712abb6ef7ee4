package com.iflytek.lib.share.sina;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Sina Weibo user as the users/show answer describes it.
 */
public class User {
	public String idstr;
	public String name;
	public String screen_name;
	public String profile_image_url;
	public String avatar_large;

	/**
	 * Null for text that is no user JSON.
	 */
	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User user = new User();
			user.idstr = o.optString("idstr", null);
			user.name = o.optString("name", null);
			user.screen_name = o.optString("screen_name", null);
			user.profile_image_url = o.optString("profile_image_url", null);
			user.avatar_large = o.optString("avatar_large", null);
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
