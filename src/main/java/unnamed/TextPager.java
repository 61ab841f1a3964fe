package unnamed;

import java.io.DataInputStream;

public final class TextPager
{

    private String lines[];
    int pageOffset;
    public int lineSpacing;
    public int height;
    public int width;
    String ellipsis;
    boolean wrapEnabled;
    int padX;
    int savedColor;
    int padY;
    int originX;
    int originY;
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
        pageOffset = 0;
        height = 0;
        width = 0;
    }

    // Format: line count, one length byte per line (accumulated into offsets), then the UTF-8 text block
    public final void readText(DataInputStream dis)
    {
        try
        {
            short off[] = new short[dis.readUnsignedShort() + 1];
            // Offsets are indexes into the decoded string, so the length bytes count chars, and a
            // sum above 32767 wraps negative in a short.
            for(int i = 1; i <= off.length - 1; i++)
                off[i] = (short)(off[i - 1] + dis.readUnsignedByte());

            byte buff[] = new byte[dis.readInt()];
            dis.readFully(buff, 0, buff.length);
            String str = new String(buff, 0, buff.length, "UTF-8");
            String lines1[] = new String[off.length - 1];
            for(int i = 0; i < lines1.length; i++)
                lines1[i] = str.substring(off[i], off[i + 1]);

            dis.close();
            System.gc();
            // Assigned only after the whole parse succeeds, so on an exception the old lines are
            // kept while the position still resets below.
            lines = lines1;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        position = 0;
        pageOffset = 0;
        height = 0;
        width = 0;
    }

    public final void setSize(int width1, int height1)
    {
        layoutText(width1, height1, "\n", null, false);
    }

    public final void layoutText(int width1, int height1, String splitter, String display, boolean indent)
    {
        setBounds(width1, height1, true, splitter, display, false, true);
    }

    public final void setBounds(int width1, int height1, boolean keepHeight, String splitter, String display, boolean indent, boolean linesModified)
    {
        width = width1;
        height = height1;
        wrapText(width, keepHeight, splitter, display, indent, true);
    }

    public final void wrapText(int width1, boolean keepHeight, String splitter, String display, boolean indent, boolean linesModified)
    {
        // Rejoin every current line, with splitter between lines but not after the last, before
        // wrapping again at the new width.
        String s = "";
        for(int i = 0; i < getLineCount(); i++)
        {
            s = (new StringBuffer()).append(s).append(lines[i]).toString();
            if(linesModified && i != getLineCount() - 1)
                s = (new StringBuffer()).append(s).append(splitter).toString();
        }

        for(int i = 0; i < lines.length; i++)
            lines[i] = null;

        lines = null;
        ellipsis = display;
        wrapEnabled = indent;
        // A null display selects plain splitting; otherwise tag-aware wrapping is used with
        // display and indent.
        if(display == null)
            lines = TextRenderer.splitText(s, splitter, width1, keepHeight);
        else
            lines = TextRenderer.wrapWithTags(s, splitter, display, indent, width1, keepHeight);
    }

    public final String getLine(int index)
    {
        // Out-of-range indexes return an empty string instead of throwing.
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
        int height1 = TextRenderer.getLineHeight(true, 1);
        // The +1 lets a height one pixel short of a whole line still count that line; e.g. height
        // 29 and line height 10 give 3 lines per page.
        int linePerPage = (height + 1) / height1;
        // A partial last page counts as a page; 7 lines at 3 per page gives 3 pages. A height
        // below one line makes linePerPage 0 and this divides by zero.
        return getLineCount() / linePerPage + ((getLineCount() % linePerPage) <= 0 ? 0 : 1);
    }

    public final int getPageCountExt(boolean isCN, int preAddHeight, int fontColor)
    {
        int height1 = TextRenderer.getLineHeightForFont(true, 0, 1);
        int linePerPage = (height + 1) / height1;
        return getLineCount() / linePerPage + ((getLineCount() % linePerPage) <= 0 ? 0 : 1);
    }

    public final int getCurrentPage(boolean isCN, int preAddHeight)
    {
        int height1 = TextRenderer.getLineHeight(true, 1);
        int linePerPage = (height + 1) / height1;
        // Pages are 1-based: position 0 is page 1.
        return position / linePerPage + 1;
    }

    public final int getCurrentPageExt(boolean isCN, int preAddHeight, int fontColor)
    {
        int height1 = TextRenderer.getLineHeightForFont(true, 0, 1);
        int linePerPage = (height + 1) / height1;
        return position / linePerPage + 1;
    }

    public final boolean hasNextPage(boolean offset, int scrollHeight, boolean lineModified, int fontColor)
    {
        int lineHeight = TextRenderer.getLineHeight(true, 1);
        // Unlike the page counts, this uses no +1, so it can give one line per page fewer.
        int linePerPage = height / lineHeight;
        // True when the current page already reaches the last line, i.e. when there is no further
        // page.
        if(position + linePerPage >= getLineCount())
            return true;
        else
            return false;
    }

    public final void setOrigin(int x, int y)
    {
        originX = x;
        originY = y;
    }

    protected final void scrollBy(int y)
    {
        position += y;
    }

    protected final void scrollLinesBy(int scroll)
    {
        pageOffset += scroll;
    }
}
