/*
 * Feeds a RecyclerView from one mixed list of objects and uses position alone to choose the row
 * kind: the first row is a header, the last is a bottom menu, and every row between is a content
 * Item. onCreateViewHolder inflates a layout for each view type, and onBindViewHolder casts the
 * list entry at that position to the class that row kind expects. Tapping a content row passes the
 * item to HomeActivity.openItem. The bottom menu's links share the app, rate it, open the store or
 * save the wallpaper preference through AppUtils. The context passed in must be a HomeActivity,
 * because the click handlers cast it to one.
 */
package com.belderen.ramdevchalisamp3aarti.a;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderen.ramdevchalisamp3aarti.Activity.HomeActivity;
import com.belderen.ramdevchalisamp3aarti.R;
import com.belderen.ramdevchalisamp3aarti.b.BottomMenuItem;
import com.belderen.ramdevchalisamp3aarti.b.Item;
import com.belderen.ramdevchalisamp3aarti.c.AppUtils;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed list. Index 0 is never read but still counts as the header row, the last index must
     * hold a BottomMenuItem, and every index between must hold an Item. Any other class at those
     * positions makes the casts in onBindViewHolder throw.
     */
    private final List<Object> items;
    private final Context context;

    public ContentAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    private void showItem(Item item) {
        // Only flagged items pass their extra and title. Unflagged items pass empty strings for
        // both, so openItem gets just the id and the flag.
        if (item.flagged) {
            ((HomeActivity) context).openItem(String.valueOf(item.id), item.extra, item.title, item.flagged);
        } else {
            ((HomeActivity) context).openItem(String.valueOf(item.id), "","", item.flagged);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 has no case here because the header is fully set up when its holder is created.
        switch (getItemViewType(position)) {
            case 1:
                HomeItemHolder homeHolder = (HomeItemHolder) holder;
                final Item item = (Item) items.get(position);

                // Titles are parsed as HTML in both branches, and flagged ones are wrapped in bold
                // tags first. For example, the title "Aarti" becomes "<b>Aarti</b>" before
                // parsing.
                if (item.flagged) homeHolder.caption.setText(AppUtils.fromHtml("<b>" + item.title + "</b>"));
                else homeHolder.caption.setText(AppUtils.fromHtml(item.title));

                // The listener is set again on every bind because holders are recycled. It must
                // capture the item at the current position, not one bound to this holder earlier.
                homeHolder.caption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContentAdapter.this.showItem(item);
                    }
                });
                break;
            case 2:
                BottomMenuHolder menuHolder = (BottomMenuHolder) holder;
                BottomMenuItem mi = (BottomMenuItem) items.get(position);

                menuHolder.shareCaption.setText(mi.shareCaption);
                menuHolder.shareText.setText(mi.shareText);
                menuHolder.rateCaption.setText(mi.rateCaption);
                menuHolder.rateText.setText(mi.rateText);

                // setChecked does not fire the OnClickListener, so syncing the box from the saved
                // preference here never writes the value back.
                menuHolder.wallpaperCheck.setChecked(AppUtils.isWallpaperEnabled(context));
                break;
        }
    }

    // 0 = header (first row), 2 = bottom menu (last row), 1 = content row
    @Override
    public int getItemViewType(int position) {
        // Example with 5 entries: position 0 gives 0, positions 1 to 3 give 1, and position 4
        // gives 2. With a single entry only the header appears, because position 0 is checked
        // first.
        if (position == 0)
            return 0;
        else if ((position != 0) && (position == (items.size() - 1)))
            return 2;
        else return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_item, parent, false);
                holder = new HeaderHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_item, parent, false);
                holder = new HomeItemHolder(view);
                break;
            // The default case covers type 2, the bottom menu.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bottom_menu, parent, false);
                holder = new BottomMenuHolder(view);
                break;
        }
        return holder;
    }

    public class BottomMenuHolder extends RecyclerView.ViewHolder {
        private TextView shareCaption, shareText, rateCaption, rateText, moreApps;
        private CheckBox wallpaperCheck;

        /**
         * These listeners do not depend on the position, so they are attached once per holder
         * rather than on each bind. Fonts are read from AppUtils' static fields at this point, so
         * they must be assigned before the rows are created.
         */
        BottomMenuHolder(View itemView) {
            super(itemView);

            shareCaption = itemView.findViewById(R.id.txtShareCaption);
            shareText = itemView.findViewById(R.id.txtShareText);
            rateCaption = itemView.findViewById(R.id.txtRateCaption);
            rateText = itemView.findViewById(R.id.txtRateText);
            moreApps = itemView.findViewById(R.id.txtMoreApps);
            wallpaperCheck = itemView.findViewById(R.id.chkWallpaper);

            shareCaption.setTypeface(AppUtils.boldFont);
            rateCaption.setTypeface(AppUtils.boldFont);
            shareText.setTypeface(AppUtils.regularFont);
            rateText.setTypeface(AppUtils.regularFont);
            moreApps.setTypeface(AppUtils.boldFont);
            wallpaperCheck.setTypeface(AppUtils.regularFont);

            shareCaption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.shareApp(context);
                }
            });
            shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.shareApp(context);
                }
            });
            rateCaption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) context).rateApp();
                }
            });
            rateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) context).rateApp();
                }
            });
            moreApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openPlayStore(context);
                }
            });
            // Runs after the click has already toggled the box, so isChecked reports the new state
            // to save.
            wallpaperCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wallpaperCheck.isChecked()) {
                        AppUtils.saveWallpaperSetting(context, true);
                    } else {
                        AppUtils.saveWallpaperSetting(context, false);
                    }
                }
            });

        }

    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        private ImageView image;


        HeaderHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgMain);
        }
    }

    public class HomeItemHolder extends RecyclerView.ViewHolder {

        private TextView caption;
        private CardView card;

        HomeItemHolder(View itemView) {
            super(itemView);

            caption = itemView.findViewById(R.id.txtCaption);
            card = itemView.findViewById(R.id.card_view);
            caption.setTypeface(AppUtils.regularFont);
        }
    }

}
