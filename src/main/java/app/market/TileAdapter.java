/*
 * RecyclerView adapter that shows each BitmapTile as an ImageView. The drawable is one cell of the
 * tile's bitmap cut into a 2×2 grid. Each view holder gets its own TileClickListener, which
 * reports clicks to the adapter's listener field when it is set.
 */
package app.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelbeTia.wintercharm.R;

import java.util.ArrayList;

public class TileAdapter extends RecyclerView.Adapter<TileAdapter.TileViewHolder> {

	public final Context context;
	public final ArrayList<BitmapTile> items;
	public ItemClickListener listener;

	public TileAdapter(Context context, ArrayList<BitmapTile> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public TileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the item view itself.
		View itemView = LayoutInflater.from(context).inflate(R.layout.grid_item_offline, parent,
				false);
		return new TileViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(TileViewHolder holder, int position) {

		BitmapTile bitmapTile = items.get(position);     
		// With grid size 2, index 0 to 3 selects a quadrant in row order; index 3 is the
		// bottom-right quarter.
		holder.imageView.setImageDrawable(new TileDrawable(bitmapTile.bitmap, 
				bitmapTile.index, 2));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Declares no methods; TileClickListener casts the listener to WallpaperItemClickListener
	 * before calling it.
	 */
	public interface ItemClickListener {
	}

	public class TileViewHolder extends RecyclerView.ViewHolder {

		public final ImageView imageView;

		public TileViewHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.image_view);
			// One listener is made per holder, and it reads the position at click time, so a
			// recycled holder reports its current item.
			imageView.setOnClickListener(new TileClickListener(this, TileAdapter.this,itemView));
		}
	}
}
