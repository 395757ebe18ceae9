/*
 * Splits a multipart body at each --boundary into name, file name and bytes. Unlike RFC 2046, it
 * matches the delimiter anywhere, not only after a line break, and always skips exactly two bytes
 * after it.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in ({@link StandInServer}): reads a {@code multipart/form-data} body
 * into its parts (name, file name, content).
 */
class Multipart {

    static class Part {
        String name;
        String fileName;
        byte[] content;
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    static List<Part> parse(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length + 2; // after "--boundary\r\n"
            int next = indexOf(body, delimiter, from);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, from, headersEnd - from, StandardCharsets.UTF_8);
            Part part = new Part();
            Matcher name = NAME.matcher(headers);
            if (name.find()) part.name = name.group(1);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (fileName.find()) part.fileName = fileName.group(1);
            part.content = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // less the "\r\n"
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
