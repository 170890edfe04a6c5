// Stand-in for Minecraft's TextHandler (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5225 {
    static String stripFormatting(String text) {
        return text.replaceAll("\u00a7.?", "");
    }

    static int visibleLength(String text) {
        return stripFormatting(text).length();
    }

    String trimToWidth(String text, int width) {
        int visible = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
            } else if (++visible * class_327.CHAR_WIDTH > width) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    // Greedy word wrap; explicit line breaks are kept and words wider than a line are cut.
    public List<class_5348> method_27498(String text, int maxWidth, class_2583 style) {
        List<class_5348> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                // Each visible character counts as class_327.CHAR_WIDTH, where the game measures
                // every glyph's own width.
                if (visibleLength(joined) * class_327.CHAR_WIDTH <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) lines.add(class_2561.method_43470(line));
                line = word;
                while (visibleLength(line) * class_327.CHAR_WIDTH > maxWidth && !trimToWidth(line, maxWidth).isEmpty()) {
                    String head = trimToWidth(line, maxWidth);
                    // The style argument is ignored here; the game styles each line with it.
                    lines.add(class_2561.method_43470(head));
                    line = line.substring(head.length());
                }
            }
            lines.add(class_2561.method_43470(line));
        }
        return lines;
    }
}
