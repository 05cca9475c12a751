package com.welritec.altair.recycler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welritec.altair.History;
import com.welritec.altair.MainActivity;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

//Загрузка истории буфера в Recycler View
public class HistoryViewRecycler {

    private final String TAG = getClass().getName();

    //Данные для списка: ID, содержимое и дата
    private ArrayList<String> clipid = new ArrayList<>();
    private ArrayList<String> clipcontent = new ArrayList<>();
    private ArrayList<String> clipdate = new ArrayList<>();

    public JSONArray userhistory = null;

    public Context mContext;
    JSONArray checkresult = null;

    private Date datelimit = null;
    SharedPreferences mSettings;
    public static final String APP_PREFERENCES = "altair_settings";
    public static final String APP_PREFERENCES_SHOWHISTORYLIM = "settings_showhistorylim";
    public static final String APP_PREFERENCES_SORTING = "settings_sorting";
    boolean sortingtype = true;

    public static RecyclerViewAdapter recyclerforsearch;

    /**
     * Reads both settings as strings: the history limit must hold a decimal integer or parseInt
     * throws, and sorting is ascending only when the text is "true" (any case).
     */
    public Adapter initRecycler(RecyclerView viewContainer) {
        mContext = viewContainer.getContext();
        mSettings = mContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        String limit = mSettings.getString(APP_PREFERENCES_SHOWHISTORYLIM, "9");
        sortingtype = Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_SORTING, "true"));
        //История загружается заранее, здесь только забираем её
        userhistory = History.fullhistory;
        // With no history it opens MainActivity but still falls through to initRecyclerView, so
        // the list gets an empty adapter.
        if (userhistory == null){
            //Истории нет - возвращаемся в главную активити
            Intent intent = new Intent(mContext, MainActivity.class);
            mContext.startActivity(intent);
        }
        if (userhistory != null) {
            // Example: limit 0 gives 10 rows, 1 gives 20, the default 9 gives 100.
            int limitI = Integer.parseInt(limit);
            //Лимит 0 - показываем 10 записей, иначе (лимит + 1) * 10
            if (limitI == 0){
                limitI = 10;
            } else {
                limitI++;
                limitI *= 10;
            }
            if (sortingtype) {
                for (int i = 0; i < Math.min(userhistory.length(), limitI); i++) {
                    getcontent(i);
                }
            } else {
                // Descending pass over the same rows as the ascending one, from the last shown
                // index down to 0; an empty history skips the loop.
                for (int i = Math.min(limitI, userhistory.length()) - 1; i >= 0; i--) {
                    getcontent(i);
                }
            }
        }
        initRecyclerView(viewContainer);
        // Always returns null; the adapter is set on the view and in recyclerforsearch instead.
        return null;
    }

    //Добавляем запись истории в наши массивы
    private void getcontent(int i){
        String clipidresult = null;
        String clipcontresult = null;
        String clipdateresult = null;
        try {
            clipidresult = userhistory.getJSONArray(i).getString(0);
            clipcontresult = userhistory.getJSONArray(i).getString(2);
            clipdateresult = userhistory.getJSONArray(i).getString(3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Adds even when parsing failed, so the three lists stay the same length and
        // index-aligned.
        clipid.add(clipidresult);
        clipcontent.add(clipcontresult);
        clipdate.add(clipdateresult);
    }

    public void initRecyclerView(RecyclerView viewContainerRecycler){
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(viewContainerRecycler.getContext(), clipid, clipcontent, clipdate);
        // Holds only the most recent adapter; every initRecyclerView call replaces it.
        recyclerforsearch = adapter; //Адаптер доступен глобально для поиска
        viewContainerRecycler.setAdapter(adapter);
        viewContainerRecycler.setLayoutManager(new LinearLayoutManager(viewContainerRecycler.getContext()));
    }

    /**
     * The result is only returned and kept in checkresult; initRecycler reads History.fullhistory,
     * not this value.
     */
    public JSONArray updateHistory(Context context){
        History newHistory = new History();
        checkresult = newHistory.getFullHistory(context);
        return checkresult;
    }
}
