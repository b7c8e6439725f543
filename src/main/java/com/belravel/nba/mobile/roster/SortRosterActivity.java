/*
 * Shows a team roster in a RecyclerView that can be sorted by number, name or position through a
 * tab layout. The team id from the intent becomes the loading id, SortRosterData is built from
 * each loaded node, and populate flattens its sections into one player list. That list, with
 * section header rows when there is more than one section, goes to RosterRecyclerViewAdapter along
 * with the current sort. In the D-League app a second DataLoader fetches the league's players,
 * sorted and grouped by last-name initial, and they are passed to the player screen opened when a
 * roster row is tapped.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.roster.adapter.RosterRecyclerViewAdapter;
import com.belravel.nba.mobile.roster.data.SortRosterData;
import com.belravel.nba.mobile.roster.data.SortRosterSection;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.NCAAPlayerActivity;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortRosterActivity extends LoadingActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Intent extra key holding the team id whose roster is shown.
     */
    public static final String EXTRA_TEAM_ID = "sort roster activity extra team id";

    private SortRosterData dataRoster;
    private String teamId;
    private View rootView;

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Current sort; null until the first populate or a tab selection picks one.
     */
    private SortSelection selectedList;
    private String tabViewKey = null;
    private View buttonName;
    private View buttonNumber;
    private View buttonPosition;

    private DataLoader loader;
    private DataLoader.LoadFunctionWrapper wrapper;
    /**
     * League player list with letter header entries, set only in the D-League app by the second
     * loader.
     */
    ArrayList<FavoritePlayer> teamPlayers;

    private RosterRecyclerViewAdapter adapter;

    /**
     * Order matters: onTabSelected maps a tab's position straight onto this order, so tab 0 is
     * NUMBER, 1 is NAME and 2 is POSITION.
     */
    public static enum SortSelection {NUMBER, NAME, POSITION,};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        teamId = i.getStringExtra(EXTRA_TEAM_ID);

        // Created before super.onCreate so it is ready for populateViews and for the span lookups
        // that query it.
        adapter = new RosterRecyclerViewAdapter(this);

        super.onCreate(savedInstanceState);

        if(Config.isNBADLeagueApp()) {

            // Looked up after super.onCreate, when the layout holding roster_frame must already be
            // set.
            final RecyclerView rosterRecyclerView = (RecyclerView) findViewById(R.id.roster_frame);

            // Hidden until the league player list has loaded; populateCallback shows it again.
            rosterRecyclerView.setVisibility(View.INVISIBLE);

            loader = new DataLoader(0, this) {
                @Override
                protected int getLoadingPath() {
                    return R.string.LOADING_PATH_LEAGUE_PLAYERS;
                }
            };
            wrapper = new DataLoader.LoadFunctionWrapper() {
                @Override
                public void loadCallback(Node node) {
                    // Keeps the sorted, letter-grouped league list for the player screen.
                    teamPlayers = parseNode(node);
                }

                @Override
                public void loadJSONCallback(String json) {

                }

                @Override
                public void populateCallback() {
                    rosterRecyclerView.setVisibility(View.VISIBLE);
                }
            };
            loader.dispatchLoad(wrapper, false);
        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        this.setTitle("ROSTER");
    }

    @Override
    protected String getLoadingId() {
        if (Config.isBigEastApp())
            return "?teamId=" + teamId;
        // Big East sends a query parameter, e.g. "?teamId=12". D-League and NBL send the bare id
        // "12", and all others send "/12". In the last two cases a null id gives "".
        return Config.isNBADLeagueApp() || Config.isNBLApp() ? teamId == null ? "" : teamId : teamId == null ? "" : "/" + teamId;
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.roster_activity);

        rootView = findViewById(R.id.root);
        if (rootView != null) rootView.setVisibility(View.INVISIBLE);

        //Tab Layout
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sort_roster_activity_tab_layout);
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setOnTabSelectedListener(this);
        }

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.roster_frame);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);

            // Phones get a single list; tablets get a grid of 2 columns in portrait or 3 in
            // landscape.
            if (!Config.isTABLET) {
                // use a linear layout manager
                layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);

            } else {
                if (isPortraitOrientation()) {
                    layoutManager = new GridLayoutManager(this, 2);
                    ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int viewType = adapter.getItemViewType(position);
                            // Section header rows span every column so each section starts on its
                            // own row; players take one cell each.
                            return viewType == R.layout.roster_section_header ? 2 : 1;
                        }
                    });
                    recyclerView.setLayoutManager(layoutManager);
                } else {
                    layoutManager = new GridLayoutManager(this, 3);
                    ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int viewType = adapter.getItemViewType(position);
                            return viewType == R.layout.roster_section_header ? 3 : 1;
                        }
                    });
                    recyclerView.setLayoutManager(layoutManager);

                }
            }

            recyclerView.setHasFixedSize(true);
        }

        //top buttons
        View segButtons = findViewById(R.id.roster_seg_buttons);
        // Hidden, since sorting is chosen through the tabs. The buttons still get listeners, and
        // setButtons keeps their selected state in step.
        if (segButtons != null) segButtons.setVisibility(View.GONE);
        if (segButtons != null) buttonName = segButtons.findViewById(R.id.button_segmented_center);
        buttonName.setOnClickListener(this);
        if (segButtons != null) buttonNumber = segButtons.findViewById(R.id.button_segmented_left);
        buttonNumber.setOnClickListener(this);
        if (segButtons != null) buttonPosition = segButtons.findViewById(R.id.button_segmented_right);
        buttonPosition.setOnClickListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position indexes SortSelection directly, so the tabs must be laid out in the enum's
        // order.
        selectList(SortSelection.values()[tab.getPosition()]);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void loadWithNode(Node node) {
        dataRoster = new SortRosterData(node);
    }

    @Override
    protected boolean loadRequired() {
        // Always true, so the roster is fetched again on each load.
        return true;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected void populate() {
        final ArrayList<StatisticsPlayer> players = new ArrayList<>();
        // A single section gets no header row; with two or more, each section is preceded by a
        // header entry carrying its heading and index.
        boolean addHeader = (dataRoster.sections.size() > 1);
        int position = 0;
        for (SortRosterSection section : dataRoster.sections) {
            if (addHeader) players.add(new StatisticsPlayer(section.heading, position));
            for (StatisticsPlayer player : section.players) {
                // Tags each player with its section index. Two sections give header 0, its players
                // with sectionOrder 0, then header 1 and players with sectionOrder 1.
                player.sectionOrder = position;
                players.add(player);
            }

            position++;
        }

        // The first populate, before any sort has been chosen, sets the default NUMBER sort; a
        // refresh keeps the chosen one.
        adapter.updatePlayers(players);
        if (selectedList == null) {
            selectList(SortSelection.NUMBER);
        } else {
            adapter.updateSort(selectedList);
        }
        // Full rebind after both the list and the sort are replaced.
        adapter.notifyDataSetChanged();

        rootView.setVisibility(View.VISIBLE);
    }

    private void selectList(SortSelection buttonSelected) {
        // Reports the change via registerTabChange with the enum name, then stores the choice,
        // re-sorts through the adapter and refreshes the button states.
        registerTabChange(buttonSelected.name());
        selectedList = buttonSelected;
        adapter.updateSort(selectedList);
        adapter.notifyDataSetChanged();
        setButtons(selectedList);
    }

    private void setButtons(SortSelection selected) {
        buttonName.setSelected(selected == SortSelection.NAME);
        buttonNumber.setSelected(selected == SortSelection.NUMBER);
        buttonPosition.setSelected(selected == SortSelection.POSITION);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_sort_roster;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_SORT_ROSTER;
    }

    @Override
    protected String getAnalyticsMinorString() {
        if (Config.isNBADLeagueApp()) {
            return teamId;
        }
        return super.getAnalyticsMinorString();
    }

    @Override
    public void onClick(View v) {

        // Each button acts only when it is not already selected, so repeated taps neither re-sort
        // nor report another change.
        if (v.equals(buttonName)) {
            if (selectedList != SortSelection.NAME) {
                setButtons(SortSelection.NAME);
                selectList(SortSelection.NAME);
            }
        } else if (v.equals(buttonNumber)) {
            if (selectedList != SortSelection.NUMBER) {
                setButtons(SortSelection.NUMBER);
                selectList(SortSelection.NUMBER);
            }
        } else if (v.equals(buttonPosition)) {
            if (selectedList != SortSelection.POSITION) {
                setButtons(SortSelection.POSITION);
                selectList(SortSelection.POSITION);
            }
        } else if (v.getTag() != null && v.getTag() instanceof StatisticsPlayer && !Config.isBigEastApp()) {
                Intent intent;
                StatisticsPlayer player = (StatisticsPlayer) v.getTag();
            // NCAA apps open NCAAPlayerActivity, NHL apps PlayerActivity, and all others
            // TabletPlayerActivity.
            if (Config.isNCAAApp()) intent = new Intent(this, NCAAPlayerActivity.class);
            else
                intent = new Intent(this, Config.isNHLApp() ? PlayerActivity.class : TabletPlayerActivity.class);
            // The row thumbnail is shared with the next screen under the transition name
            // "playerImage".
            ActivityOptionsCompat ao = ActivityOptionsCompat.makeSceneTransitionAnimation(this, v.findViewById(R.id.roster_player_thumb), "playerImage");
            // The id goes under NCAAPlayerActivity.EXTRA_ID whichever screen is opened.
            intent.putExtra(NCAAPlayerActivity.EXTRA_ID, player.id);
            if (Config.isNBADLeagueApp())
                intent.putExtra("Player activity extra player list", teamPlayers);
            intent.putExtra(TabletPlayerActivity.IMAGE_URL, player.imageUrl);
            startActivity(intent, ao.toBundle());
        }

        // Runs for every view, after any handling above.
        super.onClick(v);
    }

    private ArrayList<FavoritePlayer> parseNode(Node node) {
        ArrayList<FavoritePlayer> players = new ArrayList<>();
        // Builds one FavoritePlayer per Player child from its Id, ExternalId, FirstName, LastName
        // and NameRank attributes.
        for (Node n : node.getChildrenWithName("Player")) {
            FavoritePlayer player = new FavoritePlayer(n.getAttributeWithName("Id"), n.getAttributeWithName("ExternalId"), n.getAttributeWithName("FirstName"), n.getAttributeWithName("LastName"), n.getAttributeWithName("NameRank"));
            players.add(player);
        }

        // Ordered by sortField; the same object compares equal, and a null entry sorts before any
        // player.
        Collections.sort(players, new Comparator<FavoritePlayer>() {
            @Override
            public int compare(FavoritePlayer lhs, FavoritePlayer rhs) {
                if (lhs == rhs) {
                    return 0;
                }
                if (lhs == null) {
                    return -1;
                }

                if (rhs == null) {
                    return 1;
                }

                return lhs.sortField.compareTo(rhs.sortField);
            }
        });

        // insert a letter header before each new initial of the last name
        ArrayList<FavoritePlayer> sortedPlayersList = new ArrayList<FavoritePlayer>();
        // Each lastName must be non-null with at least one character, since its first letter is
        // taken. For Adams, Allen and Brown the result is header "A", Adams, Allen, header "B",
        // Brown. Headers have id "-1" and the letter as last name.
        for (int i = 0; i < players.size(); i++) {
            if (i == 0) {
                sortedPlayersList.add(new FavoritePlayer("-1", null, null, players.get(0).lastName.substring(0, 1), null));
            } else if (!players.get(i).lastName.substring(0, 1).equals(players.get(i - 1).lastName.substring(0, 1)))
                sortedPlayersList.add(new FavoritePlayer("-1", null, null, players.get(i).lastName.substring(0, 1), null));
            sortedPlayersList.add(players.get(i));
        }
        return sortedPlayersList;
    }
}
