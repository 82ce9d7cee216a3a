package com.ixnovex.clickcounter;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

/** Starts the app as its host does and prints the main screen (README: the start command). */
public class Launcher extends AppTest {
    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("Screen:  " + screen.getClass().getSimpleName());
        System.out.println("Title:   " + ((TextView) screen.findViewById(R.id.tvTitleWord)).getText());
        System.out.println("Goal:    " + ((TextView) screen.findViewById(R.id.tvGoal)).getText());
        System.out.println("Version: " + ((TextView) screen.findViewById(R.id.tvVersionName)).getText());
        System.out.println("Counter: " + digits(screen));
    }
}
