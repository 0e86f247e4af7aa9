/*
 * Holds one fixed string in a LiveData, set in the constructor and exposed read-only through
 * getText for the settings screen.
 */
package com.zaltelio.podair.ui.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SetttingsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SetttingsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
