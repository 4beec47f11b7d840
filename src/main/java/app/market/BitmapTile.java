/*
 * Pairs a bitmap with the index TileDrawable uses to pick one grid cell of it.
 */
package app.market;

import android.graphics.Bitmap;

public class BitmapTile {
  public int index;
  public Bitmap bitmap;

  public BitmapTile() {
  }

  public BitmapTile(int index, Bitmap bitmap) {
    this.index = index;
    this.bitmap = bitmap;
  }
}
