/*
 * Binds clipboard-history rows (ID, content, date) to list items and filters them by content text.
 * The constructor packs the three parallel lists into SearchItem objects and keeps a full copy for
 * the filter. Binding reads searchList, while the item count comes from the content list, which
 * cliplist shares, so publishResults changes both together. Each row's copy icon fetches the full
 * text by ID through GetFullClipboardGoogle and puts it on the system clipboard. Tapping the row
 * opens OpenSavedClipboard with the row's three values as extras.
 */
package com.welritec.altair.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.welritec.altair.OpenSavedClipboard;
import com.welritec.altair.R;
import com.welritec.altair.SearchItem;
import com.welritec.altair.google.GetFullClipboardGoogle;

import java.util.ArrayList;
import java.util.List;

//Адаптер списка истории с поиском
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements Filterable {

    private static final String TAG = "RecyclerViewAdapter";

    private ArrayList<String> clipidrecycler;
    private ArrayList<String> clipcontentrecycler;
    private ArrayList<String> clipdaterecycler;

    /**
     * Rows currently shown, in display order; each filter result replaces its contents.
     */
    private List<SearchItem> searchList = new ArrayList<>();
    /**
     * Snapshot of every row taken in the constructor; each filtering pass starts from it, so one
     * search does not narrow the next.
     */
    private List<SearchItem> searchListFull;

    private Context mContext;

    //Фильтр поиска по содержимому
    private Filter clipFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this off the UI thread. An empty query restores all rows; otherwise a
            // row is kept when its content contains the query ignoring case, e.g. "wi" matches
            // "WiFi password".
            List<SearchItem> filteredList = new ArrayList<>();

            if (constraint.toString().isEmpty()){
                filteredList.addAll(searchListFull);
            } else {
                for (SearchItem item : searchListFull){
                    if (item.getClipcontResource().toLowerCase().contains(constraint.toString().toLowerCase())){
                        filteredList.add(item);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // cliplist is the same list object that getItemCount measures, so clearing and
            // refilling it with the matched contents sets the new row count before
            // notifyDataSetChanged redraws.
            cliplist.clear();
            for (SearchItem item : (ArrayList<SearchItem>)results.values) {
                cliplist.add(item.getClipcontResource());
            }

            searchList.clear();
            searchList.addAll((ArrayList<SearchItem>)results.values);
            notifyDataSetChanged();
        }
    };

    List<String> cliplist;
    List<String> cliplistAll;


    public RecyclerViewAdapter(Context mContext, ArrayList<String> clipid, ArrayList<String> clipcont, ArrayList<String> clipdate) {
        this.clipcontentrecycler = clipid;
        this.clipcontentrecycler = clipcont;
        this.clipdaterecycler = clipdate;
        this.mContext = mContext;

        // Row i is built from index i of the three lists, and the loop runs over the content
        // list's size, so the other two lists must be at least that long.
        for (int i = 0; i< clipcontentrecycler.size(); i++){
            searchList.add(new SearchItem(clipid.get(i), clipcontentrecycler.get(i), clipdaterecycler.get(i)));
        }
        // A copy rather than an alias, so clearing searchList in publishResults leaves the full
        // set intact.
        searchListFull = new ArrayList<>(searchList);

        //cliplist - тот же список, по которому считается количество элементов
        cliplist = clipcontentrecycler;
        cliplistAll = new ArrayList<>(clipcontentrecycler);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.layout_listitem, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // Binds only positions that searchList holds.
        if (i < searchList.size()) {

            // Both listeners below capture this item; rebinding a recycled holder replaces them
            // with listeners for its new row.
            SearchItem currentItem = searchList.get(i);

            holder.clipidview.setText(currentItem.getClipidResource());
            holder.clipcontview.setText(currentItem.getClipcontResource());
            holder.clipdateview.setText(currentItem.getClipdateResource());

            //Копирование полного содержимого в буфер
            holder.clipboardcopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String idforcopy = currentItem.getClipidResource();
                    GetFullClipboardGoogle resultCont = new GetFullClipboardGoogle();
                    // The list shows only the stored content, so the full text is requested by the
                    // row's ID.
                    String fullcon = resultCont.getFullClipboard(idforcopy, mContext);
                    // No text came back, so the clipboard keeps what it holds.
                    if (fullcon == null) {
                        return;
                    }
                    ClipboardManager clipboardManager = (ClipboardManager)
                            mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip is labelled with the app name.
                    ClipData clip = ClipData.newPlainText(mContext.getString(R.string.app_name), fullcon);
                    clipboardManager.setPrimaryClip(clip);
                    // The message reports the copied length, e.g. a 120-character text gives "120
                    // symbols saved to clipboard."
                    Snackbar.make(view, fullcon.length() + " symbols saved to clipboard.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });

            //Открытие записи в отдельной активити
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentOpenClipboard = new Intent(mContext, OpenSavedClipboard.class);
                    // The row's ID, content and date go to OpenSavedClipboard under these three
                    // keys.
                    intentOpenClipboard.putExtra("clipboardid", currentItem.getClipidResource());
                    intentOpenClipboard.putExtra("clipboardcontent", currentItem.getClipcontResource());
                    intentOpenClipboard.putExtra("clipboarddate", currentItem.getClipdateResource());
                    mContext.startActivity(intentOpenClipboard);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Counts the content list, which publishResults refills through cliplist, so the count
        // follows the current filter result.
        return clipcontentrecycler.size();
    }

    @Override
    public Filter getFilter() {
        return clipFilter;
    }

    /**
     * Looks up each row's views once when the item is inflated, so binding only sets text and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView clipidview;
        TextView clipcontview;
        TextView clipdateview;

        ImageView clipboardcopy;

        RelativeLayout parentLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            clipidview = itemView.findViewById(R.id.clipid);
            clipcontview = itemView.findViewById(R.id.clipcontent);
            clipdateview = itemView.findViewById(R.id.clipdate);
            clipboardcopy = itemView.findViewById(R.id.button_clipcopy);

            parentLayout = itemView.findViewById(R.id.parent_layout);
        }
    }




}
