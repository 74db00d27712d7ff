package com.torrono.lrcsparkour;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launch parameters of a game, as the game engine takes them.
 */
public class LaunchActivity {

	/**
	 * A JSON string: the game's package name and its folder ("gameDir"), relative to the
	 * app's files folder, where the download screens unpack it.
	 */
	public static String parameters(String packageName) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("packageName", packageName);
			parameters.put("gameDir", packageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parameters.toString();
	}
}
