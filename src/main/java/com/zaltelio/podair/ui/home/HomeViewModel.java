/*
 * View model with no state, obtained by HomeFragment in onCreateView.
 */
package com.zaltelio.podair.ui.home;

import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    public HomeViewModel() {

    }

}
