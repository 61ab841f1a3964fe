/*
 * Static text helpers shared by the UI. They draw with either the bitmap font held in font or the
 * device font, always through KeyState.graphics, and can add one-pixel outlines. They also measure
 * widths, optionally skipping inline colour tags, and wrap text character by character to a pixel
 * width. The useFont flag picks the font in every method, so measuring and drawing agree only when
 * called with the same flag. fonts holds the alternative bitmap fonts, and index 0 is the one
 * restored as default.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    public static BitmapFont font;

    public static BitmapFont[] fonts;

    /**
     * Allocated on first use by ListPainter; holds the x, y, width and height of a saved clip.
     */
    static int[] clipState;

    public static void drawText(String text, int x, int y, int anchor) {
        drawTextWithFlag(text, x, y, anchor, true);
    }

    public static void drawTextWithFlag(String text, int x, int y, int anchor, boolean useFont) {
        if (useFont) {
            font.drawString(KeyState.graphics, text, x, y, anchor);
        } else {
            KeyState.graphics.drawString(text, x, y, anchor);
        }
    }

    public static void drawColoredText(String text, int x, int y, int anchor, int textColor, int outlineColor) {
        drawOutlinedText(text, x, y, anchor, true, textColor, outlineColor);
    }

    public static void drawOutlinedText(String text, int x, int y, int anchor, boolean useFont, int textColor, int outlineColor) {
        // The device font path draws four copies shifted one pixel left, right, up and down in the
        // outline colour, then the text on top.
        if (!useFont) {
            if (textColor != outlineColor) {
                KeyState.graphics.setColor(outlineColor);
                KeyState.graphics.drawString(text, x - 1, y, anchor);
                KeyState.graphics.drawString(text, x + 1, y, anchor);
                KeyState.graphics.drawString(text, x, y - 1, anchor);
                KeyState.graphics.drawString(text, x, y + 1, anchor);
            }

            KeyState.graphics.setColor(textColor);
            KeyState.graphics.drawString(text, x, y, anchor);

            return;
        }

        // With the bitmap font the anchor is applied here by measuring the text, because each
        // glyph is drawn at its computed position. A null text draws nothing.
        Graphics g = KeyState.graphics;

        if (text != null) {
            char[] chars = text.toCharArray();

            int totalWidth = 0;

            for (int i = 0; i < chars.length; i++) {
                totalWidth += font.charWidth(chars[i]);
            }

            // anchor bits: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre
            if ((anchor & 8) > 0) {
                x -= totalWidth;
            } else if ((anchor & 1) > 0) {
                x -= totalWidth >> 1;
            }

            if ((anchor & 0x20) > 0) {
                // Example: with fontSize 12, a bottom anchor moves y up 12 and a vertical centre
                // anchor moves it up 6.
                y -= font.fontSize;
            } else if ((anchor & 2) > 0) {
                y -= font.fontSize >> 1;
            }

            int offset = 0;

            for (int i = 0; i < chars.length; i++) {
                int glyph;

                // Characters the font lacks, or every character when glyphs are not loaded, draw
                // nothing but still advance by their width. Exceptions from drawGlyph are
                // swallowed so the rest of the text still draws.
                if (font.glyphsLoaded && (glyph = font.indexOf(chars[i])) >= 0) {
                    // Glyph rows are stacked, fontSize rows per glyph, so glyph 3 at size 12
                    // starts at row 36.
                    int firstRow = glyph * font.fontSize;

                    try {
                        if (textColor != outlineColor) {
                            g.setColor(outlineColor);
                            font.drawGlyph(g, firstRow, x + offset - 1, y, 0, -1);
                            font.drawGlyph(g, firstRow, x + offset + 1, y, 0, -1);
                            font.drawGlyph(g, firstRow, x + offset, y - 1, 0, -1);
                            font.drawGlyph(g, firstRow, x + offset, y + 1, 0, -1);
                        }

                        g.setColor(textColor);
                        font.drawGlyph(g, firstRow, x + offset, y, 0, -1);
                    } catch (Exception e) {
                    }
                }

                offset += font.charWidth(chars[i]);
            }
        }
    }

    protected static int getTagLength(String tagPrefix, boolean inlineTags) {
        // Example: a one-character marker gives tags of 3 characters when indexed and 7 when hex.
        return tagPrefix.length() + (inlineTags ? 2 : 6);
    }

    /**
     * Splits text at each delimiter, then breaks each piece further so its measured width stays
     * within maxWidth. Tags starting with tagPrefix stay in the lines but add no width, and a tag
     * is never split across lines. Empty text gives one empty line.
     */
    protected static String[] wrapWithTags(String text, String delimiter, String tagPrefix, boolean inlineTags, int maxWidth, boolean useFont) {
        Vector lines;
        lines = new Vector();

        int textLength;
        textLength = text.length();

        int delimiterLength;
        delimiterLength = delimiter.length();

        int tagLength;
        tagLength = getTagLength(tagPrefix, inlineTags);

        int nextSplit;
        nextSplit = 0;

        int segmentStart;
        segmentStart = 0;

        if (textLength == 0) {
            lines.addElement(text);
        }

        while (nextSplit < textLength) {
            if ((nextSplit = text.indexOf(delimiter, segmentStart)) == -1) {
                nextSplit = textLength;
            }

            int nextTag;

            if ((nextTag = text.indexOf(tagPrefix, segmentStart)) == -1) {
                nextTag = textLength;
            }

            boolean reachedEnd;
            reachedEnd = false;

            while (!reachedEnd) {
                int width;
                width = 0;

                int i;
                i = segmentStart;

                // The scan stops as soon as the width reaches maxWidth. If the last character
                // pushed it over, that character is given back. Example: maxWidth 20 and 8-pixel
                // characters reach 24 after 3 characters, so the line keeps 2.
                while ((width < maxWidth) && (i < nextSplit)) {
                    if (i < nextTag) {
                        width += charWidth(text.charAt(i), useFont);

                        i++;

                        continue;
                    }

                    // inline tags are skipped without adding to the width
                    i += tagLength;

                    if ((nextTag = text.indexOf(tagPrefix, i)) == -1) {
                        nextTag = textLength;
                    }
                }

                if ((i == nextSplit) && (width <= maxWidth)) {
                    reachedEnd = true;
                } else if (width > maxWidth) {
                    i--;
                }

                lines.addElement(text.substring(segmentStart, i));

                // After the last piece of a delimited segment the delimiter is skipped, so it
                // appears in no line; the outer loop then searches for the next delimiter from
                // there.
                if (reachedEnd && (i < textLength)) {
                    i += delimiterLength;
                }

                segmentStart = i;
            }
        }

        String[] result;
        result = new String[lines.size()];

        for (int i = 0; i < result.length; i++) {
            result[i] = (String) lines.elementAt(i);
        }

        return result;
    }

    /**
     * Same wrapping as wrapWithTags but without tag handling; a null delimiter means "\n".
     * Example: "a\nb" gives "a" and "b", and a trailing delimiter as in "a\n" adds an empty last
     * line.
     */
    public static String[] splitText(String text, String delimiter, int maxWidth, boolean useFont) {
        Vector segments = new Vector();
        String separator = delimiter != null ? delimiter : "\n";

        int totalChars = text.length();
        int separatorLen = separator.length();

        int position = 0;
        int segmentStart = 0;

        if (totalChars == 0) {
            segments.addElement(text);
        }

        while (position < totalChars) {
            if ((position = text.indexOf(separator, segmentStart)) == -1) {
                position = totalChars;
            }

            boolean reachedEnd = false;

            while (!reachedEnd) {
                int pixelWidth = 0;
                int charPos = segmentStart;

                while (pixelWidth < maxWidth && charPos < position) {
                    pixelWidth += charWidth(text.charAt(charPos), useFont);
                    charPos++;
                }

                // A piece ends when it reaches the delimiter within the width; a character that
                // overflowed the width is returned to the next line.
                if (charPos == position && pixelWidth <= maxWidth) {
                    reachedEnd = true;
                } else if (pixelWidth > maxWidth) {
                    charPos--;
                }

                String segment = text.substring(segmentStart, charPos);
                segments.addElement(segment);

                if (reachedEnd && charPos < totalChars) {
                    charPos += separatorLen;
                }

                segmentStart = charPos;
            }
        }

        String[] result = new String[segments.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) segments.elementAt(i);
        }

        return result;
    }

    /**
     * Width of the text with every tag of the given prefix left out; when stripTags is false
     * or the prefix is null the tags are measured as plain text.
     */
    public static int measureText(String text, String tagPrefix, boolean inlineTags, boolean useFont, boolean stripTags) {
        if ((tagPrefix != null) && stripTags) {
            int totalChars;
            totalChars = text.length();

            int tagLength;
            tagLength = getTagLength(tagPrefix, inlineTags);

            int segmentStart;
            segmentStart = 0;

            int position;
            position = 0;

            int totalWidth;
            totalWidth = 0;

            while (position < totalChars) {
                if ((position = text.indexOf(tagPrefix, segmentStart)) == -1) {
                    position = totalChars;
                }

                String segment;
                segment = text.substring(segmentStart, position);

                totalWidth += stringWidth(segment, useFont);

                if (position < totalChars) {
                    // Each tag is skipped by its full length. Example: with a one-character marker
                    // and hex tags, a line of "ab", a tag and "cd" measures as the widths of "ab"
                    // and "cd" only.
                    segmentStart = position + tagLength;
                }
            }

            return totalWidth;
        } else {
            return stringWidth(text, useFont);
        }
    }

    private static int charWidth(char ch, boolean useFont) {
        // true means the bitmap font, false the device font held in KeyState.font.
        if (useFont) {
            return font.charWidth(ch);
        } else {
            return KeyState.font.charWidth(ch);
        }
    }

    public static int stringWidth(String text, boolean useFont) {
        // The bitmap font width is the sum of the per-character widths; the device font measures
        // the whole string at once.
        if (useFont) {
            int totalWidth;
            totalWidth = 0;

            for (int i = 0; i < text.length(); i++) {
                totalWidth += charWidth(text.charAt(i), useFont);
            }

            return totalWidth;
        } else {
            return KeyState.font.stringWidth(text);
        }
    }

    public static int getLineHeight(boolean useFont, int lineSpacing) {
        int baseHeight;

        if (useFont) {
            baseHeight = font.fontSize;
        } else {
            // The device font counts as 18 pixels high whatever its real size. Example: fontSize
            // 12 with spacing 1 gives 13.
            baseHeight = 18;
        }

        return baseHeight + lineSpacing;
    }

    public static int getLineHeightForFont(boolean useFont, int fontIndex, int lineSpacing) {
        int totalHeight;

        // Switches font to fonts[fontIndex] only long enough to read its height, then sets font to
        // fonts[0]. Index 0 or the device font uses the current font directly.
        if (useFont && (fontIndex > 0)) {
            font = fonts[fontIndex];

            int ret;
            ret = getLineHeight(useFont, lineSpacing);

            font = fonts[0];

            totalHeight = ret;
        } else {
            totalHeight = getLineHeight(useFont, lineSpacing);
        }

        return totalHeight;
    }
}
