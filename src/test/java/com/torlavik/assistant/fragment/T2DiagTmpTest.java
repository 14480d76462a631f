package com.torlavik.assistant.fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

public class T2DiagTmpTest extends TwelveFlowBase {
    @Test
    public void unpaused() throws Exception {
        ShadowChoreographer.setPaused(false);
        logIn();
    }
    @Test
    public void paused() throws Exception {
        logIn();
    }
}
