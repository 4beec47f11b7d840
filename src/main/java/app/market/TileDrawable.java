/*
 * Draws one cell of a bitmap split into a size×size grid, with the cell picked by index in
 * row-major order.
 */
package app.market;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class TileDrawable extends BitmapDrawable {

  public Rect srcRect;
  public RectF dstRect;

  public TileDrawable(Bitmap tiledBitmap, int index, int size) {
    super(tiledBitmap);

    int bw = tiledBitmap.getWidth();
    int bh = tiledBitmap.getHeight();
	
    int tw = bw / size;
    int th = bh / size;
	
    // Example: a 200×100 bitmap with size 2 and index 3 gives column 1, row 1, so x=100, y=50,
    // source rect (100,50,200,100) and destination (0,0,100,50).
    int x = (int) (bw * ((index % size) / (float)size));
    int y = (int) (bh * ((index / size) / (float)size));

    srcRect = new Rect(x, y, x + tw, y + th);
    dstRect = new RectF(0, 0, tw, th);
  }

  @Override
  public void draw(Canvas canvas) {
    // The cell is always drawn at the canvas origin at its own size, whatever bounds are set on
    // the drawable.
    canvas.drawBitmap(getBitmap(), srcRect, dstRect, null);
  }

  @Override
  public int getIntrinsicWidth() {
    return srcRect.width();
  }

  @Override
  public int getIntrinsicHeight() {
    return srcRect.height();
  }
}
