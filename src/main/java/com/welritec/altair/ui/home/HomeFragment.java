/*
 * Shows the clipboard history list inside a pull-to-refresh layout. When the view is created, a
 * HistoryViewRecycler fills the recycler from the history already stored in History.fullhistory. A
 * swipe requests the history again and rebuilds the adapter with a fresh HistoryViewRecycler, then
 * turns the spinner off. The binding is held only while the view exists.
 */
package com.welritec.altair.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welritec.altair.History;
import com.welritec.altair.R;
import com.welritec.altair.databinding.FragmentHomeBinding;
import com.welritec.altair.recycler.HistoryViewRecycler;

public class HomeFragment extends Fragment {

    private FragmentHomeBinding binding; //Структура фрагмента
    private HomeViewModel homeViewModel; // Обьект вюев модели

    //для рецайклера в свайплейаут
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        //Структура
        homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);
        //Инфлейтим
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        //Получаем доступ к объекту рецайклера
        RecyclerView recyclerView = binding.adrecyclerView.findViewById(R.id.adrecycler_view);
        //Подгружаем туда инфу
        HistoryViewRecycler historyViewRecycler = new HistoryViewRecycler();
        // The returned Adapter is always null and is ignored, because initRecycler attaches the
        // adapter to the view itself. If no history is loaded, it also starts MainActivity.
        historyViewRecycler.initRecycler(recyclerView);

        //Обработал рефреш из свайп рецайк лайаута
        swipeRefreshLayout = binding.swipeRefreshLayout.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Текущий рецайклер берем из биндинга
                RecyclerView recyclerView = binding.adrecyclerView;
                //Получаем новый рецайклер
                HistoryViewRecycler historyViewRecycler = new HistoryViewRecycler();

                //Если апдейт вернул нулл, запрашиваем историю ещё раз
                if(historyViewRecycler.updateHistory(getContext()) == null){
                    // A null result triggers one more request, whose return value is not kept; the
                    // rebuild below reads History.fullhistory.
                    History newHistory = new History();
                    newHistory.getFullHistory(getContext());
                }

                // A new instance starts with empty lists, so the adapter is rebuilt from scratch
                // rather than added to the old rows. For example, the limit setting "2" shows at
                // most (2+1)*10 = 30 entries.
                historyViewRecycler.initRecycler(recyclerView);

                swipeRefreshLayout.setRefreshing(false); //Выключаем индикатор обновления
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the binding once the view is gone, since the fragment can outlive it.
        binding = null;
    }
}
