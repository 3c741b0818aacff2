package scriptAPI.extAPI;

import java.util.ArrayList;

import scriptAPI.core.ClipGraphics;

/** Wraps text to a pixel width in the current ClipGraphics font. */
public class TextWrap {
	protected TextWrap() {
	}

	/** Lines no wider than width px (a line holds at least one character); breaks at "\n" too. flag is unused (always 0). */
	public static String[] wrap(String text, int width, int flag) {
		ArrayList<String> lines = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		int lineWidth = 0;
		for (int i = 0; text != null && i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.add(line.toString());
				line.setLength(0);
				lineWidth = 0;
				continue;
			}
			int w = ClipGraphics.stringWidth(String.valueOf(c));
			if (lineWidth + w > width && line.length() > 0) {
				lines.add(line.toString());
				line.setLength(0);
				lineWidth = 0;
			}
			line.append(c);
			lineWidth += w;
		}
		lines.add(line.toString());
		return lines.toArray(new String[lines.size()]);
	}
}
