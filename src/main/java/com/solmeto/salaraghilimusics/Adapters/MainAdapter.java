/*
 * Turns the musics list into RecyclerView rows. The ViewHolder finds its views and applies the
 * fonts once, when the row is inflated. onBindViewHolder fills the texts and cover for each
 * position and installs a fresh tap listener. The list is held by reference, so its order is the
 * order of the indexes sent to the player.
 */
package com.solmeto.salaraghilimusics.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeto.salaraghilimusics.Activities.PlayerActivity;
import com.solmeto.salaraghilimusics.Entities.Musics;
import com.solmeto.salaraghilimusics.R;
import com.solmeto.salaraghilimusics.SharedManager;
import com.solmeto.salaraghilimusics.fonts.CustomFont;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * One row a song. A tap counts the click, which BaseActivity.showSplashAd reads, and opens the
 * player on the row's index.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Musics> musicsArrayList;
    private CustomFont customFont;
    private SharedManager sharedManager;

    public MainAdapter(Context context, ArrayList<Musics> musicsArrayList) {
        this.context = context;
        this.musicsArrayList = musicsArrayList;
        // One CustomFont per adapter, so the two typefaces are loaded once and shared by every
        // holder.
        customFont = new CustomFont(context);
        sharedManager = new SharedManager(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Musics music = musicsArrayList.get(position);
        holder.name.setText(music.getName());
        holder.artist.setText(music.getArtist());
        holder.time.setText(music.getTime());
        // A missing or unreadable cover is ignored, leaving whatever drawable the recycled row
        // already had.
        try {
            InputStream istr = context.getAssets().open(music.getImage());
            holder.cover.setImageDrawable(Drawable.createFromStream(istr, null));
            istr.close();
        } catch (Exception e) {
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read-modify-write on the stored counter: from 0 it becomes 1 on the first tap.
                sharedManager.setCountclick(sharedManager.getCountclick() + 1);
                Intent intent = new Intent(context, PlayerActivity.class);
                // The position is read at tap time rather than captured at bind, so it matches the
                // row's current place in the list.
                intent.putExtra("id", holder.getAdapterPosition());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicsArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name, artist, time;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.row_cover);
            name = itemView.findViewById(R.id.row_name);
            artist = itemView.findViewById(R.id.row_artist);
            time = itemView.findViewById(R.id.row_time);
            // Fonts are set here once per holder, not on every bind.
            customFont.setTypeFaceBold(context, name);
            customFont.setTypeFaceRegular(context, artist);
            customFont.setTypeFaceRegular(context, time);
        }
    }
}
