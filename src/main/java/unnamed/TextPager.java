/*
 * Holds text as an array of lines, loaded either as one string or from a length-prefixed binary
 * stream, and rewraps it to a width by joining all lines and splitting again through TextRenderer.
 * The line array, the scroll position and the pixel offset are shared state: each load resets
 * position, offset and bounds. Page queries compute lines per page from height and the renderer's
 * line height, so they need a height set through setBounds first. Scrolling moves position and
 * pixel offset without any bounds check.
 */
package unnamed;

import java.io.DataInputStream;

public final class TextPager
{

    /**
     * Null until text is set; getLineCount treats null as zero lines.
     */
    private String lines[];
    int pixelOffset;
    public int lineSpacing;
    public int height;
    public int width;
    String tagMarker;
    boolean indexedTags;
    int drawColor;
    int priorColor;
    int padY;
    int baseColor;
    int edgeColor;
    /**
     * Index of the first line shown; page numbers are derived from it.
     */
    public int position;

    public TextPager()
    {
        lineSpacing = 10;
    }

    public final void setText(String s)
    {
        lines = new String[1];
        lines[0] = s;
        position = 0;
        pixelOffset = 0;
        height = 0;
        width = 0;
    }

    // Format: line count, one length byte per line (accumulated into offsets), then the UTF-8 text block
    public final void readText(DataInputStream dis)
    {
        try
        {
            // One extra slot keeps offsets[0] at 0 so offsets[i+1] ends line i; for example
            // lengths 4, 2, 5 give offsets 0, 4, 6, 11.
            short offsets[] = new short[dis.readUnsignedShort() + 1];
            for(int i = 1; i <= offsets.length - 1; i++)
                offsets[i] = (short)(offsets[i - 1] + dis.readUnsignedByte());

            byte buff[] = new byte[dis.readInt()];
            dis.readFully(buff, 0, buff.length);
            String str = new String(buff, 0, buff.length, "UTF-8");
            String newLines[] = new String[offsets.length - 1];
            for(int i = 0; i < newLines.length; i++)
                newLines[i] = str.substring(offsets[i], offsets[i + 1]);

            dis.close();
            System.gc();
            // lines is replaced only after the whole read succeeds; on an exception the old lines
            // remain while position and bounds below are still reset.
            lines = newLines;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        position = 0;
        pixelOffset = 0;
        height = 0;
        width = 0;
    }

    public final void setSize(int newWidth, int newHeight)
    {
        // Plain wrap: lines are joined and split again on newline with no tag handling.
        layoutText(newWidth, newHeight, "\n", null, false);
    }

    public final void layoutText(int newWidth, int newHeight, String splitter, String tagPrefix, boolean inlineTags)
    {
        setBounds(newWidth, newHeight, true, splitter, tagPrefix, false, true);
    }

    public final void setBounds(int newWidth, int newHeight, boolean useFont, String splitter, String tagPrefix, boolean inlineTags, boolean joinWithSplitter)
    {
        width = newWidth;
        height = newHeight;
        // The rejoin always inserts the splitter, so existing line breaks survive the rewrap.
        wrapText(width, useFont, splitter, tagPrefix, inlineTags, true);
    }

    public final void wrapText(int wrapWidth, boolean useFont, String splitter, String tagPrefix, boolean inlineTags, boolean joinWithSplitter)
    {
        String s = "";
        for(int i = 0; i < getLineCount(); i++)
        {
            // Every current line is merged into one string, with the splitter between lines but
            // not after the last.
            s = (new StringBuffer()).append(s).append(lines[i]).toString();
            if(joinWithSplitter && i != getLineCount() - 1)
                s = (new StringBuffer()).append(s).append(splitter).toString();
        }

        for(int i = 0; i < lines.length; i++)
            lines[i] = null;

        lines = null;
        // Tag settings are stored before the split so they match the latest wrap.
        tagMarker = tagPrefix;
        indexedTags = inlineTags;
        // A null tagPrefix selects plain splitting; otherwise tag-aware wrapping is used with
        // tagPrefix and inlineTags.
        if(tagPrefix == null)
            lines = TextRenderer.splitText(s, splitter, wrapWidth, useFont);
        else
            lines = TextRenderer.wrapWithTags(s, splitter, tagPrefix, inlineTags, wrapWidth, useFont);
    }

    public final String getLine(int index)
    {
        // Out-of-range indices, including a position scrolled past the end, yield an empty string.
        if(index >= 0 && index < getLineCount())
            return lines[index];
        else
            return "";
    }

    public final int getLineCount()
    {
        if(lines == null)
            return 0;
        else
            return lines.length;
    }

    public final int getPageCount(boolean isCN, int preAddHeight)
    {
        int lineHeight = TextRenderer.getLineHeight(true, 1);
        // For example height 99 and line height 10 give 10 lines per page, and 25 lines give 2
        // full pages plus 1 partial, so 3; height+1 must reach the line height or this divides by
        // zero.
        int linePerPage = (height + 1) / lineHeight;
        return getLineCount() / linePerPage + ((getLineCount() % linePerPage) <= 0 ? 0 : 1);
    }

    public final int getPageCountExt(boolean isCN, int preAddHeight, int fontColor)
    {
        int lineHeight = TextRenderer.getLineHeightForFont(true, 0, 1);
        int linePerPage = (height + 1) / lineHeight;
        return getLineCount() / linePerPage + ((getLineCount() % linePerPage) <= 0 ? 0 : 1);
    }

    public final int getCurrentPage(boolean isCN, int preAddHeight)
    {
        int lineHeight = TextRenderer.getLineHeight(true, 1);
        int linePerPage = (height + 1) / lineHeight;
        // With 10 lines per page, positions 0 to 9 are page 1 and position 10 starts page 2.
        return position / linePerPage + 1;
    }

    public final int getCurrentPageExt(boolean isCN, int preAddHeight, int fontColor)
    {
        int lineHeight = TextRenderer.getLineHeightForFont(true, 0, 1);
        int linePerPage = (height + 1) / lineHeight;
        return position / linePerPage + 1;
    }

    public final boolean isLastPage(boolean offset, int scrollHeight, boolean lineModified, int fontColor)
    {
        int lineHeight = TextRenderer.getLineHeight(true, 1);
        // Unlike the page counters this uses height without the +1; height 99 gives 9 lines, so
        // with 20 lines position 11 already counts as last.
        int linePerPage = height / lineHeight;
        if(position + linePerPage >= getLineCount())
            return true;
        else
            return false;
    }

    public final void setTextColors(int textColor, int outlineColor)
    {
        baseColor = textColor;
        edgeColor = outlineColor;
    }

    protected final void scrollBy(int lineDelta)
    {
        // Position is not clamped and can pass the line count or go negative; getLine returns an
        // empty string there.
        position += lineDelta;
    }

    protected final void scrollPixelsBy(int pixelDelta)
    {
        pixelOffset += pixelDelta;
    }
}
