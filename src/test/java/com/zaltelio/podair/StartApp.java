package com.zaltelio.podair;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.zaltelio.podair.ui.VerifyDeviceBluetoothActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app on Robolectric's Android and prints what its first screen shows. Not a test: it
 * asserts nothing, and surefire's defaults skip its name; README's start command runs it. It does
 * only the host's part: the phone (Bluetooth LE on, permissions granted) from Phone, the manifest's
 * providers created as Android does at start, and AirPodsService created for bindService.
 */
public class StartApp extends Phone {

    @Test
    public void start() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(FileProvider.class);
        createAirPodsService();

        Activity activity = Robolectric.buildActivity(VerifyDeviceBluetoothActivity.class).setup().get();
        idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof Button ? "[" : "") + ((TextView) view).getText()
                    + (view instanceof Button ? "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
