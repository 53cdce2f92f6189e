/*
 * Creates and binds ad rows for FeedObjectsAdapter, which calls it with ad indexes taken from the
 * blender rather than feed positions. It reads the LiveData's current list on each call instead of
 * observing it, so it always sees the latest appended list.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.List;

/**
 * The feed's ad rows, over the view model's ads: title, description and reward.
 */
class AdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LiveData<List<NativeAd>> ads;

    AdAdapter(LiveData<List<NativeAd>> ads) {
        this.ads = ads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bz_feed_ad_item, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is an index into the ad list. The view model's list must already be set and
        // hold this index.
        NativeAd ad = ads.getValue().get(position);
        ((TextView) holder.itemView.findViewById(R.id.bz_feed_ad_title)).setText(ad.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.bz_feed_ad_description)).setText(ad.getDescription());
        ((TextView) holder.itemView.findViewById(R.id.bz_feed_ad_reward)).setText(
                holder.itemView.getResources().getString(R.string.bz_feed_ad_reward, ad.getReward()));
    }

    @Override
    public int getItemCount() {
        // The list is null before the first batch arrives, which counts as zero ads.
        return ads.getValue() == null ? 0 : ads.getValue().size();
    }
}
