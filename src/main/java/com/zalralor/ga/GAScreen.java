package com.zalralor.ga;

/**
 * The screens that analytics hits name.
 */
public enum GAScreen {
    DETAIL("Detail"),
    MUSIC_DETAIL("Music Detail");

    private final String name;

    GAScreen(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
