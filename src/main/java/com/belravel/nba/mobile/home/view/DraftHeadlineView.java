/*
 * Shows a list of draft picks inside a LinearLayout. onFinishInflate finds the RecyclerView, so
 * populate works only after the view has been inflated. populate installs a layout manager, an
 * adapter over the supplied HomeDraftData and a touch listener that lets the list scroll inside
 * collapsing app-bar parents. The adapter chooses one of two row layouts depending on each pick's
 * showClock flag. Every row opens DraftResultsActivity when tapped.
 */
package com.belravel.nba.mobile.home.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.usa.usab.R;

public class DraftHeadlineView extends LinearLayout {

    public DraftHeadlineView(Context context) {
        super(context);
    }

    public DraftHeadlineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DraftHeadlineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RecyclerView recycler;

    /**
     * Each call replaces the layout manager and adapter and adds another touch listener on top of
     * any added earlier.
     */
    public void populate(HomeDraftData homeDraftData) {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        DraftPicksAdapter adapter = new DraftPicksAdapter(homeDraftData);
        recycler.setAdapter(adapter);

        // keeps collapsing toolbar and app bar parents from intercepting moves so the recycler can scroll
        recycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only ACTION_MOVE matters here; all other actions fall through to the false
                // return.
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        ViewParent parent = rv.getParent();
                        // Walks every ancestor up to the root, so nesting depth does not matter.
                        while (parent != null) {
                            if (parent instanceof CollapsingToolbarLayout) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                            if (parent instanceof AppBarLayout) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                            parent = parent.getParent();
                        }
                }
                // Returning false keeps the event with the RecyclerView's own scrolling.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Null until inflation finishes; populate dereferences it.
        recycler = (RecyclerView) findViewById(R.id.draft_item_recycler_view);
    }

    private static class DraftPicksAdapter extends RecyclerView.Adapter<DraftItemHolder> {

        HomeDraftData data;

        /**
         * View type codes returned by getItemViewType and read back in onCreateViewHolder.
         */
        private static final int CLOCK_ITEM = 1;
        private static final int NO_CLOCK_ITEM = 2;

        DraftPicksAdapter(HomeDraftData data) {
            this.data = data;
        }

        @Override
        public DraftItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            int layout = (viewType == CLOCK_ITEM) ? R.layout.home_draft_list_item_clock : R.layout.home_draft_list_item_no_clock;
            // With a null parent the inflater ignores the root element's layout_ attributes.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layout, null);
            DraftItemHolder viewHolder = new DraftItemHolder(itemView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(DraftItemHolder draftItemHolder, int i) {
            Pick pick = data.get(i);
            draftItemHolder.bind(pick);
        }

        @Override
        public int getItemCount() {
            // A null data set yields zero rows, so onBindViewHolder and getItemViewType, which
            // call data.get, are never reached for it.
            return (data != null) ? data.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            Pick pick = data.get(position);
            // A pick with showClock uses the clock layout; every other pick uses the no-clock
            // layout.
            return pick.showClock ? CLOCK_ITEM : NO_CLOCK_ITEM;
        }
    }

    private static class DraftItemHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView team, desc, round, pick, clock;

        DraftItemHolder(View itemView) {
            super(itemView);
            this.team = ButterKnife.findById(itemView, R.id.home_draft_list_item_team);
            this.desc = ButterKnife.findById(itemView, R.id.home_draft_list_item_line2);
            this.round = ButterKnife.findById(itemView, R.id.home_draft_list_item_round);
            this.pick = ButterKnife.findById(itemView, R.id.home_draft_list_item_pick);
            this.logo = ButterKnife.findById(itemView, R.id.home_draft_list_item_logo);
            // Each row opens the same results screen; the pick bound to the row is not passed
            // along.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DraftItemHolder.this.itemView.getContext(), DraftResultsActivity.class);
                    DraftItemHolder.this.itemView.getContext().startActivity(i);
                }
            });
        }

        public void bind(Pick pick) {
            // With an empty tricode no logo load starts, so a reused row keeps the previous logo.
            if (!TextUtils.isEmpty(pick.tricode)) {
                String logoUrl = LogoFactory.logoUrl(pick.tricode, LogoFactory.BackgroundType.LIGHT);
                Picasso.with(itemView.getContext()).load(logoUrl).into(this.logo);
            }

            this.team.setText(pick.title);
            // An empty description hides its line instead of showing blank text.
            if (TextUtils.isEmpty(pick.description)) {
                this.desc.setVisibility(GONE);
            } else {
                this.desc.setText(pick.description);
                this.desc.setVisibility(VISIBLE);
            }


            // Round and overall pick are written only for no-clock rows; clock rows leave those
            // views untouched.
            if (!pick.showClock) {
                this.round.setText(pick.round);
                this.pick.setText(pick.overall);
            }
        }
    }
}
