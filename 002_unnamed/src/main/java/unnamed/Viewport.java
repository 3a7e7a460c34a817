/*
 * Wraps the frame's MIDP Graphics together with a lazy cache of PNG images looked up by number
 * from the resource "/<id>.png". attach must supply the Graphics before any drawing call.
 * drawRegion shows part of an image by clipping to the target box and drawing the whole image
 * shifted by (dx, dy).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Viewport {

    private Graphics g;

    private Image [] images;

    public Viewport(short maxAssetId) {
        // Valid ids run from 0 to maxAssetId - 1.
        images = new Image[maxAssetId];
    }

    public void attach(Graphics g) {
        this.g = g;
    }

    public void translate(int x, int y) {
        g.translate(x, y);
    }

    public void setColor(int rgb) {
        g.setColor(rgb);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    private Image getImage(int id) {
        // A failed load is swallowed and leaves the slot null, so the next call tries again.
        if (images[id] == null) {
            try {
                images[id] = Image.createImage("/" + id + ".png");
            } catch (Exception ex) { }
        }
        return images[id];
    }

    public void drawImage(int id, int x, int y) {
        g.drawImage(getImage(id), x, y, Graphics.TOP | Graphics.LEFT);
    }

    public int getImageWidth(int id) {
        return getImage(id).getWidth();
    }

    public int getImageHeight(int id) {
        return getImage(id).getHeight();
    }

    public void drawRegion(int id, int x, int y, int w, int h, int dx, int dy) {
        setClip(x, y, w, h);
        drawImage(id, x + dx, y + dy);
    }

    public void drawRegionFlipped(int id, int x, int y, int w, int h, 
            int dx, int dy, int flip) {
        setClip(x, y, w, h);
        // The source is taken at (-dx, -dy), the same offsets drawRegion uses. A flip of 0
        // mirrors; any other value mirrors and turns by 180 degrees.
        g.drawRegion(getImage(id), -dx, -dy, w, h, 
            flip == 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_MIRROR_ROT180, 
            x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void reset() {
        // Drops every cached image so each is reloaded on next use; the range of ids stays the
        // same.
        images = new Image[images.length];
    }

}
