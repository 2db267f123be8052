/*
 * Parses an update-check response string into download, description and version fields. Any
 * exception while parsing, such as malformed JSON, makes parseUpdateInfo print the stack trace and
 * return null, so callers must test the result.
 */
package com.cyletec.gift.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	String download = "";
	String desc = "";
	String version = "";

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public static UpdateInfo parseUpdateInfo(String data) {

		UpdateInfo bean = new UpdateInfo();
		JSONObject value;
		try {
				value = new JSONObject(data);

				if (value.has("download")) {

					bean.setDownload(value.getString("download"));
					
				}

				// The description comes from the "info" key, not from a key named desc.
				if (value.has("info")) {

					bean.setDesc(value.getString("info"));
				}
				if(value.has("version")){
					
					bean.setVersion(value.getString("version"));
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				bean = null;
			}

			return bean;
	}
	
}
