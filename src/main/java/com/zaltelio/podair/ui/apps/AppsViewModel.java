/*
 * Holds one fixed string in a LiveData, set once in the constructor and handed out read-only
 * through getText.
 */
package com.zaltelio.podair.ui.apps;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AppsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public AppsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is notifications fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
