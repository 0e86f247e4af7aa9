/*
 * Turns an AirPodsData snapshot into LiveData values for BothOutOfCaseFragment: a visibility flag
 * per pod, charging flags, battery levels as decimal strings, and the name. update sets them all,
 * and the getters expose them for observing.
 */
package com.zaltelio.podair.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zaltelio.podair.service.AirPodsData;

public class BothOutOfCaseViewModel extends ViewModel {

    /**
     * Visibility flags start as true, so both pods show before the first update.
     */
    private MutableLiveData<Boolean> mImageLeftPod;
    private MutableLiveData<Boolean> mImageRightPod;
    private MutableLiveData<Boolean> mMeterLeftCharging;
    private MutableLiveData<Boolean> mMeterRightCharging;
    /**
     * Levels are kept as strings. The fragment appends "%" for display and parses them back to int
     * for the meter.
     */
    private MutableLiveData<String> mMeterRightPodBatteryLevel;
    private MutableLiveData<String> mMeterLeftPodBatteryLevel;
    private MutableLiveData<String> mTextPodName;

    public BothOutOfCaseViewModel() {
        mMeterRightPodBatteryLevel = new MutableLiveData<>();
        mMeterLeftPodBatteryLevel = new MutableLiveData<>();
        mImageLeftPod = new MutableLiveData<>();
        mImageLeftPod.setValue(true);
        mImageRightPod = new MutableLiveData<>();
        mImageRightPod.setValue(true);
        mMeterLeftCharging = new MutableLiveData<>();
        mMeterRightCharging = new MutableLiveData<>();
        mTextPodName = new MutableLiveData<>();
    }

    /**
     * setValue must be called on the main thread, so this method must be as well. A null snapshot
     * returns early and leaves every value as it was.
     */
    public void update(AirPodsData airPodsData) {

        if ( airPodsData == null ) return;

        // A charge level of exactly 0 is taken as that pod being absent. For example, left 70 and
        // right 0 posts true for left and false for right.
        if ( airPodsData.getRightChargeLevel() == 0 ) {
            mImageRightPod.setValue(false);
        }
        else {
            mImageRightPod.setValue(true);
        }

        if ( airPodsData.getLeftChargeLevel() == 0 ) {
            mImageLeftPod.setValue(false);
        }
        else {
            mImageLeftPod.setValue(true);
        }

        mMeterRightCharging.setValue(airPodsData.isChargeR());
        mMeterLeftCharging.setValue(airPodsData.isChargeL());
        // Integer.toString always gives a decimal string, which the fragment's parseInt relies on.
        mMeterLeftPodBatteryLevel.setValue(Integer.toString(airPodsData.getLeftChargeLevel()));
        mMeterRightPodBatteryLevel.setValue(Integer.toString(airPodsData.getRightChargeLevel()));
        // May be null or empty. The fragment's observer then leaves the shown name unchanged.
        mTextPodName.setValue(airPodsData.getName());
    }

    public LiveData<String> getTextRightPod() {
        return mMeterRightPodBatteryLevel;
    }

    public LiveData<String> getTextLeftPod() {
        return mMeterLeftPodBatteryLevel;
    }

    public LiveData<Boolean> getImageRightPod() {
        return mImageRightPod;
    }

    public LiveData<Boolean> getImageLeftPod() {
        return mImageLeftPod;
    }

    /**
     * Unlike the getters above, these three return the mutable type.
     */
    public MutableLiveData<Boolean> getMeterLeftCharging() {
        return mMeterLeftCharging;
    }

    public MutableLiveData<Boolean> getMeterRightCharging() {
        return mMeterRightCharging;
    }

    public MutableLiveData<String> getTextPodName() {
        return mTextPodName;
    }
}
