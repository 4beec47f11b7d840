package app.market;

import android.view.View;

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
    TileAdapter.TileViewHolder holder = this.holder;
    if (adapter.listener != null) {
      // The position is read at click time, not at bind time.
      int position = holder.getAdapterPosition();
      // -1 means the holder has no adapter position
      if (position != -1) {
        ((WallpaperItemClickListener) adapter.listener).onItemClick(view,position);
      }
    }
  }
}
