package com.braravia.jjcm.model;

/**
 * Holds the chosen Language object, which is null until set.
 */
public class Settings {
    private Language language;

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}
