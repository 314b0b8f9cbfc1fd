/*
 * Adds item click and long-click callbacks to a RecyclerView by setting listeners on each child
 * view as it attaches to the window, then mapping the clicked view back to its adapter position.
 * One instance per RecyclerView is kept in the view's tag, so attach returns the same object on
 * repeated calls. A listener must be set before children attach, because only children attaching
 * afterwards receive the handlers.
 */
package com.zallalor.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Maps the clicked child back to its holder and reports the holder's current
                // adapter position.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                clickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener internalLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Stays false when no listener is set, so the long press is not consumed.
            boolean listenerResult = false;
            if (longClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                listenerResult = longClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
            }
            return listenerResult;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Handlers are set per child on each attach, and recycled views pass through here
            // again; a child attached before a listener was set gets none until it reattaches.
            if (clickListener != null) {
                view.setOnClickListener(internalClickListener);
            }
            if (longClickListener != null) {
                view.setOnLongClickListener(internalLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };


    private ItemClickSupport(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing itself under item_click_support lets attach find this instance again.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport attach(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public interface OnItemClickListener {

        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }

}
