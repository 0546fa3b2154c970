/*
 * Shows a list of game entries as images in a RecyclerView and reports taps back to a listener by
 * adapter position. Each row inflates the model_game layout, and binding loads that entry's image
 * string through Picasso, scaled to fit inside the view. The list is kept as the same object that
 * was passed in.
 */
package com.torbevia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbevia.R;
import com.torbevia.models.GameModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ContentViewHolder> {

    private final ArrayList<GameModel> mGameModelList;
    /**
     * Null until setOnItemClickListener is called, so taps before then are ignored.
     */
    private GridAdapter.OnItemClickListener mListener;

    public GridAdapter(ArrayList<GameModel> gameModelList) {
        mGameModelList = gameModelList;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mImageView;

        public ContentViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.image_view);
            // The handler is attached once per holder and looks up the position at tap time,
            // because a recycled holder may be showing a different row by then.
            view.setOnClickListener(v -> {
                if (mListener != null) {
                    int currentPosition = getBindingAdapterPosition();
                    // NO_POSITION appears when the item was removed or the adapter is updating, so
                    // such taps are dropped rather than passed on with a stale index.
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(currentPosition);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_game, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        String currentImage = mGameModelList.get(position).getImage();
        Picasso.get()
                .load(currentImage)
                .fit()
                .centerInside()
                .into(holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return mGameModelList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
