/*
 * Splits an AirPodsData snapshot into seven LiveData values: three battery levels as decimal
 * strings, three charging flags and the device name. update writes all seven with setValue, and
 * observers on each LiveData repaint their own view. A null snapshot leaves every value as it was.
 */
package com.zaltelio.podair.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zaltelio.podair.service.AirPodsData;

public class AllInCaseCharingViewModel extends ViewModel {
    /**
     * Levels are stored as strings, for example 70 becomes "70". Observers parse them back to int
     * for the meters.
     */
    private MutableLiveData<String> mMeterRightPodBatteryLevel;
    private MutableLiveData<String> mMeterLeftPodBatteryLevel;
    private MutableLiveData<String> mMeterCaseBatteryLevel;
    private MutableLiveData<Boolean> mMeterCaseCharging;
    private MutableLiveData<Boolean> mMeterLeftPodCharging;
    private MutableLiveData<Boolean> mMeterRightPodCharging;
    private MutableLiveData<String> mTextPodName;

    public AllInCaseCharingViewModel() {
        mMeterRightPodBatteryLevel = new MutableLiveData<String>();
        mMeterLeftPodBatteryLevel = new MutableLiveData<String>();
        mMeterCaseBatteryLevel = new MutableLiveData<String>();
        mMeterCaseCharging = new MutableLiveData<Boolean>();
        mMeterLeftPodCharging = new MutableLiveData<Boolean>();
        mMeterRightPodCharging = new MutableLiveData<Boolean>();
        mTextPodName = new MutableLiveData<String>();
    }

    /**
     * setValue must run on the main thread. Both callers, onAttach and the broadcast receiver's
     * onReceive, run there.
     */
    public void update(AirPodsData airPodData) {
        if (airPodData == null) {
            return;
        }
        mMeterLeftPodBatteryLevel.setValue(Integer.toString(airPodData.getLeftChargeLevel()));
        mMeterRightPodBatteryLevel.setValue(Integer.toString(airPodData.getRightChargeLevel()));
        mMeterCaseBatteryLevel.setValue(Integer.toString(airPodData.getCaseChargeLevel()));
        mMeterCaseCharging.setValue(airPodData.isChargeCase());
        mMeterRightPodCharging.setValue(airPodData.isChargeR());
        mMeterLeftPodCharging.setValue(airPodData.isChargeL());
        mTextPodName.setValue(airPodData.getName());
    }

    public LiveData<String> getRightPodBatteryLevel() {
        return mMeterRightPodBatteryLevel;
    }

    public LiveData<String> getLeftPodBatteryLevel() {
        return mMeterLeftPodBatteryLevel;
    }

    public LiveData<String> getCaseBatteryLevel() {
        return mMeterCaseBatteryLevel;
    }

    public LiveData<Boolean> getCaseCharging() {
        return mMeterCaseCharging;
    }

    public LiveData<Boolean> getLeftPodCharging() {
        return mMeterLeftPodCharging;
    }

    public LiveData<Boolean> getRightPodCharging() {
        return mMeterRightPodCharging;
    }

    /**
     * Unlike the other getters, this one returns the mutable type, so a caller can set the name
     * directly.
     */
    public MutableLiveData<String> getTextPodName() {
        return mTextPodName;
    }
}
