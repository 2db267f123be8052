/*
 * Part of the stub server (see StubServer): reads a multipart/form-data body into the request's
 * text fields and files.
 */
package com.cyletec.gift.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Multipart {

	static void parse(byte[] body, String contentType, StubServer.Req req) {
		String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			byte[] part = Arrays.copyOfRange(body, start + 2, next - 2); // drop CRLFs around it
			int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
			if (headerEnd >= 0) {
				String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(part, headerEnd + 4, part.length);
				String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
				if (headers.contains("filename=")) {
					req.files.put(name, content);
				} else {
					req.fields.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
