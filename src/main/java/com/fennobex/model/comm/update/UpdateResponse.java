/*
 * Holds a server update response on top of RootResponse, with its payload in the nested Data bean.
 * fastjson fills the payload from the "data" key.
 */
package com.fennobex.model.comm.update;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.comm.utils.BeanToStringUtil;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

public class UpdateResponse extends RootResponse {
	/**
	 * Is Serializable, so it can be written with standard Java serialization. Its toString uses
	 * BeanToStringUtil.
	 */
	public static class Data implements Serializable {
		private String id;
		private String lastTime;
		private String upcontent;
		/**
		 * Is an int, so callers can compare versions numerically rather than as strings.
		 */
		private int version;
		private String apkUrl;

		public String getApkUrl() {
			return apkUrl;
		}

		public void setApkUrl(String apkUrl) {
			this.apkUrl = apkUrl;
		}

		public String getId() {
			return id;
		}

		public String getLastTime() {
			return lastTime;
		}

		public String getUpcontent() {
			return upcontent;
		}

		public int getVersion() {
			return version;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setLastTime(String lastTime) {
			this.lastTime = lastTime;
		}

		public void setUpcontent(String upcontent) {
			this.upcontent = upcontent;
		}

		public void setVersion(int version) {
			this.version = version;
		}

		@Override
		public String toString() {
			return BeanToStringUtil.getToString(this);
		}
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Maps the JSON key "data" onto this field; it stays null if the response has no such key.
	 */
	@JSONField(name = "data")
	private UpdateResponse.Data data;
}
