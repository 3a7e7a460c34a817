import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * An ultra light vector font renderer.
 */
public class TextRenderer
{

    private static Random random = new Random();
    // Font sizes (pixels) used by the quiz.
    public static final byte SMALL_SIZE = 12;
    public static final byte MEDIUM_SIZE = 16;
    public static final byte LARGE_SIZE = 22;
    private final int CAPACITY = 128; // Number of glyphs in  the character table (ASCII charset).
    private short[][] points; // Array of points describing each glyph in pairs of (X,Y).
    private short[][] bounds; // Bounding box for each Glyph.
    private short[][] strokes; // Triples of point indices describing the filled rectangles of each glyph.
    private short[][][] polylines; // Line-based description of each glyph (indices of the points joined one after another).
    private String charset; // ASCII character table which map each glyph.
    private short[] charIndex; // Index to access the mappings of the loaded glyphs (sparse array).
    private int maxY; // Largest Glyph height in the current font.
    private int maxX; // Largest Glyph width in the current font.
    private int spacing; // Extra distance (pixels) between two consecutive glyphs.
    // Marker byte values.
    public static byte markerA = (byte) 0x0D;
    public static byte markerB = (byte) 0x16;
    public static byte markerC = (byte) 0x27;
    public static byte markerD = (byte) 0xFF;
    private int style;
    private boolean outlined;
    private boolean verticalCenter;
    private boolean shadow;
    private boolean rightAligned;
    private boolean stretched;
    private boolean bottomAligned;
    private boolean hollow;
    // Color description used for a text. This values should be understand in a 24bit mode (i.e. 0xRRGGBB).
    private int shadowColor = 0;
    private int lineColor = 0x880000;
    private int fillColor = 0x880000;
    private int outlineColor = 0x880000;
    // Optional gradient colors.
    private int gradient[] = null;
    // Graphic context of the target host (used for drawing).
    private Graphics graphics;
    // Local clipping region (in which we can draw and some not).
    private int clipX, clipY, clipWidth, clipHeight;

    public TextRenderer()
    {
    }

    public TextRenderer(String filename)
    {
        loadFont(filename);
    }

    public void setCharset(String characters)
    {
        this.charset = characters;
    }

    public void loadChars(byte[] chars)
    {
        StringBuffer characters = new StringBuffer();
        for (int i = 0; i < chars.length; i++)
        {
            // Masking keeps bytes 0x80 to 0xFF as chars 128 to 255 instead of negative values.
            characters.append((char) (chars[i] & 0xFF));
        }
        setCharset(characters.toString());
    }

    public void loadFont(String filename)
    {
        try
        {
            parseFont(ResourceLoader.readResource(filename));
        }
        catch (Exception ignored)
        {
        }
    }

    public void setTarget(Graphics g)
    {
        this.graphics = g;
        // Forge some data used for the clipping.
        setClip(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
    }

    public void setColors(int shadowColor, int lineColor, int plainColor, int outlineColor)
    {
        this.shadowColor = shadowColor;
        this.lineColor = lineColor;
        this.fillColor = plainColor;
        this.outlineColor = outlineColor;
    }

    public void setClip(int x, int y, int width, int height)
    {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    public void setStyle(int style)
    {
        // Flags are recomputed only on change. The initial style 0 already matches all flags being
        // false.
        if (style == this.style)
        {
            return;
        }
        // Each bit of style enables one flag; for example, 0x05 gives outlined text with a shadow.
        outlined = ((style & 0x01) != 0);
        verticalCenter = ((style & 0x02) != 0);
        shadow = ((style & 0x04) != 0);
        rightAligned = ((style & 0x08) != 0);
        stretched = ((style & 0x10) != 0);
        bottomAligned = ((style & 0x20) != 0);
        hollow = ((style & 0x40) != 0);

        this.style = style;
    }

    public void allocate()
    {
        // This discards any loaded font. maxX and maxY restart at 0 so they are recomputed from
        // the new glyphs only.
        points = new short[CAPACITY][];
        bounds = new short[CAPACITY][];
        strokes = new short[CAPACITY][];
        polylines = new short[CAPACITY][][];
        charset = "";
        charIndex = new short[CAPACITY];
        maxX = 0;
        maxY = 0;
    }

    /**
     * Decode and initialize the specified font data.
     *
     * @param data
     */
    private void parseFont(byte[] data)
    {
        int chr;
        int glyphEnd, coordCount;
        // Allocate the space required to load any font.
        allocate();

        int offset = 0;
        int charcount = 0;
        // Each entry is a slot byte, a character byte and a length byte, followed by records up to
        // that length. The slot indexes the per-glyph arrays, so it must be below CAPACITY. A
        // larger slot or a truncated file throws, and loadFont discards the exception, keeping the
        // glyphs parsed so far.
        while (offset < data.length)
        {
            // Extract the ASCII char identifying the current glyph.
            chr = unsigned(data[offset++]);
            // charIndex and charset grow in step, so a character's position in charset gives its
            // slot through charIndex.
            charIndex[charcount++] = (short) chr;
            charset += (char) unsigned(data[offset++]);
            // End offset of the current glyph data.
            glyphEnd = offset + unsigned(data[offset++]);
            // Extracting each glyph data.
            while (offset < glyphEnd)
            {
                // Decode the points describing the current glyph.
                coordCount = unsigned(data[offset++]) << 1;
                points[chr] = new short[coordCount];
                short maxX = 0, maxY = 0;
                for (int i = 0; i < points[chr].length; i++)
                {
                    short point = unsigned(data[offset++]);
                    points[chr][i] = point;
                    if (i % 2 == 0)
                    {
                        if (point > maxX)
                        {
                            maxX = point;
                        }
                        if (point > this.maxX)
                        {
                            this.maxX = point;
                        }
                    }
                    else
                    {
                        if (point > maxY)
                        {
                            maxY = point;
                        }
                        if (point > this.maxY)
                        {
                            this.maxY = point;
                        }
                    }
                }

                // Decode the glyph boundaries (bounding box).
                bounds[chr] = new short[unsigned(data[offset++]) + 2];
                bounds[chr][0] = maxX;
                bounds[chr][1] = maxY;
                for (int i = 2; i < bounds[chr].length; i++)
                {
                    bounds[chr][i] = unsigned(data[offset++]);
                }
                // Decode the polyline definition.
                short pcount = unsigned(data[offset++]);
                polylines[chr] = new short[pcount][];
                for (int index = 0; index < pcount; index++)
                {
                    short pointCount = unsigned(data[offset++]);
                    polylines[chr][index] = new short[pointCount];
                    for (int subIndex = 0; subIndex < pointCount; subIndex++)
                    {
                        polylines[chr][index][subIndex] = unsigned(data[offset++]);
                    }
                }
                // Skip two unused bytes.
                offset += 2;
                // Read the point indices of the rectangles filling the current glyph.
                strokes[chr] = new short[unsigned(data[offset++])];
                for (int i = 0; i < strokes[chr].length; i++)
                { // By step of three.
                    strokes[chr][i] = unsigned(data[offset++]);
                }
            }
        }
    }

    private static short unsigned(byte signedData)
    {
        // Every font byte is read as 0..255.
        return (short) (signedData & 0xFF);
    }

    private void fillGlyph(int chr, int scaleX, int scaleY, int color, int x, int y)
    {
        // Scale the glyph dimensions.
        int width = (bounds[chr][0] * scaleX) >> 7;
        int height = (bounds[chr][1] * scaleY) >> 7;
        // Adjust the glyph coordinates (corresponds to the top-left
        // corner of the glyph bounding box), and then refuse the glyph
        // rendering if it lies outside the local clipping region.
        if ((x + width < this.clipX) || (x > this.clipX + this.clipWidth)
                || (y + height < this.clipY) || (y > this.clipY + this.clipHeight))
        {
            return;
        }


        // Rectangle-based glyph renderer.
        int chpCount = 0; // Read position in the stroke indices.
        int chpCountReal = 0;
        int length = strokes[chr].length;
        // Allocate the rectangle buffer (x, y, width, height for each triple).
        int[] p = new int[(length / 3) * 4];
        graphics.setColor(color);
        while (chpCount < length)
        {
            // The first point gives one corner of the rectangle.
            int pcNb = strokes[chr][chpCount++] << 1;
            int left = (points[chr][pcNb] * scaleX) >> 7;
            int top = (points[chr][pcNb + 1] * scaleY) >> 7;
            // The second point gives the other horizontal edge.
            pcNb = strokes[chr][chpCount++] << 1;
            int right = (points[chr][pcNb] * scaleX) >> 7;
            // The third point gives the other vertical edge.
            pcNb = strokes[chr][chpCount++] << 1;
            int bottom = (points[chr][pcNb + 1] * scaleY) >> 7;

            if (right < left)
            {
                int tmp = left;
                left = right;
                right = tmp;
            }
            if (bottom < top)
            {
                int tmp = top;
                top = bottom;
                bottom = tmp;
            }
            p[chpCountReal++] = left + x;
            p[chpCountReal++] = top + y;
            p[chpCountReal++] = right - left;
            p[chpCountReal++] = bottom - top;
        }

        // shadow
        if (shadow)
        {
            graphics.setColor(shadowColor);
            int c = 0;
            while (c < p.length)
            {
                // Arguments are evaluated left to right, so the four increments read x, y, width
                // and height in that order.
                graphics.fillRect((p[c++]) + 2, (p[c++]) + 2, p[c++], p[c++]);
            }
        }
        // Fill the glyph with the specified color.
        graphics.setColor(color);
        int c = 0;
        while (c < p.length)
        {
            graphics.fillRect((p[c++]), (p[c++]), p[c++], p[c++]);
        }
        p = null;
    }

    private void strokeGlyph(int chr, int scaleX, int scaleY, int x, int y)
    {
        graphics.setColor(lineColor);

        // Scale the glyph bounding box.
        int width = (bounds[chr][0] * scaleX) >> 7;
        int height = (bounds[chr][1] * scaleY) >> 7;

        // Adjust the glyph coordinates (corresponding to the top-left
        // corner of the glyph bounding box) and then forbid the glyph
        // rendering if it doesn't appear in the local clipping region.
        if ((x + width < this.clipX) || (x > this.clipX + this.clipWidth)
                || (y + height < this.clipY) || (y > this.clipY + this.clipHeight))
        {
            return;
        }

        // Render the glyph using the polyline definition.
        for (int index = 0; index < polylines[chr].length; index++)
        {
            int count = polylines[chr][index].length;
            // A polyline with a single point draws nothing. Indices are doubled to reach a point's
            // X, with its Y right after.
            if (count > 1)
            {
                int from = polylines[chr][index][0] << 1;
                for (int i = 1; i < count; i++)
                {
                    int to = polylines[chr][index][i] << 1;
                    graphics.drawLine(x + (points[chr][from] * scaleX >> 7),
                            y + (points[chr][from + 1] * scaleY >> 7),
                            x + (points[chr][to] * scaleX >> 7),
                            y + (points[chr][to + 1] * scaleY >> 7));
                    from = to;
                }
            }
        }
    }

    public int charWidth(char chr, int fontsize)
    {
        int index, scale, width;
        // Compute the scale factor to use to resize the standard glyph from
        // the font to the requested size.
        scale = (fontsize << 7) / maxY;
        width = ((index = charset.indexOf(chr)) != -1)
                ? // The glyph width from its bounding box.
                bounds[charIndex[index]][0]
                : // A missing character is measured like a regular blank.
                (maxY >> 2);
        // Double the width of stretched glyphs, then add the spacing
        // between two consecutive characters.
        return ((((stretched) ? width << 1 : width) * scale) >> 7)
                + spacing;
    }

    public int textWidth(String text, int fontsize)
    {
        int length, index, size;
        for (size = 0, length = text.length(), index = 0; index < length; index++)
        {
            size += charWidth(text.charAt(index), fontsize);
        }
        return size;
    }

    public void drawText(String text, int x, int y, int fontsize, int color, int anchor)
    {
        if ((text == null) || (text.length() == 0))
        {
            return;
        }

        // Vertical anchors shift by the requested font size, not by the drawn glyph height.
        // Horizontal anchors use textWidth, which already includes spacing and stretching.
        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
        {
            y -= fontsize >> 1;
        }

        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
        {
            y -= fontsize;
        }

        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
        {
            x -= textWidth(text, fontsize) >> 1;
        }

        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
        {
            x -= textWidth(text, fontsize);
        }

        int index, glyph, glyphScale, width, height;
        int length = text.length();
        int offset = 0;
        // Scale is fixed point with 7 fractional bits, so 128 means the font's own size. Example:
        // fontsize 16 and maxY 32 give 64, and a coordinate of 20 is drawn at (20*64)>>7 = 10 px.
        // maxY is 0 until a font is parsed, and the division then throws ArithmeticException.
        int scale = (fontsize << 7) / maxY;

        for (index = 0; index < length; index++)
        {
            glyph = charset.indexOf(text.charAt(index));
            if (glyph != -1)
            {
                // The index of the glyph is the appropriate glyph index.
                glyph = charIndex[glyph];

                // Extract the dimensions of the current glyph.
                width = bounds[glyph][0];
                height = bounds[glyph][1];
                // Stretching doubles only the horizontal scale; the vertical scale is unchanged.
                glyphScale = ((stretched) ? scale << 1 : scale);

            // Fill the glyph with appropriate color.
                if (hollow == false)
                {
                    fillGlyph(glyph, glyphScale, scale, color, x + offset, y);
                }

                // Optionally outline the glyph using the appropriate color.
                if (outlined)
                {
                    strokeGlyph(glyph, glyphScale, scale, x + offset, y);
                }
            }
            else
            {
                // Width of the blank replacing a missing glyph.
                width = maxY >> 2;
            }

            // Simulate the scaling if requested.
            if (stretched)
            {
                width <<= 1;
            }

            // Retrieve the offset of the next glyph and take into account the eventual blank between two consecutive characters.
            offset += ((width * scale) >> 7)
                    + spacing;
        }
    }

    // ========================================================================
    // UTILITY METHODS
    // ========================================================================
    /**
     * A convenient method to compute gradient values.
     *
     * @param gradients The number of colors in the gradient (its absolute value is used).
     * @param colorA
     * @param colorB
     * @return
     */
    public static int[] gradientColors(int gradients, int colorA, int colorB)
    {
        int index = Math.abs(gradients);
        int[] colors = new int[index];
        // Components are moved to bits 8..15 so each step keeps 8 fractional bits. Example: red
        // from 0x00 to 0xFF over 4 colors gives a step of 0xFF00/4 = 0x3FC0 and red bytes 0x00,
        // 0x3F, 0x7F, 0xBF, so colorB itself is never reached.
        int red = ((colorA & 0xFF0000) >> 8);
        int gre = ((colorA & 0xFF00));
        int blu = ((colorA & 0x00FF) << 8);
        int redLevel = ((colorB & 0xFF0000) >> 8) - red;
        int greLevel = (colorB & 0xFF00) - gre;
        int bluLevel = ((colorB & 0x00FF) << 8) - blu;
        // A gradients value of 0 makes index 0 and throws ArithmeticException here.
        redLevel /= index;
        greLevel /= index;
        bluLevel /= index;
        for (int count = 0; count < index; count++, red += redLevel, gre += greLevel, blu += bluLevel)
        {
            colors[count] = ((red & 0xFF00) << 8) | (gre & 0xFF00) | ((blu & 0xFF00) >> 8);
        }
        return colors;
    }
}
