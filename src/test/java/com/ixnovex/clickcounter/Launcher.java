package com.ixnovex.clickcounter;

import android.app.Activity;

import org.junit.Test;

/** Starts the app as its host does and prints the main screen (README: the start command). */
public class Launcher extends AppTest {
    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("Screen:  " + screen.getClass().getSimpleName());
        System.out.println("Title:   " + text(screen, R.id.tvTitleWord));
        System.out.println("Goal:    " + text(screen, R.id.tvGoal));
        System.out.println("Version: " + text(screen, R.id.tvVersionName));
        System.out.println("Counter: " + digits(screen));
    }
}
