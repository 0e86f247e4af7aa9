/*
 * View model with no state, obtained by WaitingForConnectionFragment on each attach.
 */
package com.zaltelio.podair.ui.home;

import androidx.lifecycle.ViewModel;

public class WaitingForConnectionViewModel extends ViewModel {

    public WaitingForConnectionViewModel() {

    }

}
