// Stands in for the maker's com.ixtafen.nativead.NativeAdWrapAdapter (no native ad network here).
package com.ixtafen.nativead;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Wraps a list adapter to mix native ad cells (layout adLayout) into its items. No native ad is
 * ever loaded here, so it shows the wrapped adapter's items as they are.
 */
public class NativeAdWrapAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final RecyclerView.Adapter<VH> adapter;

    private NativeAdWrapAdapter(RecyclerView.Adapter<VH> adapter) {
        this.adapter = adapter;
        setHasStableIds(adapter.hasStableIds());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
    }

    /** Whether the cell at position is an ad: never, with no ad loaded. */
    public boolean isAdPosition(int position) {
        return false;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        adapter.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    public static class Builder {
        private final RecyclerView.Adapter<?> adapter;

        /** adLayout is the layout of ad cells. */
        public Builder(Context context, RecyclerView.Adapter<?> adapter, int adLayout) {
            this.adapter = adapter;
        }

        /** Layout params of ad cells. */
        public Builder setLayoutParams(RecyclerView.LayoutParams params) {
            return this;
        }

        @SuppressWarnings("unchecked")
        public NativeAdWrapAdapter<RecyclerView.ViewHolder> build() {
            return new NativeAdWrapAdapter<>((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter);
        }
    }
}
