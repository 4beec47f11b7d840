/*
 * Forwards a tile click to the adapter's listener, passing the holder's item view and its current
 * adapter position.
 */
package app.market;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.scene.WallpaperItemClickListener;

public class TileClickListener implements View.OnClickListener {
  public final TileAdapter.TileViewHolder holder;
  private final TileAdapter adapter;
  public final View view;

  public TileClickListener(TileAdapter.TileViewHolder holder, TileAdapter adapter, View view) {
    this.holder = holder;
    this.adapter = adapter;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    if (adapter.listener != null) {
      int position = holder.getAdapterPosition();
      // NO_POSITION is skipped, for example while the item is being removed, so the listener only
      // gets real positions.
      if (position != RecyclerView.NO_POSITION) {
        ((WallpaperItemClickListener) adapter.listener).onItemClick(view,position);
      }
    }
  }
}
