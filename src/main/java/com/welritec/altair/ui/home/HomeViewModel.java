package com.welritec.altair.ui.home;

import androidx.lifecycle.ViewModel;

// The history itself is kept in History.fullhistory; HomeFragment only asks for this model.
public class HomeViewModel extends ViewModel {
}
