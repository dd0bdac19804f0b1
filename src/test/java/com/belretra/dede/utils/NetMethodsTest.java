/*
 * Checks that NetMethods.pingJson wraps a map in a JSON envelope: map entries replace header keys
 * such as version, nested maps and lists are kept, and list items become strings.
 */
package com.belretra.dede.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class NetMethodsTest {

	@Test
	public void envelopeLetsMapEntriesReplaceHeadersAndNestsMapsAndLists() throws Exception {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("version", "2.1");
		map.put("count", 5);
		map.put("user", Collections.<String, Object>singletonMap("name", "甲"));
		map.put("ids", Arrays.asList(1, null, Collections.singletonMap("k", "v")));

		JSONObject js = new JSONObject(NetMethods.pingJson(map));

		assertEquals("ezgcontactandroid", js.getString("from"));
		assertEquals("2.1", js.getString("version"));
		assertEquals(5, js.get("count"));
		assertEquals("甲", js.getJSONObject("user").getString("name"));
		assertEquals("1", js.getJSONArray("ids").get(0));
		// A null list item comes back as the four-letter string, not JSON null.
		assertEquals("null", js.getJSONArray("ids").get(1));
		assertEquals("v", js.getJSONArray("ids").getJSONObject(2).getString("k"));
		// parseInt throws unless serialid is a decimal integer, which fails the test.
		Integer.parseInt(js.getString("serialid"));
		assertEquals(19, js.getString("time").length());
	}
}
