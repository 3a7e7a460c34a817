/*
 * Draws text from one strip image that holds all glyphs side by side. For each character it
 * narrows the clip to that glyph's width and draws the whole strip shifted left by the glyph's
 * offset, so only that glyph shows. Measuring, alignment and word wrapping use the same per-glyph
 * widths and subtract kerning between characters.
 */
package unnamed;

public class BitmapFont {

    private byte [] glyphWidths;
    private short [] glyphOffsets;
    private byte lineHeight;
    private char [] glyphChars;
    private short imageId;
    private int kerning;

    public BitmapFont(short imageId, char[] chars, 
            byte lineHeight, byte[] widths) {
        this.imageId = imageId;
        glyphWidths = widths;
        this.lineHeight = lineHeight;
        glyphChars = chars;
        // Each offset is the sum of the widths of all earlier glyphs: widths {3,5,4} give offsets
        // {0,3,8}. The array starts zeroed, so the += below works as a plain assignment.
        glyphOffsets = new short[widths.length];
        for (int i = 1; i < widths.length; ++i)
            glyphOffsets[i] += glyphOffsets[i-1] + widths[i-1];
    }

    public void drawText(Viewport view, int x, int y, String text) {
        drawChars(view, x, y, text.toCharArray(), 0, text.length());
    }

    public void drawChars(Viewport view, 
        int x, int y, char[] text, int begin, int end) {
        int xOffset = 0;
        for (int i = begin; i < end; ++i) {
            int glyph = indexOf(text[i]);
            if (glyph != -1) {
                view.setClip(x + xOffset, y, 
                    glyphWidths[glyph], lineHeight);
                view.drawImage(imageId, 
                    x + xOffset - glyphOffsets[glyph], y);
                // A character with no glyph is skipped and does not move the pen.
                xOffset += glyphWidths[glyph] - kerning;
            }
        }
        // Restores the clip to the 176x208 game area, so drawing after the text is not confined to
        // the last glyph's box.
        view.setClip(0, 0, 176, 208);
    }

    public void drawAligned(Viewport view, int x, int y, 
            String text, byte alignment) {
        drawAlignedChars(view, x, y, text.toCharArray(), 
            0, text.length(), alignment);
    }

    public void drawAlignedChars(Viewport view, int x, int y, 
        char[] text, int begin, int end, byte alignment) {
        switch (alignment) {
            // Alignment 1 centres the text on x, 2 puts its right edge at x, and any other value
            // leaves x as the left edge.
            case 1: x -= measureRange(text, begin, end) / 2; break;
            case 2: x -= measureRange(text, begin, end);     break;
        }
        drawChars(view, x, y, text, begin, end);
    }

    private int indexOf(char c) {
        for (int i = 0; i < glyphChars.length; ++i)
            if (glyphChars[i] == c)
                return i;
        return -1;
    }

    public int charWidth(char c) {
        int glyph = indexOf(c);
        if (glyph != -1)
            return glyphWidths[glyph];
        return -1;
    }

    public int measure(char[] text) {
        return measureRange(text, 0, text.length);
    }

    public int measureRange(char[] text, int begin, int end) {
        int textWidth = 0;
        for (int i = begin; i < end; ++i) {
            int width = charWidth(text[i]);
            if (width != -1)
                textWidth += width;
        }
        // Kerning is taken off once per gap between characters: widths 3, 5 and 4 with kerning 1
        // measure 12 - 2 = 10, the span that drawChars covers.
        if (end > begin)
            textWidth -= (end - begin - 1) * kerning;
        return textWidth;
    }

    public int measureText(String text) {
        return measure(text.toCharArray());
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Splits text into lines no wider than maxWidth. A line breaks after the last space on it, or
     * before the overflowing character if it has no space, and each line keeps its trailing space.
     * A newline also ends a line and is overwritten with a space in the caller's array. Example
     * with width-3 glyphs, kerning 0 and maxWidth 10: "ab cd" overflows at 'c' (12 > 10) and
     * becomes "ab " and "cd".
     */
    public String [] wrapText(char [] text, int maxWidth) {
        int wrapCount = 0;
        // Holds the exclusive end index of each line; each line starts where the previous one
        // ended.
        int [] wrapIndices = new int[text.length];
        int breakBegin = 0;
        while (breakBegin < text.length) {
            int textWidth = 0;
            // Reset to 0 for each line, so the check below only accepts a space found after the
            // current line's start.
            int prevSpace = 0;
            int i = breakBegin;
            while (i < text.length) {
                if (text[i] == '\n') {
                    text[i] = ' ';
                    wrapIndices[wrapCount++] = i + 1;
                    breakBegin = i+1;
                    break;
                } else {
                    textWidth += charWidth(text[i]) - kerning;
                    if (textWidth > maxWidth) {
                        if (prevSpace > breakBegin) {
                            wrapIndices[wrapCount++] = prevSpace + 1;
                            breakBegin = prevSpace + 1;
                        } else {
                            wrapIndices[wrapCount++] = i;
                            breakBegin = i;
                        }
                        break;
                    } else {
                        if (text[i] == ' ')
                            prevSpace = i;
                        ++i;
                    }
                }
            }
            // Reaching the end without overflow ends the scan; the rest of the text is added as
            // the last line below.
            if (i == text.length)
                break;
        }
        // Adds the final line unless the text ended exactly at a break, for example on a closing
        // newline. Empty text produces an empty array.
        if (breakBegin != text.length)
            wrapIndices[wrapCount++] = text.length;
        String [] result = new String[wrapCount];
        int lineBegin = 0;
        for (int i = 0; i < wrapCount; ++i) {
            int lineEnd = wrapIndices[i];
            result[i] = new String(text, lineBegin, lineEnd - lineBegin);
            lineBegin = lineEnd;
        }
        return result;
    }

    public void setKerning(int kerning) {
        this.kerning = kerning;
    }
    
}
