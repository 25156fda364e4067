package com.weltaria.api.video;

import java.io.Serializable;
import java.util.Map;

/**
 * 通过 Intent 传递 Map
 */
public class SerializableMap implements Serializable {

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
