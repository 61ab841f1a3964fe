/*
 * Draws the lines held by a TextPager inside a box, with horizontal anchoring, optional inline
 * colour tags and four scrolling modes, then applies key input to scroll the pager. drawList and
 * drawListWithOptions fill in defaults and end in drawListCore. drawListCore reads the pager's
 * position, pixelOffset and colours, and writes back drawColor, priorColor and the scroll fields.
 * All drawing goes to the shared KeyState.graphics; in mode 1 the clip is narrowed and later
 * restored through TextRenderer.clipState. Scrolling is applied after drawing, so a change shows
 * on the next call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListPainter {
    public final void drawList(TextPager pager, int x, int y, int anchor) {

        // Passes the fixed anchor 20 (top-left) instead of its own anchor argument, along with the
        // bitmap font, spacing 1, top alignment, no tag colouring and mode 2.
        drawListWithOptions(pager, x, y, 20, true, 1, true, false, 2);
    }

    public final void drawListWithOptions(TextPager pager, int x, int y, int anchor, boolean useFont, int lineSpacing, boolean alignTop, boolean applyTags, int mode) {
        drawListCore(pager, x, y, anchor, useFont, lineSpacing, alignTop, applyTags, mode, null);
    }

    /**
     * Mode 0 draws every line before position+visibleLines without shifting them and never
     * scrolls. Mode 1 scrolls by pixels through pixelOffset, with drawing clipped to the box. Mode
     * 2 shows visibleLines lines starting at position and moves one line per key. Mode 3 shows the
     * same window but moves a whole page per key.
     */
    public static void drawListCore(TextPager pager, int x, int y, int anchor, boolean useFont, int lineSpacing, boolean alignTop, boolean applyTags, int mode, GameContext callback) {
        int lineHeight = TextRenderer.getLineHeight(useFont, lineSpacing);
        int visibleLines = pager.height / lineHeight;
        // Example: box height 100 and line height 13 give 7 whole lines, and without alignTop the
        // 9 spare pixels are split so offsetY is 4.
        int offsetY = alignTop ? 0 : (pager.height - lineHeight * visibleLines) >> 1;
        if (mode == 1) {
            Graphics g = KeyState.graphics;
            // The clip covers a fixed 240-pixel width and the box height minus the top and bottom
            // margins.
            int clipHeight = pager.height - (offsetY << 1);
            int clipY = y + offsetY;

            if (TextRenderer.clipState == null) {
                TextRenderer.clipState = new int[4];
            }

            // keep the current clip so it can be restored after drawing
            TextRenderer.clipState[0] = g.getClipX();
            TextRenderer.clipState[1] = g.getClipY();
            TextRenderer.clipState[2] = g.getClipWidth();
            TextRenderer.clipState[3] = g.getClipHeight();
            g.clipRect(0, clipY, 240, clipHeight);
        }

        // Each call starts from baseColor, so colours set by tags last only for the current draw.
        pager.drawColor = pager.baseColor;
        KeyState.graphics.setColor(pager.drawColor);

        int drawOffsetY = offsetY;
        boolean visible;
        int offsetX;

        for (int i = 0; i < pager.getLineCount(); ++i) {
            visible = false;
            offsetX = 0;

            // With a tag marker each line is drawn in pieces split at the tags, so the colour can
            // change mid-line. Hidden lines still pass through the piece loop, so their tags
            // update drawColor and the lines after them keep the right colour.
            if (pager.tagMarker != null) {
                if (mode == 0) {
                    if (i < pager.position + visibleLines) {
                        visible = true;
                    }
                } else if (mode == 1) {
                    if (((y + offsetY + pager.pixelOffset + lineHeight * i) < (y + pager.height - offsetY))
                            && (((pager.pixelOffset + lineHeight * i) + lineHeight) - lineSpacing > 0)) {
                        visible = true;
                        drawOffsetY = offsetY + pager.pixelOffset;
                    }
                } else if (mode == 2) {
                    if ((i >= pager.position) && (i < pager.position + visibleLines)) {
                        visible = true;
                        // Subtracting position lines puts line `position` at the top of the box.
                        // Example: position 3 and line height 13 shift every line up by 39 pixels.
                        drawOffsetY = offsetY - (lineHeight * pager.position);
                    }
                } else if (mode == 3) {
                    if ((i >= pager.position) && (i < pager.position + visibleLines)) {
                        visible = true;
                        drawOffsetY = offsetY - (lineHeight * pager.position);
                    }
                }

                if (visible) {
                    int textWidth = TextRenderer.measureText(pager.getLine(i), pager.tagMarker, pager.indexedTags, useFont,
                            applyTags);
                    // Anchor 17 centres the line on x and 24 right-aligns it; any other value
                    // leaves it left-aligned. The text itself is always drawn with anchor 20 at
                    // the shifted x.
                    offsetX = anchor == 17 ? -(textWidth >> 1) : (anchor == 24 ? -textWidth : 0);
                }

                int lineLength = pager.getLine(i).length();
                // A tag is the marker plus 2 characters for indexed tags, or plus 6 for hex
                // colours.
                int tagLength = TextRenderer.getTagLength(pager.tagMarker, pager.indexedTags);
                int segmentStart = 0;
                int segmentEnd = 0;

                // Each pass draws the text up to the next tag, moves offsetX past it and skips the
                // tag itself.
                while (segmentEnd < lineLength) {
                    if ((segmentEnd = pager.getLine(i).indexOf(pager.tagMarker, segmentStart)) == -1) {
                        segmentEnd = lineLength;
                    }

                    if (visible) {
                        // When base and edge colours match, the text is drawn plain; otherwise it
                        // gets a one-pixel outline in edgeColor around the current colour.
                        if (pager.baseColor == pager.edgeColor) {
                            TextRenderer.drawTextWithFlag(pager.getLine(i).substring(segmentStart, segmentEnd),
                                    x + offsetX,
                                    y + drawOffsetY + lineHeight * i, 20, useFont);
                        } else {
                            TextRenderer.drawOutlinedText(pager.getLine(i).substring(segmentStart, segmentEnd), x + offsetX,
                                    y + drawOffsetY + lineHeight * i, 20, useFont, KeyState.graphics.getColor(), pager.edgeColor);
                        }
                    }

                    if (segmentEnd < lineLength) {
                        if (visible) {
                            offsetX += TextRenderer.stringWidth(pager.getLine(i).substring(segmentStart, segmentEnd),
                                    useFont);
                        }

                        segmentStart = segmentEnd + tagLength;

                        if (applyTags) {
                            String colorTag = pager.getLine(i).substring(segmentEnd, segmentStart);
                            // value is the 2 or 6 characters after the marker; an index outside
                            // MenuData.colors gives colour -1.
                            String value = colorTag.substring(pager.tagMarker.length());
                            int index;
                            // the tag holds either a hex colour or an index into the colour table
                            int color = !pager.indexedTags ? Integer.parseInt(value, 16)
                                    : ((index = Integer.parseInt(value)) >= 0 && index < MenuData.colors.length)
                                            ? MenuData.colors[index] : -1;

                            // a repeated colour tag switches back to the previous colour
                            if (pager.drawColor == color) {
                                pager.drawColor = pager.priorColor;
                            } else {
                                // Example: base red, then a blue tag makes priorColor red and
                                // drawColor blue, and a second blue tag goes back to red.
                                pager.priorColor = pager.drawColor;
                                pager.drawColor = color;
                            }

                            KeyState.graphics.setColor(pager.drawColor);
                        }
                    }
                }
            } else {
                // Without a tag marker, hidden lines are skipped with continue, using the same
                // visibility tests as above, and each visible line is drawn in one call.
                if (mode == 0) {
                    if (i >= pager.position + visibleLines) {
                        continue;
                    }
                } else if (mode == 1) {
                    if (((y + offsetY + pager.pixelOffset + lineHeight * i) >= (y + pager.height - offsetY))
                            || (((pager.pixelOffset + lineHeight * i) + lineHeight) - lineSpacing <= 0)) {
                        continue;
                    }

                    drawOffsetY = offsetY + pager.pixelOffset;
                } else if (mode == 2) {
                    if ((i < pager.position) || (i >= pager.position + visibleLines)) {
                        continue;
                    }

                    drawOffsetY = offsetY - (lineHeight * pager.position);
                } else if (mode == 3) {
                    if ((i < pager.position) || (i >= pager.position + visibleLines)) {
                        continue;
                    }

                    drawOffsetY = offsetY - (lineHeight * pager.position);
                }

                int textWidth = TextRenderer.measureText(pager.getLine(i), pager.tagMarker, pager.indexedTags, useFont,
                        applyTags);
                int lineOffsetX = anchor == 17 ? -(textWidth >> 1) : (anchor == 24 ? -textWidth : 0);

                if (pager.baseColor == pager.edgeColor) {
                    TextRenderer.drawTextWithFlag(pager.getLine(i), x + lineOffsetX,
                            y + drawOffsetY + lineHeight * i, 20, useFont);
                } else {
                    TextRenderer.drawOutlinedText(pager.getLine(i), x + lineOffsetX,
                            y + drawOffsetY + lineHeight * i, 20, useFont, KeyState.graphics.getColor(), pager.edgeColor);
                }
            }
        }

        // Restores the clip saved before drawing; clipState was filled in the mode 1 branch of
        // this same call.
        if (mode == 1) {
            Graphics g = KeyState.graphics;
            g.setClip(TextRenderer.clipState[0], TextRenderer.clipState[1], TextRenderer.clipState[2],
                    TextRenderer.clipState[3]);
        }

        // Scrolling applies only when there are more lines than fit and the mode is not 0. After a
        // key has been held for more than 5 frames the held key repeats; before that only this
        // frame's key counts.
        if ((pager.getLineCount() > visibleLines) && (mode != 0)) {
            int keyCode = (KeyState.holdFrames > 5) ? KeyState.heldKey : KeyState.keyCode;

            switch (keyCode) {
                case -1:
                case 50:
                    // Codes -1 and 50 scroll toward the start of the text.
                    if (mode == 1) {
                        // Moving up in mode 1 raises pixelOffset by 5 pixels, capped at 0 so the
                        // first line stays at the top.
                        pager.scrollPixelsBy(5);

                        if (pager.pixelOffset > 0) {
                            pager.pixelOffset = 0;
                        }
                    } else if (mode == 2) {
                        // The position is clamped at 0 so the window never starts before the first
                        // line.
                        pager.scrollBy(-1);

                        if (pager.position < 0) {
                            pager.position = 0;
                        }
                    } else if (mode == 3) {
                        pager.scrollBy(-visibleLines);

                        if (pager.position < 0) {
                            pager.position = 0;
                        }
                    }

                    break;

                case -2:
                case 56:
                    if (mode == 1) {
                        // Moving down lowers pixelOffset by 5, but never below the inner height
                        // minus the total text height, so the last line stays at the bottom.
                        // Example: inner height 92 and 10 lines of 13 pixels give a floor of -38.
                        pager.scrollPixelsBy(-5);

                        if (pager.pixelOffset < ((pager.height - (offsetY << 1)) - (pager.getLineCount() * lineHeight))) {
                            pager.pixelOffset = (pager.height - (offsetY << 1)) - (pager.getLineCount() * lineHeight);
                        }
                    } else if (mode == 2) {
                        pager.scrollBy(1);

                        if ((pager.position + visibleLines) >= pager.getLineCount()) {
                            // Clamping keeps the last window full. Example: 10 lines with 7
                            // visible stop position at 3.
                            pager.position = pager.getLineCount() - visibleLines;
                        }
                    } else if (mode == 3) {
                        // A page turn that would start past the last line is undone, so the last
                        // page may hold fewer lines. A successful turn calls
                        // KeyState.resetKeyState.
                        pager.scrollBy(visibleLines);

                        if (pager.position >= pager.getLineCount()) {
                            pager.scrollBy(-visibleLines);
                        } else {
                            KeyState.resetKeyState();
                        }
                    }
            }
        }
    }
}
